/*
 * Lets callers obtain an InReachManager from an AppBindingsModule, either through an instance made
 * by create() and its get(), or through the static provideInReachManager. Both paths end in
 * provideInReachManagerNonNull, which calls the module and rejects a null result.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.inreachcore.InReachManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides InReachManager from AppBindingsModule. There is no cache, so each get() asks the
 * module again.
 */
public final class InReachManagerFactory implements Factory<InReachManager> {
     /**
      * Set once in the constructor; every get() goes to this same module.
      */
     private final AppBindingsModule module;

     public InReachManagerFactory(AppBindingsModule module) {
          this.module = module;
     }

     public static InReachManagerFactory create(AppBindingsModule module) {
          return new InReachManagerFactory(module);
     }

     public static InReachManager provideInReachManager(AppBindingsModule instance) {
          return provideInReachManagerNonNull(instance);
     }

     /**
      * Throws if the module returns no InReachManager.
      */
     public static InReachManager provideInReachManagerNonNull(AppBindingsModule instance) {
          // A null from the module becomes a NullPointerException carrying this message.
          return Preconditions.checkNotNull(instance.provideInReachManager(), "Cannot return null from a non-@Nullable @Provides method");
     }

     @Override
     public InReachManager get() {
          return provideInReachManager(this.module);
     }
}
