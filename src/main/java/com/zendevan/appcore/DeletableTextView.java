/*
 * A focusable text view that opens the soft keyboard when clicked, draws its own text centred, and
 * turns a delete key release with no modifiers into an OnDeletedListener callback. It is its own
 * click listener and key listener. Its KeyListener methods consume nothing, and it offers no
 * InputConnection, so the keyboard cannot edit the text it shows.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Editable;
import android.text.InputType;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatTextView;

public class DeletableTextView extends AppCompatTextView implements View.OnClickListener, KeyListener
{
    private OnDeletedListener m_deletedListener;
    private InputMethodManager m_inputManager;

    public DeletableTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        m_deletedListener = null;
        m_inputManager = null;

        initView();
    }

    private void initView()
    {
        m_inputManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        setOnClickListener(this);
        setKeyListener(this);

        // Clickable and focusable in touch mode, so a tap can both focus the view and reach
        // onClick.
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    @Override
    public void onClick(View view)
    {
        // Asks for the keyboard for this view; flag 0 requests it without forcing it.
        m_inputManager.showSoftInput(this, 0);
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        // Does not call super, so only the StaticLayout built below is drawn, using the default
        // colour of the text colour list.
        TextPaint textPaint = getPaint();
        textPaint.setColor(getTextColors().getDefaultColor());

        CharSequence fullText = getText();
        // When ellipsize is set, the text is first cut to fit one view width; the layout below
        // then wraps whatever is left.
        CharSequence displayedText = getEllipsize() != null ? TextUtils.ellipsize(fullText, textPaint, getWidth(), getEllipsize()) : fullText;

        // The layout spans the full view width, ignoring padding, and centres each line
        // horizontally.
        StaticLayout staticLayout = new StaticLayout(displayedText, textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, false);

        // The vertical offset is half the view height (integer division) minus half the text size.
        // For example, height 101 and text size 40 give 50 − 20 = 30 px.
        canvas.translate(0.0f, (float)(getHeight() / 2) - getTextSize() / 2.0f);
        staticLayout.draw(canvas);
    }

    @Override
    public void clearMetaKeyState(View view, Editable editable, int states)
    {
    }

    @Override
    public int getInputType()
    {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    public boolean onKeyDown(View view, Editable editable, int keyCode, KeyEvent keyEvent)
    {
        return false;
    }

    @Override
    public boolean onKeyUp(View view, Editable editable, int keyCode, KeyEvent keyEvent)
    {
        return false;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent)
    {
        int keyPressed = keyEvent.getMetaState();

        // If any modifier such as shift is held, the release goes unhandled.
        if (keyPressed != 0)
        {
            return false;
        }
        else
        {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_DEL:
                    if (m_deletedListener != null)
                    {
                        m_deletedListener.onDeleted(this);
                    }
                    break;
                default:
                    return false;
            }

            // Delete is reported as handled even when no listener is set, so the release is
            // consumed either way.
            return true;
        }
    }

    @Override
    public boolean onKeyOther(View view, Editable editable, KeyEvent keyEvent)
    {
        return false;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo)
    {
        // Without an InputConnection, the soft keyboard has no text channel into this view.
        return null;
    }

    public void setOnDeletedListener(OnDeletedListener listener)
    {
        m_deletedListener = listener;
    }

    public interface OnDeletedListener
    {
        void onDeleted(View view);
    }
}
