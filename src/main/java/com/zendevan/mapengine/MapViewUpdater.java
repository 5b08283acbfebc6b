/*
 * Turns map view actions into new MapProjection values and keeps state that persists between
 * actions: user location and bearing, screen size, auto-zoom bounds, the next stop and an
 * auto-zoom rectangle. handleAction records that state, applyAction applies one-off gestures and
 * buttons to a copy of the given projection, and updateProjection combines the stored state with
 * the view state's lock mode and orientation to recenter, rotate and auto-zoom. Auto-zoom needs a
 * ResizeScreen action passed to handleAction first, since only that builds the bounds.
 * AutoZoomSolver fits by bisecting the scale until target points land between two screen
 * rectangles.
 */
package com.zendevan.mapengine;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

import java.util.ArrayList;
import java.util.List;

/**
 * Exact floating-point equality is used in updateProjection: only an identical rotation, with
 * nothing else to apply, lets the basis projection be returned as is.
 */
@SuppressWarnings("FloatingPointEquality")
public class MapViewUpdater {

  /**
   * Outer auto-zoom bounds are the screen inset by this many inches per side, turned into pixels
   * with the x and y dpi; at 420 dpi that is 84 pixels.
   */
  private static final float AUTO_ZOOM_SCREEN_INSET_INCHES = 0.2F;
  /**
   * Inner bounds are the outer bounds inset by this many more inches; the solver stops adjusting
   * once every target point lies in the band between inner and outer.
   */
  private static final float AUTO_ZOOM_ACCEPT_BAND_INCHES = 0.325F;
  private static final int AUTO_ZOOM_TWO_POINTS_ITERATIONS = 32;
  private static final int AUTO_ZOOM_SINGLE_POINT_ITERATIONS = 32;

  /**
   * Only right and bottom are set on resize, so left and top stay 0 and width and height equal the
   * last resized size.
   */
  private final Rect m_screen = new Rect();
  private final DisplayMetrics m_displayMetrics;
  private Float m_userHeadingBearing;
  private GeoPoint m_userLocation;
  /**
   * Both bound rectangles stay null until a ResizeScreen action reaches handleAction; every
   * auto-zoom path checks for them.
   */
  private Rect m_outerAutoBounds;
  private Rect m_innerAutoBounds;
  /**
   * Cleared at the end of handleAction whenever the view state does not use MBRs.
   */
  private GeoRect m_autoZoomMbr;
  private GeoPoint m_autoZoomPoint;
  /**
   * Copied only while course-up and locked to the user, so panning in course-up keeps the last
   * such heading instead of following new bearings.
   */
  private Float m_lastUserHeadingBearingWhileInCourseUpMode;
  /**
   * Static rectangle received before the auto-zoom bounds existed; replayed when applyAction
   * handles ResizeScreen.
   */
  private GeoRect m_pendingStaticMbr;

  public MapViewUpdater(DisplayMetrics displayMetrics)
  {
    m_displayMetrics = displayMetrics;
  }

  public static GeoPoint computeCenter(MapProjection baseMapProjection, GeoPoint centerCoordinate,
                                       Point screenCoordinates, MapScale.DecomposedScale scale)
  {
    return centerAtScreenPoint(baseMapProjection, centerCoordinate, screenCoordinates, scale);
  }

  /**
   * Adds the delta to the current mag and clamps to 0..17; mag 17 with +1 gives 17, mag 0 with -1
   * gives 0.
   */
  public static int clampZoom(MapProjection projection, int zoomDelta)
  {
    int zoom = projection.getMag();
    zoom += zoomDelta;
    if (zoom > 17) {
      zoom = 17;
    } else if (zoom < 0) {
      zoom = 0;
    }

    return zoom;
  }

  /**
   * Finds the center that puts centerCoordinate at screenCoordinate under the given scale: it
   * measures the offset from the coordinate's projected point to the target, moves the current
   * center's projected point the opposite way and deprojects it. Example: coordinate at (300,400),
   * target (540,1280), so dx=240, dy=880; the center's point (540,960) moves to (300,80).
   */
  public static GeoPoint centerAtScreenPoint(MapProjection baseProjection,
                                             final GeoPoint centerCoordinate,
                                             final Point screenCoordinate,
                                             MapScale.DecomposedScale scale)
  {
    // Works on a copy so that writing the scale does not alter the caller's projection.
    final MapProjection centerProjection = new MapProjection(baseProjection);
    scale.writeTo(centerProjection);

    final Point originalCenterPointOnScreen = new Point();
    centerProjection.project(centerCoordinate.getLatitude(),
        centerCoordinate.getLongitude(), originalCenterPointOnScreen);

    final int dx = screenCoordinate.x - originalCenterPointOnScreen.x;
    final int dy = screenCoordinate.y - originalCenterPointOnScreen.y;

    final GeoPoint existingCenter = centerProjection.getCenter();
    final Point projectedCenter = new Point();
    centerProjection.project(existingCenter.getLatitude(), existingCenter.getLongitude(), projectedCenter);
    projectedCenter.x -= dx;
    projectedCenter.y -= dy;
    GeoPoint newCenter = new GeoPoint();
    centerProjection.deproject(projectedCenter.x, projectedCenter.y, newCenter);
    return newCenter;
  }

  /**
   * Builds the projection for a one-off action by changing a copy; action types without a case
   * here return the given projection unchanged.
   */
  public MapProjection applyAction(MapViewAction.ActionType actionType, MapViewAction data, MapProjection projection)
  {
    switch (actionType) {
      case PanGesture: {
        MapProjection updatedProjection = new MapProjection(projection);
        PanAction info = (PanAction) data;
        updatedProjection.pan(info.m_dx, info.m_dy);

        projection = updatedProjection;
        break;
      }

      case ResizeScreen: {
        final ResizeScreenAction info = (ResizeScreenAction) data;
        MapProjection updatedProjection = new MapProjection(projection);
        updatedProjection.resizeProjection(info.m_width, info.m_height);

        // The pending rectangle is fitted here only if handleAction has already processed this
        // resize and built the bounds; otherwise it stays pending.
        if (m_pendingStaticMbr != null) {
          updatedProjection = applyStaticMbr(m_pendingStaticMbr, updatedProjection);
        }
        projection = updatedProjection;
        break;
      }

      case StaticMBR:
        final StaticMbrAction staticMbrAction = (StaticMbrAction) data;
        projection = applyStaticMbr(staticMbrAction.m_mbr, projection);
        break;

      case StaticCenter: {
        final StaticCenterAction latLonData = (StaticCenterAction) data;

        MapProjection updatedProjection = new MapProjection(projection);
        updatedProjection.setCenter(latLonData.m_latitude, latLonData.m_longitude);

        projection = updatedProjection;
        break;
      }

      case PinchGesture: {
        PinchAction info = (PinchAction) data;
        MapProjection updatedProjection = new MapProjection(projection);

        MapScale.DecomposedScale scale = MapScale.DecomposedScale.readFrom(updatedProjection);
        scale = scale.scaledBy(info.m_factor);

        // Scaling happens between a pan by the gesture offset and the reverse pan, so it is made
        // with the view shifted to that offset rather than at the plain view center.
        updatedProjection.pan(info.m_dx, info.m_dy);
        scale.writeTo(updatedProjection);
        updatedProjection.pan(-info.m_dx, -info.m_dy);

        projection = updatedProjection;
        break;
      }

      case RotateGesture: {
        RotateAction info = (RotateAction) data;
        MapProjection updatedProjection = new MapProjection(projection);
        // Same pan, change, pan-back pattern as the pinch, here with the rotation.
        updatedProjection.pan(info.m_dx, info.m_dy);
        updatedProjection.setRotationRadians(info.m_angle);
        updatedProjection.pan(-info.m_dx, -info.m_dy);

        projection = updatedProjection;
        break;
      }

      case ZoomInButton: {
        MapProjection updatedProjection = new MapProjection(projection);
        updatedProjection.setMag(clampZoom(updatedProjection, 1));

        projection = updatedProjection;
        break;
      }
      case ZoomOutButton: {
        MapProjection updatedProjection = new MapProjection(projection);

        int origZoom = updatedProjection.getMag();
        int newZoom = clampZoom(updatedProjection, -1);
        // At mag 0, clampZoom(-1) also gives 0, so this branch sets the zoom to 1.0 instead of
        // setting the same mag again.
        if (newZoom == origZoom && newZoom == 0) {
          // Special case: zoom to scale=1.0 at zoom=0
          updatedProjection.setZoom(1.0);
        } else {
          updatedProjection.setMag(newZoom);
        }

        projection = updatedProjection;
        break;
      }

      case SpecificMag: {
        MapProjection updatedProjection = new MapProjection(projection);

        SpecificMagAction info = (SpecificMagAction) data;
        // Scale built from the requested mag with 1.0 as its second component, replacing whatever
        // scale the copy had.
        MapScale.DecomposedScale scale = new MapScale.DecomposedScale(info.m_mag, 1.0);
        scale.writeTo(updatedProjection);

        projection = updatedProjection;
        break;
      }

      case DoubleTapGesture: {
        DoubleTapGestureData info = (DoubleTapGestureData) data;
        MapProjection updatedProjection = new MapProjection(projection);

        // Zooms in one mag with the view shifted to the tap offset, then shifts back, as the pinch
        // case does.
        updatedProjection.pan(info.m_dx, info.m_dy);
        updatedProjection.setMag(clampZoom(updatedProjection, 1));
        updatedProjection.pan(-info.m_dx, -info.m_dy);

        projection = updatedProjection;
        break;
      }

    }

    return projection;
  }

  /**
   * With both bounds set, fits the rectangle and clears any pending one; without them, keeps only
   * this latest rectangle and returns basisProjection itself, untouched.
   */
  public final MapProjection applyStaticMbr(GeoRect mbr, MapProjection basisProjection) {
    MapProjection updatedProjection;
    final boolean hasAutoMbrParams = m_outerAutoBounds != null && m_innerAutoBounds != null;
    if (hasAutoMbrParams) {
      m_pendingStaticMbr = null;
      AutoZoomSolver solver = new AutoZoomSolver(basisProjection, m_innerAutoBounds, m_outerAutoBounds);
      updatedProjection = solver.fitToRect(mbr);
    } else {
      m_pendingStaticMbr = mbr;
      updatedProjection = basisProjection;
    }
    return updatedProjection;
  }

  /**
   * Recomputes the projection from stored state: centers on the user location in User and UserStop
   * lock modes, applies the heading for the orientation, and auto-zooms to the stored MBR and, in
   * UserStop, the next stop.
   */
  public MapProjection updateProjection(MapActivityStateMachine.MapViewState viewState, MapProjection basisProjection)
  {
    GeoPoint pointToCenter = null;
    GeoRect autoZoomMbrToApply = m_autoZoomMbr;
    final double rotationDegrees = getHeading(viewState, basisProjection.getRotationDegrees());
    MapProjection updatedProjection;

    if (viewState.getUserLockMode() == MapActivityStateMachine.UserLockMode.User ||
        viewState.getUserLockMode() == MapActivityStateMachine.UserLockMode.UserStop) {
      // May still be null if no valid location has arrived.
      pointToCenter = m_userLocation;
    }

    if (pointToCenter != null || autoZoomMbrToApply != null ||
        rotationDegrees != basisProjection.getRotationDegrees()) {
      updatedProjection = new MapProjection(basisProjection);
      updatedProjection.setRotationDegrees(rotationDegrees);
      final MapScale.DecomposedScale origDecomposedScale = MapScale.DecomposedScale.readFrom(updatedProjection);

      final boolean hasAutoMbrParams = m_outerAutoBounds != null && m_innerAutoBounds != null;
      if (pointToCenter != null) {
        final Point screenCoord = getScreenCenter(viewState);
        GeoPoint newGeoCenter = null;
        // Auto-zoom runs only when the bounds exist and there is either an MBR or, in UserStop
        // mode, a next stop; otherwise the copy is only recentered at its current scale.
        final boolean runFindMbr = hasAutoMbrParams &&
            (autoZoomMbrToApply != null || viewState.getUserLockMode() == MapActivityStateMachine.UserLockMode.UserStop && m_autoZoomPoint != null);

        if (runFindMbr) {
          GeoPoint point = null;
          if (viewState.getUserLockMode() == MapActivityStateMachine.UserLockMode.UserStop) {
            point = m_autoZoomPoint;
          }
          AutoZoomSolver solver = new AutoZoomSolver(updatedProjection, m_innerAutoBounds, m_outerAutoBounds);
          // The user point stays pinned at the screen coordinate while the scale is fitted to the
          // next stop and the MBR corners.
          updatedProjection = solver.fitToPoints(pointToCenter, screenCoord, point, autoZoomMbrToApply);
        } else {
          newGeoCenter = centerAtScreenPoint(updatedProjection, pointToCenter, screenCoord, origDecomposedScale);
          updatedProjection.setCenter(newGeoCenter.getLatitude(), newGeoCenter.getLongitude());
        }

      } else if (autoZoomMbrToApply != null && hasAutoMbrParams){
        AutoZoomSolver solver = new AutoZoomSolver(updatedProjection, m_innerAutoBounds, m_outerAutoBounds);
        updatedProjection=solver.fitToRect(autoZoomMbrToApply);
      }
    } else {
      updatedProjection = basisProjection;
    }

    return updatedProjection;
  }

  /**
   * NorthUp gives 0 and Custom keeps the current rotation; course-up while panning reuses the
   * remembered course-up bearing; any other case follows the latest bearing, each falling back to
   * 0 while null.
   */
  public final double getHeading(MapActivityStateMachine.MapViewState viewState, double origRotationDegrees)
  {
    if (viewState.getOrientation() == MapActivityStateMachine.Orientation.NorthUp) {
      return 0;
    } else if (viewState.getOrientation() == MapActivityStateMachine.Orientation.Custom) {
      return origRotationDegrees;
    } else if (viewState.getOrientation() == MapActivityStateMachine.Orientation.CourseUp &&
               viewState.getUserLockMode() == MapActivityStateMachine.UserLockMode.Pan) {
      return (m_lastUserHeadingBearingWhileInCourseUpMode != null) ? m_lastUserHeadingBearingWhileInCourseUpMode : 0;
    }

    return (m_userHeadingBearing != null) ? m_userHeadingBearing : 0;
  }

  /**
   * Course-up puts the centering point two thirds of the way down: a 1080x1920 screen gives
   * (540,1280), other orientations (540,960).
   */
  public final Point getScreenCenter(MapActivityStateMachine.MapViewState state) {
    if (state.getOrientation() == MapActivityStateMachine.Orientation.CourseUp) {
      return new Point(m_screen.width()/2, m_screen.height() * 2/3);
    } else {
      return new Point(m_screen.width()/2, m_screen.height()/2);
    }

  }

  /**
   * Updates internal param data for fields that are persistent over time.
   *
   * @param actionType the actionType Action to handle
   * @param data the action data
   * @param viewState state data representing the current map activity state.
   */
  public void handleAction(MapViewAction.ActionType actionType, MapViewAction data, MapActivityStateMachine.MapViewState viewState)
  {
    if (actionType == MapViewAction.ActionType.UserLocationUpdate) {
      final UserLocationAction locationAction = (UserLocationAction) data;
      GeoPoint userLocation = new GeoPoint(locationAction.m_latitude, locationAction.m_longitude);
      // An invalid location is dropped, yet its bearing below is still used.
      if (GeoPoint.isValid(userLocation)) {
        m_userLocation = userLocation;
      }

      if (locationAction.m_bearing != null) {
        m_userHeadingBearing = locationAction.m_bearing;
        if (viewState.getOrientation() == MapActivityStateMachine.Orientation.CourseUp) {
          final MapActivityStateMachine.UserLockMode userLockMode = viewState.getUserLockMode();
          if (userLockMode == MapActivityStateMachine.UserLockMode.User ||
              userLockMode == MapActivityStateMachine.UserLockMode.UserStop) {
            m_lastUserHeadingBearingWhileInCourseUpMode = locationAction.m_bearing;
          }
        }
      }

    } else if (actionType == MapViewAction.ActionType.ResizeScreen) {
      final ResizeScreenAction action = (ResizeScreenAction) data;
      m_screen.right = action.m_width;
      m_screen.bottom = action.m_height;

      // At 1080x1920 and 420 dpi on both axes, outer insets by 84 to (84,84,996,1836), inner by a
      // further 136 (0.325*420=136.5 truncated) to (220,220,860,1700).
      m_outerAutoBounds = new Rect(m_screen);
      m_outerAutoBounds.inset((int) (AUTO_ZOOM_SCREEN_INSET_INCHES * m_displayMetrics.xdpi),
                              (int) (AUTO_ZOOM_SCREEN_INSET_INCHES * m_displayMetrics.ydpi));
      m_innerAutoBounds = new Rect(m_outerAutoBounds);
      m_innerAutoBounds.inset((int) (AUTO_ZOOM_ACCEPT_BAND_INCHES * m_displayMetrics.xdpi),
                              (int) (AUTO_ZOOM_ACCEPT_BAND_INCHES * m_displayMetrics.ydpi));

    } else if (actionType == MapViewAction.ActionType.NextStopUpdate) {
      final NextStopAction nextStopAction = (NextStopAction) data;
      m_autoZoomPoint = new GeoPoint(nextStopAction.m_latitude, nextStopAction.m_longitude);

    } else if (actionType == MapViewAction.ActionType.AutoZoomMBR) {
      final AutoZoomMbrData autoZoomMbrData = (AutoZoomMbrData) data;
      m_autoZoomMbr = autoZoomMbrData.m_mbr;
    }

    // Checked after every action, so an MBR set in this same call is dropped at once if the view
    // state does not use MBRs.
    if (!viewState.isUseMbr()) {
      m_autoZoomMbr = null;
    }
  }


  /**
   * Fits a projection by bisecting between a minimum and maximum scale, narrowing the bracket each
   * round until every target point lies inside the outer bounds and none inside the inner bounds,
   * or the round limit is reached.
   */
  public static class AutoZoomSolver
  {
    private final Rect m_innerBounds;
    private final Rect m_outerBounds; //these are where the points must fit into.
    private final MapProjection m_baseProjection;
    private List<GeoPoint> m_autoZoomPoints;
    /**
     * Bisection bracket, reset to DecomposedScale.MIN and MAX at the start of each fit.
     */
    private MapScale.DecomposedScale m_minScale;
    private MapScale.DecomposedScale m_maxScale;
    private MapScale.DecomposedScale m_workingScale;

    /**
     * Per-round cache of projected targets.
     */
    private Point[] m_autoZoomScreenPoints;



    public AutoZoomSolver(MapProjection baseProjection, Rect innerBounds, Rect outerBounds) {
      m_baseProjection = baseProjection;
      m_innerBounds = innerBounds;
      m_outerBounds = outerBounds;
    }

    /**
     * pointA is pinned at screenCoordinate; pointB and the four MBR corners are the targets. Each
     * scale change is followed by recentering, since a new scale moves where pointA lands. With
     * neither pointB nor an MBR the list is empty and the first adjustScale returns false.
     */
    public MapProjection fitToPoints(GeoPoint pointA, Point screenCoordinate, GeoPoint pointB, GeoRect additionalMbr) {


      resetScaleRange();
      final MapProjection updatedProjection = new MapProjection(m_baseProjection);

      m_workingScale = MapScale.DecomposedScale.readFrom(updatedProjection);

      GeoPoint newGeoCenter = computeCenter(m_baseProjection, pointA, screenCoordinate, m_workingScale);
      updatedProjection.setCenter(newGeoCenter.getLatitude(), newGeoCenter.getLongitude());

      m_autoZoomPoints = new ArrayList<>((pointB == null ? 0 : 1) + (additionalMbr == null ? 0 : 4));
      if (pointB != null) {
        m_autoZoomPoints.add(pointB);
      }
      if (additionalMbr != null) {
        m_autoZoomPoints.add(additionalMbr.m_topLeft);
        m_autoZoomPoints.add(new GeoPoint(additionalMbr.m_topLeft.getLatitude(), additionalMbr.m_bottomRight.getLongitude()));
        m_autoZoomPoints.add(additionalMbr.m_bottomRight);
        m_autoZoomPoints.add(new GeoPoint(additionalMbr.m_bottomRight.getLatitude(), additionalMbr.m_topLeft.getLongitude()));
      }

      for(int i = 0 ; i < AUTO_ZOOM_TWO_POINTS_ITERATIONS; ++i) {
        if (!adjustScale(updatedProjection)) {
          break;
        }

        newGeoCenter = computeCenter(m_baseProjection, pointA, screenCoordinate, m_workingScale);
        updatedProjection.setCenter(newGeoCenter.getLatitude(), newGeoCenter.getLongitude());

      }

      return updatedProjection;

    }

    /**
     * Centers once on the rectangle's midpoint, then bisects only the scale until all four corners
     * fall in the band between the bounds.
     */
    public MapProjection fitToRect(GeoRect mbr) {
      resetScaleRange();

      MapProjection basisProjection = new MapProjection(m_baseProjection);

      m_workingScale = MapScale.DecomposedScale.readFrom(basisProjection);

      final GeoPoint center = GeoUtils.midpoint(mbr.m_topLeft, mbr.m_bottomRight);
      basisProjection.setCenter(center.getLatitude(), center.getLongitude());

      m_autoZoomPoints = new ArrayList<>(4);
      m_autoZoomPoints.add(mbr.m_topLeft);
      m_autoZoomPoints.add(new GeoPoint(mbr.m_topLeft.getLatitude(), mbr.m_bottomRight.getLongitude()));
      m_autoZoomPoints.add(mbr.m_bottomRight);
      m_autoZoomPoints.add(new GeoPoint(mbr.m_bottomRight.getLatitude(), mbr.m_topLeft.getLongitude()));

      for(int i = 0 ; i < AUTO_ZOOM_TWO_POINTS_ITERATIONS; ++i) {
        if (!adjustScale(basisProjection)) {
          break;
        }
      }

      return basisProjection;
    }

    /**
     * Projects a target lazily and caches it for the current round; index must be below the number
     * of targets.
     */
    public final Point getScreenPoint(MapProjection projection, final int index) {
      Point screenPoint = m_autoZoomScreenPoints[index];
      if (screenPoint == null) {
        final GeoPoint geoPoint = m_autoZoomPoints.get(index);
        screenPoint = new Point();
        projection.project(geoPoint.getLatitude(), geoPoint.getLongitude(), screenPoint);
        m_autoZoomScreenPoints[index] = screenPoint;
      }
      return screenPoint;
    }

    /**
     * A point outside the outer bounds makes the working scale the new upper bound and moves to
     * the midpoint toward the lower; otherwise a point inside the inner bounds makes it the new
     * lower bound and moves toward the upper. False means all points are in the band, and the
     * projection keeps the scale last written.
     */
    public final boolean adjustScale(MapProjection projection) {
      boolean needsContinue = false;
      final int numPoints = m_autoZoomPoints.size();
      // Fresh cache each round, because the previous round's scale write changed the projection.
      m_autoZoomScreenPoints = new Point[numPoints];
      //first see if any points are outside the outer bounds.
      for(int i = 0; i < numPoints; ++i) {
        final Point point = getScreenPoint(projection, i);
        if (!m_outerBounds.contains(point.x, point.y)) {
          m_maxScale = m_workingScale;
          m_workingScale = MapScale.DecomposedScale.midpoint(m_maxScale, m_minScale);
          needsContinue = true;
          break;
        }
      }

      if (!needsContinue) {
        //if we got here it means that all points are withing the outer bounds.
        //next check all points against the inner bounds, if any point is inside them the scale can still be adjusted.
        for (int i = 0; i < numPoints; ++i) {
          final Point point = getScreenPoint(projection, i);
          if (m_innerBounds.contains(point.x, point.y)) {
            //at least one point in within the bounds so we need to adjust the scale and keep trying.
            needsContinue = true;
            m_minScale = m_workingScale;
            m_workingScale = MapScale.DecomposedScale.midpoint(m_minScale, m_maxScale);
            break;
          }
        }
      }

      if (needsContinue) {
        m_workingScale.writeTo(projection);
      }

      return needsContinue;
    }

    public final void resetScaleRange() {
      m_minScale = MapScale.DecomposedScale.MIN;
      m_maxScale = MapScale.DecomposedScale.MAX;
    }
  }
}
