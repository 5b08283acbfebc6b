/*
 * Implements the display, arrow-manager and settings roles over a CompassDrawable installed as its
 * background. Heading, course, location, format and vehicle mode are cached. Each setter returns
 * early when nothing relevant changed and otherwise calls refreshBearings, which converts heading
 * or course with BearingFormat.correctBearing, hands the rotations to the drawable and
 * invalidates. Course and heading survive state saving in a Bundle that wraps the superclass
 * state.
 */
package com.zendevan.components.compass;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

/**
 * View for the {@link CompassFragment}.
 * <ul>
 * <li>Can optionally display information about the current route.
 * <li>Can be provided with either magnetic bearings or correct the bearing for declination.
 * </ul>
 *
 */
public class CompassView extends View implements CompassDisplay,
        BearingArrowManager, CompassSettings {

    private static final String SAVE_STATE_COURSE = "course";

    private static final String SAVE_STATE_HEADING = "heading";

    private static final String SAVE_STATE_SUPER = "superState";

    private final CompassDrawable m_compassDrawable;

    private float m_courseInDegrees = 0f;
    private BearingFormat m_bearingFormat;

    private float m_headingInDegrees = 0f;
    private boolean m_isVehicleModeEnabled = false;
    private Location m_location;

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);

        boolean inEditMode = isInEditMode();

        m_compassDrawable = new CompassDrawable(context, inEditMode);
        setBackground(m_compassDrawable);

    }

    @Override
    public void addBearingArrow(BearingArrow bearingArrow) {

        m_compassDrawable.m_bearingArrows.addArrow(bearingArrow);
        invalidate();
    }

    @Override
    public BearingArrow getBearingArrow(int tag) {

        return m_compassDrawable.m_bearingArrows.findArrowByTag(tag);
    }

    @Override
    public void removeBearingArrowAt(int tag) {
        removeBearingArrow(getBearingArrow(tag));
    }

    @Override
    public BearingArrow createBearingArrow(float bearing, int tag) {
        // The drawable builds the arrow, and its bearing and tag are then overwritten with the
        // given values.
        BearingArrow bearingArrow = m_compassDrawable.createBearingArrow();
        bearingArrow.bearing = bearing;
        bearingArrow.tag = tag;
        return bearingArrow;
    }

    public void removeBearingArrow(BearingArrow bearingArrow) {

        // Redraws only when removeArrow reports that the arrow list changed.
        if (!m_compassDrawable.m_bearingArrows.removeArrow(bearingArrow)) {
            return;
        }
        invalidate();
    }

    /**
     * Vehicle mode shows the GPS course, treated as a true bearing, and otherwise shows the sensor
     * heading, treated as magnetic. The value is converted once to the display format for the dial
     * and once to true for north, and the first result is reused when the display format is
     * already true.
     */
    public final void refreshBearings() {
        float bearingToCorrect = m_headingInDegrees;
        BearingFormat bearingFormatToCorrectFrom = BearingFormat.Magnetic;

        if (m_isVehicleModeEnabled) {
            bearingToCorrect = m_courseInDegrees;
            bearingFormatToCorrectFrom = BearingFormat.True;
        }
        float bearing = BearingFormat.correctBearing(m_location, bearingToCorrect, bearingFormatToCorrectFrom, m_bearingFormat);
        float north = BearingFormat.True == m_bearingFormat ? bearing : BearingFormat.correctBearing(m_location, bearingToCorrect, bearingFormatToCorrectFrom, BearingFormat.True);

        m_compassDrawable.setRotations(bearing, north);
        invalidate();
    }

    public BearingFormat getBearingFormat() {
        return m_bearingFormat;
    }

    public Location getLocation() {
        return m_location;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        Parcelable superState = state;
        // Only a Bundle written by onSaveInstanceState carries these fields; any other state goes
        // to the superclass unchanged.
        if ((superState instanceof Bundle)) {
            Bundle bundle = (Bundle) superState;
            m_courseInDegrees = bundle.getFloat(SAVE_STATE_COURSE, 0.0F);
            m_headingInDegrees = bundle.getFloat(SAVE_STATE_HEADING, 0.0F);

            superState = bundle.getParcelable(SAVE_STATE_SUPER);
        }
        super.onRestoreInstanceState(superState);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle localBundle = new Bundle();
        localBundle.putParcelable(SAVE_STATE_SUPER, super.onSaveInstanceState());
        localBundle.putFloat(SAVE_STATE_COURSE, m_courseInDegrees);
        localBundle.putFloat(SAVE_STATE_HEADING, m_headingInDegrees);
        return localBundle;
    }

    @Override
    public void setBearingFormat(BearingFormat bearingFormat) {
        if (m_bearingFormat == bearingFormat) {
            return;
        }
        m_bearingFormat = bearingFormat;
        refreshBearings();

    }

    @Override
    public void setHeading(float headingInDegrees) {
        if (m_headingInDegrees == headingInDegrees) {
            return;
        }
        m_headingInDegrees = headingInDegrees;
        // In vehicle mode the heading is stored but not shown; it takes effect when vehicle mode
        // is switched off.
        if (m_isVehicleModeEnabled) {
            return;
        }
        refreshBearings();

    }


    @Override
    public void setLocation(Location location) {
        // Null is ignored and the last location is kept. A fix without a bearing still updates the
        // location used for declination correction, but it keeps the old course and does not
        // redraw.
        if (location == null) {
            return;
        }
        m_location = location;

        if (!location.hasBearing()) {
            return;
        }
        m_courseInDegrees = location.getBearing();
        // Outside vehicle mode the new course is stored without a redraw and is shown once vehicle
        // mode is enabled.
        if (!m_isVehicleModeEnabled) {
            return;
        }
        refreshBearings();
    }

    @Override
    public void setUnreliableSensorMode(final boolean enabled) {
        m_compassDrawable.setSensorDataUntrusted(enabled);
    }

    @Override
    public void setVehicleMode(boolean isEnable) {
        if (m_isVehicleModeEnabled == isEnable) {
            return;
        }
        m_isVehicleModeEnabled = isEnable;
        refreshBearings();
    }

}
