/*
 * Looks up the views of the location edit sheet in an inflated layout and keeps them for the
 * dialog fragment. It throws InflateException when the done button, the cancel button, the name
 * field or its input layout is missing; the counter is not part of that check.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.view.InflateException;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

public final class LocationEditViews
{
    final Button doneButton;
    final Button cancelButton;
    final TextView counter;
    final EditText locationNameEditText;
    final TextInputLayout locationNameTextInputLayout;

    public LocationEditViews(View view)
    {
        // A missing id returns null, and the casts pass null through, so the check below catches
        // absent views.
        doneButton = (Button) view.findViewById(R.id.edit_location_ok);
        cancelButton = (Button) view.findViewById(R.id.edit_location_cancel);
        counter = (TextView) view.findViewById(R.id.edit_location_name_counter);

        locationNameEditText = (EditText) view.findViewById(R.id.edit_location_name_editText);
        locationNameTextInputLayout = (TextInputLayout) view.findViewById(R.id.edit_location_name_text_input_layout);

        if (doneButton == null
                || cancelButton == null
                || locationNameEditText == null
                || locationNameTextInputLayout == null
                )
        {
            throw new InflateException("inflation error");
        }
    }
}
