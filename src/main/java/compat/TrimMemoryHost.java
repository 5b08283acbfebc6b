/*
 * Lets listeners register and unregister for trim-memory notifications.
 */
package compat;

import util.Listener;

public interface TrimMemoryHost {

    void addOnTrimMemoryListener(Listener listener);

    void removeOnTrimMemoryListener(Listener listener);
}
