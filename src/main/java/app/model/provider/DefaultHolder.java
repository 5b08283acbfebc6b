/*
 * Marker interface whose nested DefaultImpl supplies one shared INSTANCE, created when the class
 * is initialized.
 */
package app.model.provider;

public interface DefaultHolder {
    final class DefaultImpl implements DefaultHolder {
        public static final DefaultImpl INSTANCE = new DefaultImpl();
    }
}
