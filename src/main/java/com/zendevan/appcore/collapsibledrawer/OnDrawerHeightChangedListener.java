/*
 * Callback receiving the chosen option index, option count and height.
 */
package com.zendevan.appcore.collapsibledrawer;

import androidx.annotation.Keep;

/**
 * Keep stops code shrinking from removing or renaming this interface.
 */
@Keep
public interface OnDrawerHeightChangedListener {
    void onDrawerHeightChanged(int activeOptionIndex, int optionCount, int currentHeight);
}
