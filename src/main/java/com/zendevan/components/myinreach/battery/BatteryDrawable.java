/*
 * Draws a battery icon as a closed outline with a narrower nub on top, filled from the bottom to a
 * percentage in a colour set by charge band. applyStyle builds the stroke paint and one fill paint
 * per BatteryDrawableColor, and onBoundsChange rebuilds the outline for the new size. setConfig
 * swaps the percent and colour and asks for a redraw. draw clips to the outline, paints the fill,
 * then strokes the outline over it.
 */
package com.zendevan.components.myinreach.battery;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.EnumMap;
import java.util.Map;

public class BatteryDrawable extends Drawable
{
    private final BatteryDrawableStyle m_style;
    /**
     * Starts at Normal with 0 percent, which gives a zero-height fill, so only the outline shows
     * until setConfig.
     */
    private BatteryDrawableConfig m_batteryDrawableConfig = new BatteryDrawableConfig(BatteryDrawableColor.Normal, 0);
    /**
     * Stays empty until onBoundsChange runs, and draw clips to whatever it holds.
     */
    private final Path m_outline = new Path();
    private final Paint m_stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<BatteryDrawableColor, Paint> m_fills = new EnumMap<BatteryDrawableColor, Paint>(BatteryDrawableColor.class);

    public BatteryDrawable(Resources resources, BatteryDrawableStyle style)
    {
        m_style = style;
        applyStyle(resources, style);
    }

    /**
     * Insets by the stroke width, rounded up, so a stroke centred on the path stays inside bounds,
     * and the nub height is a fraction of the padded width, not its height. Example: bounds 0,0 to
     * 40,100 with stroke 3 give padded 3,3 to 37,97 (width 34), and fractions 0.2 and 0.5 give a
     * nub top at y 9.8 and nub x from 11.5 to 28.5.
     */
    public static void buildOutline(Rect bounds, Path outline, BatteryDrawableStyle style)
    {
        Rect padded = new Rect(bounds);
        padded.inset((int) Math.ceil(style.m_strokeWidth), (int) Math.ceil(style.m_strokeWidth));

        float cathodeTopY = padded.top + padded.width() * style.m_cathodeHeightFrac;
        float cathodeLeftX = padded.left + ((1F - style.m_cathodeWidthFrac) / 2F) * padded.width();
        float cathodeRightX = padded.right - ((1F - style.m_cathodeWidthFrac) / 2F) * padded.width();

        outline.reset();
        outline.moveTo(padded.left, cathodeTopY);
        outline.lineTo(cathodeLeftX, cathodeTopY);
        outline.lineTo(cathodeLeftX, padded.top);
        outline.lineTo(cathodeRightX, padded.top);
        outline.lineTo(cathodeRightX, cathodeTopY);
        outline.lineTo(padded.right, cathodeTopY);
        outline.lineTo(padded.right, padded.bottom);
        outline.lineTo(padded.left, padded.bottom);
        outline.close();
    }

    /**
     * Replaces every fill paint with a fresh copy of an anti-aliased FILL base, so fill alpha or
     * colour filters set earlier are dropped; m_style is unchanged, so the outline keeps the
     * constructor's proportions.
     */
    public final void applyStyle(Resources resources, BatteryDrawableStyle style)
    {
        m_stroke.setStyle(Paint.Style.STROKE);
        m_stroke.setStrokeWidth(style.m_strokeWidth);
        m_stroke.setColor(style.m_strokeColor);

        Paint base = new Paint(Paint.ANTI_ALIAS_FLAG);
        base.setStyle(Paint.Style.FILL);

        for (BatteryDrawableColor batteryDrawableColor : BatteryDrawableColor.values())
        {
            Paint fill = new Paint(base);
            fill.setColor(batteryDrawableColor.getColor(resources));
            m_fills.put(batteryDrawableColor, fill);
        }
    }

    public void setConfig(BatteryDrawableConfig batteryDrawableConfig)
    {
        this.m_batteryDrawableConfig = batteryDrawableConfig;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.save();
        canvas.clipPath(m_outline);

        // The fill top sits at the unfilled share of the canvas height: at 75 percent and height
        // 200 the fraction is 0.25, the offset is 50, and the rect spans y 50 to 200 before the
        // clip shapes it.
        double statusFraction = (100 - m_batteryDrawableConfig.getFillPercent()) / 100.0;
        int offset = (int) (canvas.getHeight() * statusFraction);

        canvas.drawRect(0, offset, canvas.getWidth(), canvas.getHeight(), m_fills.get(m_batteryDrawableConfig.getColor()));

        // Stroked after the fill so the outline sits on top; restore then drops the clip.
        canvas.drawPath(m_outline, m_stroke);
        canvas.restore();
    }

    @Override
    public void onBoundsChange(Rect bounds)
    {
        buildOutline(bounds, m_outline, m_style);
    }

    @Override
    public void setAlpha(int alpha)
    {
        m_stroke.setAlpha(alpha);

        for (Paint paint : m_fills.values())
        {
            paint.setAlpha(alpha);
        }

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter)
    {
        m_stroke.setColorFilter(colorFilter);

        for (Paint paint : m_fills.values())
        {
            paint.setColorFilter(colorFilter);
        }

    }

    @Override
    public int getOpacity()
    {
        return PixelFormat.TRANSLUCENT;
    }
}
