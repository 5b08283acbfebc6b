/*
 * Lets listeners register and unregister for configuration change notifications.
 */
package compat;

import util.Listener;

public interface ConfigurationChangeHost {
    void addOnConfigurationChangedListener(Listener listener);
    void removeOnConfigurationChangedListener(Listener listener);
}
