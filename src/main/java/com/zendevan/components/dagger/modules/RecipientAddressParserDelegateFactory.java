/*
 * Dagger factory that builds a RecipientAddressParser from a DeviceTeamTrackingSource by way of
 * AppBindingsModule.provideRecipientAddressParser, which constructs a new parser on each call.
 * Calls run get(), then provideRecipientAddressParser, then proxyProvideRecipientAddressParser,
 * which null-checks the module's result.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.components.iridium.DeviceTeamTrackingSource;
import com.zendevan.datacore.messaging.RecipientAddressParser;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Factory for the RecipientAddressParser binding. Each get() pulls a DeviceTeamTrackingSource from
 * the provider and passes it to AppBindingsModule, so nothing is cached in this class.
 */
public final class RecipientAddressParserDelegateFactory implements Factory<RecipientAddressParser> {
  private final AppBindingsModule module;

  /**
   * The wildcard lets the component pass a provider of any DeviceTeamTrackingSource subtype; the
   * value is then used as the base type.
   */
  private final Provider<? extends DeviceTeamTrackingSource> recipientAddressParserDelegateProvider;

  public RecipientAddressParserDelegateFactory(AppBindingsModule module,
      Provider<? extends DeviceTeamTrackingSource> recipientAddressParserDelegateProvider) {
    this.module = module;
    this.recipientAddressParserDelegateProvider = recipientAddressParserDelegateProvider;
  }

  @Override
  public RecipientAddressParser get() {
    // Because the module constructs a new parser, two get() calls yield two distinct parsers, each
    // wrapping whatever source the provider gives at that moment.
    return provideRecipientAddressParser(module, recipientAddressParserDelegateProvider);
  }

  public static RecipientAddressParserDelegateFactory create(AppBindingsModule module,
      Provider<? extends DeviceTeamTrackingSource> recipientAddressParserDelegateProvider) {
    return new RecipientAddressParserDelegateFactory(module, recipientAddressParserDelegateProvider);
  }

  /** Proxies {@link AppBindingsModule#provideRecipientAddressParser(DeviceTeamTrackingSource)}. */
  public static RecipientAddressParser provideRecipientAddressParser(AppBindingsModule instance,
      Provider<? extends DeviceTeamTrackingSource> recipientAddressParserDelegateProvider) {
    return proxyProvideRecipientAddressParser(instance, recipientAddressParserDelegateProvider.get());
  }

  /** Proxies {@link AppBindingsModule#provideRecipientAddressParser(DeviceTeamTrackingSource)}. */
  public static RecipientAddressParser proxyProvideRecipientAddressParser(
      AppBindingsModule instance, DeviceTeamTrackingSource recipientAddressParserDelegate) {
    // The module uses new, so with the module shown here the result is non-null and this check
    // does not throw; the source argument itself is not checked here.
    return Preconditions.checkNotNull(
        instance.provideRecipientAddressParser(recipientAddressParserDelegate),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
