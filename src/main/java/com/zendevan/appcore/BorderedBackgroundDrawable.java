/*
 * Drawable that paints, in this order, an optional solid fill, an optional inner drawable
 * stretched over the same area, and up to four solid edge bands, each drawn inward from its edge
 * with its own color and width. Alpha and color filter go to every part that is set. State changes
 * go only to the inner drawable. getOpacity combines the parts, so an opaque fill or an opaque
 * inner drawable makes the whole drawable opaque.
 */
package com.zendevan.appcore;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class BorderedBackgroundDrawable extends StateListDrawable {
    /**
     * Indices into m_borders, in the same order as the parameters of setBorders.
     */
    private static final int BORDER_LEFT   = 0;
    private static final int BORDER_TOP    = 1;
    private static final int BORDER_RIGHT  = 2;
    private static final int BORDER_BOTTOM = 3;

    public static class Border {
        /**
         * A band of width 0 is allowed and draws an empty rect. A negative width throws
         * IllegalArgumentException.
         */
        private int m_width   = -1;
        private Paint m_paint = null;

        public Border(int color, int width) {
            if (width < 0) {
                throw new IllegalArgumentException();
            }

            // setAlpha and setColorFilter later change this Paint. A Border passed for two edges
            // therefore shares one Paint across both.
            m_paint = new Paint();
            m_paint.setColor(color);
            m_width = width;
        }

        public Paint getPaint() {
            return m_paint;
        }

        public int getBorderWidth() {
            return m_width;
        }
    }

    /**
     * A null entry means no band on that edge.
     */
    private final Border[] m_borders                  = {null, null, null, null};
    private Paint m_backgroundColor                   = null;
    private Drawable m_backgroundDrawable = null;

    public void setFillColor(int color) {
        // Each call makes a fresh Paint. Any alpha or color filter applied earlier to the old fill
        // is not carried over.
        m_backgroundColor = new Paint();
        m_backgroundColor.setColor(color);
    }

    public void setFillDrawable( Drawable drawable )
    {
        m_backgroundDrawable = drawable ;
    }

    /**
     * Any argument may be null. Nothing is invalidated here, so the new bands show on the next
     * draw.
     */
    public void setBorders(Border left, Border top, Border right, Border bottom) {
        m_borders[BORDER_LEFT]   = left;
        m_borders[BORDER_TOP]    = top;
        m_borders[BORDER_RIGHT]  = right;
        m_borders[BORDER_BOTTOM] = bottom;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing runs from the origin to the right and bottom of the bounds.
        final int width  = getBounds().right;
        final int height = getBounds().bottom;

        Rect rect = new Rect(0, 0, width, height);

        if (m_backgroundColor != null) {
            canvas.drawRect(rect, m_backgroundColor);
        }

        if( m_backgroundDrawable != null )
        {
            m_backgroundDrawable.setBounds( 0, 0, width, height ) ;
            m_backgroundDrawable.draw( canvas ) ;
        }

        // Bands are drawn left, top, right, then bottom, so a later band covers an earlier one at
        // a shared corner. For example, the top band covers the left band at the top-left corner,
        // and the bottom band covers the right band at the bottom-right corner.
        Border border = m_borders[BORDER_LEFT];
        if (border != null) {
            final Paint paint = border.getPaint();
            final int borderWidth = border.getBorderWidth();
            rect = new Rect(0, 0, borderWidth, height);
            canvas.drawRect(rect, paint);
        }

        border = m_borders[BORDER_TOP];
        if (border != null) {
            final Paint paint =border.getPaint();
            final int borderWidth = border.getBorderWidth();
            rect = new Rect(0, 0, width, borderWidth);
            canvas.drawRect(rect, paint);
        }

        border = m_borders[BORDER_RIGHT];
        if (border != null) {
            final Paint paint = border.getPaint();
            final int borderWidth = border.getBorderWidth();
            // For example, with a width of 100 and a band width of 3, the right band covers x from
            // 97 to 100.
            rect = new Rect(width - borderWidth, 0, width, height);
            canvas.drawRect(rect, paint);
        }

        border = m_borders[BORDER_BOTTOM];
        if (border != null) {
            final Paint paint = border.getPaint();
            final int borderWidth = border.getBorderWidth();
            rect = new Rect(0, height - borderWidth, width, height);
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public int getOpacity() {
        int fillOpacity;

        // Alpha 255 is opaque, 0 is transparent, and anything between is translucent. Having no
        // fill color counts as translucent.
        if (m_backgroundColor != null) {
            final int fillAlpha = m_backgroundColor.getAlpha();
            fillOpacity = (fillAlpha == 0xFF) ? PixelFormat.OPAQUE : (fillAlpha == 0) ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
        } else {
            fillOpacity = PixelFormat.TRANSLUCENT;
        }

        // An opaque fill makes the whole drawable opaque.
        if (fillOpacity == PixelFormat.OPAQUE) {
            return fillOpacity;
        }

        // Having no inner drawable counts as translucent, the same as having no fill.
        int maskOpacity = (m_backgroundDrawable != null) ? m_backgroundDrawable.getOpacity() : PixelFormat.TRANSLUCENT ;
        if( maskOpacity == PixelFormat.OPAQUE )
        {
            return maskOpacity ;
        }

        // Starts at OPAQUE, so with no borders set, the result depends only on the fill and the
        // inner drawable. Each band's alpha is then folded in with resolveOpacity.
        int strokeOpacity = PixelFormat.OPAQUE;
        for (final Border border : m_borders) {
            if (border == null) {
                continue;
            }

            final int strokeAlpha = border.getPaint().getAlpha();
            final int drawableOpacity = (strokeAlpha == 0xFF) ? PixelFormat.OPAQUE : (strokeAlpha == 0) ? PixelFormat.TRANSPARENT : PixelFormat.TRANSLUCENT;
            strokeOpacity = resolveOpacity(strokeOpacity, drawableOpacity);
        }

        return resolveOpacity(resolveOpacity(fillOpacity, maskOpacity), strokeOpacity);
    }

    @Override
    public boolean onStateChange(int[] stateSet)
    {
        // Redraws only when the inner drawable reports that its appearance changed for the new
        // state.
        if( m_backgroundDrawable != null && m_backgroundDrawable.setState( stateSet ) )
        {
            invalidateSelf();
            return true;
        }

        return false ;
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is applied to every part that exists. A part added later, such as a new fill
        // Paint, does not receive it.
        if (m_backgroundColor != null) {
            m_backgroundColor.setAlpha(alpha);
        }

        if( m_backgroundDrawable != null )
        {
            m_backgroundDrawable.setAlpha( alpha ) ;
        }

        for (final Border border : m_borders) {
            if (border == null) {
                continue;
            }

            border.getPaint().setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (m_backgroundColor != null) {
            m_backgroundColor.setColorFilter(colorFilter);
        }

        if( m_backgroundDrawable != null)
        {
            m_backgroundDrawable.setColorFilter( colorFilter ) ;
        }

        for (final Border border : m_borders) {
            if (border == null) {
                continue;
            }

            border.getPaint().setColorFilter(colorFilter);
        }
    }
}
