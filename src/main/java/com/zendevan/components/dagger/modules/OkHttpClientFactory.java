/*
 * Assembles an OkHttpClient from seven dependencies by calling NetworkModule.provideOkHttpClient,
 * exposed as a Dagger Factory. The constructor stores one provider per dependency; get() passes
 * them all to provideFromProvider, which resolves each in turn and hands the values to
 * provideNonNull. There the module builds the client and a null result raises
 * NullPointerException. Nothing is cached, so each get() resolves all seven providers and calls
 * the module again.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import com.zendevan.components.web.IntTriple;

import java.util.List;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import javax.inject.Provider;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
    private final NetworkModule module;

    private final Provider<Context> contextProvider;

    /**
     * acceptLanguageProvider and contentTypeProvider share the type Provider<String>, so the
     * compiler cannot catch them being passed in swapped order; only argument position ties each
     * to its parameter of provideOkHttpClient.
     */
    private final Provider<String> acceptLanguageProvider;

    private final Provider<String> contentTypeProvider;

    /**
     * Declared as a raw Provider; its value is cast to List in provideFromProvider, so a binding
     * that yields anything other than a List fails there with ClassCastException, and the element
     * type is never checked.
     */
    private final Provider instrumentationNetworkInterceptorsProvider;

    private final Provider<IntTriple> timeoutConfigurationProvider;

    /**
     * The two ConnectionSpec providers likewise share one type; rocksteady comes before generic in
     * every parameter list here, and that order must match provideOkHttpClient's.
     */
    private final Provider<ConnectionSpec> rocksteadyConnectionSpecProvider;

    private final Provider<ConnectionSpec> genericTlsConnectionSpecProvider;

    public OkHttpClientFactory(NetworkModule module,
                               Provider<Context> contextProvider,
                               Provider<String> acceptLanguageProvider,
                               Provider<String> contentTypeProvider,
                               Provider instrumentationNetworkInterceptorsProvider,
                               Provider<IntTriple> timeoutConfigurationProvider,
                               Provider<ConnectionSpec> rocksteadyConnectionSpecProvider,
                               Provider<ConnectionSpec> genericTlsConnectionSpecProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
        this.acceptLanguageProvider = acceptLanguageProvider;
        this.contentTypeProvider = contentTypeProvider;
        this.instrumentationNetworkInterceptorsProvider = instrumentationNetworkInterceptorsProvider;
        this.timeoutConfigurationProvider = timeoutConfigurationProvider;
        this.rocksteadyConnectionSpecProvider = rocksteadyConnectionSpecProvider;
        this.genericTlsConnectionSpecProvider = genericTlsConnectionSpecProvider;
    }

    @Override
    public OkHttpClient get() {
        return provideFromProvider(module,
                contextProvider,
                acceptLanguageProvider,
                contentTypeProvider,
                instrumentationNetworkInterceptorsProvider,
                timeoutConfigurationProvider,
                rocksteadyConnectionSpecProvider,
                genericTlsConnectionSpecProvider);
    }

    /**
     * Static alternative to the constructor with the same parameter order; it returns a new
     * factory each time.
     */
    public static OkHttpClientFactory create(NetworkModule module,
                                             Provider<Context> contextProvider,
                                             Provider<String> acceptLanguageProvider,
                                             Provider<String> contentTypeProvider,
                                             Provider instrumentationNetworkInterceptorsProvider,
                                             Provider<IntTriple> timeoutConfigurationProvider,
                                             Provider<ConnectionSpec> rocksteadyConnectionSpecProvider,
                                             Provider<ConnectionSpec> genericTlsConnectionSpecProvider) {
        return new OkHttpClientFactory(module,
                contextProvider,
                acceptLanguageProvider,
                contentTypeProvider,
                instrumentationNetworkInterceptorsProvider,
                timeoutConfigurationProvider,
                rocksteadyConnectionSpecProvider,
                genericTlsConnectionSpecProvider);
    }

    /**
     * Takes values that are already resolved, so callers holding the dependencies directly can
     * build a client without providers; the interceptor list is passed as a raw List.
     */
    public static OkHttpClient provideNonNull(NetworkModule module,
                                              Context context,
                                              String acceptLanguage,
                                              String contentType,
                                              List instrumentationNetworkInterceptors,
                                              IntTriple timeoutConfiguration,
                                              ConnectionSpec rocksteadyConnectionSpec,
                                              ConnectionSpec genericTlsConnectionSpec) {
        return Preconditions.checkNotNull(module.provideOkHttpClient(context,
                acceptLanguage,
                contentType,
                instrumentationNetworkInterceptors,
                timeoutConfiguration,
                rocksteadyConnectionSpec,
                genericTlsConnectionSpec),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    public static OkHttpClient provideFromProvider(NetworkModule module,
                                                   Provider<Context> contextProvider,
                                                   Provider<String> acceptLanguageProvider,
                                                   Provider<String> contentTypeProvider,
                                                   Provider instrumentationNetworkInterceptorsProvider,
                                                   Provider<IntTriple> timeoutConfigurationProvider,
                                                   Provider<ConnectionSpec> rocksteadyConnectionSpecProvider,
                                                   Provider<ConnectionSpec> genericTlsConnectionSpecProvider) {
        // Java evaluates the arguments left to right, so providers are resolved in declaration
        // order: context, accept language, content type, interceptors, timeouts, then the two
        // connection specs; an exception from one stops the later ones from being resolved and the
        // module from being called.
        return provideNonNull(module,
                contextProvider.get(),
                acceptLanguageProvider.get(),
                contentTypeProvider.get(),
                (List) instrumentationNetworkInterceptorsProvider.get(),
                timeoutConfigurationProvider.get(),
                rocksteadyConnectionSpecProvider.get(),
                genericTlsConnectionSpecProvider.get());
    }
}
