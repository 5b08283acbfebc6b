package com.zendevan.appcore;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * Helpers for drawing shapes using {@link android.graphics.Path}.
 */
public abstract class PathGeometry {

  /*
   * Android {@link android.graphics.Canvas} measures angles with 0 on the positive x axis (3 o'clock position).
   * Angles in this class are measured from the 12 o'clock position, so they are shifted by this offset.
   */
  private static final double CIRCLE_OFFSET_DEGREE = -90.0;
  /**
   * Radian form of the offset, used by radialX and radialY. addRadialArc works in degrees and uses
   * CIRCLE_OFFSET_DEGREE instead.
   */
  private static final double CIRCLE_OFFSET = Math.toRadians(CIRCLE_OFFSET_DEGREE);

  /**
   * Adds an arc from the starting angle to the ending angle while representing a circle centered
   * at {@code centerX,centerY} with the given {@code radius}.
   *
   * @param path       The path to add the arc to.
   * @param centerX    The X value of the center of the circle.
   * @param centerY    The Y value of the center of the circle.
   * @param radius     The radius (X or Y) of the circle.
   * @param startAngle The angle in degrees to begin the arc.
   * @param endAngle   The angle in degrees to end the arc. This should be greater than {@code startAngle}.
   */
  public static void addRadialArc(Path path, float centerX, float centerY, float radius, float startAngle, float endAngle) {
    RectF bounds = new RectF(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
    // Shifts from 12 o'clock to the Canvas zero angle. Java's % keeps the sign of the dividend, so
    // the result can be negative: 0 gives -90, 45 gives -45, and 450 gives 0.
    final float startAngleDegrees = (float) ((startAngle + CIRCLE_OFFSET_DEGREE) % 360.0);
    // The sweep is not wrapped. Start 0 and end 360 gives a full circle. An end below the start
    // gives a negative sweep.
    final float degrees = endAngle - startAngle;
    path.addArc(bounds, startAngleDegrees, degrees);
  }


  /**
   * Draw a straight line given a start and end angle. Useful when drawing tick marks on
   * a fixed radius.
   *
   * @param path        the path to which the tick mark will be drawn
   * @param cx          the center x of a circle with the tick mark at the given angle
   * @param cy          the center y of a circle with the tick mark at the given angle
   * @param angle       the theta of the tick mark in radians.
   * @param innerRadius tick mark's inside edge at this radius
   * @param outerRadius tick mark's outside edge at this radius
   */
  public static void drawRadialLine(Path path, float cx, float cy, double angle, float innerRadius, float outerRadius) {
    // A null path is silently ignored. drawRadialTick relies on this because it does not check for
    // null.
    if (path == null)
      return;

    // moveTo starts a new contour, so successive ticks on the same path are not joined. Each line
    // runs from the outer radius inward.
    path.moveTo(radialX(cx, outerRadius, angle), radialY(cy, outerRadius, angle));
    path.lineTo(radialX(cx, innerRadius, angle), radialY(cy, innerRadius, angle));
  }

  /**
   * Draw a tick mark given an angle. Useful when drawing tick marks on a fixed radius.
   *
   * @param path        the path to which the tick mark will be drawn
   * @param cx          the center x of a circle with the tick mark at the given angle
   * @param cy          the center y of a circle with the tick mark at the given angle
   * @param angle       the theta of the tick mark in radians.
   * @param radius      tick mark's centered at this radius
   * @param tickMarkLen length (not width!) of the mark
   */
  public static void drawRadialTick(Path path, float cx, float cy, double angle, float radius, float tickMarkLen) {
    // The tick is centred on radius. Radius 100 with length 10 spans radii 95 to 105.
    final float markRadius = tickMarkLen / 2;
    final float innerRadius = radius - markRadius;
    final float outerRadius = radius + markRadius;

    drawRadialLine(path, cx, cy, angle, innerRadius, outerRadius);
  }

  /**
   * Get a circle's x for a given angle, radius and center. The angle is
   * measured from the 12 o'clock position (see CIRCLE_OFFSET).
   *
   * @param cx     center x
   * @param radius the radius
   * @param angle  the theta in radians
   * @return the calculated x
   */
  public static float radialX(float cx, float radius, double angle) {
    // Angle 0 gives cos(-PI/2) = 0, so x = cx. radialY gives cy - radius, the top, because Canvas
    // y grows downward. Larger angles therefore move clockwise on screen.
    return (float) (cx + radius * Math.cos(angle + CIRCLE_OFFSET));
  }

  /**
   * Get a circle's y for a given angle, radius and center.
   *
   * @see #radialX(float, float, double)
   */
  public static float radialY(float cy, float radius, double angle) {
    return (float) (cy + radius * Math.sin(angle + CIRCLE_OFFSET));
  }

}
