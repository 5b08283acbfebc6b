/*
 * Dagger factory that yields a HasResumedActivity by taking an AppActivityTracker from a Provider
 * and passing it to AppModule.provideActivityLifecycleManager. get() goes through the static
 * proxy, which resolves and casts the provider's value. The proxy then calls the NonNull helper,
 * which throws through Dagger's Preconditions if the module returns null.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.appcore.AppActivityTracker;
import com.zendevan.appcore.HasResumedActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ActivityLifecycleManagerFactory implements Factory {
     private final AppModule module;
     private final Provider activityLifecycleManagerProvider;

     public ActivityLifecycleManagerFactory(AppModule module, Provider activityLifecycleManagerProvider) {
          this.module = module;
          this.activityLifecycleManagerProvider = activityLifecycleManagerProvider;
     }

     public static ActivityLifecycleManagerFactory create(AppModule module, Provider activityLifecycleManagerProvider) {
          return new ActivityLifecycleManagerFactory(module, activityLifecycleManagerProvider);
     }

     public static HasResumedActivity provideActivityLifecycleManagerProxy(AppModule instance, Provider activityLifecycleManagerProvider) {
          // The cast assumes the provider yields an AppActivityTracker; any other type fails here
          // with ClassCastException.
          return provideActivityLifecycleManagerNonNull(instance, (AppActivityTracker)activityLifecycleManagerProvider.get());
     }

     public static HasResumedActivity provideActivityLifecycleManagerNonNull(AppModule instance, AppActivityTracker appActivityTracker) {
          return Preconditions.checkNotNull(instance.provideActivityLifecycleManager(appActivityTracker), "Cannot return null from a non-@Nullable @Provides method");
     }

     /**
      * Keeps nothing between calls: each get() asks the provider again and returns whatever the
      * module hands back.
      */
     @Override
     public HasResumedActivity get() {
          return provideActivityLifecycleManagerProxy(this.module, this.activityLifecycleManagerProvider);
     }
}
