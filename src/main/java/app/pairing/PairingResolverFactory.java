/*
 * Builds PairingResolver instances for dagger from eight Providers, one for each PairingResolver
 * constructor argument. create only stores the providers. Each get call goes through newInstance,
 * which pulls a value from every provider, casts it to the type PairingResolver expects and
 * constructs a new resolver. Nothing is cached here, so whether dependencies are shared between
 * resolvers depends on the providers passed in.
 */
package app.pairing;

import com.zendevan.appcore.Condition;
import com.zendevan.components.login.EarthmateSystemAccountProvider;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.presets.GarminMessengerClient;
import com.zendevan.components.web.uac.SubscriptionsClient;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.inreachcore.BluetoothAdapterWrapper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PairingResolverFactory implements Factory {
  /**
   * The providers are raw, so their value types are checked only by the casts in newInstance.
   */
  private final Provider systemAccountProvider;

  private final Provider wirelessAdapterProvider;

  private final Provider wirelessIdentityManagerProvider;

  private final Provider bluetoothAllowedInAppForegroundStateDelegateProvider;

  private final Provider deploymentEnvironmentManagerProvider;

  private final Provider logInManagerProvider;

  private final Provider garminMessengerClientProvider;

  private final Provider subscriptionsClientProvider;

  /**
   * Argument order must match newInstance, which follows PairingResolver's constructor order.
   * Since the eight types differ, two swapped providers throw ClassCastException on the first get.
   */
  public PairingResolverFactory(Provider systemAccountProvider,
      Provider wirelessAdapterProvider, Provider wirelessIdentityManagerProvider,
      Provider bluetoothAllowedInAppForegroundStateDelegateProvider,
      Provider deploymentEnvironmentManagerProvider, Provider logInManagerProvider,
      Provider garminMessengerClientProvider, Provider subscriptionsClientProvider) {
    this.systemAccountProvider = systemAccountProvider;
    this.wirelessAdapterProvider = wirelessAdapterProvider;
    this.wirelessIdentityManagerProvider = wirelessIdentityManagerProvider;
    this.bluetoothAllowedInAppForegroundStateDelegateProvider = bluetoothAllowedInAppForegroundStateDelegateProvider;
    this.deploymentEnvironmentManagerProvider = deploymentEnvironmentManagerProvider;
    this.logInManagerProvider = logInManagerProvider;
    this.garminMessengerClientProvider = garminMessengerClientProvider;
    this.subscriptionsClientProvider = subscriptionsClientProvider;
  }

  /**
   * Only stores the providers; no provider is asked for a value until get runs.
   */
  public static PairingResolverFactory create(Provider systemAccountProvider,
      Provider wirelessAdapterProvider, Provider wirelessIdentityManagerProvider,
      Provider bluetoothAllowedInAppForegroundStateDelegateProvider,
      Provider deploymentEnvironmentManagerProvider, Provider logInManagerProvider,
      Provider garminMessengerClientProvider, Provider subscriptionsClientProvider) {
    return new PairingResolverFactory(systemAccountProvider, wirelessAdapterProvider, wirelessIdentityManagerProvider, bluetoothAllowedInAppForegroundStateDelegateProvider, deploymentEnvironmentManagerProvider, logInManagerProvider, garminMessengerClientProvider, subscriptionsClientProvider);
  }

  /**
   * Calls each provider's get once per call, in argument order, and casts the result; a provider
   * yielding the wrong type throws ClassCastException here. The fourth provider fills
   * PairingResolver's bluetoothAllowedDelegate, which resolvePairedRoles checks before matching a
   * paired device's imei.
   */
  public static PairingResolver newInstance(Provider systemAccountProvider,
      Provider wirelessAdapterProvider, Provider wirelessIdentityManagerProvider,
      Provider bluetoothAllowedDelegateProvider, Provider deploymentEnvironmentManagerProvider,
      Provider logInManagerProvider, Provider garminMessengerClientProvider,
      Provider subscriptionsClientProvider) {
    return new PairingResolver((EarthmateSystemAccountProvider) systemAccountProvider.get(), (BluetoothAdapterWrapper) wirelessAdapterProvider.get(), (WirelessIdentityManager) wirelessIdentityManagerProvider.get(), (Condition) bluetoothAllowedDelegateProvider.get(), (WebServiceHolder) deploymentEnvironmentManagerProvider.get(), (LogInManager) logInManagerProvider.get(), (GarminMessengerClient) garminMessengerClientProvider.get(), (SubscriptionsClient) subscriptionsClientProvider.get());
  }

  /**
   * Returns a new PairingResolver on every call.
   */
  @Override
  public PairingResolver get() {
    return newInstance(systemAccountProvider, wirelessAdapterProvider, wirelessIdentityManagerProvider, bluetoothAllowedInAppForegroundStateDelegateProvider, deploymentEnvironmentManagerProvider, logInManagerProvider, garminMessengerClientProvider, subscriptionsClientProvider);
  }
}
