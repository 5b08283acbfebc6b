package com.zendevan.components.map;

import android.app.Activity;
import android.app.Dialog;

/**
 * Interface to Provide Dialogs in a Map Object agnostic way.
 */
public interface DialogProvider {

    //region Interface Contract

    Dialog createDialog(Activity activity, String key);

    /**
     * Receives an existing dialog to update, identified by the same kind of key as createDialog.
     */
    void prepareDialog(Activity activity, String key, Dialog dialog);

    //endregion
}
