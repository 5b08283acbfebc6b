/*
 * Creates one platform locale delegate when the class initializes and returns that same instance
 * on every call.
 */
package locale;

/**
 * Singleton locale delegate provider.
 */
public abstract class LocaleProvider {
    private static final LocaleDelegate platformLocaleDelegate = PlatformLocaleDelegateFactory.createPlatformDelegate();

    public static final LocaleDelegate getPlatformLocaleDelegate() {
        return platformLocaleDelegate;
    }
}
