/*
 * List preference whose row, once ListPreference has bound it, shows the title on as many lines as
 * it needs and the summary on at most three. The list dialog and value handling stay with the base
 * class.
 */
package com.zendevan.components.preferences;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CustomUnitListPreference extends ListPreference {
    public CustomUnitListPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public CustomUnitListPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomUnitListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomUnitListPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        TextView title = view.findViewById(android.R.id.title);
        if (title != null) {
            title.setSingleLine(false);
        }
        // The summary view has no null check, so the row layout must supply android.R.id.summary.
        TextView summary = view.findViewById(android.R.id.summary);
        summary.setMaxLines(3);
    }
}
