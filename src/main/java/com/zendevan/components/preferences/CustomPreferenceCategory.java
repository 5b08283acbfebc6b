/*
 * Preference category header that, on each bind, sets the title view's accessibility content
 * description to the category's title text.
 */
package com.zendevan.components.preferences;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

import com.zendevan.components.util.AccessibilityUtils;

public class CustomPreferenceCategory extends PreferenceCategory {
    public CustomPreferenceCategory(Context context, AttributeSet defStyle) {
        super(context, defStyle);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // A title must be set, because toString() is called on it without a null check.
        CharSequence title = getTitle();

        View titleView = view.findViewById(android.R.id.title);
        AccessibilityUtils.setContentDescription(titleView, title.toString());

    }
}
