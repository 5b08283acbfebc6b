/*
 * Draws a vertical map scale bar, shaped like a bracket, with a label along its side.
 * onBoundsChange lays out the bar ends and two paths, and it must run before draw because draw and
 * fitText read those points. Each draw computes the label with getScaleText for the current scale
 * mode, cuts it to fit with fitText, and paints outline-then-fill for both bar and text. The label
 * stays "--" until both a projection and a formatter are set. The projection is written and read
 * under the instance lock.
 */
package com.zendevan.components.map;

import com.zendevan.earthmate.R;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoUtils;
import com.zendevan.mapengine.MapProjection;

import timber.log.Timber;

/**
 * This Drawable draws a vertical scale bar with a label, which represents the
 * current scale of the map.
 */
public class ScaleBarDrawable extends Drawable {
    /**
     * Pixel gap between the text path and the glyph baseline, passed to draw as a negative
     * vertical offset.
     */
    private static final float TEXT_PADDING = 5.0F;
    private static final int TEXT_SIZE_SP = 13;
    private static final String DEFAULT_LABEL = "--";
    /**
     * X position of the text path: the 1dp extra width plus the 4dp bar stroke, in pixels, so the
     * text clears the bar.
     */
    private final float m_xTextOffset;
    private MapStringFormatter m_mapStringFormatter;
    private final Context m_context;
    private final DisplayMetrics m_metrics;
    private final Paint m_scaleBarPaintFill;
    private final Paint m_scaleBarPaintStroke;
    private final Paint m_textPaint;
    private final Paint m_textStrokePaint;

    /**
     * Both paths and both end points are rebuilt in onBoundsChange and are only read elsewhere.
     */
    private final Path m_rectPath = new Path();
    private final Path m_textPath = new Path();
    private final PointF m_pointTopScaleBar = new PointF();
    private final PointF m_pointBottomScaleBar = new PointF();
    /**
     * Reused as output targets for deproject, so computing a label allocates no GeoPoints.
     */
    private final GeoPoint m_pointTopScaleBarGeoPoint = new GeoPoint();
    private final GeoPoint m_pointBottomScaleBarGeoPoint = new GeoPoint();

    private MapProjection m_projection;

    /**
     * Mode 0 labels ground distance, 1 labels magnification, 2 labels a table distance, and any
     * other value shows "--".
     */
    private int m_scaleMode = 0;

    /**
     * Maps indices 0 to 19 to fixed distances that roughly halve at each step, for example 10
     * gives 200000. Any other index returns null.
     */
    public static Long getScaleDistance(int scalebarScalemode) {
        switch (scalebarScalemode) {
            case 0:
                return 200000000L;
            case 1:
                return 100000000L;
            case 2:
                return 50000000L;
            case 3:
                return 25000000L;
            case 4:
                return 12500000L;
            case 5:
                return 6000000L;
            case 6:
                return 3000000L;
            case 7:
                return 1500000L;
            case 8:
                return 800000L;
            case 9:
                return 400000L;
            case 10:
                return 200000L;
            case 11:
                return 100000L;
            case 12:
                return 48000L;
            case 13:
                return 24000L;
            case 14:
                return 12000L;
            case 15:
                return 6000L;
            case 16:
                return 3000L;
            case 17:
                return 1500L;
            case 18:
                return 750L;
            case 19:
                return 375L;
            default:
                return null;
        }
    }

    /**
     * Creates the scale bar and its paints.
     * 
     * @param context
     *            the context used for resources and display metrics
     */
    public ScaleBarDrawable(Context context) {
        m_context = context;
        m_metrics = context.getResources().getDisplayMetrics();
        // Unit 1 in applyDimension is dip, so each of these sizes becomes pixels. At density 2.0,
        // this 2dp turns into 4px.
        float StrokeTextAndNotchSize = 2.0F;
        StrokeTextAndNotchSize = TypedValue.applyDimension(1, StrokeTextAndNotchSize, this.m_metrics);
        float extraStrokeTextAndNotchSize = 1.0F;
        extraStrokeTextAndNotchSize = TypedValue.applyDimension(1, extraStrokeTextAndNotchSize, this.m_metrics);
        float strokeBarSize = 4.0F;
        strokeBarSize = TypedValue.applyDimension(1, strokeBarSize, this.m_metrics);
        float fillSize = 2.0F;
        fillSize = TypedValue.applyDimension(1, fillSize, this.m_metrics);
        m_xTextOffset = extraStrokeTextAndNotchSize + strokeBarSize;

        // Scale bar paint
        m_scaleBarPaintStroke = new Paint();
        m_scaleBarPaintStroke.setStyle(Paint.Style.STROKE);
        m_scaleBarPaintStroke.setStrokeCap(Cap.ROUND);
        m_scaleBarPaintStroke.setColor(Color.WHITE);
        m_scaleBarPaintStroke.setStrokeWidth(strokeBarSize);
        m_scaleBarPaintStroke.setStrokeJoin(Join.ROUND);
        m_scaleBarPaintStroke.setAntiAlias(true);
        // The fill copies the stroke's cap, join and style, then becomes black and 2dp wide. Drawn
        // over the 4dp white stroke, it leaves a white edge on both sides.
        m_scaleBarPaintFill = new Paint(m_scaleBarPaintStroke);
        m_scaleBarPaintFill.setColor(Color.BLACK);
        m_scaleBarPaintFill.setStrokeWidth(fillSize);

        // Text paint
        m_textPaint = new Paint();
        m_textPaint.setAntiAlias(true);
        m_textPaint.setTypeface(Typeface.SANS_SERIF);
        // Multiplying by scaledDensity makes the 13sp size follow the user's font scale.
        m_textPaint.setTextSize(m_metrics.scaledDensity * TEXT_SIZE_SP);
        m_textPaint.setTextAlign(Align.CENTER);

        // Text stroke
        m_textStrokePaint = new Paint(m_textPaint);
        m_textStrokePaint.setStyle(Paint.Style.STROKE);
        m_textStrokePaint.setStrokeCap(Cap.ROUND);
        m_textStrokePaint.setColor(Color.WHITE);
        m_textStrokePaint.setStrokeWidth(StrokeTextAndNotchSize);
        m_textStrokePaint.setStrokeJoin(Join.ROUND);
        m_textStrokePaint.setAntiAlias(true);
    }

    public final String getScaleText(int scalebarScalemode) {
        MapProjection projection;
        // The lock pairs with setProjection. The local copy keeps a single projection for the
        // whole switch even if another thread replaces it.
        synchronized (this) {
            projection = m_projection;
        }
        if (projection == null || m_mapStringFormatter == null) {
            return DEFAULT_LABEL;
        }
        String text;
        double distance;
        switch (scalebarScalemode) {
            // The bar end points are truncated to int, turned into geo points and measured, so the
            // label is the real distance the bar spans.
            case 0:
                projection.deproject((int) m_pointTopScaleBar.x, (int) m_pointTopScaleBar.y, m_pointTopScaleBarGeoPoint);
                projection.deproject((int) m_pointBottomScaleBar.x, (int) m_pointBottomScaleBar.y, m_pointBottomScaleBarGeoPoint);
                distance = GeoUtils.distanceBetweenPoints(m_pointTopScaleBarGeoPoint, m_pointBottomScaleBarGeoPoint);
                text = m_mapStringFormatter.formatDistanceOption(distance, false);
                break;
            case 1:
                text = m_context.getString(R.string.scalebar_scalemode_one_to_scale, projection.getMag());
                break;
            case 2:
                // The projection's magnification indexes the fixed distance table. A null result
                // from formatMeasure falls back to the placeholder.
                Long distanceL = getScaleDistance(projection.getMag());
                text = m_mapStringFormatter.formatMeasure(distanceL);
                if (text == null) {
                    text = DEFAULT_LABEL;
                }
                break;
            default:
                text = DEFAULT_LABEL;
        }
        return text;
    }

    // Drops trailing code points until the text fits between the bar ends.
    public final int fitText(String text) {
        // Usable length is the bar length less 5px at each end. For a bar from y=100 to y=200 that
        // is 90px.
        float height = this.m_pointBottomScaleBar.y - this.m_pointTopScaleBar.y - 5.0F - 5.0F;
        int i = text.length();

        // Steps back one whole code point at a time so surrogate pairs stay intact. It stops at 0
        // when nothing fits. Example: a 95px label against a 90px limit loses its last character
        // and is measured again.
        while (m_textStrokePaint.measureText(text, 0, i) > height && i > 0) {
            i -= Character.charCount(text.codePointBefore(i));
        }

        // Only a label that was cut is logged, along with the dropped tail.
        int numChopped = text.length() - i;
        if (numChopped > 0) {
            Timber.w("Truncated %d characters (%s)", new Object[] { Integer.valueOf(numChopped), text.substring(i) });
        }

        return i;
    }

    public void setMapStringFormatter(MapStringFormatter stringFormatter) {
        m_mapStringFormatter = stringFormatter;
    }

    @Override
    public void draw(Canvas canvas) {

        // The label is recomputed on every draw, so projection changes show on the next draw with
        // no other call.
        String text = getScaleText(m_scaleMode);
        // The wide white stroke goes first so the narrower black fill sits on top of it.
        canvas.drawPath(m_rectPath, m_scaleBarPaintStroke);
        canvas.drawPath(m_rectPath, m_scaleBarPaintFill);

        // The returned count is a char count, used directly as the length for drawTextOnPath.
        int fittedWidth = fitText(text);
        char[] textChars = text.toCharArray();
        // The outline is drawn before the fill, for the same layering as the bar.
        canvas.drawTextOnPath(textChars, 0, fittedWidth, m_textPath, 0.0F, -TEXT_PADDING, m_textStrokePaint);
        canvas.drawTextOnPath(textChars, 0, fittedWidth, m_textPath, 0.0F, -TEXT_PADDING, m_textPaint);
    }

    /**
     * @param projection
     *            is the map projection whose scale the scale bar will
     *            ultimately represent
     */
    public void setProjection(MapProjection projection) {
        synchronized (this) {
            m_projection = projection;
        }
    }

    public void setScaleMode(int scalebarScalemode) {
        m_scaleMode = scalebarScalemode;
    }

    @Override
    public int getOpacity() {
        // The text paint's alpha stands for all four paints because setAlpha always sets them
        // together.
        if (m_textPaint.getAlpha() == 0) {
            return PixelFormat.TRANSPARENT;
        }

        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        float xTextLoc = 0.0F + m_xTextOffset;

        float midY = getBounds().centerY();
        // The horizontal notches at the bar ends are 15dp long.
        float notchSizePx = TypedValue.applyDimension(1, 15.0F, this.m_metrics);
        // The bar takes a third of the bounds height, centered. With a height of 300 and center
        // 150, it runs from y=100 to y=200.
        float barHeight = getBounds().height() / 3.0F;
        this.m_pointTopScaleBar.set(0.0F, midY - (barHeight / 2.0F));
        this.m_pointBottomScaleBar.set(0.0F, midY + (barHeight / 2.0F));

        // The path starts at the top notch's right end, goes left to x=0, down to the bottom end,
        // then right along the bottom notch, making a bracket that opens right.
        m_rectPath.reset();
        m_rectPath.moveTo(this.m_pointTopScaleBar.x + notchSizePx, this.m_pointTopScaleBar.y);
        m_rectPath.lineTo(this.m_pointTopScaleBar.x, this.m_pointTopScaleBar.y);
        m_rectPath.lineTo(this.m_pointBottomScaleBar.x, this.m_pointBottomScaleBar.y);
        m_rectPath.lineTo(this.m_pointBottomScaleBar.x + notchSizePx, this.m_pointBottomScaleBar.y);

        m_textPath.reset();
        // The text path runs from top to bottom, so the label reads downward beside the bar.
        m_textPath.moveTo(xTextLoc, this.m_pointTopScaleBar.y);
        m_textPath.lineTo(xTextLoc, this.m_pointBottomScaleBar.y);
    }

    @Override
    public void setAlpha(int alpha) {
        m_scaleBarPaintStroke.setAlpha(alpha);
        m_scaleBarPaintFill.setAlpha(alpha);
        m_textPaint.setAlpha(alpha);
        m_textStrokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        m_scaleBarPaintStroke.setColorFilter(cf);
        m_scaleBarPaintFill.setColorFilter(cf);
        m_textPaint.setColorFilter(cf);
        m_textStrokePaint.setColorFilter(cf);
    }
}
