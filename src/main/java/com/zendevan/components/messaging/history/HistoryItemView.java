package com.zendevan.components.messaging.history;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.zendevan.appcore.TimeFormatUtils;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.earthmate.R;

import java.util.Date;

/**
 * Class used to show history items of the time span separators
 */
public class HistoryItemView extends LinearLayout {
    private AppCompatCheckBox m_checkBox = null;

    private TextView m_dayOfWeekView = null;

    private TextView m_dateView = null;

    private TextView m_numPointsView = null;

    private OnCheckedChangeListener m_checkedChangeListener = null;

    public HistoryItemView(Context context) {
        super(context);

        initViews();
    }

    public void initViews()
    {
        setOrientation(VERTICAL);
        
        // The layout is chosen by font scale. Both layouts must contain the four ids looked up
        // below, or these casts produce null views.
        View.inflate(getContext(), FontScaleUtils.isExtraLargeFont(getContext()) ?
                R.layout.template_history_item_xlarge
                : R.layout.template_history_item, this);
        
        m_dayOfWeekView = (TextView)findViewById(R.id.date_day_of_week);
        m_dateView = (TextView)findViewById(R.id.date_date);
        m_numPointsView = (TextView)findViewById(R.id.date_number_of_points);

        m_checkBox = (AppCompatCheckBox)findViewById(R.id.history_marker_item_checkbox);
        // A click listener is used instead of a checked-change listener, so only user taps notify.
        // setChecked never reaches m_checkedChangeListener.
        m_checkBox.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            if (null != m_checkedChangeListener) {
                m_checkedChangeListener.onCheckedChanged(m_checkBox, m_checkBox.isChecked());
            }
        }});
    }

    /**
     * Shows the custom name and the date, or the date and the weekday when there
     * is no custom name.
     *
     * @param customName custom name of the day, may be null or empty
     * @param historyDateMidnight the start of the day
     *
     * @return The formated accessibility description of the the item
     */
    public java.lang.String bindDate(String customName, Date historyDateMidnight)
    {

        // Without a custom name, the first line shows the date and the second the weekday date.
        // With one, the name comes first and the date moves down.
        if (customName == null || customName.isEmpty()) {
            m_dateView.setText(TimeFormatUtils.formatTimeOnly(getContext(), historyDateMidnight));
            m_dayOfWeekView.setText(TimeFormatUtils.formatWeekdayDate(getContext(), historyDateMidnight));
        }
        else {
            m_dateView.setText(customName);
            m_dayOfWeekView.setText(TimeFormatUtils.formatTimeOnly(getContext(), historyDateMidnight));
        }

        // The accessibility text is built from whatever both views now show.
        return getResources().getString(R.string.history_item_accessibility, m_dateView.getText(), m_dayOfWeekView.getText());
    }

    /**
     * Formats the point count to be displayed to the user
     *
     * @param numberOfPoints Number that is meant to be displayed.
     * @return The number of points formated to the text that is going to be displayed.
     */
    public java.lang.String formatPointCount(int numberOfPoints) {
        // Sets the view and returns the same string. The count picks the plural form and is also
        // the format argument, so 1 and 3 can use different wording.
        m_numPointsView.setText(getContext().getResources().getQuantityString(R.plurals.history_number_of_points, numberOfPoints, numberOfPoints));
        return getContext().getResources().getQuantityString(R.plurals.history_number_of_points, numberOfPoints, numberOfPoints);
    }

    public void setCheckboxContentDescription(String text)
    {
        m_checkBox.setContentDescription(text);
    }

    public void setChecked(boolean selected) {
        m_checkBox.setChecked(selected);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkBoxListener) {
        m_checkedChangeListener = checkBoxListener;
    }

    public interface OnCheckedChangeListener {
        public void onCheckedChanged(View buttonView, boolean isChecked);
    }
}
