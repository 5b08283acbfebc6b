package com.zendevan.appcore;

/**
 * Called on the adapter's handler thread, after notifyObservers.
 */
public interface FieldObserver {
    // Implemented by an observer of a TextFieldAdapter that should be notified when the field changed.
    public void onChanged();
}
