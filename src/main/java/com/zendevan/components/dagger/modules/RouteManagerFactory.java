/*
 * Dagger factory that turns a RouteManager, fetched from a Provider on every get(), into the
 * RouteController binding through SyncModule. get() calls the static proxy, which resolves and
 * casts the provider's value. The NonNull helper then calls the module and throws through Dagger's
 * Preconditions if it returns null.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.routes.RouteManager;
import com.zendevan.datacore.routes.RouteController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class RouteManagerFactory implements Factory {
     private final SyncModule module;
     private final Provider routeManagerProvider;

     public RouteManagerFactory(SyncModule module, Provider routeManagerProvider) {
          this.module = module;
          this.routeManagerProvider = routeManagerProvider;
     }

     public static RouteManagerFactory create(SyncModule module, Provider routeManagerProvider) {
          return new RouteManagerFactory(module, routeManagerProvider);
     }

     public static RouteController provideRouteManager(SyncModule instance, Provider routeManagerProvider) {
          // The cast fails with ClassCastException if the provider yields anything but a
          // RouteManager.
          return provideRouteManagerNonNull(instance, (RouteManager)routeManagerProvider.get());
     }

     public static RouteController provideRouteManagerNonNull(SyncModule instance, RouteManager routeManager) {
          return Preconditions.checkNotNull(instance.provideRouteController(routeManager), "Cannot return null from a non-@Nullable @Provides method");
     }

     @Override
     public RouteController get() {
          return provideRouteManager(this.module, this.routeManagerProvider);
     }
}
