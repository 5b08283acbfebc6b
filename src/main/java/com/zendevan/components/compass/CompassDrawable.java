package com.zendevan.components.compass;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.zendevan.appcore.PathGeometry;
import com.zendevan.components.util.FontScaleUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a compass using the theme and rotation info passed in.
 */
public class CompassDrawable
  extends Drawable
{
    /**
     * Built once in the constructor for the given night mode; supplies every paint and label
     * string used here.
     */
    private final CompassStyle m_style;

    //////////
    // Paths used for drawing standard shapes:
    //////////

    /**
     * The paths for the compass.  These are here to pre-allocate and store pre-built paths.
     * They are built in the {@link #onBoundsChange(android.graphics.Rect)} method.
     */
    public static class CompassPathSet {

        private final TickPaths ticks = new TickPaths();
        private final OuterRingPaths outerRing = new OuterRingPaths();
        private final Path arrow = new Path();

        public static class OuterRingPaths {
            private final Path outerRing = new Path();
            private final Path outerRingUpTick = new Path();
        }

        public static class TickPaths {
            private final Path minorTickMarks = new Path();
            private final Path cardinalTickMarks = new Path();
            private final Path intercardinalTickMarks = new Path();
        }
    }

    /**
     * The qualified name allows this forward reference. NUM_TICKMARKS is a compile-time constant,
     * so this is 360 / 32 = 11.25.
     */
    private static final double TICKMARK_ANGLE_DEGREES = 360.0 / CompassDrawable.NUM_TICKMARKS;  //What degrees apart ticks are
    private static final int NUM_TICKMARKS = 32;        //How many tickmarks the compass

    private static final float NO_COMPASS_DATA_HEADING = 90.0f;

    /**
     * Scaled by the display's scaledDensity before use, so this is not in pixels.
     */
    private static final float TEXT_SIZE_INCREASED_NAMED_TICK_SIZE = 30.0F;

    private static final int MAX_TICKMARK_STRING_LENGTH = 2;    //Biggest name a ticker can be for labeling

    private static final double ARROW_BASE_ARC_DEGREES = 11.25;

    /**
     * Convenience object for holding a list of {@link BearingArrow}s to be drawn.  Not particularly high performance but
     * this isn't heavily used.
     */
    public static class BearingArrowList {

        private final List<BearingArrow> list = new ArrayList<BearingArrow>();

        /**
         * Add an arrow to draw to the list.  The layering is in what order it was added.  Note: this does not perform any
         * sorting by bearing or tag.  The arrows will be layered in the order added.
         *
         * @param arrow the arrow to add to the list
         */
        public void addArrow(final BearingArrow arrow) {
            // Null arrows are ignored silently, so the list never holds null.
            if (arrow != null) {
                list.add(arrow);
            }
        }

        /**
         * Tries to find the targeted bearing arrow which was registered when created.
         *
         * @param tag the tag to use with the uniqueness contract
         * @return the arrow that has that tag or null if it can't be found.
         */
        public BearingArrow findArrowByTag(final int tag) {
            // Linear search that returns the first match. Tag uniqueness is not enforced here, so
            // duplicate tags hide every later arrow.
            for (int i = 0, size = list.size(); i < size; i++) {
                final BearingArrow arrow = list.get(i);
                if (arrow.tag == tag) {
                    return arrow;
                }
            }
            return null;
        }

        /**
         * Removes the given arrow from the lis.
         *
         * @param arrowToRemove the arrow to remove
         * @return true if the arrow was in the list and remove.  false otherwise
         */
        public boolean removeArrow(final BearingArrow arrowToRemove) {
            // Null gives false. Otherwise only the first equal element is removed.
            return arrowToRemove != null && list.remove(arrowToRemove);
        }
    }

    //////////
    //Non-UX stuff
    //////////

    /**
     * Bearing arrows the drawable can use to draw.  This is the list of arrows to display. Use {@link #createBearingArrow()}
     * to create a bearing arrow for use.
     */
    public final BearingArrowList m_bearingArrows = new BearingArrowList();

    /**
     * The rotation, in degrees, applied to the whole compass drawable.
     */
    private float m_rotationInDegrees = 90.0f;

    /**
     * Starts equal to the magnetic rotation, so arrows get no extra rotation until setRotations is
     * called.
     */
    private float m_rotationTrueDegrees = m_rotationInDegrees;

    /**
     * Records if the sensor data is trusted for display.  When it isn't, the center dot is drawn
     * with the error paint.
     */
    private boolean m_sensorDataTrusted = true;

    /**
     * These three fields stay zero until onBoundsChange runs, so drawing before then collapses
     * everything onto the origin.
     */
    private float m_centerX;                          //center X of the drawable
    private float m_centerY;                          //center Y of the compass
    private float m_drawableRadius;

    //////////
    // Paths used for drawing standard shapes:
    //////////

    private final CompassPathSet m_paths = new CompassPathSet();
    private Context m_context;

    public CompassDrawable(final Context context,
                           final boolean nightMode) {
        m_style = new CompassStyle(context, nightMode);
        m_context = context;
    }

    public static void buildOuterRingPaths(final CompassPathSet.OuterRingPaths paths,
                                           final float outerRingRadiusWholeCompass,
                                           final float upTickInnerRadius,
                                           final float upTickOuterRadius,
                                           final float centerX,
                                           final float centerY)
    {
        // Reset first so that rebuilding on every bounds change does not pile new shapes onto the
        // old ones.
        paths.outerRing.reset();
        paths.outerRingUpTick.reset();

        //TODO: Explain the arc deltas
        PathGeometry.addRadialArc(paths.outerRing, centerX, centerY, outerRingRadiusWholeCompass, 3, 357);

        // A single radial line at angle 0, between the two radii.
        PathGeometry.drawRadialLine(paths.outerRingUpTick, centerX, centerY, 0, upTickInnerRadius, upTickOuterRadius);
    }

    /**
     * Creates the tick marks for marking compass angles, one every {@link #TICKMARK_ANGLE_DEGREES} degrees.
     * Cardinal ticks get the full tick length, intercardinal ticks 70% of it and all other ticks 50%.
     *
     * @param paths       the paths to modify for storing the tick marks
     * @param innerRadius the inner radius of the ticks
     * @param outerRadius the outer radius of the ticks
     * @param centerX     center of the compass X coordinate
     * @param centerY     center of the compass Y coordinate
     */
    public static void buildTickMarkPaths(final CompassPathSet.TickPaths paths,
                                          final float innerRadius,
                                          final float outerRadius,
                                          final float centerX,
                                          final float centerY) {

        // Example: inner 70 and outer 78 give a centre of 74 and a maximum of 8. That makes ticks
        // of 8 (cardinal), 5.6 (intercardinal) and 4 (minor).
        final float tickRadialCenter = (innerRadius + outerRadius) / 2.0f;      //Ticks should stay in the center of the compass from inner to outer
        final float maxTickSize = outerRadius - innerRadius;

        paths.minorTickMarks.reset();
        paths.intercardinalTickMarks.reset();
        paths.cardinalTickMarks.reset();

        // 11.25 is exact in binary, so the sum reaches exactly 360.0. The loop runs 33 times, and
        // the last pass lands on the same position as 0.
        for (double currentAngle = 0; currentAngle <= 360.0; currentAngle += CompassDrawable.TICKMARK_ANGLE_DEGREES) {

            //The tick type of the angle decides which path the tick goes into and how long it is
            final TickType currentTickMark = NamedTick.typeForDegree(currentAngle);
            // Prime ticks share the cardinal path and paint. Any other tick type draws nothing.
            switch (currentTickMark) {
                case Cardinal:
                case Prime:
                    PathGeometry.drawRadialTick(paths.cardinalTickMarks, centerX, centerY, Math.toRadians(currentAngle), tickRadialCenter, maxTickSize * 1.0F);
                    break;
                case Intercardinal:
                    PathGeometry.drawRadialTick(paths.intercardinalTickMarks, centerX, centerY, Math.toRadians(currentAngle), tickRadialCenter, maxTickSize * 0.7F);
                    break;
                case Unnamed:
                    PathGeometry.drawRadialTick(paths.minorTickMarks, centerX, centerY, Math.toRadians(currentAngle), tickRadialCenter, maxTickSize * 0.5F);
                    break;
                default:
                    break;
            }
        }

        paths.minorTickMarks.close();
        paths.intercardinalTickMarks.close();
        paths.cardinalTickMarks.close();
    }

    /**
     * Builds the compass needle with the north facing portion being the pointer arrow.  This
     * method doesn't cache the compass needle based on heading.  Rather, the caller is expected
     * to rotate this compass needle however they want to simulate heading changes.
     *
     * @param compassNeedle      The Path to build the compass paths into.
     * @param radialCenter       radius of the arc at the base of the needle
     * @param radius             how big the arrow needle will be
     * @param centerX              center of the compass X coordinate
     * @param centerY              center of the compass Y coordinate
     */
    public static void buildNeedlePath(final Path compassNeedle,
                                       final float radialCenter,
                                       final float radius,
                                       final float centerX,
                                       final float centerY) {
        compassNeedle.reset();

        // -5.625 to 5.625 spans 11.25 in total, the same as the tick spacing.
        PathGeometry.addRadialArc(compassNeedle, centerX, centerY, radialCenter, -5.625f, 5.625f);

        //So here we're going to put the point of an arrow at the apex of the arc.  Then it'll just rotate quite nicely.
        compassNeedle.lineTo(centerX, PathGeometry.radialY(centerY, radius, 0.0));

        compassNeedle.close();
    }

    public final void drawNamedTicks(final Canvas canvas,
                                     final float angledOffsetRadialCenter,
                                     final float rotation) {
        for (final NamedTick namedTick : NamedTick.values()) {
            drawTickLabel(canvas, angledOffsetRadialCenter, namedTick, rotation);
        }
    }

    @Override
    public void draw(final Canvas canvas) {
        // Order matters here. Ticks get -magnetic rotation. The second rotate adds (magnetic -
        // true), so arrows end at -true. For example, magnetic 100 and true 90 put ticks at -100
        // and arrows at -90.
        canvas.save();

        //The whole drawable has to be given the rotation.  The bearing arrows are rotated on top of that.
        canvas.rotate(-m_rotationInDegrees, m_centerX, m_centerY);

        drawTickMarks(canvas);

        canvas.rotate(m_rotationInDegrees - m_rotationTrueDegrees, m_centerX, m_centerY);
        drawBearingArrows(canvas);
        canvas.restore();

        //Labels are drawn after the restore so the text stays upright.
        drawNamedTicks(canvas, m_drawableRadius * 0.55f, m_rotationInDegrees);

        // Drawn after the restore, so the ring and its up tick are never rotated.
        drawOuterRing(canvas);
    }

    public final void drawBearingArrow(final Canvas canvas,
                                       final BearingArrow bearingArrow) {
        // Save and restore around each arrow keeps one arrow's bearing rotation from adding onto
        // the next.
        canvas.save();

        canvas.rotate(bearingArrow.bearing, m_centerX, m_centerY);  //Rotate based on what the bearing is
        // Either paint may be null and is then skipped. Fill is drawn before stroke so the outline
        // sits on top.
        if (bearingArrow.fill != null) {
            canvas.drawPath(m_paths.arrow, bearingArrow.fill);
        }
        if (bearingArrow.stroke != null) {
            canvas.drawPath(m_paths.arrow, bearingArrow.stroke);
        }

        canvas.restore();
    }

    public final void drawBearingArrows(final Canvas canvas) {
        // Arrows are painted in list order, so later additions cover earlier ones.
        for (int i = 0, arrowsSize = m_bearingArrows.list.size(); i < arrowsSize; i++) {
            final BearingArrow currBearingArrow = m_bearingArrows.list.get(i);
            drawBearingArrow(canvas, currBearingArrow);
        }
    }

    /**
     * Draws a single text string for a tick mark.
     *
     * @param canvas                   the canvas to draw on
     * @param angledOffsetRadialCenter distance of the label from the compass center
     * @param namedTick                the tick to label
     * @param displacementDegrees      rotation of the compass in degrees
     */
    public final void drawTickLabel(final Canvas canvas,
                                    final float angledOffsetRadialCenter,
                                    final NamedTick namedTick,
                                    final float displacementDegrees) {

        // Subtracting the rotation places labels the same way the canvas rotation places ticks,
        // while the text itself stays upright.
        double angle = Math.toRadians(namedTick.getDegree() - displacementDegrees);
        final float xPos = PathGeometry.radialX(m_centerX, angledOffsetRadialCenter, angle);
        final float yPos = PathGeometry.radialY(m_centerY, angledOffsetRadialCenter, angle) + m_style.m_textVerticalAlignment;

        final String tickMarkText = m_style.m_tickLabelStrings.get(namedTick);
        final Paint paint = m_style.m_tickLabelPaints.get(namedTick.getType());

        /* Accounts for extra large font size. */
        if (FontScaleUtils.isExtraLargeFont(m_context)) {
            // This changes the shared style paint, so the larger size stays in effect for every
            // later draw.
            paint.setTextSize(TEXT_SIZE_INCREASED_NAMED_TICK_SIZE * m_context
                    .getResources().getDisplayMetrics().scaledDensity);
        }

        if (tickMarkText != null && paint != null) {
            //Relies on cardinal number names tick marks being two characters.  The sub strings will stop at 2 length strings without throwing an exception.
            canvas.drawText(tickMarkText, 0, Math.min(tickMarkText.length(), MAX_TICKMARK_STRING_LENGTH), xPos, yPos, paint);
        }
    }

    public final void drawOuterRing(final Canvas canvas) {
        // The error paint affects only the centre dot. The ring always uses the normal ring paint.
        final Paint currentCompassBackgroundPaint = m_sensorDataTrusted ? m_style.m_outerRingPaint : m_style.m_errorPaint;
        canvas.drawPath(m_paths.outerRing.outerRing, m_style.m_outerRingPaint);
        canvas.drawPath(m_paths.outerRing.outerRingUpTick, m_style.m_outerRingUpTickPathPaint);

        //Center dot (it's an overlap near the center of the compass)
        canvas.drawCircle(m_centerX, m_centerY, m_drawableRadius * (5.0f / 100.0f), currentCompassBackgroundPaint);
    }

    public final void drawTickMarks(final Canvas canvas) {
        // Drawn from least to most prominent so cardinal ticks end up on top.
        canvas.drawPath(m_paths.ticks.minorTickMarks, m_style.m_tickPaints.get(TickType.Unnamed));
        canvas.drawPath(m_paths.ticks.intercardinalTickMarks, m_style.m_tickPaints.get(TickType.Intercardinal));
        canvas.drawPath(m_paths.ticks.cardinalTickMarks, m_style.m_tickPaints.get(TickType.Cardinal));
    }

    /**
     * Creates a bearing arrow in the correct format for the style.
     *
     * @return A bearing arrow appropriate for use in a unique bearing array.
     */
    public BearingArrow createBearingArrow() {
        // The paints are copies, so changing one arrow's colours leaves the style and other arrows
        // unchanged.
        return new BearingArrow(0,
                                new Paint(m_style.m_bearingArrowFillPaint),
                                new Paint(m_style.m_bearingArrowStrokePaint),
                                Integer.MIN_VALUE);
    }

    /**
     * @param rotationInDegrees what rotation to apply to the drawable by the magnetic rotation
     * @param rotationTrueDegrees what rotation to apply to the drawable for true heading
     */
    public void setRotations(final float rotationInDegrees, final float rotationTrueDegrees) {
        // Takes effect on the next draw; this method does not request a redraw itself.
        m_rotationInDegrees = rotationInDegrees;
        m_rotationTrueDegrees = rotationTrueDegrees;
    }

    /**
     * @param sensorDataUntrusted true if the sensor data should not be trusted for display
     */
    public void setSensorDataUntrusted(final boolean sensorDataUntrusted) {
        m_sensorDataTrusted = !sensorDataUntrusted;
    }

    @Override
    public void onBoundsChange(final Rect bounds) {
        m_centerX = bounds.exactCenterX();
        // Clamping to half the shorter side keeps the compass inside the width on tall bounds. For example,
        // 200x300 bounds at the origin give a centre of (100, 100) and a radius of 99.
        final float halfShortSide = Math.min(bounds.width(), bounds.height()) / 2.0f;
        m_centerY = bounds.top + halfShortSide;
        m_drawableRadius = halfShortSide - 1; //FUDGE: Off by one.

        // All radii are fractions of the drawable radius. The ring sits at 80%, the up tick spans
        // 70–88%, the ticks 70–78%, and the needle runs from 80% at the base to 95% at the tip.
        buildOuterRingPaths(m_paths.outerRing, m_drawableRadius * (80.0f / 100.0f), m_drawableRadius * (70.0f / 100.0f), m_drawableRadius * (88.0f / 100.0f), m_centerX, m_centerY);

        buildTickMarkPaths(m_paths.ticks, m_drawableRadius * (70.0f / 100.0f), m_drawableRadius * (78.0f / 100.0f), m_centerX, m_centerY);

        buildNeedlePath(m_paths.arrow, m_drawableRadius * 0.80f, m_drawableRadius * 0.95f, m_centerX, m_centerY);
    }

    @Override
    public void setAlpha(final int alpha) {
        // Applies to every style paint. The arrow paints are separate copies made in
        // createBearingArrow.
        for (final Paint currentPaint : m_style.getAllPaints()) {
            currentPaint.setAlpha(alpha);
        }
    }

    @Override
    public void setColorFilter(final ColorFilter cf) {
        for (final Paint currentPaint : m_style.getAllPaints()) {
            currentPaint.setColorFilter(cf);
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
