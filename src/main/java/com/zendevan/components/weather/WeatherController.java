/*
 * Drives the status and toggle views of one weather screen section for a single forecast kind,
 * fixed by the specialization value (basic/premium or marine). The owner pushes in a
 * LocationForecastItem, the user's Location and the inReach connection state; each setter stores
 * its value and calls applyChanges with a bit mask naming which views to redraw. applyChanges
 * takes the matching RecentRequestInfo from selectStatus and checks its expiration against the
 * elapsed-time source. It then either fills the toggle, last-update time, distance and status
 * views or blanks them. User toggle changes, and status changes in the simplified layout, are
 * reported through ControllerDelegate.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.location.Location;
import android.view.View;
import android.widget.CompoundButton;

import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.appcore.TimeFormatter;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoUtils;

/**
 * View controller for handling the control portions of the view (last updated, distance, forecast status)
 *
 */
public class WeatherController {
    /**
     * Status values passed to updateStatusVisibility: NONE shows the no-forecast text, PENDING
     * shows the getting-forecast text with either a progress bar or an error image, and PRESENT
     * shows the last-refresh and distance rows.
     */
    public static final int STATUS_NONE = 0;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_PRESENT = 2;

    /**
     * Specialization values. They choose the model flag, the RecentRequestInfo and the labels; any
     * other value makes readToggleFlag and setUpViews throw IllegalArgumentException, and makes
     * selectStatus return null.
     */
    static final int BASIC_PREMIUM = 0;

    static final int MARINE = 1;
    /**
     * Bit flags for applyChanges, each a distinct power of two so they can be OR-ed; refreshAll
     * passes 1|2|4|8 = 15 to redraw everything.
     */
    private static final int CHANGE_TYPE_USER_LOCATION = 1;
    private static final int CHANGE_TYPE_TIME = 2;
    private static final int CHANGE_TYPE_TOGGLE = 4;
    private static final int CHANGE_TYPE_INCOMPLETE_STATUS = 8;
    private final Context m_appContext;
    private final int m_controllerSpecialization;
    private final ControllerDelegate m_delegate;
    private final WeatherScreenViews.StatusAndToggleViews m_views;
    private final ElapsedTimeSource m_currentTimeMillisProvider;
    private final TimeFormatter m_elapsedTimeFormattingProvider;
    private final MapStringFormatter m_mapStringFormatter;
    private final boolean m_isInreachSimplifiedLayout;
    private final WeatherScreenViews.SimplifiedWeatherViewHolder m_simplifiedWeatherViewHolder;

    private boolean m_inReachConnected;

    private LocationForecastItem m_locationDataModel;
    private Location m_userLocation;

    /**
     * Also fires when applyChanges calls setChecked to mirror the model. Comparing against the
     * model's flag filters those calls out, so only a real change reaches the delegate. Clicks are
     * ignored while no model is set.
     */
    private final CompoundButton.OnCheckedChangeListener m_onToggleSwitchCheckedChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (m_locationDataModel != null) {
                if (readToggleFlag(m_locationDataModel) != isChecked) {
                    m_delegate.onToggleChanged(m_locationDataModel, isChecked);
                }
            }
        }
    };
    private final float[] m_distTemp = new float[2];

    /**
     * The context is reduced to the application context. setUpViews must stay last because it
     * reads the fields assigned above and calls refreshAll; with no model yet, that pass blanks
     * the views and turns the toggle off.
     */
    public WeatherController(Context context, final ElapsedTimeSource currentTimeMillisProvider, TimeFormatter elapsedTimeFormattingProvider,
                             final WeatherScreenViews.StatusAndToggleViews views, int controllerSpecialization, final ControllerDelegate delegate, final MapStringFormatter mapStringFormatter, boolean isInreachSimplifiedLayout, WeatherScreenViews.SimplifiedWeatherViewHolder simplifiedWeatherViewHolder) {
        m_delegate = delegate;
        m_controllerSpecialization = controllerSpecialization;
        m_views = views;
        m_simplifiedWeatherViewHolder = simplifiedWeatherViewHolder;
        m_appContext = context.getApplicationContext();
        m_currentTimeMillisProvider = currentTimeMillisProvider;
        m_elapsedTimeFormattingProvider = elapsedTimeFormattingProvider;
        m_mapStringFormatter = mapStringFormatter;
        m_isInreachSimplifiedLayout = isInreachSimplifiedLayout;

        setUpViews();
    }

    public final void refreshAll() {
        applyChanges(CHANGE_TYPE_USER_LOCATION | CHANGE_TYPE_TIME | CHANGE_TYPE_TOGGLE | CHANGE_TYPE_INCOMPLETE_STATUS);
    }

    public final void applyChanges(int changeFlags) {
        LocationForecastItem.RecentRequestInfo status = selectStatus(m_locationDataModel);

        // A status counts as expired once receivedExpirationTime <= now; for example, expiration
        // 5000 with now 5000 is expired. A null expiration never expires.
        boolean isStatusExpired = false;
        if (status != null) {
            long now = m_currentTimeMillisProvider.elapsedMillis();
            Long forecastTimeoutTime = status.receivedExpirationTime;
            if (forecastTimeoutTime != null) {
                isStatusExpired = forecastTimeoutTime <= now;
            }
        }

        // The simplified layout keeps showing an expired status instead of blanking it.
        if (status != null && (!isStatusExpired || m_isInreachSimplifiedLayout)) {
            if ((changeFlags & CHANGE_TYPE_TOGGLE) != 0) {
                updateToggleDescription(readToggleFlag(m_locationDataModel));
                m_views.toggleSwitch.setChecked(readToggleFlag(m_locationDataModel));
            }

            if ((changeFlags & CHANGE_TYPE_TIME) != 0) {
                CharSequence timeString = formatUpdateTime(status.receivedUpdateTime);
                if (timeString != null) {
                    m_views.lastRefreshValue.setText(timeString);
                } else {
                    m_views.lastRefreshValue.setText(R.string.blank_value);
                }
            }
            if ((changeFlags & CHANGE_TYPE_USER_LOCATION) != 0) {
                String distanceString = formatDistance(m_userLocation, status.receivedLocation);
                if (distanceString != null) {
                    m_views.distanceValue.setText(distanceString);
                } else {
                    m_views.distanceValue.setText(R.string.blank_value);
                }
            }

            if ((changeFlags & CHANGE_TYPE_INCOMPLETE_STATUS) != 0) {
                // A pending incomplete request takes precedence and gives PENDING. Otherwise the
                // result is PRESENT if an update time exists and NONE if it does not.
                int newStatus = !status.incompleteRequestPending ?
                    (status.receivedUpdateTime == null ? STATUS_NONE : STATUS_PRESENT) : STATUS_PENDING;
                updateStatusVisibility(newStatus);

                if (m_isInreachSimplifiedLayout) {
                    m_delegate.onStatusChanged(newStatus);
                }
            }
        } else {
            // Without a usable status the toggle still mirrors the model's flag, which is read
            // only when a model exists, because readToggleFlag dereferences it.
            if (m_locationDataModel != null) {
                m_views.toggleSwitch.setChecked(readToggleFlag(m_locationDataModel));
                updateToggleDescription(readToggleFlag(m_locationDataModel));
            } else {
                updateToggleDescription(false);
                m_views.toggleSwitch.setChecked(false);
            }

            m_views.distanceValue.setText(R.string.blank_value);
            m_views.lastRefreshValue.setText(R.string.blank_value);

            updateStatusVisibility(STATUS_NONE);
            if (m_isInreachSimplifiedLayout) {
                m_delegate.onStatusChanged(STATUS_NONE);
            }
        }
    }

    /**
     * Returns null when there is no device location or the forecast point is invalid; applyChanges
     * then shows the blank value.
     */
    public final String formatDistance(Location deviceLocation, GeoPoint forecastLocation) {
        if (deviceLocation != null && GeoPoint.isValid(forecastLocation)) {
            double distance = GeoUtils.distanceFromLocation(deviceLocation, forecastLocation.getLatitude(), forecastLocation.getLongitude());
            return m_mapStringFormatter.formatDistanceOption(distance, false);
        } else {
            return null;
        }
    }

    /**
     * A null update time gives null, which applyChanges shows as the blank value.
     */
    public final CharSequence formatUpdateTime(Long updateTime) {
        return updateTime == null ? null : m_elapsedTimeFormattingProvider.formatDuration(updateTime);
    }

    public final boolean readToggleFlag(LocationForecastItem model) {
        switch (m_controllerSpecialization) {
            case BASIC_PREMIUM:
                return model.isPremium;
            case MARINE:
                return model.isMarine;
            default:
                throw new IllegalArgumentException("" + m_controllerSpecialization);
        }
    }

    public LocationForecastItem getLocationDataModel() {
        return m_locationDataModel;
    }

    /**
     * Returns null for a null model or an unknown specialization, and applyChanges treats that
     * like an expired status.
     */
    public final LocationForecastItem.RecentRequestInfo selectStatus(LocationForecastItem model) {
        if (model == null) {
            return null;
        }

        switch (m_controllerSpecialization) {
            case BASIC_PREMIUM:
                return model.basicPrem;
            case MARINE:
                return model.marine;
            default:
                return null;
        }
    }

    public final void setUpViews() {
        int controlLabelStringId;
        int toggleOffStringId;
        int toggleOnStringId;

        switch (m_controllerSpecialization) {
            case BASIC_PREMIUM:
                controlLabelStringId = R.string.air_pressure;
                toggleOffStringId = R.string.forecast_basic;
                toggleOnStringId = R.string.forecast_overlay;
                break;
            case MARINE:
                controlLabelStringId = R.string.marine_forecast;
                toggleOffStringId = R.string.marine_display_off;
                toggleOnStringId = R.string.marine_display_on;
                break;
            default:
                throw new IllegalArgumentException("" + m_controllerSpecialization);
        }

        // The label's content description must be set here, because updateToggleDescription later
        // builds the toggle layout's description from it.
        m_views.toggleLabel.setContentDescription(m_appContext.getString(R.string.action_toggle_describe, m_appContext.getString(controlLabelStringId)));
        m_views.toggleSwitch.setContentDescription(m_appContext.getString(R.string.action_toggle_describe, m_appContext.getString(controlLabelStringId)));
        m_views.toggleSwitch.setTextOff(m_appContext.getString(toggleOffStringId));
        m_views.toggleSwitch.setTextOn(m_appContext.getString(toggleOnStringId));
        m_views.toggleLabel.setText(controlLabelStringId);
        // The listener is attached before refreshAll. The setChecked calls in that refresh reach
        // the listener but are ignored, because no model is set yet.
        m_views.toggleSwitch.setOnCheckedChangeListener(m_onToggleSwitchCheckedChanged);
        refreshAll();
    }

    public void refreshLastUpdated() {
        applyChanges(CHANGE_TYPE_TIME);
    }

    /**
     * The redraw runs only on an actual change, and only the status views depend on the connection
     * state.
     */
    public void setInReachConnected(boolean inReachConnected) {
        if (inReachConnected != m_inReachConnected) {
            m_inReachConnected = inReachConnected;
            applyChanges(CHANGE_TYPE_INCOMPLETE_STATUS);
        }
    }

    public void setLocationDataModel(LocationForecastItem newModel) {
        m_locationDataModel = newModel;
        refreshAll();
    }

    /**
     * PENDING splits on connection state: connected shows the progress bar, disconnected shows the
     * error image, and the getting-forecast text shows in both cases.
     */
    public final void updateStatusVisibility(int status) {
        int gettingForecastVisibility = status == STATUS_PENDING ? View.VISIBLE : View.GONE;
        int progressBarVisibility = (status == STATUS_PENDING && m_inReachConnected) ? View.VISIBLE : View.GONE;
        int refreshVisibility = status == STATUS_PRESENT ? View.VISIBLE : View.GONE;
        int requestErrorVisibility = (status == STATUS_PENDING && !m_inReachConnected) ? View.VISIBLE : View.GONE;
        int noForecastVisibility = status == STATUS_NONE ? View.VISIBLE : View.GONE;

        m_views.gettingForecastProgressBar.setVisibility(progressBarVisibility);
        m_views.gettingForecastTextview.setVisibility(gettingForecastVisibility);
        m_views.requestErrorImageview.setVisibility(requestErrorVisibility);
        m_views.noForecastTextview.setVisibility(noForecastVisibility);

        m_views.lastRefreshLabel.setVisibility(refreshVisibility);
        m_views.lastRefreshValue.setVisibility(refreshVisibility);
        m_views.distanceLabel.setVisibility(refreshVisibility);
        m_views.distanceValue.setVisibility(refreshVisibility);

        if (m_isInreachSimplifiedLayout) {
            m_views.gettingForecastTextview.setText(R.string.labelUpdatingForecastDot);
        } else {
            m_views.gettingForecastTextview.setText(R.string.updating_forecast);
        }
    }

    /**
     * The spoken description combines the label's content description with the on or off word, for
     * example the label followed by "on".
     */
    public final void updateToggleDescription(boolean isChecked) {
        String stateString;
        if(isChecked) {
            stateString = m_appContext.getString(R.string.action_on);
        } else {
            stateString = m_appContext.getString(R.string.action_off);
        }
        m_views.toggleLayout.setContentDescription(m_appContext.getString(R.string.action_toggle_list_label, m_views.toggleLabel.getContentDescription(), stateString));
    }

    /**
     * Redraws only the distance, and only when a status is present and either not expired or shown
     * in the simplified layout.
     */
    public void setUserLocation(Location userLocation) {
        m_userLocation = userLocation;
        applyChanges(CHANGE_TYPE_USER_LOCATION);
    }

    public interface ControllerDelegate {
        void onToggleChanged(LocationForecastItem dataModel, boolean active);
        void onStatusChanged(int status);
    }
}
