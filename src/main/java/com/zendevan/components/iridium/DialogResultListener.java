/*
 * Implemented by a host activity to learn whether a dialog was confirmed or dismissed.
 */
package com.zendevan.components.iridium;

public interface DialogResultListener {

    void onDialogDismissed();
    void onDialogConfirmed();
}
