/*
 * Turns Android Message objects into map actions. fromMessage reads msg.what as an ActionType
 * position and msg.obj as an optional Bundle. With no bundle it gives a TypeOnlyMapViewAction of
 * that type; otherwise it gives the action stored under PARCEL_STR, for the types that carry one.
 */
package com.zendevan.mapengine;

import android.os.Bundle;
import android.os.Message;

public abstract class MapViewAction {

    public static final String PARCEL_STR = "ACTION";

    final MapViewAction.ActionType m_type;

    public MapViewAction(final MapViewAction.ActionType type) {
        m_type = type;
    }

	public static MapViewAction fromMessage(Message msg) {

		// msg.what is an index into ActionType's declaration order: 4 gives PinchGesture, while -1
		// or 22 gives null, which makes the method return null.
		MapViewAction.ActionType type = MapViewAction.ActionType.fromIndex(msg.what);
		if (type != null) {
			Bundle bundle = (Bundle) msg.obj;
			// Without a bundle every known type, including one that usually carries data, becomes
			// a type-only action.
			if (bundle == null) {
				return new TypeOnlyMapViewAction(type, null);
			} else {
				// Only these types read the parcel. Any other type that arrives with a bundle
				// falls to default and yields null.
				switch (type) {
                    case DoubleTapGesture:
    					return (MapViewAction) bundle.getParcelable(PARCEL_STR);
                    case StaticCenter:
                        return (MapViewAction) bundle.getParcelable(PARCEL_STR);
                    case NextStopUpdate:
                        return (MapViewAction) bundle.getParcelable(PARCEL_STR);
                    case ResizeScreen:
                        return (MapViewAction) bundle.getParcelable(PARCEL_STR);
					case AutoZoomMBR:
						return (MapViewAction) bundle.getParcelable(PARCEL_STR);
	                case PanGesture:
	                    return (MapViewAction) bundle.getParcelable(PARCEL_STR);
					case PinchGesture:
						return (MapViewAction) bundle.getParcelable(PARCEL_STR);
					case RotateGesture:
						return (MapViewAction) bundle.getParcelable(PARCEL_STR);
					case SpecificMag:
						return (MapViewAction) bundle.getParcelable(PARCEL_STR);
					case StaticMBR:
						return (MapViewAction) bundle.getParcelable(PARCEL_STR);
					case UserLocationUpdate:
						return (MapViewAction) bundle.getParcelable(PARCEL_STR);
					default:
						break;
				}
			}
		}

		return null;
	}

    @Override
    public String toString() {
        return "BaseAction [m_type=" + m_type + "]";
    }

    /**
     * The declaration order is the number sent as Message.what, so inserting or reordering
     * constants changes what every sender's numbers mean.
     */
    public enum ActionType
    {
        StaticCenter, StaticMBR,
        UserLocationUpdate,
        PanGesture, PinchGesture, RotateGesture, DoubleTapGesture,
        NavigationStart, NextStopUpdate, NavigationStop,
        ResizeScreen,
        ZoomInButton, ZoomOutButton, SpecificMag,
        CourseUpButton, NorthUpButton,
        TrackUserButton, TrackUserDisableButton,
        AutoZoomMbrDisable, AutoZoomWhenNavigatingButtonEnable, AutoZoomWhenNavigatingButtonDisable,
        AutoZoomMBR;

        public static ActionType[] allTypes()
        {
            return values();
        }

        public static ActionType fromIndex(int index)
        {
            // The 22 constants give valid indices 0 to 21; anything outside returns null instead
            // of throwing.
            return (index >= 0) && (index < values().length) ? values()[index] : null;
        }
    }
}
