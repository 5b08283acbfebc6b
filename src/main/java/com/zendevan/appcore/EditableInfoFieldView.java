/*
 * Editable version of InfoFieldView: the label is a plain TextView and the value is a transparent
 * EditText. Text changes go to OnTextEditedListener, except changes that leave the field empty.
 * Pressing the done action with non-empty text goes to OnTextCommittedListener. setViewText writes
 * only when the text really changes, then moves the cursor to the end.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public class EditableInfoFieldView extends InfoFieldView
{
    private OnTextCommittedListener _onTextCommitted = null;
    private OnTextEditedListener _listenerTextEdited = null;

    public EditableInfoFieldView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * These static accessors let the anonymous listeners in createValueView read the current
     * listener when an event happens, so listeners set after the view is built still get events.
     */
    public static OnTextEditedListener getTextEditedListener(EditableInfoFieldView self)
    {
        return self._listenerTextEdited;
    }

    public static EditableInfoFieldView.OnTextCommittedListener getTextCommittedListener(EditableInfoFieldView self)
    {
        return self._onTextCommitted;
    }

    @Override
    public View createLabelView()
    {
        return new TextView(getContext());
    }

    @Override
    public View createValueView()
    {
        EditText editText = new EditText(getContext());
        editText.setBackgroundColor(Color.TRANSPARENT);
        // Asks the keyboard for no suggestions and visible-password-style keys.
        editText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // The done action arrives in the OnEditorActionListener set below.
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int before, int count)
            {
                // Emptying the field, whether by typing or by setting empty text, does not notify
                // the edited listener.
                if (sequence.length() == 0)
                {
                    return;
                }

                if (EditableInfoFieldView.getTextEditedListener(EditableInfoFieldView.this) != null)
                {
                    // Also fires for text set from code, such as through setViewText, not only for
                    // typing.
                    EditableInfoFieldView.getTextEditedListener(EditableInfoFieldView.this).onTextEdited(EditableInfoFieldView.this, sequence.toString());
                }
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
            {
                if (view.getText().length() == 0)
                {
                    // Returning true consumes the done action on an empty field, so nothing is
                    // committed and the platform's default done handling does not run.
                    return true;
                }
                else
                {
                    if (EditableInfoFieldView.getTextCommittedListener(EditableInfoFieldView.this) != null)
                    {
                        EditableInfoFieldView.getTextCommittedListener(EditableInfoFieldView.this).onTextCommitted(EditableInfoFieldView.this, view.getText().toString());
                    }
                    // Returning false lets the platform's default done handling run after the
                    // commit callback.
                    return false;
                }
            }
        });
        return editText;
    }

    @Override
    public void setViewText(View view, CharSequence text)
    {
        if (text == null)
        {
            // Null text leaves the current text as it is rather than clearing it.
            return;
        }

        TextView textView = (TextView) view;
        CharSequence currentText = textView.getText();
        // Skipping identical text avoids an extra onTextChanged callback and leaves the cursor
        // where the user put it.
        if (currentText == null || !currentText.toString().contentEquals(text))
        {
            textView.setText(text);

            if (getValueView() == view)
            {
                EditText editText = (EditText) view;
                // After a real change to the value view, the cursor moves to the end. For example,
                // setting "abc" puts it at 3.
                editText.setSelection(editText.length());
            }
        }
    }

    @Override
    public void setViewTextColor(View view, int color)
    {
        ((TextView) view).setTextColor(color);
    }

    @Override
    public void setViewTextSize(View view, int unit, float size)
    {
        ((TextView) view).setTextSize(unit, size);
    }

    public void setCursorVisible(boolean bool)
    {
        getValueView().setCursorVisible(bool);
    }

    @Override
    public EditText getValueView()
    {
        // Relies on createValueView above building an EditText.
        return (EditText) super.getValueView();
    }

    public void setMaxCharacterCount(int maxCount)
    {
        // Replaces any existing filters with this single length filter.
        InputFilter.LengthFilter[] filterArray = new InputFilter.LengthFilter[1];
        filterArray[0] = new InputFilter.LengthFilter(maxCount);
        getValueView().setFilters(filterArray);
    }

    public void setOnTextCommitted(OnTextCommittedListener listener)
    {
        _onTextCommitted = listener;
    }

    public void setOnTextEditedListener(OnTextEditedListener listener)
    {
        _listenerTextEdited = listener;
    }

    public void setSingleLine(boolean bool)
    {
        getValueView().setSingleLine(bool);
    }

    public interface OnTextCommittedListener
    {
        void onTextCommitted(EditableInfoFieldView view, String text);
    }

    public interface OnTextEditedListener
    {
        void onTextEdited(EditableInfoFieldView view, String text);
    }
}
