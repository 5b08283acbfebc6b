/*
 * Builds a new PlatformLocaleDelegate on each call, returned as a LocaleDelegate.
 */
package locale;

/**
 * {@link PlatformLocaleDelegate} factory.
 */
public abstract class PlatformLocaleDelegateFactory {
    public static final LocaleDelegate createPlatformDelegate() {
        return new PlatformLocaleDelegate();
    }
}
