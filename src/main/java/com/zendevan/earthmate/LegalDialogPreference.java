/*
 * Dialog preference for legal text that offers a single confirming button.
 */
package com.zendevan.earthmate;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

public class LegalDialogPreference extends DialogPreference {

    public LegalDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Show only the positive button.
        setNegativeButtonText(null);
    }

}
