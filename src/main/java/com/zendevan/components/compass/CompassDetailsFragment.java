/*
 * Shows compass detail fields (navigation target, distance and bearing to finish, speed, heading,
 * elevation) and feeds them from GPS fixes, the compass sensor and route events. Each field view
 * binds to an InfoFieldAdapter that wraps a provider. onAttach injects dependencies and builds the
 * providers, adapters, compass sensor and GPS manager; onCreateView binds the inflated views to
 * them; onResume and onPause add and remove the GPS and route listeners. The heading field
 * switches between the compass and GPS course providers according to the state passed to
 * onStateChanged, which is stored and re-applied in onResume.
 */
package com.zendevan.components.compass;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.zendevan.appcore.IconFieldView;
import com.zendevan.appcore.InfoFieldView;
import com.zendevan.appcore.LabeledValueView;
import com.zendevan.components.map.BearingToFinishInfoField;
import com.zendevan.components.map.CompassHeadingInfoField;
import com.zendevan.components.map.CourseInfoField;
import com.zendevan.components.map.DistanceToFinishField;
import com.zendevan.components.map.ElevationInfoField;
import com.zendevan.components.map.InfoFieldAdapter;
import com.zendevan.components.map.MapRouteInfoItem;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.map.RouteProviderInfoField;
import com.zendevan.components.map.SpeedInfoField;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.compass.AzimuthListener;
import app.compass.CompassSensor;

public final class CompassDetailsFragment extends Fragment implements CompassStateListener {
  private static final int COMPASS_INFOFIELD_UPDATE_FREQUENCY_HZ = 2;
  /**
   * 1000 ms divided by 2 Hz gives 500 ms, the period passed to CompassSensor.create.
   */
  private static final int COMPASS_INFOFIELD_UPDATE_PERIOD_MS = (int) TimeUnit.SECONDS.toMillis(1) / COMPASS_INFOFIELD_UPDATE_FREQUENCY_HZ;

  // Injected dependencies
  MapStringFormatter m_mapStringFormatter;
  /**
   * Both fields are filled by the application component's inject call in onAttach and must be set
   * before Providers is built there.
   */
  RouteManager m_routeManager;

  private final RouteListener m_routeListener = new RouteListener();

  /**
   * Rebuilt in each onCreateView; it is null until the first view exists, which updateCompassState
   * checks for.
   */
  private ViewHolder m_viewHolder;

  /**
   * Built in onAttach and cleared in onDetach; onCreateView, onResume and the listeners
   * dereference it, so they rely on the fragment being attached.
   */
  private Adapters m_adapters;

  /**
   * Caches the child views of one inflated layout so each is looked up once per onCreateView.
   */
  public static class ViewHolder
  {
    private final View root;
    private final RadioGroup compassModeRadioGroup;
    private final View compassError;
    private final IconFieldView navigatingTo;
    private final LabeledValueView distance;
    private final LabeledValueView bearing;
    private final InfoFieldView speed;
    private final InfoFieldView compassHeading;
    private final InfoFieldView elevation;

    public ViewHolder(View view)
    {
      compassModeRadioGroup = (RadioGroup) view.findViewById(R.id.compass_mode_radio_group);
      compassError = view.findViewById(R.id.compass_error_border);
      navigatingTo = (IconFieldView) view.findViewById(R.id.navigating_to);
      distance = (LabeledValueView) view.findViewById(R.id.distance);
      bearing = (LabeledValueView) view.findViewById(R.id.bearing);
      speed = (InfoFieldView) view.findViewById(R.id.speed);
      compassHeading = (InfoFieldView) view.findViewById(R.id.compass_heading);
      elevation = (InfoFieldView) view.findViewById(R.id.elevation);
      root = view;
    }
  }

  /**
   * Holds one data provider per field; gpsCourse and compassHeading are both kept so the heading
   * adapter can swap between them without rebuilding anything.
   */
  private static class Providers
  {
    private final MapRouteInfoItem navigatingTo;
    private final BearingToFinishInfoField bearing;
    private final DistanceToFinishField distance;
    private final SpeedInfoField speed;
    private final CompassHeadingInfoField compassHeading;
    private final CourseInfoField gpsCourse;
    private final ElevationInfoField elevation;

    private Providers(Context context, MapStringFormatter mapStringFormatter, RouteManager routeManager)
    {
      navigatingTo = new MapRouteInfoItem(context);
      bearing = new BearingToFinishInfoField(context, mapStringFormatter, routeManager);
      distance = new DistanceToFinishField(context, mapStringFormatter, routeManager);
      speed = new SpeedInfoField(context, mapStringFormatter);
      compassHeading = new CompassHeadingInfoField(context, mapStringFormatter);
      gpsCourse = new CourseInfoField(context, mapStringFormatter);
      elevation = new ElevationInfoField(context, mapStringFormatter);
    }
  }

  /**
   * Wraps each provider in the adapter a view binds to; the heading adapter starts on the compass
   * provider and is repointed by updateCompassState.
   */
  private static class Adapters
  {
    private final RouteProviderInfoField navigatingTo;
    private final InfoFieldAdapter bearing;
    private final InfoFieldAdapter distance;
    private final InfoFieldAdapter speed;
    private final InfoFieldAdapter heading;
    private final InfoFieldAdapter elevation;

    private Adapters(Providers providers)
    {
      navigatingTo = new RouteProviderInfoField(providers.navigatingTo);
      bearing = new InfoFieldAdapter(providers.bearing);
      distance = new InfoFieldAdapter(providers.distance);
      speed = new InfoFieldAdapter(providers.speed);
      heading = new InfoFieldAdapter(providers.compassHeading);
      elevation = new InfoFieldAdapter(providers.elevation);
    }
  }

  private Providers m_providers;
  private CompassSensor m_compass;
  private GpsLocationManager m_gpsService;
  /**
   * The last state received from the activity, replayed in onResume because a change may arrive
   * while the view or adapters are missing.
   */
  private CompassDataSourceStateMachine.State m_compassDataSourceState;

  private final LocationListener m_locationListener = new LocationListener();
  private final CompassListener m_compassListener = new CompassListener();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // With a retained instance, this fragment object and its providers and adapters survive
    // configuration changes, while onCreateView rebinds the new views to them.
    setRetainInstance(true);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Bind view
    View view = FontScaleUtils.isExtraLargeFont(requireContext()) ?
            inflater.inflate(R.layout.fragment_compass_details_extra_font_scale, container, false) :
            inflater.inflate(R.layout.fragment_compass_details, container, false);
    m_viewHolder = new ViewHolder(view);
    // m_adapters comes from onAttach, which runs before onCreateView.
    bindAdapters(m_viewHolder, m_adapters);

    boolean isPortrait =
        this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

    // Minimum widths are measured from large fixed sample values; getActivity may return null,
    // which setInfoFieldMinWidths turns into a no-op.
    InfoFieldMinWidth.setInfoFieldMinWidths(getActivity(), m_viewHolder, isPortrait, m_mapStringFormatter);
    // The mode radio buttons are disabled and hidden, so later check calls only change a selection
    // the user never sees.
    disableCompassModeGroup();

    return view;
  }

  @Override
  public void onDestroy() {
    // m_compass is also released in onDetach, which runs afterwards; nulling it here makes that
    // second check skip the release.
    if (m_compass != null) {
      m_compass.release();
      m_compass = null;
    }

    super.onDestroy();
  }

  @Override
  public void onDetach() {
    super.onDetach();

    if (m_compass != null) {
      m_compass.release();
    }
    // Cleared so that the next onAttach rebuilds all of them from the new activity's context.
    m_compass = null;
    m_gpsService = null;
    m_providers = null;
    m_adapters = null;
  }

  @Override
  public void onPause() {
    if (m_compass != null) {
      // Stops compass updates while paused; startListening in onResume restarts them.
      m_compass.stopListening();
    }

    // Removes the listeners added in onResume; each add must have a matching remove here.
    m_gpsService.removeListener(m_locationListener);
    m_routeManager.removeListener(m_routeListener);

    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();

    if (m_compass != null) {
      m_compass.startListening();
    }

    m_gpsService.addListener(m_locationListener, 5216);
    m_routeManager.addListener(m_routeListener);
    // Refreshes the target shown, since route events are heard only while the listener is
    // registered and any change made during the pause was missed.
    m_adapters.navigatingTo.selectRoute(m_routeManager);

    // Route-only fields (bearing, distance, navigating-to) are shown only when a route is active;
    // route start and stop events toggle them later.
    setRouteFieldsVisible(m_routeManager.getStatus().isActive());

    // ensures the view reflects most recent state on resume
    updateCompassState(m_compassDataSourceState);
  }

  @Override
  public void onStateChanged(final CompassDataSourceStateMachine.State state)
  {
    // Stored first so the state is not lost when updateCompassState returns early because the view
    // is not ready.
    m_compassDataSourceState = state;
    updateCompassState(state);
  }

  private void updateCompassState(CompassDataSourceStateMachine.State state)
  {
    InfoFieldAdapter heading = m_adapters == null ? null : m_adapters.heading;
    View compassError = m_viewHolder == null ? null : m_viewHolder.compassError;
    Providers providers = m_providers;
    RadioGroup compassModeRadioGroup =  m_viewHolder == null ? null : m_viewHolder.compassModeRadioGroup;

    // A missing piece means there is no view or no adapters yet, or they were cleared on detach;
    // nothing is drawn, and onResume re-applies the stored state.
    if (compassError == null || heading == null || providers == null || compassModeRadioGroup ==null || state == null)
      return;

    // CurrentCourse and DigitalCompass hide the error border, while NoData and OldCourse show it.
    // Of the four cases, only DigitalCompass uses the compass provider. Any other state leaves the
    // views unchanged.
    switch (state)
    {
      case CurrentCourse:
        compassError.setVisibility(View.GONE);
        heading.replaceProvider(providers.gpsCourse); // GPS course mode
        compassModeRadioGroup.check(R.id.compass_mode_current_course);
        break;
      case DigitalCompass:
        compassError.setVisibility(View.GONE);
        heading.replaceProvider(providers.compassHeading); // compass heading mode
        compassModeRadioGroup.check(R.id.compass_mode_digital_compass);
        break;
      case NoData:
        compassError.setVisibility(View.VISIBLE);
        heading.replaceProvider(providers.gpsCourse); // GPS course mode
        compassModeRadioGroup.check(R.id.compass_mode_unknown);
        break;
      case OldCourse:
        compassError.setVisibility(View.VISIBLE);
        heading.replaceProvider(providers.gpsCourse); // GPS course mode
        compassModeRadioGroup.check(R.id.compass_mode_old_course);
        break;
      default:
        break; // no change
    }
  }

  private void disableCompassModeGroup()
  {
    for (int i = 0; i < m_viewHolder.compassModeRadioGroup.getChildCount(); ++i)
      m_viewHolder.compassModeRadioGroup.getChildAt(i).setEnabled(false);

    m_viewHolder.compassModeRadioGroup.setVisibility(View.GONE);
  }

  /**
   * Connects each field view to its adapter; on view recreation the same adapter objects are bound
   * to the new views.
   */
  private static void bindAdapters(ViewHolder viewHolder, Adapters adapters)
  {
    viewHolder.navigatingTo.setAdapter(adapters.navigatingTo);
    viewHolder.bearing.setAdapter(adapters.bearing);
    viewHolder.distance.setAdapter(adapters.distance);
    viewHolder.navigatingTo.setAdapter(adapters.navigatingTo);
    viewHolder.speed.setAdapter(adapters.speed);
    viewHolder.compassHeading.setAdapter(adapters.heading);
    viewHolder.elevation.setAdapter(adapters.elevation);
  }

  /**
   * Affects only the three route fields; the speed, heading and elevation fields are left as they
   * are.
   */
  private void setRouteFieldsVisible(boolean visible)
  {
    m_viewHolder.bearing.setVisibility(visible ? View.VISIBLE : View.GONE);
    m_viewHolder.distance.setVisibility(visible ? View.VISIBLE : View.GONE);
    m_viewHolder.navigatingTo.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    ((ZendeVanApplication) activity.getApplication()).getApplicationComponent().inject(this);

    final Context context = getActivity().getApplicationContext();
    m_providers = new Providers(context, m_mapStringFormatter, m_routeManager);
    m_adapters = new Adapters(m_providers);
    // Delivers azimuth readings to m_compassListener at the 500 ms period; onResume starts its
    // listening and onPause stops it.
    m_compass = CompassSensor.create(activity.getWindowManager().getDefaultDisplay(), context, m_compassListener, COMPASS_INFOFIELD_UPDATE_PERIOD_MS);
    m_gpsService = GpsLocationManager.getInstance(context);
  }

  /**
   * Handles route events from RouteManager; next-stop, started, stopped and points-changed events
   * refresh the navigating-to field, while next-point and route-updated events are ignored.
   */
  private class RouteListener implements RouteManager.Listener
  {
    @Override
    public void notifyNextStopChanged()
    {
      m_adapters.navigatingTo.selectRoute(m_routeManager);
    }

    @Override
    public void notifyNextPointChanged()
    {
    }

    @Override
    public void notifyRouteStarted()
    {
      m_adapters.navigatingTo.selectRoute(m_routeManager);

      // Posting onto the root view's message queue runs the visibility change on the UI thread,
      // after the current message has been handled.
      m_viewHolder.root.post(new Runnable() {
        @Override
        public void run()
        {
          setRouteFieldsVisible(true);
        }
      });
    }

    @Override
    public void notifyRouteStopped()
    {
      m_adapters.navigatingTo.selectRoute(m_routeManager);

      m_viewHolder.root.post(new Runnable() {
        @Override
        public void run()
        {
          setRouteFieldsVisible(false);
        }
      });
    }

    @Override
    public void notifyRouteUpdated(IRouteFollower statusStorage)
    {
    }

    @Override
    public void notifyPointsChanged()
    {
      m_adapters.navigatingTo.selectRoute(m_routeManager);
    }
  }

  /**
   * Feeds each GPS fix to the compass listener, the four location-based adapters and the GPS
   * course provider.
   */
  private class LocationListener implements GpsLocationListener
  {
    @Override
    public int getDataSourceMask()
    {
      return 3;
    }

    @Override
    public void onGpsStateChanged(int state)
    {
    }

    @Override
    public void onLocationChanged(Location location, int reason)
    {
      // The compass listener keeps its own copy of the fix (see setLocation).
      m_compassListener.setLocation(location);
      m_adapters.distance.setUserLocation(location);
      m_adapters.bearing.setUserLocation(location);
      m_adapters.speed.setUserLocation(location);
      m_adapters.elevation.setUserLocation(location);
      // The course provider receives every fix, including null.
      m_providers.gpsCourse.setLocation(location);

      // setCourse is called only when the fix carries a bearing.
      if (location != null && location.hasBearing())
        m_providers.gpsCourse.setCourse(location.getBearing());

      // The heading adapter is notified on every fix, since in GPS course mode it shows the data
      // just written to gpsCourse.
      m_adapters.heading.notifyObservers();
    }
  }

  /**
   * Receives compass azimuth readings and pairs each one with the latest GPS fix before handing it
   * to the heading provider.
   */
  private class CompassListener implements AzimuthListener
  {
    private Location m_location;

    @Override
    public void onAzimuthChanged(float heading)
    {
      // Readings that arrive before the first fix are dropped by updateHeading, since m_location
      // is still null.
      updateHeading(heading, m_location);
    }

    void setLocation(Location location)
    {
      // Make a copy of the location instance
      m_location = location == null ? null : new Location(location);
    }

    private void updateHeading(float heading, Location location)
    {
      if (location != null)
      {
        // Writing the azimuth as the bearing mutates only the private copy made in setLocation, so
        // the Location objects given to the other adapters keep their GPS bearing.
        location.setBearing(heading);
        m_providers.compassHeading.setLocation(location);
        m_adapters.heading.notifyObservers();
      }
    }
  }

  /**
   * Measures each field's text width for large fixed sample values and applies those widths as
   * minimum widths.
   */
  private static class InfoFieldMinWidth
  {
    private static final double MAX_DISTANCE = 20015.086796020572;
    private static final double MAX_ELEVATION_M = 10_000.0d; // meters
    private static final double MAX_SPEED_MPH = 80.0d;       // miles per hour
    /**
     * Evaluates to 128.74752 × 1000 / 3600, about 35.76.
     */
    private static final double MAX_SPEED_MS = 128.74752 * 1000 / TimeUnit.HOURS.toSeconds(1);
    private static final int MAX_HEADING = 300;

    private final int speed;
    private final int elevation;
    private final int heading;
    private final int distance;
    private final int bearing;

    private InfoFieldMinWidth(Context context, ViewHolder viewHolder, MapStringFormatter mapStringFormatter)
    {
      DisplayMetrics metrics = context.getResources().getDisplayMetrics();

      // Each width is measured with an empty label and the formatted sample value, using the
      // screen's display metrics.
      this.speed = viewHolder.speed.measureWidth(metrics, "", mapStringFormatter.formatAltitudeDefault(context, MAX_SPEED_MS));

      // the bearing field uses the same width as the compass heading field
      this.heading = viewHolder.compassHeading.measureWidth(metrics, "", mapStringFormatter.formatTrueBearing(context, 43.807836, -70.164291, MAX_ELEVATION_M, MAX_HEADING, new Date()));
      this.elevation = viewHolder.elevation.measureWidth(metrics, "", mapStringFormatter.formatElevation(context, MAX_ELEVATION_M));
      this.bearing = this.heading;
      this.distance = viewHolder.distance.measureWidth(metrics, "", mapStringFormatter.formatDistanceOption(MAX_DISTANCE, true));
    }

    private static void setInfoFieldMinWidths(Context context, ViewHolder viewHolder, boolean isPortrait, MapStringFormatter mapStringFormatter)
    {
      // getActivity returns null when the fragment is not attached; the method then leaves all
      // widths untouched.
      if (context == null || viewHolder == null)
        return;

      InfoFieldMinWidth minWidth = new InfoFieldMinWidth(context, viewHolder, mapStringFormatter);

      // In portrait the three header fields share the widest of their widths. For example,
      // elevation 120 px, heading 90 and speed 100 give all three 120, while landscape keeps 120,
      // 90 and 100.
      int headerMinWidth = Math.max(minWidth.elevation, Math.max(minWidth.heading, minWidth.speed));
      viewHolder.elevation.setMinimumWidth(isPortrait ? headerMinWidth : minWidth.elevation);
      viewHolder.compassHeading.setMinimumWidth(isPortrait ? headerMinWidth : minWidth.heading);
      viewHolder.speed.setMinimumWidth(isPortrait ? headerMinWidth : minWidth.speed);

      // The two route fields share their larger width the same way; the error border's minimum is
      // the header width plus the route width, for example 120 + 140 = 260.
      int routeMinWidth = Math.max(minWidth.bearing, minWidth.distance);

      viewHolder.bearing.setMinimumWidth(isPortrait ? routeMinWidth : minWidth.bearing);
      viewHolder.distance.setMinimumWidth(isPortrait ? routeMinWidth : minWidth.distance);
      viewHolder.compassError.setMinimumWidth(headerMinWidth + routeMinWidth);
    }

    @Override
    public String toString()
    {
      // Lists the five measured widths in field order.
      return "InfoFieldMinWidth ["
          + "speed=" + this.speed
          + ", elevation=" + this.elevation
          + ", heading=" + this.heading
          + ", distance=" + this.distance
          + ", bearing=" + this.bearing
          + "]";
    }
  }
}
