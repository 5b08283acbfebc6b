package com.zendevan.mapengine;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;

/**
 * Sends map actions as Handler messages whose what is the ActionType ordinal;
 * MapViewAction.fromMessage reverses this.
 */
public class MapViewActionDispatcher {

	private final ZoomActionListener _zoomActionListener;
	private final Handler            _handler;

	public interface ZoomActionListener {
		void onZoomAction();
	}

	public MapViewActionDispatcher(Handler handler, ZoomActionListener zoomActionListener) {
		_handler = handler;
		_zoomActionListener = zoomActionListener;
	}

	/**
	 * Zoom-to-fit the given MBR
	 *
	 * @param mbr MBR
	 */
	public void autoZoomToMbr(final GeoRect mbr) {
		sendAction(new AutoZoomMbrData(mbr));
		// The listener is posted after the action message, so it runs once the zoom has been
		// handled.
		notifyZoomListener();
	}

	/**
	 * Disable Auto-Zoom-to-fit mode ONLY
	 */
	public void disableAutoZoomMbr() {
		// Type-only messages carry no bundle and come back from fromMessage as
		// TypeOnlyMapViewAction.
		sendActionType(MapViewAction.ActionType.AutoZoomMbrDisable);
	}

	public void courseUp() {
		sendActionType(MapViewAction.ActionType.CourseUpButton);
    }

    /**
     * Perform a double-tap gesture
     *
     * @param dx offset X
     * @param dy offset Y
     */
    public void doubleTap(final int dx, final int dy) {
        sendAction(new DoubleTapGestureData(dx, dy));
        notifyZoomListener();
    }

    /**
     * @param deltaAngle angle
     * @param dx         offset X from the screen center
     * @param dy         offset Y from the screen center
     */
    public void rotate(final double deltaAngle, final int dx, final int dy) {
        sendAction(new RotateAction(deltaAngle, dx, dy));
    }

    public void northUp() {
        sendActionType(MapViewAction.ActionType.NorthUpButton);
    }

    /**
     * Posts a call to the ZoomActionListener to the handler,
     * behind the actions already queued.
     */
    public final void notifyZoomListener() {
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _zoomActionListener.onZoomAction();
            }
        });
    }

    /**
     * Perform a pan gesture
     *
     * @param dx offset X
     * @param dy offset Y
     */
    public void pan(final int dx, final int dy) {
        sendAction(new PanAction(dx, dy));
    }

    /**
     * Perform a pinch-zoom gesture
     *
     * @param magScale scale factor
     * @param dx       offset X
     * @param dy       offset Y
     */
    public void pinch(final double magScale, final int dx, final int dy) {
        sendAction(new PinchAction(magScale, dx, dy));

        // must send this action later because we must
        // make sure the actual action is performed before we notify
        // the ZoomActionListener
        notifyZoomListener();
    }

    /**
     * Adjust the view to the given screen size
     *
     * @param newWidth  new screen width
     * @param newHeight new screen height
     */
    public void resizeScreen(final int newWidth, final int newHeight) {

        // Goes to the front and drops pending resizes, so only the newest size is applied, ahead
        // of queued gestures.
        postAction(new ResizeScreenAction(newWidth, newHeight), true, true);
    }

    /**
     * @param latitude  latitude of the new map center
     * @param longitude longitude of the new map center
     */
    public void staticCenter(final double latitude, final double longitude) {
        sendAction(new StaticCenterAction(latitude, longitude));
    }

    public void nextStop(final double latitude, final double longitude) {
        sendAction(new NextStopAction(latitude, longitude));
    }

    public final void sendActionType(final MapViewAction.ActionType actionType) {
        // obj stays null, which is how fromMessage recognises a type-only action.
        _handler.sendEmptyMessage(actionType.ordinal());
    }

    public final void sendAction(final MapViewAction action) {
        postAction(action, false, false);
    }

    public final void postAction(final MapViewAction action, final boolean atFront, final boolean clearQueue) {
        Bundle bundle = new Bundle();
        // The action must implement Parcelable or this cast throws; TypeOnlyMapViewAction does
        // not, so such actions go through sendActionType.
        bundle.putParcelable(MapViewAction.PARCEL_STR, (Parcelable) action);
        Message msg = _handler.obtainMessage(action.m_type.ordinal(), bundle);

        // Removal runs before the new message is sent, so only older messages of this type are
        // dropped, including empty ones.
        if (clearQueue) {
            _handler.removeMessages(action.m_type.ordinal());
        }
        if (atFront) {
            _handler.sendMessageAtFrontOfQueue(msg);
        } else {
            _handler.sendMessage(msg);
        }
    }

    public void startNavigation() {
        sendActionType(MapViewAction.ActionType.NavigationStart);
    }

    public void stopNavigation() {
        sendActionType(MapViewAction.ActionType.NavigationStop);
    }

    public void trackUser() {
        sendActionType(MapViewAction.ActionType.TrackUserButton);
    }

    public void disableTrackUser() {
        sendActionType(MapViewAction.ActionType.TrackUserDisableButton);
    }

    public void sendLocation(Location location, int source) {
        sendAction(new UserLocationAction(location, source));
    }

    public void userLocationUpdate(double latitude, double longitude) {
        sendAction(new UserLocationUpdateAction(latitude, longitude));
    }

    public void staticMbr(GeoRect rect) {
        sendAction(new StaticMbrAction(rect));
    }

    public void zoomButton(boolean zoomIn) {
        sendActionType(zoomIn ? MapViewAction.ActionType.ZoomInButton : MapViewAction.ActionType.ZoomOutButton);
        // Posted after the button message so the listener observes the new zoom.
        notifyZoomListener();
    }

    public void specificMag(int magnification) {
        sendAction(new SpecificMagAction(magnification));
    }
}
