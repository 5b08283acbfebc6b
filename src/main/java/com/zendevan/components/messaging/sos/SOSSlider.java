package com.zendevan.components.messaging.sos;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zendevan.earthmate.R;

public class SOSSlider extends View {
    public String trackLabel = null;
    public Drawable buttonDrawable = null;
    public Drawable leftDrawable = null;
    public Drawable middleDrawable = null;
    public Drawable rightDrawable = null;
    public int thumbPosition = 0;
    public final Rect bounds = new Rect();
    public final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    public boolean dragging = false;
    public boolean disabled = false;
    public SlideListener listener = null;
    public final Rect drawRect = new Rect();

    /**
     * Constructor used by layout inflater
     *
     * @param context Context to use
     * @param attrs The attributes of the XML tag that is inflating the view
     */
    public SOSSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadResources();
    }

    /**
     * Constructor used when creating the view from code
     *
     * @param context Context to use
     */
    public SOSSlider(Context context) {
        super(context);
        loadResources();
    }

    /**
     * Constructor used by layout inflater with a default style
     *
     * @param context Context to use
     * @param attrs The attributes of the XML tag that is inflating the view
     * @param defStyle The default style to apply
     */
    public SOSSlider(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadResources();
    }

    /**
     * Records the view's new bounds when its size changes
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // onTouchEvent and onDraw take their width and height from bounds, which stays empty until
        // the first size change.
        bounds.set(0, 0, w, h);
    }

    /**
     * Handle touch events
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (disabled) return false;

        int localThumbPosition = getThumbPosition();
        int touchLocationX = (int) event.getX();
        int viewWidthPlusPadding = bounds.width();
        int halfBitmapWidth = buttonDrawable.getIntrinsicWidth()/2;

        // Event is a touch down event.  Check to see if it was a touch about it the button
        // if so, then start dragging
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && touchLocationX >= localThumbPosition-halfBitmapWidth && touchLocationX <=localThumbPosition+halfBitmapWidth) {
            dragging = true;
            invalidate();
            return true;
        }
        // Event is a drag event and we're already dragging.  Move the button.
        else if (event.getAction() == MotionEvent.ACTION_MOVE && dragging) {
            setThumbPosition(touchLocationX);
            invalidate();
            // Check if the slide is complete and fire if we need to
            if (touchLocationX >= viewWidthPlusPadding-halfBitmapWidth) {
                // Clearing dragging stops later moves from firing the listener again. It also
                // means the following ACTION_UP starts no reset, so the thumb stays at the far
                // end.
                dragging = false;
                notifyListener();
            }
            return true;
        }
        // Event is a touch-up event.  We were dragging, so fire the reset thread
        else if (event.getAction() == MotionEvent.ACTION_UP && dragging) {
            dragging = false;
            disabled = true;
            invalidate();
            new Thread(new ThumbResetRunnable()).start();
            return true;
        }
        return false;
    }

    /**
     * Runnable that animates the button back to its starting position after the drag is released.
     */
    public class ThumbResetRunnable implements Runnable {
        @Override
        public void run() {
            final double ANIMATION_TIME_MS = 250.0d;
            final double startTime = System.currentTimeMillis();
            int minXPos = buttonDrawable.getIntrinsicWidth()/2;
            // Converts the release position into a distance above the resting x. Example: released
            // at 300 with an 80 px button, minXPos is 40 and maxXPos is 260.
            int maxXPos = getThumbPositionOf(SOSSlider.this) - minXPos;
            double percentDone;
            int xpos;
            /**
             * Slide the button until it reaches the starting point
             */
            do {
                percentDone = ((System.currentTimeMillis()-startTime)/ANIMATION_TIME_MS);
                // The thumb falls linearly to the rest point over 250 ms. Continuing the example, it
                // is at 170 after 125 ms and is clamped to 40 from 250 ms on.
                xpos = minXPos + (int)((double)maxXPos*(1.0-percentDone));
                // The clamp is what ends the loop, since xpos must equal minXPos exactly. A
                // release at or left of the rest point ends after one pass.
                if (xpos < minXPos) xpos = minXPos;
                setThumbPositionOf(SOSSlider.this,xpos);
                // postInvalidate is used because invalidate may only be called on the UI thread.
                postInvalidate();   // must call so that UI gets updated
            }
            while (xpos != minXPos);
            /**
             * Re-enable touch handling once the button is back at the start
             */
            setDisabledOf(SOSSlider.this,false);
        }
    }


    /**
     * Synchronized because ThumbResetRunnable writes the thumb position from a background thread
     * while onTouchEvent and onDraw read it on the UI thread.
     */
    private synchronized int getThumbPosition() {
        return thumbPosition;
    }

    private synchronized void setThumbPosition(int position) {
        thumbPosition = position;
    }

    public static int getThumbPositionOf(SOSSlider s) {
        return s.getThumbPosition();
    }

    public static void setThumbPositionOf(SOSSlider s, int pos) {
        s.setThumbPosition(pos);
    }

    public static Drawable getButtonDrawable(SOSSlider s) {
        return s.buttonDrawable;
    }

    /**
     * Returns the value just assigned.
     */
    public static boolean setDisabledOf(SOSSlider s, boolean disabled) {
        return s.disabled = disabled;
    }

    /**
     * Loads necessary resources.  This is called during construction so that
     * the view is ready to draw when the layout pass inflates it
     */
    public final void loadResources() {
        // Set up fields
        Resources res = getContext().getResources();
        leftDrawable = res.getDrawable(R.drawable.bitmap_sos_slider_left);
        middleDrawable = res.getDrawable(R.drawable.bitmap_sos_slider_middle);
        rightDrawable = res.getDrawable(R.drawable.bitmap_sos_slider_right);
        trackLabel = getContext().getString(R.string.sos_slider_track_label);
        textPaint.setColor(Color.WHITE);
        // The alpha is set after the colour because setColor replaces the alpha as well.
        textPaint.setAlpha(0x5A);
        // buttonDrawable must be loaded before centerThumb, which reads its width.
        buttonDrawable = res.getDrawable(R.drawable.bitmap_sos_slider_button);
        centerThumb();
    }

    /**
     * Moves the thumb back to its starting position at the left end.
     */
    public void centerThumb() {
        // thumbPosition is the x of the button's centre. Half the button width places its left
        // edge at 0.
        setThumbPosition(buttonDrawable.getIntrinsicWidth()/2);
        invalidate();
    }

    /**
     * Measures the View's width
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    public final int measureWidth(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;

        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            int desiredWidth = buttonDrawable.getIntrinsicWidth();
            if (desiredWidth < leftDrawable.getIntrinsicWidth())
                desiredWidth = leftDrawable.getIntrinsicWidth();
            // The width is the wider of the button and the left cap, plus the middle and right
            // pieces. Example: button 80, left 60, middle 10, right 60 gives 150.
            desiredWidth = desiredWidth + middleDrawable.getIntrinsicWidth() + rightDrawable.getIntrinsicWidth();

            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(specSize, desiredWidth);
            } else {
                result = desiredWidth;
            }
        }

        return result;
    }

    /**
     * Measure the view's height
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    public final int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = specSize;

        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // The height is that of the tallest of the four drawables.
            int maxHeight = Math.max(buttonDrawable.getIntrinsicHeight(), leftDrawable.getIntrinsicHeight());
            maxHeight = Math.max(maxHeight, middleDrawable.getIntrinsicHeight());
            maxHeight = Math.max(maxHeight, rightDrawable.getIntrinsicHeight());
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(specSize, maxHeight);
            } else {
                result = maxHeight;
            }
        }
        return result;
    }

    /**
     * Measure the view and its content to determine the measured width and the
     * measured height.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    /**
     * Draws the left, middle, and right slider drawables as well as the draggable
     * button drawable.
     */
    @Override
    public void onDraw(Canvas canvas) {
        int desiredWidth = bounds.width();
        int desiredHeight = bounds.height();
        int localThumbPosition = getThumbPosition();
        final Rect r = drawRect;
        int drawableHeight = leftDrawable.getIntrinsicHeight();
        int drawableWidth = leftDrawable.getIntrinsicWidth();
        int left = 0;
        int top = desiredHeight/2-drawableHeight/2;
        r.set(left,top, left + drawableWidth,top + drawableHeight);
        leftDrawable.setBounds(r);
        leftDrawable.draw(canvas);

        drawableHeight = middleDrawable.getIntrinsicHeight();
        left = leftDrawable.getIntrinsicWidth();
        top = desiredHeight/2-drawableHeight/2;
        // The middle piece stretches to fill the gap between the left and right caps.
        int right = desiredWidth - rightDrawable.getIntrinsicWidth();
        int bottom = top + drawableHeight;
        r.set(left, top, right, bottom);
        middleDrawable.setBounds(r);
        middleDrawable.draw(canvas);

        drawableHeight = rightDrawable.getIntrinsicHeight();
        drawableWidth = rightDrawable.getIntrinsicWidth();
        left = desiredWidth-drawableWidth;
        top = desiredHeight/2-drawableHeight/2;
        right = desiredWidth;
        bottom = top + drawableHeight;
        r.set(left, top, right, bottom);
        rightDrawable.setBounds(r);
        rightDrawable.draw(canvas);

        drawableHeight = buttonDrawable.getIntrinsicHeight();
        drawableWidth = buttonDrawable.getIntrinsicWidth();
        // The label is a quarter of the view height.
        textPaint.setTextSize(desiredHeight*(0.25f));
        int trackLabelWidth = (int)textPaint.measureText(trackLabel);
        // Center the label in the track area to the right of the button's resting position
        int trackLabelLeftX = (bounds.width()-buttonDrawable.getIntrinsicWidth())/2 - trackLabelWidth/2
                + buttonDrawable.getIntrinsicWidth();

        // The baseline is half the height plus the descent.
        canvas.drawText(trackLabel, trackLabelLeftX, (int)((bounds.height()/2)+textPaint.descent()), textPaint);

        top = desiredHeight/2-drawableHeight/2;
        bottom = top + drawableHeight;
        left = localThumbPosition - drawableWidth/2;
        // The button's drawn position is clamped to the view, but the touch hit test uses the
        // unclamped thumb position.
        if (left < 0) left = 0;
        if (left > desiredWidth - drawableWidth) left = desiredWidth - drawableWidth;
        right = left + drawableWidth;
        r.set(left,top,right,bottom);
        buttonDrawable.setBounds(r);
        buttonDrawable.draw(canvas);
    }

    /**
     * Sets a listener to notify on slide complete
     */
    public void setSOSSliderListener(SlideListener listener) {
        this.listener = listener;
    }

    /**
     * Fires the slider complete listener if one is associated
     */
    public final void notifyListener() {
        // This is called on the UI thread from onTouchEvent.
        if (listener != null) {
            listener.onSlideComplete();
        }
    }

    /**
     * Listener class to handle slider complete events
     */
    public interface SlideListener {
        public void onSlideComplete();
    }
}
