package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * View that represents a row in the Map Settings List.
 */
public class MapSettingsItemView extends LinearLayout {

    //region Interface Implementation

    public static final class RowViews {
        /**
         * Child views of a row, looked up once from the inflated layout. The static accessors take
         * the holder.
         */
        private final TextView m_numFilesView;
        private final TextView m_nameView;
        private final LinearLayout m_itemView;
        private final AppCompatCheckBox m_checkBox;
        private final ImageView m_viewMoreButton;

        /**
         * Each id must exist in the layout, otherwise findViewById leaves that field null.
         */
        public RowViews(View rootView) {
            m_nameView = rootView.findViewById(R.id.map_item_name);
            m_numFilesView = rootView.findViewById(R.id.map_item_value);

            m_checkBox = rootView.findViewById(R.id.map_item_checkbox);
            m_viewMoreButton = rootView.findViewById(R.id.map_item_view_more);
            m_itemView = rootView.findViewById(R.id.map_item_item_view);
        }

        public static AppCompatCheckBox getCheckBox(RowViews rowViews) {
            return rowViews.m_checkBox;
        }

        public static LinearLayout getItemView(RowViews rowViews) {
            return rowViews.m_itemView;
        }

        public static TextView getNameView(RowViews rowViews) {
            return rowViews.m_nameView;
        }

        public static TextView getNumFilesView(RowViews rowViews) {
            return rowViews.m_numFilesView;
        }

        public static ImageView getViewMoreButton(RowViews rowViews) {
            return rowViews.m_viewMoreButton;
        }
    }

    /**
     * Interface to listen for when this View's CheckBox changes state
     */
    public interface RowCheckedListener {
        /**
         * Called when the checkbox changes state.
         *
         * @param view      The Checkbox or Row or view that notified of this
         * @param isChecked Whether the CheckBox is now checked or not.
         */
        void onItemChecked(View view, boolean isChecked);
    }
    //endregion

    //region Member Variables

    // The Listener to notify when the CheckBox changes state
    private RowCheckedListener m_checkedChangeListener = null;
    // The views that construct this row
    private RowViews m_views;
    //endregion

    //region Constructors and Initialization

    /**
     * Constructs a new MapSettingsItemView.
     *
     * @param context Android application context.
     */
    public MapSettingsItemView(Context context) {
        super(context);
        initViews();
    }

    //endregion

    //region Public Interface

    /**
     * Sets the values of this Item View.
     *
     * @param itemName  The name of the item to be displayed.
     * @param itemValue The value of the item to be displayed.
     */
    public void bind(CharSequence itemName, CharSequence itemValue, boolean checked) {

        // itemName must be non-null because its toString feeds the descriptions. A null or empty
        // value hides the count line with GONE so it takes no space.
        RowViews.getNameView(m_views).setText(itemName);
        if (itemValue != null && itemValue.length() != 0) {
            updateContentDescriptions(itemName.toString(), itemValue.toString(), checked);

            RowViews.getNumFilesView(m_views).setText(itemValue);
            RowViews.getNumFilesView(m_views).setVisibility(VISIBLE);
        } else {
            RowViews.getNumFilesView(m_views).setVisibility(GONE);
            updateContentDescriptions(itemName.toString(), "", checked);

        }
    }

    /**
     * Inflates the Views from XML and performs initialization.
     */
    public void initViews() {
        // Inflates into this LinearLayout itself, so RowViews searches this view's own children.
        inflate(getContext(), R.layout.map_settings_item, this);
        m_views = new RowViews(this);

        // A click listener rather than a checked-change listener, so only user taps are reported.
        // setChecked from code never reaches the row listener. isChecked already reflects the
        // toggled state when onClick runs.
        RowViews.getCheckBox(m_views).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (m_checkedChangeListener != null) {

                    m_checkedChangeListener.onItemChecked(RowViews.getCheckBox(m_views),
                            RowViews.getCheckBox(m_views).isChecked());
                }
            }
        });
    }

    /**
     * Sets the checked state of the checkbox.
     *
     * @param isChecked The the checked state of the checkbox.
     */
    public void setChecked(boolean isChecked) {
        RowViews.getCheckBox(m_views).setChecked(isChecked);
    }

    /**
     * Sets whether the checkbox should be shown.
     *
     * @param hasCheckBox Whether the checkbox should be shown or not.
     */
    public void setHasCheckBox(boolean hasCheckBox) {
        // INVISIBLE keeps the checkbox's space so rows line up. The view-more button uses GONE
        // instead.
        RowViews.getCheckBox(m_views).setVisibility((hasCheckBox) ? VISIBLE : INVISIBLE);
    }

    /**
     * Sets whether the view more button should be shown.
     *
     * @param hasViewMore Whether the view more button should be shown or not.
     */
    public void setHasViewMore(boolean hasViewMore) {
        RowViews.getViewMoreButton(m_views).setVisibility((hasViewMore) ? VISIBLE : GONE);
    }

    /**
     * Sets the listener for when the checkbox changes state.
     *
     * @param listener The new Listener.
     */
    public void setOnCheckedChangeListener(RowCheckedListener listener) {
        m_checkedChangeListener = listener;
    }


    //endregion

    public final void updateContentDescriptions(String name, String value, boolean checked) {
        // Descriptions are written only while the checkbox is VISIBLE at the moment of the call.
        // Otherwise the earlier descriptions stay.
        if (RowViews.getCheckBox(m_views).getVisibility() == VISIBLE) {
            String checkedState = (checked ? getContext().getString(R.string.accessibility_checked) :
                    getContext().getString(R.string.accessibility_unchecked));

            // An empty value leaves the files suffix empty.
            String optionalFiles = "";
            if (!value.isEmpty()) {
                optionalFiles = getContext().getString(R.string.map_settings_files);
            }

            CharSequence checkboxContentDescription =
                    getContext().getString(R.string.map_settings_content_description, checkedState, name,
                            value);

            // The String array is passed as the varargs array itself, filling the first two format
            // placeholders.
            String[] params = new String[] { checkboxContentDescription.toString(), optionalFiles };

            CharSequence newItemDescription = getContext().getString(R.string.content_description_separated_list,
                    params);
            RowViews.getItemView(m_views).setContentDescription(newItemDescription);
            RowViews.getCheckBox(m_views).setContentDescription(
                    getContext().getString(R.string.content_description_separated_list, name, value));
        }
    }

}
