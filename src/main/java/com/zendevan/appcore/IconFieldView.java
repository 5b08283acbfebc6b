/*
 * Compound view that inflates an icon next to an InfoFieldView and fills both from a FieldAdapter.
 * setAdapter registers the view as the adapter's observer and refreshes at once. Later
 * notifyObservers calls lead back to refresh, which copies the value, label and icon out of the
 * adapter.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A field view showing an icon together with a label and value provided by a FieldAdapter.
 */
@SuppressWarnings("all")
public final class IconFieldView extends LinearLayout implements Refreshable {
    private FieldAdapter m_adapter = null;
    private final InfoFieldView m_infoFieldView;
    private final ImageView m_imageView;

    @Override
    public void refresh() {
        m_infoFieldView.setValue(m_adapter.getValue(getContext()));
        m_infoFieldView.setLabel(m_adapter.getLabel(getContext()));
        // A Drawable from getIcon wins. Only when it is null does the view fall back to the
        // resource id from getIconResource.
        Drawable icon = m_adapter.getIcon(getContext());
        if (icon != null) {
            m_imageView.setBackground(icon);
        } else {
            m_imageView.setBackgroundResource(m_adapter.getIconResource(getContext()));
        }
    }

    public void setAdapter(FieldAdapter adapter) {
        // Unregister from the previous adapter first so it no longer refreshes this view; passing
        // null only detaches and leaves the shown content as it is.
        if (m_adapter != null) {
            m_adapter.removeObserver(this);
        }
        m_adapter = adapter;
        if (m_adapter != null) {
            m_adapter.addObserver(this);
            refresh();
        }
    }

    public IconFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LinearLayout baseView = (LinearLayout) View.inflate(context, R.layout.icon_info_field_layout, this);

        // In the layout editor the child views are not looked up and both fields stay null.
        if (isInEditMode()) {
            m_infoFieldView = null;
            m_imageView = null;
        } else {
            m_infoFieldView = (InfoFieldView) baseView.findViewById(R.id.iconinfo_layout_value);
            m_imageView = (ImageView) baseView.findViewById(R.id.iconinfo_layout_icon);

            m_infoFieldView.applyAttributes(attrs);
        }
    }
}
