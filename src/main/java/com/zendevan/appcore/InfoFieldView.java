/*
 * LabeledValueView whose label and value are AutoSizeTextViews sized between 20 and 24, with text,
 * color and size setters that cast the given view to TextView. A gesture detector watches touches
 * on the value view. setViewTextIsSelectable decides whether that detector swallows double taps
 * and turns a confirmed single tap into a click on this view.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

/**
 * A labeled value view whose label and value are auto-sizing text views.
 */
@SuppressWarnings("all")
public class InfoFieldView extends LabeledValueView {
    public InfoFieldView(Context context) {
        super(context);
    }

    public InfoFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The value view's touch listener reads this field when a touch arrives, so
     * setViewTextIsSelectable can swap the detector's double-tap listener at any time.
     */
    private GestureDetectorCompat mDetector = new GestureDetectorCompat(getContext(), new GestureDetector.SimpleOnGestureListener());


    @Override
    public View createLabelView() {
        AutoSizeTextView label = new AutoSizeTextView(getContext());
        label.setMaxTextSize(24);
        label.setMinTextSize(20);
        label.setAutoSize(true, false);
        label.setSingleLine(false);
        label.setEllipsize(TextUtils.TruncateAt.END);
        return label;
    }

    @Override
    public View createValueView() {
        AutoSizeTextView value = new AutoSizeTextView(getContext());
        value.setMaxTextSize(24);
        value.setMinTextSize(20);
        value.setAutoSize(true, false);
        value.setSingleLine(false);
        // Feeds every touch to the detector but returns false so the TextView still handles the
        // event itself, for example for text selection.
        value.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                mDetector.onTouchEvent(event);
                return false;
            }
        });
        return value;
    }

    @Override
    public void setViewText(View view, CharSequence text) {
        // A null text leaves the current text in place, and an equal string is not set again,
        // which avoids resetting the TextView for an unchanged value.
        if (text == null) {
            return;
        }
        TextView textView = (TextView) view;
        CharSequence currText = textView.getText();
        if (currText != null) {
            // Skip setting text that is already shown.
            String newText = text.toString();
            if (currText.toString().compareTo(newText) == 0) return;
        }

        textView.setText(text);
    }

    @Override
    public void setViewTextColor(View view, @ColorInt int color) {
        ((TextView) view).setTextColor(color);
    }

    @Override
    public void setViewTextSize(View view, int unit, float size) {
        ((TextView) view).setTextSize(unit, size);
        // Keeps the auto-size ceiling in step with the requested size: a pixel size is turned into
        // sp by dividing by scaledDensity, so 48 px at a scaledDensity of 2 gives a maximum of 24;
        // any other unit is used as is.
        if (view instanceof AutoSizeTextView) {
            float sizeSp = size;
            if (unit == TypedValue.COMPLEX_UNIT_PX) {
                sizeSp /= getResources().getDisplayMetrics().scaledDensity;
            }
            ((AutoSizeTextView) view).setMaxTextSize(Math.round(sizeSp));
        }
    }

    public void setSingleLine(boolean singleLine) {
        getValueView().setSingleLine(singleLine);
    }

    /**
     * Selectable also turns on long-click, focus and the enabled state; when false the value view
     * is disabled as well.
     */
    public void setViewTextIsSelectable(boolean selectable) {
        TextView value = getValueView();
        if (value == null) return;

        value.setTextIsSelectable(selectable);
        value.setLongClickable(selectable);
        value.setEnabled(selectable);
        value.setFocusable(selectable);
        if (selectable) {
            // Both double-tap callbacks return true, and a confirmed single tap calls performClick
            // on this InfoFieldView rather than on the value view.
            mDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    performClick();
                    return false;
                }
            });
        } else {
            // Every callback returns false and no click is performed, so the detector has no
            // visible effect.
            mDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }
            });
        }
    }

    /**
     * Narrows the base views to TextView; the cast relies on them having come from createLabelView
     * and createValueView.
     */
    @Nullable
    @Override
    public TextView getLabelView() {
        return (TextView) super.getLabelView();
    }

    @Nullable
    @Override
    public TextView getValueView() {
        return (TextView) super.getValueView();
    }
}
