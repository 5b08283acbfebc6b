/*
 * Dagger module for sync wiring. Two methods bind interfaces to existing implementations by
 * returning their argument unchanged. The other two build new objects, an Md5ChecksumDelegate and
 * a RouteDatabaseSink, on every request.
 */
package com.zendevan.components.dagger.modules;

import android.app.Application;

import com.zendevan.components.routes.RouteManager;
import com.zendevan.datacore.routes.RouteController;
import com.zendevan.earthmate.sync.Md5ChecksumDelegate;
import com.zendevan.earthmate.sync.WeatherSyncDataSourceImpl;
import com.zendevan.inreachcore.ChecksumDelegate;
import com.zendevan.inreachcore.WeatherSyncDataSource;
import com.zendevan.sensorcore.iridium.RouteDatabaseSink;

import dagger.Module;
import dagger.Provides;

@Module
public class SyncModule {
  @Provides
  public WeatherSyncDataSource provideWeatherSyncDataSource(WeatherSyncDataSourceImpl weatherSyncDataSourceImpl) {
    return weatherSyncDataSourceImpl;
  }

  @Provides
  public ChecksumDelegate provideChecksumDelegate() {
    return new Md5ChecksumDelegate();
  }

  @Provides
  public RouteDatabaseSink provideSensorCoreService(Application application) {
    // The sink gets the application context, not the Application object itself, as its Context.
    return new RouteDatabaseSink(application.getApplicationContext());
  }

  @Provides
  public RouteController provideRouteController(RouteManager routeManager) {
    return routeManager;
  }
}
