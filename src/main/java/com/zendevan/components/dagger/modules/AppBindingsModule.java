/*
 * Dagger module that maps app interfaces to concrete classes, mostly by returning the injected
 * implementation unchanged, so each binding's lifetime follows the implementation class's own
 * scoping. A few methods build objects instead: singletons fetched through getInstance, string
 * resources read from the Context, and a recipient parser that feeds a recipient factory. The
 * Factory classes in this package reach these methods through static proxies that turn a null
 * result into a NullPointerException.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.DeviceIdentityProviderImpl;
import com.zendevan.components.iridium.ConnectionPool;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.DeviceConfigurationStore;
import com.zendevan.components.iridium.DeviceTeamTrackingSource;
import com.zendevan.components.iridium.FirmwareStore;
import com.zendevan.components.iridium.FirmwareUpdateDevice;
import com.zendevan.components.iridium.FirmwareUpdater;
import com.zendevan.components.iridium.IridiumCallbacks;
import com.zendevan.components.iridium.IridiumServiceCoordinator;
import com.zendevan.components.iridium.IridiumStatusSource;
import com.zendevan.components.iridium.SppConnectionManager;
import com.zendevan.components.iridium.WebFirmwareStore;
import com.zendevan.components.map.MapDataConnectionsListener;
import com.zendevan.components.map.NoOpMapDataConnectionsListener;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateCallbackImpl;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateContract;
import com.zendevan.components.myinreach.firmware.UpdateCheckPolicy;
import com.zendevan.components.myinreach.firmware.UpdateCheckPolicyImpl;
import com.zendevan.components.tracking.TrackingSettings;
import com.zendevan.components.tracking.TrackingSettingsImpl;
import com.zendevan.components.weather.LocationCallbacks;
import com.zendevan.components.weather.WeatherSyncManager;
import com.zendevan.datacore.messaging.RecipientAddressParser;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.earthmate.NoOpApplicationCreateCallback;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import dagger.Module;
import dagger.Provides;

import java.util.Collections;
import java.util.List;

@Module
public class AppBindingsModule {

  @Provides
  public ConnectionPool provideConnectionPool(SppConnectionManager sppConnectionManager) {
    return sppConnectionManager;
  }

  @Provides
  public TrackingSettings provideTrackingSettings(TrackingSettingsImpl trackingSettings) {
    return trackingSettings;
  }

  @Provides
  public DeviceIdentityProvider provideDeviceIdentityProvider(DeviceIdentityProviderImpl provider) {
    return provider;
  }

  @Provides
  public DeviceConfigurationRepository provideDeviceConfigurationRepository(DeviceConfigurationStore deviceConfigurationManager) {
    return deviceConfigurationManager;
  }

  @Provides
  public FirmwareUpdateContract.FirmwareDownloader provideFirmwareDownloader(FirmwareUpdateCallbackImpl firmwareUpdateCallback) {
    return firmwareUpdateCallback;
  }

  @Provides
  public String provideAppName(Context context) {
    // The resource is looked up on each call from the injected Context rather than cached in the
    // module.
    return context.getString(R.string.app_name);
  }

  @Provides
  public FirmwareUpdateDevice provideFirmwareUpdateDevice(FirmwareUpdater firmwareUpdater) {
    return firmwareUpdater;
  }

  /**
   * Same shape as provideAppName, but reads R.string.provider_name.
   */
  @Provides
  public String provideProviderName(Context context) {
    return context.getString(R.string.provider_name);
  }

  @Provides
  public LocationCallbacks provideLocationCallbacks(WeatherSyncManager weatherSyncManager) {
    return weatherSyncManager;
  }

  @Provides
  public InReachManager provideInReachManager() {
    // The module neither creates nor owns this instance; the injected object is whatever the
    // getInstance accessor returns.
    return InReachManager.getInstance();
  }

  @Provides
  public IridiumManager provideIridiumManager(Context context) {
    // Same pattern as provideInReachManager, except that the accessor takes the Context, which is
    // forwarded unchanged.
    return IridiumManager.getInstance(context);
  }

  @Provides
  public UpdateCheckPolicy provideUpdateCheckPolicy(UpdateCheckPolicyImpl impl) {
    return impl;
  }

  /**
   * IridiumServiceCoordinator is exposed here as IridiumStatusSource and again below as
   * IridiumCallbacks; whether both bindings share one object depends on that class's scoping, not
   * on this module.
   */
  @Provides
  public IridiumStatusSource provideIridiumStatusSource(IridiumServiceCoordinator iridiumService) {
    return iridiumService;
  }

  @Provides
  public RecipientAddressParser provideRecipientAddressParser(DeviceTeamTrackingSource source) {
    // A new parser is built on each call around the supplied source; provideRecipientFactory
    // consumes this result, so the chain runs source, then parser, then factory.
    return new RecipientAddressParser(source);
  }

  @Provides
  public RecipientFactory provideRecipientFactory(RecipientAddressParser recipientAddressParser) {
    return new RecipientFactory(recipientAddressParser);
  }

  @Provides
  public IridiumCallbacks provideIridiumCallbacks(IridiumServiceCoordinator iridiumService) {
    return iridiumService;
  }

  @Provides
  public FirmwareStore provideFirmwareStore(WebFirmwareStore webFirmwareStore) {
    return webFirmwareStore;
  }

  /**
   * Initializer used in instrumentation testing.
   * @param creator the initializer to expose.
   * @return OnCreateListener
   */
  public ZendeVanApplication.OnCreateListener bindInitializer(NoOpApplicationCreateCallback creator) {
    // InstrumentationInitializerFactory calls this through its proxy, which throws if the callback
    // passed in is null.
    return creator;
  }


  public List provideEmptyList() {
    // Collections.emptyList is immutable, so adding to the injected list throws
    // UnsupportedOperationException; the raw List type leaves element types unchecked.
    return Collections.emptyList();
  }

  public MapDataConnectionsListener provideMapDataConnectionsListener() {
    // A fresh listener is created on each call; MapControllerFactory reaches this method through
    // its proxy.
    return new NoOpMapDataConnectionsListener();
  }
}
