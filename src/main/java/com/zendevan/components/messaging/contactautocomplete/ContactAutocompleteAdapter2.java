/*
 * Turns a list of AutocompleteContact items into dropdown rows. setItems replaces the whole list,
 * and getView builds a new ContactAutocompleteAdapter view for every position instead of reusing
 * convertView, then bindView binds that position's contact into it. If binding throws, including a
 * failed cast of the view, the row is hidden rather than shown half-filled.
 */
package com.zendevan.components.messaging.contactautocomplete;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;

import java.util.List;

public class ContactAutocompleteAdapter2 extends ArrayAdapter implements Filterable {

    public static final int AUTOCOMPLETE_WAIT_THRESHOLD = 1;
    private Context mContext;

    public ContactAutocompleteAdapter2(Context context) {
        super(context, 0);
        mContext = context;
    }

    public void setItems(List newItems) {
        super.clear();
        super.addAll(newItems);
    }

    public void bindView(final View view, Context context, AutocompleteContact contact) {
        try {
            ContactAutocompleteAdapter contactView = (ContactAutocompleteAdapter) view;

            // Binding holds this adapter's monitor, so it cannot overlap another bindView on the
            // same adapter or any other code that locks on it.
            synchronized (this) {
                contactView.bindRecipient(contact, null);
            }
            view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            view.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    public View newView(Context context, ViewGroup parent) {
        return new ContactAutocompleteAdapter(context, null);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AutocompleteContact contact =  (AutocompleteContact) super.getItem(position);
        View v = newView(mContext, null);

        bindView(v, mContext, contact);
        return v;
    }
}
