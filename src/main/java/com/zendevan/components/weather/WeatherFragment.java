/*
 * Lists waypoints so the user can pick a location for weather. A picked waypoint's coordinates and
 * name go to a LocationCoordinatesListener found at attach time. WaypointsListController runs the
 * list. Through the delegate, the controller asks for loads, which go to one LoaderManager loader
 * built from a location and sort passed in a Bundle. Finished results go back to the controller.
 * The sort order is read from default shared preferences when the view is created and written back
 * on every pause.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zendevan.components.myinreach.firmware.ActivationState;
import com.zendevan.components.waypoints.WaypointItemsFactory;
import com.zendevan.components.waypoints.WaypointsDelegate;
import com.zendevan.components.waypoints.WaypointsListController;
import com.zendevan.components.waypoints.WaypointsListLoader;
import com.zendevan.components.waypoints.WaypointsViews;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import java.util.List;

import timber.log.Timber;

/**
 * Select New Location Fragment.
 */
public final class WeatherFragment extends Fragment {

  /**
   * This shared-preferences key stores the waypoint sort between sessions.
   */
  private static final String PREFKEY_WPT_SORT = "WeatherNewLocation_wptSort";
  /**
   * Bundle keys that pass the location and sort from refreshWaypoints to onCreateLoader.
   */
  private static final String EXTRA_LOADER_LOCATION = "userLocation";
  private static final String EXTRA_LOADER_LIST_SORT = "listSort";
  /**
   * The one loader id used by initLoader, restartLoader and getLoader.
   */
  private static final int WAYPOINT_LOADER_ID = 0;
  /**
   * Package-private so WeatherFragmentInjector in the same package can assign it during onAttach.
   */
  ActivationState m_activationStateProvider;
  WaypointItemsFactory m_waypointsListViewModelFactory;
  private WaypointsViews m_views;
  private LocationCoordinatesListener m_newLocationOnLocationSelectedListener;
  private WaypointsListController m_waypointsListController;
  private final WaypointsDelegate m_waypointsListControllerDelegate = new WaypointsDelegate() {
    @Override
    public void deleteWaypoint(Waypoint waypoint) {
    }

    @Override
    public void reloadWaypoints() {
      // LoaderManager.getLoader returns null when no loader with this id exists, so
      // refreshWaypoints must have started the loader before a reload is requested.
      LoaderManager.getInstance(WeatherFragment.this).getLoader(
          WAYPOINT_LOADER_ID).forceLoad();
    }

    // In this fragment, the controller's edit action means "select": it hands the waypoint's
    // position and name on instead of opening an editor.
    @Override
    public void editWaypoint(Waypoint waypoint) {
      // The listener stays null if neither the parent fragment nor the activity implements
      // LocationCoordinatesListener. A selection is then only logged.
      if (m_newLocationOnLocationSelectedListener != null) {
        m_newLocationOnLocationSelectedListener.onCoordinatesEntered(
            waypoint.getLatitude(), waypoint.getLongitude(), waypoint.getName());
      }
      Timber.d("Waypoint Selected with name (%s) and location (%f, %f)", waypoint.getName(),
          waypoint.getLatitude(), waypoint.getLongitude());
    }

    @Override
    public void refreshWaypoints(Location userLocation, int sort, boolean initLoader) {
      // Location and sort go through the Bundle so onCreateLoader can rebuild the loader from its
      // args. initLoader picks initLoader over restartLoader for the same loader id.
      Bundle args = new Bundle();
      args.putParcelable(EXTRA_LOADER_LOCATION, userLocation);
      args.putInt(EXTRA_LOADER_LIST_SORT, sort);
      if (initLoader) {
        LoaderManager.getInstance(WeatherFragment.this).initLoader(
            WAYPOINT_LOADER_ID, args, m_loaderCallbacks);
      } else {
        LoaderManager.getInstance(WeatherFragment.this).restartLoader(
            WAYPOINT_LOADER_ID, args, m_loaderCallbacks);
      }
    }

    @Override
    public void onDatabaseUnavailable() {
    }
  };
  private final
  LoaderManager.LoaderCallbacks m_loaderCallbacks
      = new LoaderManager.LoaderCallbacks() {
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
      // args come from refreshWaypoints. Bundle.getInt gives 0 if the sort key is absent.
      Location userLocation = args.getParcelable(EXTRA_LOADER_LOCATION);
      int sort = args.getInt(EXTRA_LOADER_LIST_SORT);
      // Uses the factory field filled during onAttach injection, so injection must come before any
      // loader is created.
      return new WaypointsListLoader(getActivity(),
          m_waypointsListViewModelFactory, userLocation, sort);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
      // The controller exists only after onCreateView, so results arriving earlier are dropped.
      if (m_waypointsListController != null) {
        m_waypointsListController.setWaypoints((List) data);
      }
    }

    @Override
    public void onLoaderReset(Loader loader) {
      // no-op
    }
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle) {
    View view = inflater.inflate(R.layout.f_weather, container, false);

    m_views = new WaypointsViews(view, getActivity());
    FragmentActivity hostActivity = getActivity();
    // Falls back to sort 1 until onPause has saved a value.
    int defaultSort = PreferenceManager.getDefaultSharedPreferences(hostActivity).getInt(PREFKEY_WPT_SORT,
        1);

    m_waypointsListController = new WaypointsListController(m_waypointsListControllerDelegate,
        m_views, defaultSort, GpsLocationManager.getInstance(hostActivity).getLastKnownLocation(), false);

    // Called after construction so the sort radio buttons are wired to the controller.
    m_waypointsListController.bindSortRadio();


    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.m_nl_map) {
      if (m_newLocationOnLocationSelectedListener != null) {
        m_newLocationOnLocationSelectedListener.onCoordinatesEntered(0, 0, null);
      }
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onStop() {
    super.onStop();
    // Both lifecycle hooks check for null, because onStart and onStop can run without onCreateView
    // having built the controller.
    if (m_waypointsListController != null) {
      m_waypointsListController.onStop(getActivity());
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    if (m_waypointsListController != null) {
      m_waypointsListController.onStart(getActivity());
    }
  }

  @Override
  public void onPause() {
    super.onPause();

    // The radio's current sort is saved on each pause and read back in onCreateView. apply writes
    // the value asynchronously.
    if (m_waypointsListController != null) {
      // save waypoint sort
      int currentSort = m_waypointsListController.getSortFromRadio();

      SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
      SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
      sharedPreferencesEditor.putInt(PREFKEY_WPT_SORT, currentSort);
      sharedPreferencesEditor.apply();
    }
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // The application object must be ZendeVanApplication, or this cast throws. inject(this) runs
    // on every attach, before onCreateView and before any loader is created.
    ZendeVanApplication applicationComponent = (ZendeVanApplication) context.getApplicationContext();
    applicationComponent.getApplicationComponent().inject(this);
    final Fragment targetFragment = getParentFragment();
    // A parent fragment that implements the listener takes precedence over the activity.
    if (targetFragment instanceof LocationCoordinatesListener) {
      m_newLocationOnLocationSelectedListener = (LocationCoordinatesListener) targetFragment;
    } else if (getActivity() instanceof LocationCoordinatesListener) {
      m_newLocationOnLocationSelectedListener = (LocationCoordinatesListener) getActivity();
    }
  }

  @Override
  public void onCreate(Bundle icicle) {
    super.onCreate(icicle);

    // Without this, the fragment would not receive onOptionsItemSelected calls for menu items.
    setHasOptionsMenu(true);
  }
}
