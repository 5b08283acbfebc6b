/*
 * Builds on CustomPreference, so it keeps the wrapping title and three-line summary. It then gives
 * the whole row one content description, formatted from a string resource with the title and
 * summary.
 */
package com.zendevan.components.preferences;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zendevan.components.util.AccessibilityUtils;

public class CustomPreferenceNonClickable extends CustomPreference {

    public CustomPreferenceNonClickable(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public CustomPreferenceNonClickable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomPreferenceNonClickable(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceNonClickable(Context context) {
        super(context);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // Both title and summary must be set before binding, since toString() is called on each;
        // they fill the resource's first and second format arguments.
        AccessibilityUtils.setContentDescription(view, getContext().getString(R.string.WWACCESS_INTERACTIONS_ACCESSIBILITY, getTitle().toString(), getSummary().toString()));
    }
}
