/*
 * Draws initials in a circle for use wherever a Drawable is expected. The paints and a reusable
 * bounds rectangle are set up once at construction. Each draw sizes both the circle and the text
 * from the current bounds. The alpha and color filter set from outside reach only the background
 * paint, so the initials keep their own color.
 */
package com.zendevan.components.presets

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

class InitialsDrawable(private val initials: String, bgColor: Int, initialsColor: Int) :
    Drawable() {
    private val bgPaint: Paint
    private val initialsPaint: Paint
    private val initialsBounds: Rect

    init {
        bgPaint = Paint().apply {
            color = bgColor
            flags = Paint.ANTI_ALIAS_FLAG
        }

        initialsPaint = Paint().apply {
            color = initialsColor
            flags = Paint.ANTI_ALIAS_FLAG
        }

        initialsBounds = Rect()
    }

    override fun draw(canvas: Canvas) {
        val centerX = bounds.exactCenterX()
        val centerY = bounds.exactCenterY()
        // The shorter side sets the circle's diameter, so a 100x60 bounds gives size 60, radius 30
        // and a text size of 60 * 0.4 = 24.
        val size = bounds.width().coerceAtMost(bounds.height()).toFloat()

        // background
        if (bgPaint.alpha != 0) {
            canvas.drawCircle(centerX, centerY, size * 0.5f, bgPaint)
        }

        // make text size be a certain proportion of the overall diameter
        val textSize = size * TEXT_SIZE_FACTOR
        // Text bounds are measured while still empty and again whenever the text size changes.
        if (initialsPaint.textSize != textSize || initialsBounds.isEmpty) {
            initialsPaint.textSize = textSize
            // Text bounds are relative to the baseline origin, so draw subtracts their center from
            // the drawable's center to center the glyphs themselves rather than the baseline.
            initialsPaint.getTextBounds(initials, 0, initials.length, initialsBounds)
        }

        // draw text
        canvas.drawText(
            initials,
            centerX - initialsBounds.exactCenterX(),
            centerY - initialsBounds.exactCenterY(),
            initialsPaint
        )
    }

    /**
     * An alpha of 0 also skips the circle entirely in draw, leaving only the initials.
     */
    override fun setAlpha(alpha: Int) {
        bgPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        bgPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    companion object {
        private const val TEXT_SIZE_FACTOR = 0.4F
    }
}
