package com.zendevan.mapengine;

import android.os.Bundle;
import android.os.Message;

/**
 * Base for queued map actions; the ordinal of m_type is the Message.what used by the dispatcher.
 */
public abstract class ActionData {

    public static final String PARCEL_STR = "ACTION";

    final MapViewAction.ActionType m_type;

    public ActionData(final MapViewAction.ActionType type) {
        m_type = type;
    }

	public static ActionData fromMessage(Message msg) {

		// An index that fromIndex does not map yields null.
		MapViewAction.ActionType type = MapViewAction.ActionType.fromIndex(msg.what);
		if (type != null) {
			Bundle bundle = (Bundle) msg.obj;
			// Messages sent by sendActionType carry no bundle.
			if (bundle == null) {
				return new TypeOnlyMapViewAction(type, null);
			} else {
				// Only the listed types are unpacked; any other type arriving with a bundle
				// returns null, so a new parcelable action needs a case here.
				switch (type) {
                    case DoubleTapGesture:
    					return (ActionData) bundle.getParcelable(PARCEL_STR);
                    case StaticCenter:
                        return (ActionData) bundle.getParcelable(PARCEL_STR);
                    case NextStopUpdate:
                        return (ActionData) bundle.getParcelable(PARCEL_STR);
                    case ResizeScreen:
                        return (ActionData) bundle.getParcelable(PARCEL_STR);
					case AutoZoomMBR:
						return (ActionData) bundle.getParcelable(PARCEL_STR);
	                case PanGesture:
	                    return (ActionData) bundle.getParcelable(PARCEL_STR);
					case PinchGesture:
						return (ActionData) bundle.getParcelable(PARCEL_STR);
					case RotateGesture:
						return (ActionData) bundle.getParcelable(PARCEL_STR);
					case SpecificMag:
						return (ActionData) bundle.getParcelable(PARCEL_STR);
					case StaticMBR:
						return (ActionData) bundle.getParcelable(PARCEL_STR);
					case UserLocationUpdate:
						return (ActionData) bundle.getParcelable(PARCEL_STR);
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

}
