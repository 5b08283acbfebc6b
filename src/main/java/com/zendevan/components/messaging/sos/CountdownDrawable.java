/*
 * Draws a gradient-filled, outlined shape centred in its bounds, with a bold number on top, for a
 * countdown display. onBoundsChange computes all the geometry, paints and the text baseline. draw
 * only replays the stored path and values, so drawing before any bounds change paints an empty
 * path. setDisplayNumber swaps the number and invalidates, so the host view redraws.
 */
package com.zendevan.components.messaging.sos;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.zendevan.libcore.TeardropPathBuilder;

public class CountdownDrawable extends Drawable {
    /**
     * Sample two-digit string that is measured to place the baseline, so the layout does not shift
     * as the displayed number changes.
     */
    private static final String BASELINE_STRING = "18";
    private int m_displayNumber = 0;
    private final int m_bottomColor;
    private final int m_borderColor;
    private final Paint m_borderPaint;
    private final Paint m_primaryPaint;
    private float m_textBaseline;
    private final Paint m_textPaint;
    private final int m_textColor;
    private final int m_topColor;
    private final Path m_triangle;
    /**
     * Moves the built path to the centre of the bounds; setTranslate resets it on every bounds
     * change.
     */
    private final Matrix m_translateTriangleToCenter;

    public CountdownDrawable(Context context, int bottomColorRes, int topColorRes, int borderColorRes, int textColorRes) {
        Path path = new Path();
        this.m_triangle = path;
        this.m_translateTriangleToCenter = new Matrix();
        this.m_textPaint = new Paint();
        this.m_borderPaint = new Paint();
        this.m_primaryPaint = new Paint();
        this.m_bottomColor = context.getResources().getColor(bottomColorRes);
        this.m_topColor = context.getResources().getColor(topColorRes);
        this.m_borderColor = context.getResources().getColor(borderColorRes);
        this.m_textColor = context.getResources().getColor(textColorRes);
    }

    /**
     * Any int is accepted; draw renders it with Integer.toString, so a negative value shows a
     * minus sign.
     */
    public void setDisplayNumber(int displayNumber) {
        this.m_displayNumber = displayNumber;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(this.m_triangle, this.m_primaryPaint);
        canvas.drawPath(this.m_triangle, this.m_borderPaint);
        // Horizontal centre of the bounds; the text paint is centre-aligned, so the string is
        // centred on this x.
        float width = getBounds().width() / 2;
        canvas.drawText(Integer.toString(this.m_displayNumber), width, this.m_textBaseline, this.m_textPaint);
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, which tells the framework that some pixels are partly
        // transparent.
        return -3;
    }

    @Override
    public void onBoundsChange(Rect rect) {
        float height = getBounds().height();
        float width = getBounds().width();
        float sin = (float) Math.sin(Math.toRadians(60.0d));
        double tan = Math.tan(Math.toRadians(60.0d));
        // Largest side that fits both the width and a height of side*sin60, less 2 px. Example:
        // 200x200 bounds give min(200, 230.9) - 2 = 198, a height of 171.5 and a corner radius of
        // 13.2, offset 1 px from the left and 14.25 px from the top.
        float sideLength = Math.min(width, height / sin) - 2.0f;
        float triangleHeight = sideLength * sin;
        float cornerRadius = sideLength / 15.0f;
        TeardropPathBuilder.buildTeardropPath(this.m_triangle, sideLength, triangleHeight, cornerRadius);
        Matrix matrix = this.m_translateTriangleToCenter;
        float topOffset = (height - triangleHeight) / 2.0f;
        matrix.setTranslate((width - sideLength) / 2.0f, topOffset);
        this.m_triangle.transform(this.m_translateTriangleToCenter);
        RectF rectF = new RectF();
        // The bounds of the transformed path drive the gradient extent and the text size, so both
        // follow the shape rather than the drawable bounds.
        this.m_triangle.computeBounds(rectF, true);
        this.m_borderPaint.setColor(this.m_borderColor);
        this.m_borderPaint.setStyle(Paint.Style.STROKE);
        this.m_borderPaint.setAntiAlias(true);
        Paint paint = this.m_primaryPaint;
        float gradientX = rectF.left;
        // Vertical gradient from the top colour at the path's top to the bottom colour at its
        // bottom.
        paint.setShader(new LinearGradient(gradientX, rectF.top, gradientX, rectF.bottom, this.m_topColor, this.m_bottomColor, Shader.TileMode.REPEAT));
        this.m_textPaint.setAntiAlias(true);
        this.m_textPaint.setColor(this.m_textColor);
        this.m_textPaint.setTextSize(rectF.height() * 0.5f);
        this.m_textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        this.m_textPaint.setTextAlign(Paint.Align.CENTER);
        Rect textBounds = new Rect();
        this.m_textPaint.getTextBounds(BASELINE_STRING, 0, 2, textBounds);
        // Lift the baseline so that two-digit text fits inside the triangle's slanted sides
        double halfWidthGap = (sideLength / 2.0f) - (textBounds.width() / 2.0d);
        // tan60 times the half-width gap is the height above the base at which 60-degree sides
        // have closed in to the text's width. The baseline rises by half the room left over the
        // text height, and never drops below the base. Example: side 198, and "18" measuring 40 by
        // 60, give gap 79, height 136.8, lift (136.8-60)/2 = 38.4, baseline 171.5 - 38.4 + 14.25 =
        // 147.35.
        this.m_textBaseline = (float) (triangleHeight - Math.max(0.0d, ((tan * halfWidthGap) - textBounds.height()) / 2.0d) + topOffset);
    }

    @Override
    public void setAlpha(int alpha) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        throw new UnsupportedOperationException();
    }
}
