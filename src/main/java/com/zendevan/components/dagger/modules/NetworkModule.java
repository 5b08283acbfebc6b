/*
 * Builds the HTTP client and what it needs: two TLS connection specs, timeout triples, header
 * strings, and small bindings that expose one object under another type. provideOkHttpClient is
 * where these meet, turning the caller's interceptors, header values, timeout triple and both
 * specs into one configured OkHttpClient, and applyTimeouts later derives a copy with other
 * timeouts. The module holds no fields.
 */
package com.zendevan.components.dagger.modules;

import android.content.Context;

import app.account.sync.AccountFeatureManager;
import app.account.sync.AccountFeatureStore;
import app.account.sync.DeviceStore;
import com.zendevan.components.util.AppInfoUtilsKt;
import com.zendevan.components.web.AddHeaderInterceptor;
import com.zendevan.components.web.ConvertMethodInterceptor;
import com.zendevan.components.web.IntTriple;
import com.zendevan.components.web.SetHeaderInterceptor;
import com.zendevan.earthmate.setup.GooglePlayProviderInstall;
import com.zendevan.earthmate.sync.DeploymentEnvironmentStringUtils;
import com.zendevan.earthmate.sync.DeviceIdProvider;
import com.zendevan.earthmate.sync.ExploreStandaloneIdentityGenerator;
import com.zendevan.libcore.LocaleUtils;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class NetworkModule {
    /**
     * Preferred spec: MODERN_TLS with every cipher suite the socket has enabled, offering TLS 1.3
     * and 1.2.
     */
    public static ConnectionSpec provideConnectionSpec() {
        return new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)

                .allEnabledCipherSuites()
                .tlsVersions(TlsVersion.TLS_1_3, TlsVersion.TLS_1_2)
                .supportsTlsExtensions(true)
                .build();
    }

    public static GooglePlayProviderInstall provideGooglePlayProviderInstall(Context context) {
        return new GooglePlayProviderInstall(context);
    }

    /**
     * Narrower spec: TLS 1.2 only, limited to the five listed ECDHE_RSA suites.
     */
    public static ConnectionSpec provideCompatibleConnectionSpec() {
        return new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .cipherSuites(CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA384,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA256)
                .tlsVersions(TlsVersion.TLS_1_2)
                .supportsTlsExtensions(true)
                .build();
    }
    public String provideClientId() {
        return LocaleUtils.getLanguageTags();
    }

    public String provideJsonMediaType() {
        return "application/json";
    }


    public DeploymentEnvironmentStringUtils provideSyncClient(Context context) {
        return new DeploymentEnvironmentStringUtils(context);
    }

    /**
     * Returns the argument itself as a DeviceStore, so both types resolve to one object;
     * provideSyncConverter and provideFeatureManagerBinding follow the same pattern.
     */
    public DeviceStore provideExploreFeatureManager(AccountFeatureManager accountFeatureManager) {
        return accountFeatureManager;
    }

    public ExploreStandaloneIdentityGenerator provideSyncConverter(DeviceIdProvider deviceIdProvider) {
        return deviceIdProvider;
    }

    public AccountFeatureStore provideFeatureManagerBinding(AccountFeatureManager accountFeatureManager) {
        return accountFeatureManager;
    }

    public OkHttpClient provideOkHttpClient(Context context, String acceptLanguage,
                                               String contentType, List<Interceptor> interceptors,
                                               IntTriple timeoutPolicy,
                                               ConnectionSpec connectionSpec,
                                               ConnectionSpec compatibleConnectionSpec)
    {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Caller interceptors are network interceptors, so OkHttp runs them after every
        // application interceptor added below, once per network request, including redirects and
        // retries; an empty list adds none.
        for (Interceptor interceptor : interceptors) {
            builder.addNetworkInterceptor(interceptor);
        }
        // Both user-agent strings are computed once, when the client is built, and reused for
        // every request it sends.
        String userAgent = AppInfoUtilsKt.getUserAgent(context, null, null);
        String newUserAgent = AppInfoUtilsKt.getAppIdentifier(context);

        builder.addInterceptor(new SetHeaderInterceptor("User-Agent", newUserAgent));
        builder.addInterceptor(new AddHeaderInterceptor("X-Garmin-User-Agent", userAgent));
        builder.addInterceptor(new AddHeaderInterceptor("Accept-Language", acceptLanguage));
        builder.addInterceptor(new AddHeaderInterceptor("Content-Type", contentType));
        // OkHttp runs application interceptors in the order they were added, so this one sees each
        // request after the four header interceptors above.
        builder.addInterceptor(new ConvertMethodInterceptor());

        // Triple positions map to connect, read and write timeouts in seconds:
        // defaultTimeoutPolicy gives 60, 60, 60, and shortTimeoutPolicy applied to that gives 5,
        // 60, 60.
        long connectTimeout = timeoutPolicy.first();
        long readTimeout = timeoutPolicy.second();
        long writeTimeout = timeoutPolicy.third();

        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS);
        // OkHttp tries these specs in order and falls back on a failed handshake; CLEARTEXT at the
        // end is what permits plain http URLs at all.
        builder.connectionSpecs(Arrays.asList(connectionSpec, compatibleConnectionSpec, ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT));
        return builder.build();
    }

    public OkHttpClient applyTimeouts(OkHttpClient oldClient, IntTriple policy) {
        // newBuilder copies the old client's settings, so interceptors and connection specs carry
        // over and only the three timeouts change; oldClient itself is left as it was.
        OkHttpClient.Builder builder = oldClient.newBuilder();
        return builder.connectTimeout(policy.first(), TimeUnit.SECONDS)
                .readTimeout(policy.second(), TimeUnit.SECONDS)
                .writeTimeout(policy.third(), TimeUnit.SECONDS)
                .build();
    }

    public IntTriple shortTimeoutPolicy(IntTriple longPolicy) {
        // Only the connect timeout is shortened; read and write timeouts are kept.
        return IntTriple.of(5, longPolicy.second(), longPolicy.third());
    }

    public IntTriple defaultTimeoutPolicy() {
        return IntTriple.of(60, 60, 60);
    }
}
