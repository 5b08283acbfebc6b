package com.zendevan.components.dagger.modules;

import com.zendevan.inreachcore.InReachManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides InReachManager from AppBindingsModule. There is no cache, so each get() asks the
 * module again.
 */
public final class InReachManagerFactory implements Factory<InReachManager> {
     private final AppBindingsModule module;

     public InReachManagerFactory(AppBindingsModule module) {
          this.module = module;
     }

     public static InReachManagerFactory create(AppBindingsModule module) {
          return new InReachManagerFactory(module);
     }

     public static InReachManager provideInreachCore(AppBindingsModule instance) {
          return provideInreachCoreNonNull(instance);
     }

     /**
      * Throws if the module returns no InReachManager.
      */
     public static InReachManager provideInreachCoreNonNull(AppBindingsModule instance) {
          return Preconditions.checkNotNull(instance.provideInReachCore(), "Cannot return null from a non-@Nullable @Provides method");
     }

     @Override
     public InReachManager get() {
          return provideInreachCore(this.module);
     }
}
