/*
 * Check-box preference row that lets the title wrap across lines and caps the summary at three
 * lines, once the framework has bound its standard layout. It also enlarges the check box when the
 * user's font scale is large. Each constructor forwards to the matching CheckBoxPreference
 * constructor, so inflating from XML works as it does for the base class.
 */
package com.zendevan.components.preferences;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendevan.components.util.FontScaleUtils;

public class CustomCheckBoxPreference extends CheckBoxPreference {

    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomCheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomCheckBoxPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        TextView title = view.findViewById(android.R.id.title);
        if (title != null) {
            title.setSingleLine(false);
        }
        // Only the title is null-checked, so the bound layout must contain android.R.id.summary
        // and android.R.id.checkbox views.
        TextView summary = view.findViewById(android.R.id.summary);
        summary.setMaxLines(3);

        CheckBox checkbox = view.findViewById(android.R.id.checkbox);
        // Extra-large is tested first so it wins with 1.5; only when it fails does the large test
        // apply 1.2.
        if(FontScaleUtils.isExtraLargeFont(getContext())){
            checkbox.setScaleX(1.5f);
            checkbox.setScaleY(1.5f);
        }
        else if (FontScaleUtils.isLargeFont(getContext())){
            checkbox.setScaleX(1.2f);
            checkbox.setScaleY(1.2f);
        }
    }
}
