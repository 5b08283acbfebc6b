/*
 * An edit text that reports its current text to a listener when the back key is released, before
 * the input method handles that key.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class EditTextBackEvent extends AppCompatEditText {

    private OnInputBackListener _OnInputBack;

    public EditTextBackEvent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnInputBackListener {
        void onInputBack(EditTextBackEvent editText, String text);
    }

    public void setOnEditTextInputBackListener(OnInputBackListener listener) {
        this._OnInputBack = listener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // Only the release notifies, so one back press gives exactly one callback; the key-down
        // event skips it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if ( _OnInputBack != null) {
                _OnInputBack.onInputBack(this, getText().toString());
            }
        }

        // Every event, back or not, is still dispatched, and that result is returned.
        return super.dispatchKeyEvent(event);
    }
}
