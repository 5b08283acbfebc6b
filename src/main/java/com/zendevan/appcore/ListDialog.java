/*
 * AlertDialog whose whole content is a ListView built in the constructor. Callers supply items
 * with setListAdapter and learn of a choice through an ItemSelectedListener. Any item click
 * reports the clicked view and the adapter's item at that position, then dismisses the dialog.
 */
package com.zendevan.appcore;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

public abstract class ListDialog extends AlertDialog implements ListView.OnItemClickListener {

    public interface ItemSelectedListener {
        void onItemSelected(Dialog dialog, View view, Object item);
    }

    private ItemSelectedListener m_dismissListener = null;
    private ListView m_listView = null;

    public ListDialog(Context context) {
        super(context);
        setupListView();
    }

    private void setupListView() {
        setCancelable(true);
        m_listView = new ListView(getContext());
        m_listView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
        m_listView.setScrollbarFadingEnabled(false);
        m_listView.setPadding(0,0,0,0);
        m_listView.setFooterDividersEnabled(false);
        m_listView.setHeaderDividersEnabled(false);
        m_listView.setOnItemClickListener(this);
        // Zero spacing on all sides lets the list fill the dialog's content area.
        setView(m_listView, 0, 0, 0, 0);
    }

    @Override
    public ListView getListView() {
        return m_listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The listener runs before dismiss, so it sees the dialog still showing; with no listener
        // a click only closes the dialog.
        if (m_dismissListener != null) {
            m_dismissListener.onItemSelected(this, view, parent.getAdapter().getItem(position));
        }
        dismiss();
    }

    public void setListAdapter(ListAdapter adapter) {
        m_listView.setAdapter(adapter);
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        m_dismissListener = listener;
    }
}
