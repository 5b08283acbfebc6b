package com.zendevan.components.dagger.modules;

import com.zendevan.inreachcore.InReachManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Provides InReachManager from AppBindingsModule2. There is no cache, so each get() asks the
 * module again.
 */
public final class InReachManagerFactory implements Factory<InReachManager> {
     private final AppBindingsModule2 module;

     public InReachManagerFactory(AppBindingsModule2 module) {
          this.module = module;
     }

     public static InReachManagerFactory create(AppBindingsModule2 module) {
          return new InReachManagerFactory(module);
     }

     public static InReachManager provideInreachCore(AppBindingsModule2 instance) {
          return provideInreachCoreNonNull(instance);
     }

     /**
      * Throws if the module returns no InReachManager.
      */
     public static InReachManager provideInreachCoreNonNull(AppBindingsModule2 instance) {
          return Preconditions.checkNotNull(instance.provideInReachCore(), "Cannot return null from a non-@Nullable @Provides method");
     }

     @Override
     public InReachManager get() {
          return provideInreachCore(this.module);
     }
}
