/*
 * Plain preference row whose title may wrap over several lines and whose summary is limited to
 * three lines, both applied after Preference binds the view; the four constructors only forward to
 * Preference.
 */
package com.zendevan.components.preferences;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CustomPreference extends Preference {

    public CustomPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        TextView title = view.findViewById(android.R.id.title);
        if (title != null) {
            title.setSingleLine(false);
        }
        // Unlike the title, the summary lookup has no null check, so the layout must supply
        // android.R.id.summary.
        TextView summary = view.findViewById(android.R.id.summary);
        summary.setMaxLines(3);
    }
}
