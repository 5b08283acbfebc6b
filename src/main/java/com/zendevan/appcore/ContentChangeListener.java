/*
 * Single-method callback, onChanged, taking no arguments and returning nothing.
 */
package com.zendevan.appcore;

public interface ContentChangeListener {
    void onChanged();
}
