/*
 * Draws a team member's marker as a circle in the member's colour, read once at construction, with
 * a white ring around it. draw sizes everything from the smaller side of the bounds and passes the
 * centre and radius to drawMarker.
 */
package com.zendevan.components.teamtracking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zendevan.inreachcore.TeamTrackingMember;

/*
 * Creates the drawable for a team member, as a circle.
 */
public class TeamMemberMarkerDrawable extends Drawable {

    /**
     * The stroke width is the smaller bound side divided by this, e.g. 27 / 13.5 = 2 pixels.
     */
    public static final float STROKE_WIDTH_DIVISOR = 13.5f;
    private final boolean m_drawStroke = true;
    private int m_color = Color.TRANSPARENT;
    private Paint m_innerPaint;
    private Paint m_outerPaint;
    private double m_angle = 0;

    public TeamMemberMarkerDrawable(Context context, TeamTrackingMember member) {

        m_innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        m_innerPaint.setDither(true);
        m_innerPaint.setStyle(Paint.Style.FILL);

        m_outerPaint = new Paint(m_innerPaint);
        m_outerPaint.setStyle(Paint.Style.STROKE);
        m_outerPaint.setStrokeJoin(Paint.Join.ROUND);
        m_outerPaint.setColor(Color.WHITE);

        m_color = member.getColor();
    }

    @Override
    public void draw(Canvas canvas) {

        Rect bounds = getBounds();
        float cx = bounds.width() / 2.0f, cy = bounds.height() / 2.0f;
        float height = Math.min((float) bounds.height(), (float) bounds.width());
        float strokeWidth = (m_drawStroke ? height / STROKE_WIDTH_DIVISOR : 0.0f);
        m_outerPaint.setStrokeWidth(strokeWidth);

        // Pulls the radius in by half the stroke so the stroke's outer edge lands at half the
        // side: side 27 and stroke 2 give radius 12.5, and the ring ends at 13.5.
        float dotRadius = (height / 2.0f) - (strokeWidth / 2.0f);

        // Draw the white outline, then the filled color circle on top of it.
        drawMarker(canvas, m_color, cx, cy, dotRadius);

    }

    public void drawMarker(Canvas canvas, int color, float cx, float cy, float dotRadius) {
        // The fill covers the inner half of the stroke, so only the outer band, from the radius
        // out by half the stroke width, stays white.
        canvas.drawCircle(cx, cy, dotRadius, m_outerPaint);
        m_innerPaint.setColor(color);
        canvas.drawCircle(cx, cy, dotRadius, m_innerPaint);

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the area outside the circle is left undrawn.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }
}
