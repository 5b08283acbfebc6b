/*
 * A radio button that draws itself as a flat segment. onDraw fills the whole view with a checked
 * or unchecked color and then draws the button's text centered in white. The superclass drawing is
 * never called, so the standard radio indicator and text styling are not drawn. The two colors and
 * the paint are created once in initialize and reused on every draw.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

public class SegmentedControlButton extends androidx.appcompat.widget.AppCompatRadioButton {

  private Rect m_bounds;
  private ColorDrawable m_colorDrawableChecked;
  private ColorDrawable m_colorDrawableUnchecked;

  private Paint m_textPaint;

  public SegmentedControlButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Runs after super, so the drawables and paint exist before the first onDraw.
    initialize(context);
  }

  public final void initialize(Context context) {
    // Reused on every draw to avoid allocating; only right and bottom change, and left and top
    // stay 0.
    m_bounds = new Rect(0, 0, 0, 0);
    m_colorDrawableChecked = new ColorDrawable(ContextCompat.getColor(context, R.color.segmented_control_checked));
    m_colorDrawableUnchecked = new ColorDrawable(ContextCompat.getColor(context, R.color.segmented_control_unchecked));
    m_textPaint = new Paint();
  }

  @Override
  public void onDraw(Canvas canvas) {
    int w = getWidth();
    int h = getHeight();

    m_bounds.right = w;
    m_bounds.bottom = h;

    ColorDrawable colorDrawable = null;

    if (isChecked()) {
      colorDrawable = m_colorDrawableChecked;
    } else {
      colorDrawable = m_colorDrawableUnchecked;
    }

    colorDrawable.setBounds(m_bounds);
    colorDrawable.draw(canvas);

    String text = getText().toString();
    float textSize = getTextSize();
    Paint textPaint = m_textPaint;

    // Set on each draw so a changed text size is picked up.
    textPaint.setAntiAlias(true);
    textPaint.setTextSize(textSize);
    textPaint.setTextAlign(Paint.Align.CENTER);
    // Opaque white, whatever text color the view was given.
    textPaint.setColor(0xFFFFFFFF);

    float xPos = w / 2.0f;
    // ascent() is negative, so this moves the baseline below the middle. For h = 90 and ascent
    // -30, yPos = 45 + 10 = 55.
    float yPos = (h / 2.0f) + (-textPaint.ascent() / 3.0f);

    canvas.drawText(text, xPos, yPos, textPaint);
  }

}
