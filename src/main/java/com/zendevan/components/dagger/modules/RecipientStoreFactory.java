/*
 * Dagger factory that produces RecipientFactory: get() reads a RecipientAddressParser from its
 * provider and passes it through provideRecipientStore and proxyProvideRecipientStore to
 * AppBindingsModule.provideRecipientFactory, which wraps the parser in a new RecipientFactory.
 */
package com.zendevan.components.dagger.modules;

import com.zendevan.datacore.messaging.RecipientAddressParser;
import com.zendevan.datacore.messaging.RecipientFactory;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies RecipientFactory through AppBindingsModule.provideRecipientFactory. The parser comes
 * from its own provider, so this binding inherits whatever sharing the parser binding has.
 */
public final class RecipientStoreFactory implements Factory<RecipientFactory> {
  private final AppBindingsModule module;

  /**
   * Supplier of the parser, read once per get(); if the parser binding builds a new object each
   * time, each RecipientFactory gets its own parser.
   */
  private final Provider<RecipientAddressParser> recipientAddressParserProvider;

  public RecipientStoreFactory(AppBindingsModule module,
      Provider<RecipientAddressParser> recipientAddressParserProvider) {
    this.module = module;
    this.recipientAddressParserProvider = recipientAddressParserProvider;
  }

  @Override
  public RecipientFactory get() {
    return provideRecipientStore(module, recipientAddressParserProvider);
  }

  public static RecipientStoreFactory create(AppBindingsModule module,
      Provider<RecipientAddressParser> recipientAddressParserProvider) {
    // Construction only stores the provider; no parser is created until get() is called.
    return new RecipientStoreFactory(module, recipientAddressParserProvider);
  }

  /** Proxies {@link AppBindingsModule#provideRecipientFactory(RecipientAddressParser)}. */
  public static RecipientFactory provideRecipientStore(AppBindingsModule instance,
      Provider<RecipientAddressParser> recipientAddressParserProvider) {
    // For example, two get() calls cause two provider reads and produce two separate
    // RecipientFactory objects.
    return proxyProvideRecipientStore(instance, recipientAddressParserProvider.get());
  }

  /** Proxies {@link AppBindingsModule#provideRecipientFactory(RecipientAddressParser)}. */
  public static RecipientFactory proxyProvideRecipientStore(AppBindingsModule instance,
      RecipientAddressParser recipientAddressParser) {
    // Throws NullPointerException if provideRecipientFactory returns null.
    return Preconditions.checkNotNull(
        instance.provideRecipientFactory(recipientAddressParser),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
