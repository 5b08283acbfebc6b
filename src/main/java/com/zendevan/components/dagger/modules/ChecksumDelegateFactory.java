/*
 * Dagger factory that gets a ChecksumDelegate from SyncModule on each get() and needs no other
 * input. The module call goes through a NonNull helper that throws through Dagger's Preconditions
 * when the module returns null.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.inreachcore.ChecksumDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ChecksumDelegateFactory implements Factory {
     private final SyncModule module;

     public ChecksumDelegateFactory(SyncModule module) {
          this.module = module;
     }

     public static ChecksumDelegateFactory create(SyncModule module) {
          return new ChecksumDelegateFactory(module);
     }

     public static ChecksumDelegate provideChecksum(SyncModule instance) {
          // There is no provider to resolve here, so this only forwards to the null-checked
          // helper.
          return provideChecksumNonNull(instance);
     }

     public static ChecksumDelegate provideChecksumNonNull(SyncModule instance) {
          return Preconditions.checkNotNull(instance.provideChecksumDelegate(), "Cannot return null from a non-@Nullable @Provides method");
     }

     @Override
     public ChecksumDelegate get() {
          return provideChecksum(this.module);
     }
}
