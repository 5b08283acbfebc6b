/*
 * Draws a colour swatch as a black rounded rectangle with a smaller rounded rectangle in the fill
 * colour on top of it, so a black rim shows around the fill. Both paints are built once in the
 * constructor and reused on every draw call.
 */
package com.zendevan.appcore;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.zendevan.libcore.Rgb565Colors;

public class ColorSwatchDrawable extends Drawable {

  private final Paint _borderPaint;
  private final Paint _fillPaint;
  private static final int CORNER_RADIUS = 4;

  public ColorSwatchDrawable(int rgb565Color) {
    //Set up border paint
    _borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    _borderPaint.setColor(Color.BLACK);

    //Set up fill paint
    _fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // The packed RGB565 argument is turned into the int the Paint takes by
    // Rgb565Colors.rgb565ToColor, and nothing here changes it afterwards.
    int alteredColor = Rgb565Colors.rgb565ToColor(rgb565Color);
    _fillPaint.setColor(alteredColor);
  }

  @Override
  public void draw(Canvas canvas) {

    //Create rect for outer border
    Rect outerBorder = new Rect(getBounds());
    // With bounds 0,0,20,20 the border rectangle becomes 1,1,19,19.
    outerBorder.inset(1, 1);
    RectF outerBorderF = new RectF(outerBorder);

    //Draw border, then fill in the middle.
    canvas.drawRoundRect(outerBorderF, CORNER_RADIUS, CORNER_RADIUS, _borderPaint);

    Rect innerRect = new Rect(outerBorder);
    RectF innerRectF = new RectF(innerRect);
    // The fill is drawn 2 pixels inside the border and after it, which leaves a 2-pixel black rim.
    // Continuing the example, the fill covers 3,3,17,17. Drawing the fill first would let the
    // border cover it.
    innerRectF.inset(2, 2);

    canvas.drawRoundRect(innerRectF, CORNER_RADIUS, CORNER_RADIUS, _fillPaint);
  }

  @Override
  public void setAlpha(int alpha) {
    //Leave empty
  }

  @Override
  public void setColorFilter(ColorFilter cf) {
    //Leave empty
  }

  @Override
  public int getOpacity() {
    // Reported as translucent because the rounded corners leave the corners of the bounds
    // unpainted.
    return PixelFormat.TRANSLUCENT;
  }
}
