/*
 * Holds the map screen's view mode (orientation, user-lock mode and an MBR flag) in MapViewState,
 * and derives from it, through static functions, the state after a user or navigation action and
 * the states of the locate-me and rotation buttons. applyAction is the transition: it reads the
 * current state, the action and the projection's magnification, and returns either the same state
 * object or a changed copy, leaving its input unmodified. MapViewState also packs into a long and
 * back, so it can be stored as a single number. Out-of-range ordinals decode to Pan and NorthUp
 * instead of failing.
 */
package com.zendevan.mapengine;

public abstract class MapActivityStateMachine {
    public enum UserLockMode {
        Pan,
        User,
        UserStop;

        /**
         * Builds a new array on each call, in declaration order, so a caller can change it without
         * affecting other callers.
         */
        public static UserLockMode[] getAll() {
            return new UserLockMode[] {Pan, User, UserStop};
        }

        /**
         * Any ordinal outside 0..2 falls back to Pan, so every byte read by MapViewState.fromLong
         * decodes to a valid mode.
         */
        public static UserLockMode fromOrdinal(int ordinal) {
            if(ordinal >= 0 && ordinal < UserLockMode.values().length) {
                return UserLockMode.values()[ordinal];
            }
            return Pan;
        }
    };

    public enum Orientation {
        NorthUp,
        CourseUp,
        Custom;

        public static Orientation[] getAll() {
            return new Orientation[] {NorthUp, CourseUp, Custom};
        }

        /**
         * Any ordinal outside 0..2 falls back to NorthUp, so every byte read by
         * MapViewState.fromLong decodes to a valid orientation.
         */
        public static Orientation fromOrdinal(int ordinal) {
            if(ordinal >= 0 && ordinal < Orientation.values().length) {
                return Orientation.values()[ordinal];
            }
            return NorthUp;
        }
    };

    public enum MapRotationButtonState {
        CourseUpOrLastCourse,
        NorthUp;

        public static MapRotationButtonState[] getAll() {
            return new MapRotationButtonState[] {CourseUpOrLastCourse, NorthUp};
        }
    }

    public enum LocateMeButtonState {
        Unlock,
        User,
        UserStop;

        public static LocateMeButtonState[] getAll() {
            return new LocateMeButtonState[] {Unlock, User, UserStop};
        }
    }

    /**
     * Mutable value with three fields. equals compares all three, and copy or the copy constructor
     * gives an independent instance, which applyAction changes instead of the caller's.
     */
    public static class MapViewState {
        private Orientation m_orientation;
        private UserLockMode m_userLockMode;
        private boolean m_useMbr;

        public MapViewState(Orientation orientation, UserLockMode userLockMode) {
            this(orientation, userLockMode, false);
        }

        public MapViewState(Orientation orientation, UserLockMode userLockMode, boolean useMbr) {
            m_orientation = orientation;
            m_userLockMode = userLockMode;
            m_useMbr = useMbr;
        }

        public MapViewState(MapViewState other) {
            m_orientation = other.m_orientation;
            m_userLockMode = other.m_userLockMode;
            m_useMbr = other.m_useMbr;
        }

        public Orientation getOrientation() { return m_orientation; }
        public boolean isUseMbr() { return m_useMbr; }
        public UserLockMode getUserLockMode() { return m_userLockMode; }

        public void setOrientation(Orientation orientation) { m_orientation = orientation; }
        public void setUseMbr(boolean useMbr) { m_useMbr = useMbr; }
        public void setUserLockMode(UserLockMode userLockMode) { m_userLockMode = userLockMode; }

        /**
         * Decodes the layout written by toLong: bits 0-7 hold the lock mode, bits 8-15 the
         * orientation and bit 16 the MBR flag. For example, 65794 gives 65794 & 0xff = 2
         * (UserStop), (65794 >> 8) & 0xff = 1 (CourseUp) and bit 16 set (true). Higher bits are
         * ignored.
         */
        public static MapViewState fromLong(long state) {
            int userLockModePart = (int)(state & 0x00ff);
            boolean useMbrPart = ((state>>16) & 1) != 0;
            int orientationPart = (int)((state>>8) & 0x00ff);

            MapViewState result = new MapViewState(Orientation.fromOrdinal(orientationPart), UserLockMode.fromOrdinal(userLockModePart));
            result.setUseMbr(useMbrPart);

            return result;
        }

        /**
         * Packs the ordinals with the lock mode in the low byte, the orientation shifted by 8 and
         * the MBR flag at bit 16. UserStop, CourseUp and true give 2 | 256 | 65536 = 65794. A null
         * field throws NullPointerException.
         */
        public long toLong() {
            long useMbrBit = m_useMbr ? 1 : 0;

            long getUserLockModePart = m_userLockMode.ordinal();
            getUserLockModePart |= (m_orientation.ordinal()<<8);
            getUserLockModePart |= (useMbrBit<<16);

            return getUserLockModePart;
        }

        public MapViewState copy() {
            return new MapViewState(this);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null) return false;
            if (getClass() != o.getClass()) return false;

            MapViewState other = (MapViewState)o;
            if (m_orientation != other.m_orientation) { return false; };
            if (m_userLockMode != other.m_userLockMode) { return false; };
            if (m_useMbr != other.m_useMbr) { return false; };

            return true;
        }

        @Override
        public String toString() {
            return "MapViewState{" +
                    "m_orientation=" + m_orientation +
                    ", m_userLockMode=" + m_userLockMode +
                    ", m_useMbr=" + m_useMbr +
                    '}';
        }
    }

    public interface LocateMeConditions {
        boolean isLocked();
        boolean isNavigating();
    }

    /**
     * Chooses the button state from the lock mode: Pan shows User, User shows Unlock and UserStop
     * shows Unlock. While navigating with a locked position, Pan and User show UserStop instead.
     * The three cases cover every constant, so a non-null mode never yields null; a null mode
     * throws NullPointerException at the switch.
     */
    public static LocateMeButtonState locateMeButtonState(MapViewState mapViewState, LocateMeConditions conditions) {
        LocateMeButtonState result = null;

        switch (mapViewState.getUserLockMode()) {
            case Pan:
                if(conditions.isNavigating() && conditions.isLocked()) {
                    result = LocateMeButtonState.UserStop;
                } else {
                    result = LocateMeButtonState.User;
                }
                break;
            case User:
                if(conditions.isNavigating() && conditions.isLocked()) {
                    result = LocateMeButtonState.UserStop;
                } else {
                    result = LocateMeButtonState.Unlock;
                }
                break;
            case UserStop:
                result = LocateMeButtonState.Unlock;
                break;
        }

        return result;
    }

    /**
     * The button offers the opposite of what is shown: a NorthUp orientation offers course-up,
     * while CourseUp and Custom both offer NorthUp.
     */
    public static MapRotationButtonState getRotationButtonState(MapViewState mapViewState) {
        MapRotationButtonState result = MapRotationButtonState.CourseUpOrLastCourse;

        if (mapViewState.getOrientation() != Orientation.NorthUp) {
            result = MapRotationButtonState.NorthUp;
        }

        return result;
    }

    public static MapViewState applyAction(MapViewState mapViewState,
                                           MapViewAction.ActionType actionType,
                                           MapViewAction actionData,
                                           LocateMeConditions locateMeConditions,
                                           MapProjection map
    ) {
        // Each is null for "leave unchanged"; only non-null values are applied to the result.
        Orientation orientation = null;
        UserLockMode userLockMode = null;
        Boolean useMbr = null;

        // The first switch computes the magnification the action leads to. For every other action
        // it stays at the projection's current value, which the CourseUpButton check below uses.
        int mag = map.getMag();
        switch (actionType) {
            case SpecificMag:
                mag = ((SpecificMagAction)actionData).m_mag;
                break;
            case ZoomInButton: {
                mag = MapViewUpdater.clampZoom(map, 1);
                break;
            }
            case ZoomOutButton: {
                mag = MapViewUpdater.clampZoom(map, -1);
                break;
            }
            // A double tap zooms by the same step as the zoom-in button.
            case DoubleTapGesture: {
                mag = MapViewUpdater.clampZoom(map, 1);
                break;
            }
            // Scales the decomposed scale by the pinch factor and writes it to a new projection
            // built from map rather than to map itself, then reads the resulting magnification
            // from that copy.
            case PinchGesture:
                PinchAction inputAction = (PinchAction)actionData;

                MapScale.DecomposedScale dscale = MapScale.DecomposedScale.readFrom(map);
                dscale = dscale.scaledBy(inputAction.m_factor);
                MapProjection copy = new MapProjection(map);
                dscale.writeTo(copy);
                mag = copy.getMag();
                break;
        }

        // The second switch decides which fields change. Actions listed in neither switch leave
        // all three null, and the input is returned as is.
        switch (actionType) {
            case AutoZoomMBR:
                useMbr = true;
                break;
            case AutoZoomMbrDisable:
                useMbr = false;
                break;
            // Moves from User to UserStop only when the position is locked and navigation is
            // running; a null conditions object means no change.
            case AutoZoomWhenNavigatingButtonEnable:
            case NavigationStart:
                if (locateMeConditions != null) {
                    if (locateMeConditions.isLocked() &&
                            locateMeConditions.isNavigating() &&
                            mapViewState.getUserLockMode() == MapActivityStateMachine.UserLockMode.User) {

                        userLockMode = MapActivityStateMachine.UserLockMode.UserStop;
                    }
                }
                break;
            // Reverses the step above: UserStop goes back to User, and other modes stay.
            case AutoZoomWhenNavigatingButtonDisable:
            case NavigationStop:
                if(mapViewState.getUserLockMode() == MapActivityStateMachine.UserLockMode.UserStop) {
                    userLockMode = MapActivityStateMachine.UserLockMode.User;
                }
                break;
            // Course-up is accepted only above magnification 3. At 3 or below the request is
            // ignored, consistent with the zoom branch below, which forces NorthUp there.
            case CourseUpButton:
                if (mag > 3) {
                    orientation = Orientation.CourseUp;
                }
                break;
            case NorthUpButton:
                orientation = Orientation.NorthUp;
                break;
            // StaticCenter and StaticMBR reset to the same state: NorthUp, Pan, MBR off.
            case StaticCenter:
                orientation = Orientation.NorthUp;
                userLockMode = MapActivityStateMachine.UserLockMode.Pan;
                useMbr = false;
                break;
            case StaticMBR:
                orientation = Orientation.NorthUp;
                userLockMode = MapActivityStateMachine.UserLockMode.Pan;
                useMbr = false;
                break;
            // Has no effect while already in UserStop. Here locateMeConditions is dereferenced
            // without a null check, so callers must pass it for this action. A custom rotation is
            // replaced by CourseUp when tracking starts.
            case TrackUserButton:
                if (mapViewState.getUserLockMode() != UserLockMode.UserStop) {
                    if (locateMeConditions.isLocked() && locateMeConditions.isNavigating()) {
                        userLockMode = MapActivityStateMachine.UserLockMode.UserStop;
                    } else {
                        userLockMode = MapActivityStateMachine.UserLockMode.User;
                    }

                    if (mapViewState.getOrientation() == Orientation.Custom) {
                        orientation = Orientation.CourseUp;
                    }
                }
                break;
            case TrackUserDisableButton:
                userLockMode = MapActivityStateMachine.UserLockMode.Pan;
                break;
            // Panning drops user tracking and MBR auto-zoom. Setting a field only when it differs
            // means an already-panned state with MBR off comes back as the same object.
            case PanGesture:
                if (mapViewState.getUserLockMode() != MapActivityStateMachine.UserLockMode.Pan) {
                    userLockMode = MapActivityStateMachine.UserLockMode.Pan;
                }
                if (mapViewState.isUseMbr()) {
                    useMbr = false;
                }
                break;
            case RotateGesture:
                if (mapViewState.getOrientation() != Orientation.Custom) {
                    orientation = Orientation.Custom;
                }
                break;
            // All zoom actions step UserStop back to User, turn MBR off, and force NorthUp when
            // the computed magnification is 3 or lower; a mag of 3 after zooming out, for example,
            // resets a CourseUp view.
            case DoubleTapGesture:
            case PinchGesture:
            case SpecificMag:
            case ZoomInButton:
            case ZoomOutButton:
                if(mapViewState.getUserLockMode() == UserLockMode.UserStop) {
                    userLockMode = UserLockMode.User;
                }

                if(mapViewState.isUseMbr()) {
                    useMbr = false;
                }

                if (mag <= 3) {
                    orientation = Orientation.NorthUp;
                }
                break;
        }

        // Copies only when something changes, so the caller's state is never modified and an
        // unchanged result is the identical object.
        MapViewState result = mapViewState;

        if(orientation != null || userLockMode != null || useMbr != null) {
            result = mapViewState.copy();

            if(orientation != null) {
                result.setOrientation(orientation);
            }
            if(userLockMode != null) {
                result.setUserLockMode(userLockMode);
            }
            if(useMbr != null) {
                result.setUseMbr(useMbr);
            }
        }

        return result;
    }
}
