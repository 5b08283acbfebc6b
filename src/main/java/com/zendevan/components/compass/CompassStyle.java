/*
 * Builds every Paint and label string the compass drawing uses, working in three passes over the
 * same locals: sizes, then colours, then label text. Each pass uses literal values in edit mode
 * and resource lookups otherwise. Line paints are copied from the outer-ring paint and label
 * paints from the prime label paint, so the shared settings are applied before the copies are
 * made. The paints are then filed into TickType-keyed maps, and a vertical text offset is measured
 * from a finished label paint.
 */
package com.zendevan.components.compass;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.zendevan.earthmate.R;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;

public class CompassStyle {
    final Paint m_bearingArrowFillPaint;
    final Paint m_bearingArrowStrokePaint;
    final Paint m_errorPaint;
    final Paint m_outerRingPaint;
    final Paint m_outerRingUpTickPathPaint;
    final float m_textVerticalAlignment;
    /**
     * Keyed by TickType with no entry for Unnamed, so get(TickType.Unnamed) returns null.
     */
    final EnumMap<TickType, Paint> m_tickLabelPaints = new EnumMap(TickType.class);
    /**
     * Label text for the eight named directions.
     */
    final EnumMap<NamedTick, String> m_tickLabelStrings = new EnumMap(NamedTick.class);
    final EnumMap<TickType, Paint> m_tickPaints = new EnumMap(TickType.class);

    public CompassStyle(Context context, boolean isEditMode) {
        Resources resources = context.getResources();
        this.m_outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint.Style style = Paint.Style.STROKE;
        this.m_outerRingPaint.setStyle(style);
        this.m_outerRingUpTickPathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.m_outerRingUpTickPathPaint.setStyle(style);
        // The error and tick paints copy the outer-ring paint at this point, so they inherit its
        // anti-alias flag and stroke style; widths and colours set on the ring later do not carry
        // over.
        this.m_errorPaint = new Paint(this.m_outerRingPaint);
        Paint unnamedTickPaint = new Paint(this.m_outerRingPaint);
        Paint minorTickPaint = new Paint(this.m_outerRingPaint);
        Paint majorTickPaint = new Paint(this.m_outerRingPaint);
        Paint primeLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        primeLabelPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        primeLabelPaint.setTextAlign(Paint.Align.CENTER);
        primeLabelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // Copied after the style, alignment and typeface are set, so all three label paints draw
        // bold fill-and-stroke text centred on the x coordinate.
        Paint cardinalLabelPaint = new Paint(primeLabelPaint);
        Paint intercardinalLabelPaint = new Paint(primeLabelPaint);
        // Raw-typed aliases of the final maps; the puts below go through them into the fields.
        EnumMap tickPaints = this.m_tickPaints;
        EnumMap tickLabelPaints = this.m_tickLabelPaints;
        this.m_bearingArrowStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.m_bearingArrowStrokePaint.setStyle(style);
        this.m_bearingArrowFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.m_bearingArrowFillPaint.setStyle(Paint.Style.FILL);
        // Edit mode, as in a layout-editor preview, gets fixed pixel sizes, literal colours and
        // one- or two-letter labels instead of resource lookups.
        if (isEditMode) {
            this.m_outerRingPaint.setStrokeWidth(8.0f);
            this.m_errorPaint.setStrokeWidth(20.0f);
            this.m_outerRingUpTickPathPaint.setStrokeWidth(6.0f);
            unnamedTickPaint.setStrokeWidth(2.0f);
            minorTickPaint.setStrokeWidth(4.0f);
            majorTickPaint.setStrokeWidth(6.0f);
            primeLabelPaint.setTextSize(48.0f);
            cardinalLabelPaint.setTextSize(48.0f);
            intercardinalLabelPaint.setTextSize(32.0f);
        } else {
            // Resources.getDimension returns the dimension already converted to pixels for the
            // current display.
            this.m_outerRingPaint.setStrokeWidth(resources.getDimension(R.dimen.compass_outerLine_width));
            this.m_errorPaint.setStrokeWidth(resources.getDimension(R.dimen.compass_error_width));
            this.m_outerRingUpTickPathPaint.setStrokeWidth(resources.getDimension(R.dimen.compass_upTickLine_width));
            unnamedTickPaint.setStrokeWidth(resources.getDimension(R.dimen.compass_unnamedTicks_lineWidth));
            minorTickPaint.setStrokeWidth(resources.getDimension(R.dimen.compass_minorTicks_lineWidth));
            majorTickPaint.setStrokeWidth(resources.getDimension(R.dimen.compass_majorTick_lineWidth));
            primeLabelPaint.setTextSize(resources.getDimension(R.dimen.compass_primeTick_textSize));
            cardinalLabelPaint.setTextSize(resources.getDimension(R.dimen.compass_primeTick_textSize));
            intercardinalLabelPaint.setTextSize(resources.getDimension(R.dimen.compass_intercardinalTick_textSize));
        }
        if (isEditMode) {
            this.m_outerRingPaint.setColor(0xFF000000);
            this.m_outerRingUpTickPathPaint.setColor(-15837583);
            unnamedTickPaint.setColor(0xFF000000);
            minorTickPaint.setColor(0xFF000000);
            majorTickPaint.setColor(0xFF000000);
            primeLabelPaint.setColor(0xFF000000);
            cardinalLabelPaint.setColor(-1238234);
            intercardinalLabelPaint.setColor(-12566464);
            this.m_bearingArrowStrokePaint.setColor(0xFF000000);
            this.m_bearingArrowFillPaint.setColor(-16711936);
            this.m_errorPaint.setColor(-65536);
        } else {
            this.m_outerRingPaint.setColor(resources.getColor(R.color.compass_ring_stroke_color));
            this.m_outerRingUpTickPathPaint.setColor(resources.getColor(R.color.compass_upTick_strokeColor));
            unnamedTickPaint.setColor(resources.getColor(R.color.compass_ring_stroke_color));
            minorTickPaint.setColor(resources.getColor(R.color.compass_ring_stroke_color));
            majorTickPaint.setColor(resources.getColor(R.color.compass_ring_stroke_color));
            cardinalLabelPaint.setColor(resources.getColor(R.color.compass_intercardinalTickLabel_textColor));
            primeLabelPaint.setColor(resources.getColor(R.color.compass_primeTick_label_color));
            intercardinalLabelPaint.setColor(resources.getColor(R.color.compass_tickLabelStroke_color));
            this.m_bearingArrowStrokePaint.setColor(resources.getColor(R.color.compass_bearingArrowStroke_color));
            this.m_bearingArrowFillPaint.setColor(resources.getColor(R.color.compass_bearingArrowFill_color));
            this.m_errorPaint.setColor(resources.getColor(R.color.compass_errorLine_color));
        }
        if (isEditMode) {
            this.m_tickLabelStrings.put(NamedTick.North, "N");
            this.m_tickLabelStrings.put(NamedTick.South, "S");
            this.m_tickLabelStrings.put(NamedTick.East, "E");
            this.m_tickLabelStrings.put(NamedTick.West, "W");
            this.m_tickLabelStrings.put(NamedTick.NorthWest, "NW");
            this.m_tickLabelStrings.put(NamedTick.NorthEast, "NE");
            this.m_tickLabelStrings.put(NamedTick.SouthEast, "SE");
            this.m_tickLabelStrings.put(NamedTick.SouthWest, "SW");
        } else {
            this.m_tickLabelStrings.put(NamedTick.North, context.getString(R.string.compass_north_abbreviation));
            this.m_tickLabelStrings.put(NamedTick.South, context.getString(R.string.compass_south_abbreviation));
            this.m_tickLabelStrings.put(NamedTick.East, context.getString(R.string.compass_east_abbreviation));
            this.m_tickLabelStrings.put(NamedTick.West, context.getString(R.string.compass_west_abbreviation));
            this.m_tickLabelStrings.put(NamedTick.NorthWest, context.getString(R.string.compass_northWest_abbreviation));
            this.m_tickLabelStrings.put(NamedTick.NorthEast, context.getString(R.string.compass_northEast_abbreviation));
            this.m_tickLabelStrings.put(NamedTick.SouthEast, context.getString(R.string.compass_southEast_abbreviation));
            this.m_tickLabelStrings.put(NamedTick.SouthWest, context.getString(R.string.compass_southWest_abbreviation));
        }
        tickLabelPaints.put(TickType.Prime, primeLabelPaint);
        tickLabelPaints.put(TickType.Cardinal, cardinalLabelPaint);
        tickLabelPaints.put(TickType.Intercardinal, intercardinalLabelPaint);
        // Prime and Cardinal ticks share one Paint object, so changing either changes both.
        tickPaints.put(TickType.Cardinal, majorTickPaint);
        tickPaints.put(TickType.Prime, majorTickPaint);
        tickPaints.put(TickType.Intercardinal, minorTickPaint);
        tickPaints.put(TickType.Unnamed, unnamedTickPaint);
        Rect textBounds = new Rect();
        // Only the first character of the North label is measured, with the cardinal label paint.
        cardinalLabelPaint.getTextBounds(this.m_tickLabelStrings.get(NamedTick.North), 0, 1, textBounds);
        // Text bounds are relative to the baseline, with negative top for glyphs above it, so
        // negating centerY gives the shift that centres a label vertically on its draw point. For
        // example, top -34 and bottom 0 give centerY -17 and an alignment of 17.
        this.m_textVerticalAlignment = (float) (-textBounds.centerY());
    }

    /**
     * Returns twelve entries in a fixed order: ring, up-tick, arrow stroke, arrow fill and error
     * paints, then tick and label paints in TickType order. The shared major tick paint appears
     * twice because the map lists it for both Prime and Cardinal.
     */
    public List<Paint> getAllPaints() {
        List<Paint> retVal = new ArrayList<>();
        retVal.add(this.m_outerRingPaint);
        retVal.add(this.m_outerRingUpTickPathPaint);
        retVal.add(this.m_bearingArrowStrokePaint);
        retVal.add(this.m_bearingArrowFillPaint);
        retVal.add(this.m_errorPaint);
        retVal.addAll(this.m_tickPaints.values());
        retVal.addAll(this.m_tickLabelPaints.values());
        return retVal;
    }
}
