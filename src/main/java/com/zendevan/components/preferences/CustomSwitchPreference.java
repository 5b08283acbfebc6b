/*
 * Switch preference row with the same title wrapping and three-line summary limit as the other
 * custom preferences. It then replaces the switch's thumb and track with app drawables. The
 * constructors forward unchanged to SwitchPreference.
 */
package com.zendevan.components.preferences;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.preference.SwitchPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

public class CustomSwitchPreference extends SwitchPreference {
    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreference(Context context) {
        super(context);
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        TextView title = view.findViewById(android.R.id.title);
        if (title != null) {
            title.setSingleLine(false);
        }
        // The summary is used without a null check, so the layout must contain
        // android.R.id.summary.
        TextView summary = view.findViewById(android.R.id.summary);
        summary.setMaxLines(3);

        // If the layout has no android.R.id.switch_widget, the default drawables stay. Both
        // drawables are set again on every bind, so a recycled row always ends up with the custom
        // thumb and track.
        Switch switchWidget = view.findViewById(android.R.id.switch_widget);
        if (switchWidget != null) {
            switchWidget.setThumbDrawable(getContext().getDrawable(R.drawable.custom_switch_thumb));
            switchWidget.setTrackDrawable(getContext().getDrawable(R.drawable.custom_switch_track));
        }
    }
}
