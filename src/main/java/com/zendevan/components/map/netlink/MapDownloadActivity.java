/*
 * Lets the user choose a map area and queue map packages for download through a bound
 * NetlinkService, showing a selectable package list plus a bottom-sheet list and bar for downloads
 * in progress. onStart binds the service and registers a location receiver; onResume runs a
 * connection check fragment, whose result adds a selection fragment that hands back a
 * MapSelectionModel. That model and a MapDownloadStatusManager feed MapDownloadModelCreator, which
 * two loaders use to build the two lists. Service callbacks arrive on DownloadServiceObserver,
 * which moves work to the UI thread and throttles progress refreshes. The MBR, selection model,
 * status manager and error flag are saved, so a recreated activity can skip the connection check
 * when both models come back.
 */
package com.zendevan.components.map.netlink;

import com.zendevan.earthmate.R;

import android.Manifest;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zendevan.appcore.LocationSettingsDialog;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import analytics.EventAnalytics;
import com.zendevan.components.analytics.EarthmateAnalytics;
import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.map.downloads.DownloadListItem;
import com.zendevan.components.map.downloads.MapDownloadListAdapter;
import com.zendevan.components.map.downloads.MapDownloadLoader;
import com.zendevan.components.map.downloads.MapDownloadModelCreator;
import com.zendevan.components.map.downloads.MapDownloadStatusManager;
import com.zendevan.components.map.downloads.MapDownloadViewHolder;
import com.zendevan.components.map.netlink.fragments.dialogs.DownloadConfirmationDialog;
import com.zendevan.components.map.netlink.fragments.dialogs.InfoDialog;
import com.zendevan.components.map.netlink.fragments.dialogs.InsufficientSpaceDialog;
import com.zendevan.components.map.netlink.fragments.dialogs.PackageListDialog;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabase;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.earthmate.sync.ExploreNetworkReachability;
import com.zendevan.libcore.Predicate;
import com.zendevan.libcore.Predicates;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;
import com.zendevan.mapengine.MapStorageUtils;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * Screen for picking and downloading map packages. It serves FragmentFeedback to its fragments
 * through ValueProvider, reacts to location source changes, and receives the mobile-data
 * confirmation from MapDownloadConfirmDialog.
 */
public class MapDownloadActivity extends BaseNavDrawerActivity implements ValueProvider, LocationSettingsDialog.LocationSettingsListener,
	MapDownloadConfirmDialog.MapDownloadConfirmListener
{
	/**
	 * Bundle keys read in onCreateLoader. Keys a caller leaves out read as 0 or false.
	 */
	public static final String EXTRA_LOADER_LIST_TYPE = "listType";
	public static final String EXTRA_LOADER_LOAD_INSTALLED_INFO = "shouldLoadInstalledInfo";
	public static final String EXTRA_LOADER_UPDATE_PROGRESS_ONLY = "updateProgressOnly";
	/**
	 * Loader ids that double as the list type value in the loader bundle. handleLoadResult sends
	 * each result to the adapter matching its id.
	 */
	public static final int LOADER_ID_DOWNLOAD_PACKAGES = 0;
	public static final int LOADER_ID_IN_PROGRESS_PACKAGES = 1;

	/**
	 * Fragment tags. showDialogIfAbsent checks the tag, so the same dialog is never stacked twice.
	 */
	private static final String DIALOG_FRAGMENT_DOWNLOAD_REQUIRES_CONFIRMATION = "downloadRequiresConfirmation";
	private static final String DIALOG_FRAGMENT_NET_ERROR = "netError";
	private static final String DIALOG_FRAGMENT_NET_PROHIBITED = "netProhibited";
	private static final String DIALOG_FRAGMENT_NOT_ENOUGH_SPACE = "notEnoughSpace";
	private static final String DIALOG_FRAGMENT_SELECTION_CONTAINS_HUNT_DATA = "huntDataDisclaimer";
	private static final String DIALOG_FRAGMENT_SELECTION_TOO_LARGE = "tooLarge";
	private static final String DIALOG_FRAGMENT_FATAL_PACKAGE_DOWNLOAD_ERROR = "fatalPackageDlError";
	private static final String DIALOG_FRAGMENT_LOOKING_FOR_MAPS_UNKNOWN_ERROR = "lookingForMapsError";
	/**
	 * Keys under which onSaveInstanceState stores state and onCreate reads it back.
	 */
	private static final String KEY_GEORECT_MAP_MBR = "com.zendevan.components.map.netlink.MAP_MBR";
	private static final String KEY_MAP_CENTER_WITH_ZOOM = "com.zendevan.components.map.netlink.MAP_CENTER_WITH_ZOOM";
	private static final String KEY_MAP_SELECTION_MODEL = "com.zendevan.components.map.netlink.MAP_SELECTION_MODEL";
	private static final String KEY_STATUS_MANAGER = "com.zendevan.components.map.netlink.STATUS_MANAGER";
	private static final String KEY_IS_SHOWING_ERROR = "com.zendevan.components.map.netlink.MAP_SHOW_ERROR_LABEL";
	/**
	 * Tag of the single headless background fragment, either the connection check or the map
	 * selection. findBackgroundFragment and showDownloadList look it up by this tag.
	 */
	private static final String PRIMARY_FRAGMENT_BACKGROUND = "background";
	private static final String PRIMARY_FRAGMENT_MAIN_LIST = "mainList";
	/**
	 * Tag for the mobile-data confirmation dialog opened from the main list.
	 */
	private static final String MAP_DOWNLOAD_DIALOG_TAG = "mapDialogTag";

	private static final long DOWNLOAD_SIZE_LIMIT_BYTES = 4L * 1024L * 1024L * 1024L;
	/**
	 * 1000 ms. postProgressUpdate drops non-vital progress refreshes that come sooner than this
	 * after the last refresh.
	 */
	private static final long MIN_DOWNLOAD_PROGRESS_UPDATE_INTERVAL = TimeUnit.SECONDS.toMillis(1);
	/**
	 * Request code passed to PermissionRequestHelper and matched in onRequestPermissionsResult.
	 */
	private static final int REQUEST_COARSE_LOCATION_INSTRUCTIONS = 0;
	/**
	 * Request codes for the region and waypoint pages, matched in onActivityResult.
	 */
	private static final int REQUEST_SELECT_REGION = 1;
	private static final int REQUEST_SELECT_WAYPOINT = 2;

	/**
	 * Injected fields are filled by the inject call in onCreate and are null before it runs.
	 */
	@Inject
	EventAnalytics eventAnalytics;
	@Inject
	MapDownloadUiSettings m_mapDownloadUiSettings;
	@Inject
	WebServiceHolder m_deploymentEnvironmentManager;
	@Inject
	UrlFactory urlFactory;

	/**
	 * Accepts only a NetlinkService.LocalBinder. On connect it registers the observer and
	 * refreshes state; on disconnect it removes the observer and clears the bound flag, which the
	 * guarded service calls check.
	 */
	private final ServiceConnection m_serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder iBinder)
		{
			if (iBinder instanceof NetlinkService.LocalBinder) {
				m_netlinkService = ((NetlinkService.LocalBinder)iBinder).getService();
				m_netlinkServiceBound = true;
				m_netlinkService.addObserver(m_netlinkServiceObserver);
				// Runs after m_netlinkService is assigned, because resetNetlinkService
				// dereferences it without a check.
				resetNetlinkService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName)
		{
			if (m_netlinkService != null) {
				m_netlinkService.removeObserver(m_netlinkServiceObserver);
			}
			m_netlinkService = null;
			m_netlinkServiceBound = false;
		}
	};

	/**
	 * Holds a strong reference back to this activity and is added to and removed from the service
	 * as the connection changes.
	 */
	private final NetlinkServiceObserver m_netlinkServiceObserver = new DownloadServiceObserver(this);

	// Receives a single location update and centers the MBR on it unless a region was already selected.
	private BroadcastReceiver m_locationReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			Bundle b = intent.getExtras();
			if (b != null) {
				Location location = (Location)b.getParcelable(LocationManager.KEY_LOCATION_CHANGED);
				// A location that arrives after a waypoint or web-page region was chosen must not
				// overwrite that chosen MBR.
				if (location != null && !m_isRegionSelected) {
					setMbrAround(location.getLatitude(), location.getLongitude());
				}
			}
		}
	};

	private NetlinkService m_netlinkService;
	/**
	 * True only between onServiceConnected and onStop or a disconnect. Most service calls here
	 * check it first.
	 */
	private boolean m_netlinkServiceBound;
	/**
	 * Result of bindService. onStop calls unbindService only when this is true.
	 */
	private boolean m_netlinkServiceBindRequested;
	/**
	 * Area sent to MapSelectionFragment and to the region selection page. It is built from a
	 * location or waypoint, or taken from an extra or a page result.
	 */
	private GeoRect m_mbr;
	/**
	 * Packages queued or downloading in this session. It is restored from saved state or rebuilt
	 * from the download database by buildStatusManager.
	 */
	private MapDownloadStatusManager m_statusManager;
	private MapDownloadViewHolder m_views;
	private MapCenterWithZoom m_mapCenterWithZoom;
	private BottomSheetBehavior m_bottomSheetBehavior;
	private MapDownloadListAdapter m_downloadListAdapter;
	private MapDownloadListAdapter m_progressListAdapter;
	private MapSelectionModel m_mapSelectionModel;
	private MapDownloadModelCreator m_modelCreator;
	/**
	 * Set when the base data package has been queued, so downloadPackage and
	 * downloadPackagesOfType queue it only once. Cleared when the base package is cancelled or the
	 * space check fails.
	 */
	private boolean m_isBaseDataQueued = false;
	private boolean m_isPaused;
	/**
	 * When true, the next onResume reruns the connection check instead of just reloading lists.
	 */
	private boolean m_initialCheck = true;
	/**
	 * Set by onActivityResult after a new region or waypoint is chosen, so onResume rebuilds the
	 * selection for the new MBR.
	 */
	private boolean m_newSelection;
	private boolean m_isUpdatePage = false;
	/**
	 * Saved across recreation, so a recreated activity that was showing an error retries the
	 * connection check.
	 */
	private boolean m_isShowingError = false;
	/**
	 * Set by reloadPackageList(true). handleLoadResult clears it and then reloads the main list
	 * once.
	 */
	private boolean m_isLoadingInstalledInfo = false;
	private boolean m_isRegionSelected = false;
	/**
	 * Set on a permission result; the location request itself waits for onPostResume.
	 */
	private boolean m_requestUserLocationPermissionResultReceived;

	/**
	 * Callbacks from the main package list.
	 */
	private MapDownloadListAdapter.Listener m_adapterListener = new MapDownloadListAdapter.Listener()
	{
		@Override
		public void onItemPauseClicked(DownloadListItem item)
		{
			// On mobile data the download waits for MapDownloadConfirmDialog, whose onConfirm
			// dispatches the same item; otherwise it starts at once.
			if (ExploreNetworkReachability.isOnMobileData(MapDownloadActivity.this)) {
				MapDownloadConfirmDialog.newInstance(item).show(getSupportFragmentManager(), MAP_DOWNLOAD_DIALOG_TAG);
			}
			else {
				dispatchDownloadAction(item);
			}
		}

		@Override
		public void onItemCancelClicked()
		{
			// Cancel reopens the region page in update mode.
			openRegionSelection(true);
		}

		@Override
		public void onExpandChanged(boolean expanded)
		{
			if (m_downloadListAdapter != null) {
				// Saves the adapter's current expanded state as the auto-update setting before the
				// model and list follow the new state.
				m_mapDownloadUiSettings.setAutoUpdateEnabled(m_downloadListAdapter.isExpanded());
			}
			if (m_mapSelectionModel != null) {
				m_mapSelectionModel.setExpanded(expanded);
			}
			loadDownloadList();
		}

		@Override
		public void onMapTypeClicked(String mapType)
		{
			// A lookup miss puts a null in the list; cancelPackages skips null entries.
			cancelPackages(Collections.singletonList(m_statusManager.getDownloadPackage(mapType)));
		}

		@Override
		public void onItemClicked(int position)
		{
			// The list reloads only when selectMapType reports that the selection changed.
			if (m_mapSelectionModel != null && m_mapSelectionModel.selectMapType(position)) {
				loadDownloadList();
			}
		}

		@Override
		public void onItemDeleteClicked(int position)
		{
			// Cancels every status-manager package of the map type at this position.
			List<DownloadPackage> packages = m_statusManager.getPackagesByMapType(position);
			cancelPackages(packages);
		}
	};

	/**
	 * Callbacks from the in-progress list in the bottom sheet. Only map-type and delete clicks act
	 * here.
	 */
	private MapDownloadListAdapter.Listener m_inProgressListAdapterListener = new MapDownloadListAdapter.Listener()
	{
		@Override
		public void onItemPauseClicked(DownloadListItem item)
		{
		}

		@Override
		public void onItemCancelClicked()
		{
			// Not Used Here.
		}

		@Override
		public void onExpandChanged(boolean expanded)
		{
			// Not Used Here.
		}

		@Override
		public void onMapTypeClicked(String mapType)
		{
			cancelPackages(Collections.singletonList(m_statusManager.getDownloadPackage(mapType)));
		}

		@Override
		public void onItemClicked(int position)
		{
			// Not Used Here.
		}

		@Override
		public void onItemDeleteClicked(int position)
		{
			List<DownloadPackage> packages = m_statusManager.getPackagesByMapType(position);
			cancelPackages(packages);
		}
	};

	private View.OnClickListener m_onProgressClicked = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			// Tapping the collapsed sheet expands it; taps in other states do nothing.
			if (m_bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
				m_bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
			}
		}
	};

	private View.OnClickListener m_onSelectRegionClicked = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			openRegionSelection(false);
		}
	};

	private View.OnClickListener m_onSelectWaypointClicked = new View.OnClickListener()
	{
		@Override
		public void onClick(View view)
		{
			openWaypointSelection();
		}
	};

	/**
	 * Retry reruns the connection check, which also hides the error.
	 */
	private View.OnClickListener m_onRetryClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			showMobileMaps();
		}
	};

	/**
	 * Shared by both loaders; the list type in the bundle decides which list the loader builds.
	 */
	private final LoaderManager.LoaderCallbacks m_downloadPackagesLoaderCallback = new LoaderManager.LoaderCallbacks()
	{
		@Override
		public Loader onCreateLoader(int i, Bundle bundle)
		{
			int listType = bundle.getInt(EXTRA_LOADER_LIST_TYPE);
			boolean shouldLoadInstalledInfo = bundle.getBoolean(EXTRA_LOADER_LOAD_INSTALLED_INFO);
			boolean updateProgressOnly = bundle.getBoolean(EXTRA_LOADER_UPDATE_PROGRESS_ONLY);

			// Before the main list loads, the base data package is added to the selection model if
			// the service is bound and reports it as not yet installed, so it shows as a
			// downloadable row.
			if (listType == LOADER_ID_DOWNLOAD_PACKAGES && m_netlinkServiceBound &&
					m_mapSelectionModel != null && m_netlinkService.getBaseDataPackage() != null &&
					!m_netlinkService.isBaseDataInstalled()) {
				//If the base data is not installed yet, add it to the selection model.
				m_mapSelectionModel.setBasePackage(m_netlinkService.getBaseDataPackage());
			}

			// The model creator holds the current selection model and status manager, so the
			// loader reads whatever they are at this moment.
			return new MapDownloadLoader(MapDownloadActivity.this, m_modelCreator, listType, shouldLoadInstalledInfo, updateProgressOnly);
		}

		@Override
		public void onLoadFinished(Loader loader, Object data)
		{
			handleLoadResult(loader, (List<DownloadListItem>)data);
		}

		@Override
		public void onLoaderReset(Loader loader) {}

	};

	/**
	 * Sends the item list to the adapter for the loader's id. A null result leaves both lists
	 * unchanged, but the installed-info follow-up below still runs.
	 */
	private void handleLoadResult(Loader loader, List<DownloadListItem> data)
	{
		if (data != null) {
			int loaderId = loader.getId();
			switch (loaderId) {
				case LOADER_ID_DOWNLOAD_PACKAGES:
					m_downloadListAdapter.submitList(data);
					break;
				case LOADER_ID_IN_PROGRESS_PACKAGES:
					m_progressListAdapter.submitList(data);
					break;
			}
		}

		// After an installed-info load finishes, the main list is reloaded once so it reflects
		// what is installed. This happens only when a selection model exists.
		if (m_isLoadingInstalledInfo) {
			m_isLoadingInstalledInfo = false;
			if (m_mapSelectionModel != null) {
				loadDownloadList();
			}
		}
	}
	/**
	 * Single instance handed to fragments and dialogs through provideValue.
	 */
	private final FragmentFeedback m_fragmentFeedback = new FragmentFeedback();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((ZendeVanApplication)getApplication()).getAppComponent().inject(this);
		setContentView(R.layout.activity_map_download);

		m_downloadListAdapter = new MapDownloadListAdapter(MapDownloadActivity.this, m_mapDownloadUiSettings, m_adapterListener);

		Intent intent = getIntent();
		String action = intent.getAction();
		// The update action switches the screen to update mode: a different title, no select
		// buttons, and a service update check instead of map selection.
		if (action != null && action.equals(getString(R.string.map_update_intent))) {
			setTitle(R.string.title_update_maps);
			m_isUpdatePage = true;
		}

		// The initial MBR is picked in this order: a waypoint extra, then a mapFitMbr extra, then
		// a fixed default point. A waypoint also counts as a chosen region, so later locations do
		// not move it.
		if (intent.hasExtra("waypointObject")) {
			Waypoint wpt = intent.getParcelableExtra("waypointObject");
			if (wpt != null) {
				m_isRegionSelected = true;
				setMbrAround(wpt.getLatitude(), wpt.getLongitude());
			}
		}
		else if (intent.hasExtra("mapFitMbr")) {
			m_mbr = (GeoRect)intent.getSerializableExtra("mapFitMbr");
		}
		else {
			Timber.d("No initial mbr");
			setMbrAround(44.270554, -71.303334);
		}
		if (savedInstanceState == null) {
			Timber.d("New map download activity");
			m_initialCheck = true;
		}
		else {
			// A saved MBR replaces the one just taken from the intent.
			if (savedInstanceState.containsKey(KEY_GEORECT_MAP_MBR)) {
				m_mbr = (GeoRect)savedInstanceState.getSerializable(KEY_GEORECT_MAP_MBR);
			}
			if (savedInstanceState.containsKey(KEY_MAP_CENTER_WITH_ZOOM)) {
				m_mapCenterWithZoom = savedInstanceState.getParcelable(KEY_MAP_CENTER_WITH_ZOOM);
			}
			if (savedInstanceState.containsKey(KEY_MAP_SELECTION_MODEL)) {
				m_mapSelectionModel = (MapSelectionModel)savedInstanceState.getSerializable(KEY_MAP_SELECTION_MODEL);
			}
			if (savedInstanceState.containsKey(KEY_STATUS_MANAGER)) {
				m_statusManager = (MapDownloadStatusManager)savedInstanceState.getSerializable(KEY_STATUS_MANAGER);
			}
			if (savedInstanceState.containsKey(KEY_IS_SHOWING_ERROR)) {
				m_isShowingError = savedInstanceState.getBoolean(KEY_IS_SHOWING_ERROR);
			}

			// The connection check can be skipped only when both the selection model and the
			// status manager were restored.
			m_initialCheck = m_mapSelectionModel == null || m_statusManager == null;
		}

		// Either model may still be null here. buildStatusManager and onMapSelectionChanged set
		// them on the creator later, so the creator must exist first.
		m_modelCreator = new MapDownloadModelCreator(this, m_mapSelectionModel, m_statusManager);
		if (m_statusManager == null) {
			buildStatusManager();
		}

		m_views = new MapDownloadViewHolder(this);

		m_downloadListAdapter = new MapDownloadListAdapter(MapDownloadActivity.this, m_mapDownloadUiSettings, m_adapterListener);
		m_views.downloadList.setAdapter(m_downloadListAdapter);
		m_views.downloadList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));

		m_progressListAdapter = new MapDownloadListAdapter(MapDownloadActivity.this,
			m_mapDownloadUiSettings, m_inProgressListAdapterListener);
		m_views.progressList.setAdapter(m_progressListAdapter);
		m_views.progressList.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));


		// The sheet is hidden with zero peek height until updateProgressSheet sees an active
		// download.
		m_bottomSheetBehavior = BottomSheetBehavior.from(m_views.progressSheet);
		m_views.progressSheet.setOnClickListener(m_onProgressClicked);
		ViewCompat.setElevation(m_views.progressSheet, getResources().getDimension(R.dimen.download_progress_elevation));
		setSelectButtonsVisible(!m_isUpdatePage);

		// If a background fragment survived recreation, the list stays hidden behind the spinner
		// until that fragment reports back.
		if (findBackgroundFragment() != null) {
			m_views.downloadList.setVisibility(View.INVISIBLE);
			m_views.downloadListProgress.setVisibility(View.VISIBLE);
		}

		if (shouldRequestLocation()) {
			requestCurrentLocation();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Returning false means no options menu is shown for this screen.
		return false;
	}

	@Override
	public void onDestroy()
	{
		// Removing the observer stops the service from calling into a destroyed activity.
		super.onDestroy();
		if (m_netlinkService != null) {
			m_netlinkService.removeObserver(m_netlinkServiceObserver);
		}
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Only a switch into update mode is handled; it forces the connection check on the next
		// onResume. An intent without the action leaves the current mode as it is.
		String action = intent.getAction();
		if (action != null && action.equals(getString(R.string.map_update_intent))) {
			if (!m_isUpdatePage) {
				setTitle(R.string.title_update_maps);
				m_isUpdatePage = true;
				m_initialCheck = true;
				setSelectButtonsVisible(false);
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// While paused, reportFatalPackageErrors does nothing, so no error dialog is shown over a
		// stopped screen.
		m_isPaused = true;
	}

	@Override
	public void onPostResume()
	{
		super.onPostResume();
		// Runs after onResume has cleared m_isPaused, so errors logged while away are shown now.
		reportFatalPackageErrors();

		// A permission answer is acted on only here, after the activity has resumed, and at most
		// once per answer.
		if (m_requestUserLocationPermissionResultReceived) {
			m_requestUserLocationPermissionResultReceived = false;
			if (shouldRequestLocation()) {
				requestCurrentLocation();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_COARSE_LOCATION_INSTRUCTIONS) {
			m_requestUserLocationPermissionResultReceived = true;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		m_isPaused = false;
		// A full restart runs when this is the first check, no selection exists yet, a new area
		// was chosen, or an error was showing. For example, returning from the region page with a
		// new MBR sets m_newSelection, and the selection fragment is then rebuilt with that MBR.
		// Otherwise both lists are simply reloaded.
		if (m_initialCheck || m_mapSelectionModel == null || m_newSelection || m_isShowingError) {
			showMobileMaps();
			m_initialCheck = false;
			m_newSelection = false;

			return;
		}
		reloadPackageList(false);
		loadDownloadList();
	}

	@Override
	public void onSaveInstanceState(Bundle out)
	{
		super.onSaveInstanceState(out);
		// Only non-null state is stored, which is why onCreate checks each key before reading it.
		if (m_mbr != null) {
			out.putSerializable(KEY_GEORECT_MAP_MBR, m_mbr);
		}
		if (m_mapCenterWithZoom != null) {
			out.putParcelable(KEY_MAP_CENTER_WITH_ZOOM, m_mapCenterWithZoom);
		}
		if (m_mapSelectionModel != null) {
			out.putSerializable(KEY_MAP_SELECTION_MODEL, m_mapSelectionModel);
		}
		if (m_statusManager != null) {
			out.putSerializable(KEY_STATUS_MANAGER, m_statusManager);
		}
		out.putBoolean(KEY_IS_SHOWING_ERROR, m_isShowingError);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		Intent intent = new Intent(this, NetlinkService.class);
		// BIND_AUTO_CREATE starts the service if it is not running. The return value is kept so
		// onStop unbinds only a bind that succeeded.
		m_netlinkServiceBindRequested = bindService(intent, m_serviceConnection, Context.BIND_AUTO_CREATE);

		/**
		 * Locations received before a region has been selected
		 * establish the MBR around the user.
		 */
		ContextCompat.registerReceiver(this, m_locationReceiver,
			new IntentFilter("com.zendevan.intent.action.LOCATION"), ContextCompat.RECEIVER_EXPORTED);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// unbindService does not call onServiceDisconnected, so the bound flag is cleared here by
		// hand.
		if (m_netlinkServiceBindRequested) {
			unbindService(m_serviceConnection);
			m_netlinkServiceBindRequested = false;
		}
		m_netlinkServiceBound = false;
		unregisterReceiver(m_locationReceiver);
	}

	@Override
	public boolean onSupportNavigateUp()
	{
		// Up navigation steps back one level at a time: first it collapses the sheet, then it
		// clears a selected map type, and only after that does it leave the screen.
		if (m_bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
			m_bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
			return true;
		}
		if (m_mapSelectionModel != null && m_mapSelectionModel.hasSelectedMapType()) {
			m_mapSelectionModel.clearSelectedMapType();
			loadDownloadList();
			return true;
		}
		return super.onSupportNavigateUp();
	}

	@Override
	public void onBackPressed()
	{
		// Same three-step order as onSupportNavigateUp.
		if (m_bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
			m_bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
		}
		else if (m_mapSelectionModel != null && m_mapSelectionModel.hasSelectedMapType()) {
			m_mapSelectionModel.clearSelectedMapType();
			loadDownloadList();
		}
		else {
			super.onBackPressed();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results are read only with RESULT_OK and a non-null MBR. The region page also returns
		// its last center and zoom, so reopening it restores that view. onResume then rebuilds the
		// selection.
		switch (requestCode) {
			case REQUEST_SELECT_REGION: {
				if (resultCode == RESULT_OK) {
					GeoRect mbr = (GeoRect)data.getSerializableExtra("webPageMbr");
					if (mbr != null) {
						m_mbr = mbr;
						m_mapCenterWithZoom = (MapCenterWithZoom)data.getParcelableExtra("webPageLastCenterZoom");
						m_newSelection = true;
						m_isRegionSelected = true;
					}
				}
				break;
			}
			case REQUEST_SELECT_WAYPOINT: {
				if (resultCode == RESULT_OK) {
					GeoRect mbr = (GeoRect)data.getSerializableExtra("webPageMbr");
					if (mbr != null) {
						m_mbr = mbr;
						m_newSelection = true;
						m_isRegionSelected = true;
					}
				}
				break;
			}
			default:
				break;
		}
	}

	@Override
	public FragmentFeedback provideValue()
	{
		return m_fragmentFeedback;
	}

	@Override
	public void onLocationSourceChanged(int oldLocationSource, int locationSource)
	{
		// A changed location source can make a location available now, so the request is retried
		// when no region is fixed.
		if (shouldRequestLocation()) {
			requestCurrentLocation();
		}
	}

	/**
	 * Receives callbacks from the connection check, the map selection fragment and the package
	 * dialogs, and acts on the activity's state.
	 */
	public final class FragmentFeedback
		implements ConnectionCheckFragment.ConnectionResultObserver, MapSelectionFragment.MapSelectionObserver,
		PackageListDialog.Listener, DownloadConfirmationDialog.ConfirmListener
	{

		@Override
		public void onResult(int result)
		{
			// Removing the connection-check fragment first makes room for the next background
			// fragment under the same tag.
			showDownloadList();
			switch (result) {
				// Result 1 goes ahead. Results 2 and 3 show their own error text, and any other
				// value falls back to the text used for 2.
				case 2:
					showErrorMessage(R.string.network_no_coverage_body);
					break;
				case 3:
					showErrorMessage(R.string.network_prohibited_body);
					break;
				case 1:
					if (m_isUpdatePage) {
						// In update mode the service is asked to check for updates and only the
						// spinner is shown; the list arrives later through onPackagesListChanged.
						// If the service is not bound, nothing else happens.
						if (m_netlinkServiceBound) {
							m_netlinkService.checkForUpdates(0);
							showBackgroundFragment(null);
						}
					}
					else {
						// Outside update mode, map selection starts for the current MBR.
						showBackgroundFragment(MapSelectionFragment.newInstance(m_mbr));
					}
					break;
				default:
					showErrorMessage(R.string.network_no_coverage_body);
					break;
			}
		}

		@Override
		public void onMapSelectionChanged(MapSelectionModel model, int errorCode)
		{
			showDownloadList();
			// Any of the error flags in the mask aborts the selection.
			if ((errorCode & 0xd) != 0) {
				showDialogIfAbsent(InfoDialog.newInstance(), DIALOG_FRAGMENT_LOOKING_FOR_MAPS_UNKNOWN_ERROR);
			}
			else {
				// The new model takes its expanded state from the adapter, so a new selection
				// keeps the list's current expanded state.
				m_mapSelectionModel = model;
				m_mapSelectionModel.setExpanded(m_downloadListAdapter.isExpanded());
				m_modelCreator.setSelectionModel(m_mapSelectionModel);
				loadDownloadList();
			}
		}

		@Override
		public void onPackagesSelected(List<LabeledPackageId> packages)
		{
			if (m_netlinkServiceBound) {
				// Packages picked in the fatal error list dialog are removed from the service's
				// fatal failure record.
				m_netlinkService.removeFatalPackageFails(packages);
			}
		}

		@Override
		public void onConfirmed(int actionId, List packages)
		{
			if (m_netlinkServiceBound) {
				// Confirmed packages go straight to the service, without the space check that
				// queuePackages performs.
				m_netlinkService.processUpdatesAsync(packages);
			}
		}
	}

	public final void dismissDialogByTag(String tag)
	{
		Fragment frag = getSupportFragmentManager().findFragmentByTag(tag);
		// Only dialog fragments are dismissed; other fragments under the tag are left alone.
		if (frag instanceof AppCompatDialogFragment) {
			((AppCompatDialogFragment)frag).dismiss();
		}
	}

	public final Fragment findBackgroundFragment()
	{
		FragmentManager fragMan = getSupportFragmentManager();
		return fragMan.findFragmentByTag(PRIMARY_FRAGMENT_BACKGROUND);
	}

	public final void hideErrorMessage()
	{
		m_isShowingError = false;
		m_views.errorLayout.setVisibility(View.GONE);
	}

	/**
	 * Restarting the loader drops any earlier result. The restart goes through runOnUiThread so
	 * observer callbacks can call this method; on the UI thread it runs at once.
	 */
	public final void loadDownloadList()
	{
		final Bundle args = new Bundle();
		args.putInt(EXTRA_LOADER_LIST_TYPE, LOADER_ID_DOWNLOAD_PACKAGES);
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				getSupportLoaderManager().restartLoader(LOADER_ID_DOWNLOAD_PACKAGES, args, m_downloadPackagesLoaderCallback);
			}
		});
	}

	/**
	 * Unlike loadDownloadList, this restarts the loader directly, so callers off the UI thread go
	 * through ReloadPackagesRunnable.
	 */
	public final void reloadPackageList(boolean installedInfo)
	{
		Bundle args = new Bundle();
		args.putInt(EXTRA_LOADER_LIST_TYPE, LOADER_ID_IN_PROGRESS_PACKAGES);
		args.putBoolean(EXTRA_LOADER_LOAD_INSTALLED_INFO, installedInfo);
		m_isLoadingInstalledInfo = installedInfo;
		getSupportLoaderManager().restartLoader(LOADER_ID_IN_PROGRESS_PACKAGES, args, m_downloadPackagesLoaderCallback);
	}

	/**
	 * Rebuilds the status manager from packages stored in the download database with status 2,
	 * each with its download items and parsed map type. On any exception the error is logged and
	 * m_statusManager may stay null. The database is closed in all cases.
	 */
	public final void buildStatusManager()
	{
		MapDownloadDatabase database = null;
		try {
			database = new MapDownloadDatabase(this);
			database.open();
			MapTypeParser parser = new MapTypeParser();
			List<LabeledPackageId> packages = database.listPackagesWithStatus(2);
			List<DownloadPackage> savedDownloadPackages = new ArrayList<>();
			for (LabeledPackageId packageId : packages) {
				ParsedMapType parsedType = parser.parse(packageId.getType());
				DownloadPackage dPackage = new DownloadPackage(packageId.getName(), packageId.getPackageId(),
					packageId.getType(), parsedType, packageId.getPackageVersion(),
					database.getDownloadItems(packageId.getPackageId(), packageId.getPackageVersion()));
				savedDownloadPackages.add(dPackage);
			}
			m_statusManager = new MapDownloadStatusManager(savedDownloadPackages);
			m_modelCreator.setStatusManager(m_statusManager);
			final boolean downloadingOnly = true;
			// Loads the in-progress list with installed info. When that finishes, handleLoadResult
			// also reloads the main list if a selection exists.
			reloadPackageList(downloadingOnly);
		}
		catch (Exception e) {
			Timber.e(e);
		}
		finally {
			if (database != null) {
				database.close();
			}
		}
	}

	/**
	 * Callers add the packages to the status manager first, so the space check already counts
	 * them. If space is short, they are removed again and nothing is queued. Nothing at all
	 * happens while the service is unbound.
	 */
	public final void queuePackages(List<DownloadPackage> packages)
	{
		if (m_netlinkServiceBound) {
			if (!hasEnoughSpace()) {
				for (DownloadPackage pkg : packages) {
					m_statusManager.removePackage(pkg.m_pkgId, true);
				}
				if (m_isBaseDataQueued) {
					m_isBaseDataQueued = false;
				}
				return;
			}
			for (DownloadPackage pkg : packages) {
				// Logs one analytics event per package, with the download type taken from its map
				// type.
				eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.MapDownload, EarthmateAnalytics.MapDownloadParameter.MapDownloadType.Companion.fromMapType(pkg.m_parsedMapType.getMapType()));
			}
			// When DAE_2015 is installed, DAE_2016 packages are held back for a confirmation
			// dialog and only the rest are queued now. For example, [DAE_2016 A, other B] shows
			// the dialog for A and queues B; onConfirmed later queues A.
			if (m_netlinkService.isMapTypeInstalled(ParsedMapType.DAE_2015)) {
				List<DownloadPackage> aerialPackages2016 = new ArrayList<>(Predicates.filterCollection(packages, new Predicate<DownloadPackage>()
				{
					@Override
					public boolean apply(DownloadPackage pkg)
					{
						return ParsedMapType.DAE_2016.equals(pkg.m_parsedMapType);
					}
				}));
				List<DownloadPackage> packagesExceptAerialPackages2016 = new ArrayList<>(Predicates.filterCollection(packages, new Predicate<DownloadPackage>()
				{
					@Override
					public boolean apply(DownloadPackage pkg)
					{
						return !ParsedMapType.DAE_2016.equals(pkg.m_parsedMapType);
					}
				}));
				if (!aerialPackages2016.isEmpty()) {
					showDialogIfAbsent(DownloadConfirmationDialog.newInstance(0, aerialPackages2016),
						DIALOG_FRAGMENT_DOWNLOAD_REQUIRES_CONFIRMATION);
				}
				packages = packagesExceptAerialPackages2016;
			}
			// If every package was held back, nothing is sent to the service here.
			if (packages.isEmpty() == false) {
				m_netlinkService.processUpdatesAsync(packages);
				reloadPackageList(false);
				loadDownloadList();
			}
		}
	}

	/**
	 * A location is wanted only when no MBR extra was given, no region or waypoint was chosen, and
	 * this is not the update page.
	 */
	public final boolean shouldRequestLocation()
	{
		return !(getIntent().hasExtra("mapFitMbr") ||
			m_isRegionSelected ||
			m_isUpdatePage);
	}

	/**
	 * Uses the last known fix at once when there is one. Otherwise it requests location
	 * permission, may show the location settings dialog, and, if fine or coarse permission is
	 * granted, asks for one coarse update. That update is broadcast to m_locationReceiver.
	 */
	public final void requestCurrentLocation()
	{
		Location location = GpsLocationManager.getInstance(this).getLastKnownLocation();
		if (location == null) {
			String[] permissions = new String[2];
			permissions[0] = Manifest.permission.ACCESS_FINE_LOCATION;
			permissions[1] = Manifest.permission.ACCESS_COARSE_LOCATION;

			if (PermissionRequestHelper.requestPermissionsIfNeeded(this, Arrays.asList(permissions), REQUEST_COARSE_LOCATION_INSTRUCTIONS, 2)) {
				if (!LocationSettingsDialog.showIfSourceLow(MapDownloadActivity.this, 1, 1, 0)) {
					if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
						== PackageManager.PERMISSION_GRANTED
						|| ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
						== PackageManager.PERMISSION_GRANTED) {
						Criteria criteria = new Criteria();
						criteria.setSpeedRequired(false);
						criteria.setAltitudeRequired(false);
						criteria.setBearingRequired(false);
						criteria.setAccuracy(Criteria.ACCURACY_COARSE);

						Intent locationIntent = new Intent("com.zendevan.intent.action.LOCATION");
						locationIntent.setPackage(this.getPackageName());
						// FLAG_CANCEL_CURRENT replaces any earlier pending intent for this action,
						// so only the newest request delivers a location.
						PendingIntent locationPendingIntent = PendingIntent.getBroadcast(this, 0, locationIntent,
							PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

						((LocationManager)getSystemService(LOCATION_SERVICE))
							.requestSingleUpdate(criteria, locationPendingIntent);
					}
				}
			}
		}
		else {
			setMbrAround(location.getLatitude(), location.getLongitude());
		}
	}

	public void setMbrAround(double latitude, double longitude)
	{
		// Builds a small rectangle around the point, with the 0.001 margin in GeoRect's own units.
		m_mbr = GeoRect.aroundPoint(new GeoPoint(latitude, longitude), 0.001);
	}

	public final void openRegionSelection(boolean update)
	{
		String url = urlFactory.regionSelectionWebPage();
		// The region page gets the current MBR and last center and zoom so it opens where the user
		// left it. The update flag is true only when opened from a cancel click.
		startActivityForResult(m_activityIntents.createRegionSelectionIntent(m_mbr, url, update, m_mapCenterWithZoom), REQUEST_SELECT_REGION);
	}

	public final void openWaypointSelection()
	{
		startActivityForResult(m_activityIntents.createWaypointSelectionIntent(), REQUEST_SELECT_WAYPOINT);
	}

	public final void setSelectButtonsVisible(boolean visible)
	{
		// The waypoint button is shown only when the waypoint database has visible waypoints; if
		// there are none, its visibility is left unchanged. The database is closed right after the
		// check.
		if (visible) {
			m_views.selectRegion.setVisibility(View.VISIBLE);
			m_views.selectRegion.setOnClickListener(m_onSelectRegionClicked);

			WaypointsDatabase wptDb = WaypointsDatabase.getInstance(this);
			if (wptDb.hasVisibleWaypointIds()) {
				m_views.selectWaypoint.setVisibility(View.VISIBLE);
				m_views.selectWaypoint.setOnClickListener(m_onSelectWaypointClicked);
			}
			wptDb.close();
		}
		else {
			m_views.selectRegion.setVisibility(View.GONE);
			m_views.selectWaypoint.setVisibility(View.GONE);
		}
	}

	public final void showDialogIfAbsent(AppCompatDialogFragment dialog, String tag)
	{
		FragmentManager fragMgr = getSupportFragmentManager();
		if (fragMgr.findFragmentByTag(tag) == null) {
			dialog.show(fragMgr, tag);
		}
	}

	public final void showErrorMessage(int resourceId)
	{
		// The flag is saved with the state, so a recreated activity retries. Retry reruns
		// showMobileMaps.
		m_isShowingError = true;
		m_views.downloadList.setVisibility(View.INVISIBLE);
		m_views.errorLayout.setVisibility(View.VISIBLE);
		m_views.errorText.setText(resourceId);
		m_views.errorRetryButton.setOnClickListener(m_onRetryClickListener);
	}

	/**
	 * Compares the status manager's total downloading size with free space in the maps directory.
	 * For example, 3 GB queued with 2 GB free shows a 1 GB shortfall dialog and returns false.
	 */
	public final boolean hasEnoughSpace()
	{
		long downloadingBytes = m_statusManager.getTotalDownloadingSize();
		long availableBytes = MapStorageUtils.getAvailableBytes(getApplicationContext(), MapStorageUtils.getMapsSubdir());
		if (availableBytes < downloadingBytes) {
			showDialogIfAbsent(InsufficientSpaceDialog.newInstance(downloadingBytes - availableBytes), DIALOG_FRAGMENT_NOT_ENOUGH_SPACE);
			return false;
		}
		return true;
	}

	public final void reportFatalPackageErrors()
	{
		// Packages that failed fatally are dropped from the status manager before both lists
		// reload. Any old error dialog is always dismissed, and a new one lists the current
		// failures if there are any.
		if (m_netlinkServiceBound && !m_isPaused) {
			List<LabeledPackageId> errors = m_netlinkService.getUnacknowledgedFatalPackageFails();
			for (LabeledPackageId error : errors) {
				m_statusManager.removePackage(error.getPackageId(), false);
			}
			loadDownloadList();
			reloadPackageList(true);

			dismissDialogByTag(DIALOG_FRAGMENT_FATAL_PACKAGE_DOWNLOAD_ERROR);
			if (!errors.isEmpty()) {
				PackageListDialog.newInstance(errors).show(getSupportFragmentManager(), DIALOG_FRAGMENT_FATAL_PACKAGE_DOWNLOAD_ERROR);
			}
		}
	}

	public final void showDownloadList()
	{
		// Also removes the background fragment, which ends the connection check or map selection
		// that was running.
		m_views.downloadList.setVisibility(View.VISIBLE);
		m_views.downloadListProgress.setVisibility(View.INVISIBLE);
		Fragment backgroundFragment = findBackgroundFragment();
		if (backgroundFragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.remove(backgroundFragment);
			ft.commit();
		}
	}

	public final void showMobileMaps()
	{
		hideErrorMessage();
		showDownloadList();
		// The connection check fragment tests the mobile maps URL and reports to
		// FragmentFeedback.onResult.
		showBackgroundFragment(ConnectionCheckFragment.createWithUrl(urlFactory.mobileMaps()));
	}

	public final void queueBaseData()
	{
		// Queues base data only when the service is bound, reports it as not installed, and has a
		// base package. It is added to the status manager before queuePackages so the space check
		// counts it.
		if (m_netlinkServiceBound && !m_netlinkService.isBaseDataInstalled() && m_netlinkService.getBaseDataPackage() != null) {
			m_isBaseDataQueued = true;
			m_statusManager.addPackage(m_netlinkService.getBaseDataPackage());
			queuePackages(Collections.singletonList(m_netlinkService.getBaseDataPackage()));
		}
	}

	public final void showBackgroundFragment(Fragment fragment)
	{
		// A null fragment just shows the spinner. A non-null one is added with no container, so it
		// lives as a headless fragment under the background tag.
		m_views.downloadList.setVisibility(View.INVISIBLE);
		m_views.downloadListProgress.setVisibility(View.VISIBLE);
		if (fragment != null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(fragment, PRIMARY_FRAGMENT_BACKGROUND);
			ft.commit();
		}
	}

	public void dispatchDownloadAction(DownloadListItem item)
	{
		// 0: all packages of a map type, 1: a single package, 2: the base data
		switch (item.getItemType()) {
			case 0: {
				// For a type row, the item id is the map type number; an id that is not numeric
				// makes Integer.valueOf throw NumberFormatException.
				downloadPackagesOfType(Integer.valueOf(item.getId()));
				break;
			}
			case 1: {
				downloadPackage(item.getId());
				break;
			}
			case 2: {
				queueBaseData();
				break;
			}
			default: {
				break;
			}
		}
	}

	public final void downloadPackage(String packageId)
	{
		Timber.d("Download package: %s", packageId);
		DownloadPackage selectedPackage = null;
		if (m_mapSelectionModel != null) {
			selectedPackage = m_mapSelectionModel.findPackageById(packageId);
		}

		// Base data is queued before the chosen package, so it reaches the service first. If the
		// id is not in the selection, only base data is queued.
		if (!m_isBaseDataQueued) {
			queueBaseData();
		}

		if (selectedPackage != null) {
			m_statusManager.addPackage(selectedPackage);
			queuePackages(Collections.singletonList(selectedPackage));
		}
	}

	public final void downloadPackagesOfType(int mapType)
	{
		Timber.d("Download all packages for type: %s", mapType);

		// With no selection model the list stays empty and only base data can be queued.
		List<DownloadPackage> typePackages = Collections.emptyList();
		if (m_mapSelectionModel != null) {
			typePackages = m_mapSelectionModel.getPackagesByMapType(mapType);
		}

		if (!m_isBaseDataQueued) {
			queueBaseData();
		}

		if (!typePackages.isEmpty()) {
			m_statusManager.addPackages(typePackages);
			queuePackages(typePackages);
		}
	}

	public final void resetNetlinkService()
	{
		// Called from onServiceConnected right after the service is stored, because it uses the
		// service without a bound check.
		m_netlinkService.sendBaseDataCheckMessage();
		reportFatalPackageErrors();
		updateProgressSheet();
	}

	public final void cancelPackages(List<DownloadPackage> packages)
	{
		// Null entries and calls made while unbound are skipped, but both lists reload anyway.
		for (DownloadPackage p : packages) {
			if (p != null && m_netlinkServiceBound) {
				Timber.d("Cancelling package %s %s", p.m_type, p.m_pkgId);
				m_netlinkService.cancelDownloadsForPackage(p.m_pkgId, p.m_version);
				m_statusManager.removePackage(p.m_pkgId, true);
				// Cancelling this package id clears m_isBaseDataQueued, so a later download queues
				// base data again.
				if (p.m_pkgId.equals("{520D15F7-D6F8-48EB-AA4E-695CE012667A}")) {
					m_isBaseDataQueued = false;
				}
			}
		}
		reloadPackageList(false);
		loadDownloadList();
	}

	public final void updateProgressSheet()
	{
		DownloadProgress progressInfo = buildProgressInfo();
		if (progressInfo != null) {
			// Finished or negative-percent progress hides the sheet and sets its peek height to 0.
			// A zero peek height then marks the hidden state, so the peek is restored only once
			// when downloads resume. With no bound service, progressInfo is null and the sheet is
			// left as it is.
			if (progressInfo.isComplete() || progressInfo.getPercent() < 0) {
				m_views.bottomPaddingView.setVisibility(View.GONE);
				m_bottomSheetBehavior.setPeekHeight(0);
				m_bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				m_views.progressSheet.setVisibility(View.GONE);
			}
			else {
				m_views.bottomPaddingView.setVisibility(View.VISIBLE);
				m_views.progressSheet.setVisibility(View.VISIBLE);
				if (m_bottomSheetBehavior.getPeekHeight() == 0) {
					m_bottomSheetBehavior.setPeekHeight((int)getResources().getDimension(R.dimen.download_progress_peek_height));
					m_bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
				}
				m_views.progressBar.setProgress(progressInfo.getPercent());
				m_views.progressLabel.setText(FileSizes.formatSizeRange(this, progressInfo.getCompletedBytes(), progressInfo.getTotalBytes()));
			}
		}
	}

	public final DownloadProgress buildProgressInfo()
	{
		if (m_netlinkServiceBound) {
			long totalSize = m_netlinkService.getTotalBytes();
			long remainingBytes = m_netlinkService.getRemainingBytes();
			// Completed bytes are total minus remaining, plus bytes read so far for the current
			// item. For example, 100 MB total, 40 MB remaining and 5 MB read gives 65 MB of 100
			// MB.
			long completedSize = totalSize - remainingBytes;
			long skippedSize = m_netlinkService.getCurrentBytesRead();
			return new DownloadProgress(m_netlinkService.isInstallTaskRunning(), m_netlinkService.getActiveDownloadCount(), skippedSize + completedSize, totalSize);
		}
		return null;
	}

	/**
	 * Static class holding an explicit activity reference. It moves UI work onto the UI thread and
	 * keeps at most one progress refresh posted at a time.
	 */
	public static class DownloadServiceObserver implements NetlinkServiceObserver
	{
		final MapDownloadActivity activity;

		/**
		 * True from the moment a ProgressUpdateRunnable is posted until it runs.
		 */
		private final AtomicBoolean m_downloadProgressDirty;
		/**
		 * Time of the last refresh, in milliseconds, used by the throttle.
		 */
		private final AtomicLong m_lastProgressUpdate;

		//Runnable Classes
		public class ShowDownloadListRunnable implements Runnable
		{
			@Override
			public void run()
			{
				activity.showDownloadList();
			}
		}

		public class FatalErrorRunnable implements Runnable
		{
			@Override
			public void run()
			{
				activity.reportFatalPackageErrors();
			}
		}

		public class ReloadPackagesRunnable implements Runnable
		{
			@Override
			public void run()
			{
				activity.reloadPackageList(true);
			}
		}

		/**
		 * Refreshes the sheet and clears the dirty flag. Non-vital updates also restart the
		 * loaders in progress-only mode while a package is downloading.
		 */
		public class ProgressUpdateRunnable implements Runnable
		{
			final boolean isVital;

			public ProgressUpdateRunnable(boolean isVital)
			{
				this.isVital = isVital;
			}

			@Override
			public void run()
			{
				// Clearing the flag here lets the next postProgressUpdate post a new runnable.
				if (m_downloadProgressDirty.compareAndSet(true, false)) {
					m_lastProgressUpdate.set(System.currentTimeMillis());
					activity.updateProgressSheet();
				}
				if (!isVital && activity.m_statusManager != null) {
					String currentPackageId = activity.m_statusManager.getCurrentDownloadPackageId();
					if (currentPackageId != null) {
						activity.startPackageLoaders();
					}
				}
			}
		}

		public DownloadServiceObserver(MapDownloadActivity activity)
		{
			this.activity = activity;
			m_downloadProgressDirty = new AtomicBoolean(false);
			m_lastProgressUpdate = new AtomicLong(0L);
		}

		@Override
		public void onConnectionStateChanged(boolean connected, int flags)
		{
			postProgressUpdate(true);
		}

		@Override
		public void onPackagesListChanged(List Packages)
		{
			// The service list replaces the selection model only on the update page; elsewhere the
			// selection comes from MapSelectionFragment.
			if (!activity.m_isUpdatePage) {
				return; // only used on the update page
			}

			activity.runOnUiThread(new ShowDownloadListRunnable());

			// If reading display names fails, the model is built with an empty name map instead of
			// failing.
			Map<String, String> mapTypeDisplayNames = Collections.emptyMap();

			MapDownloadDatabase db = null;
			try {
				db = new MapDownloadDatabase(activity);
				db.open();
				mapTypeDisplayNames = db.getMapTypeDisplayNames();
			}
			catch (Exception e) {
				Timber.e(e);
			}
			finally {
				if (db != null) {
					db.close();
				}
			}

			// The model is marked for package updates and set on the creator before the list
			// reloads.
			activity.m_mapSelectionModel = new MapSelectionModel(activity, Packages, mapTypeDisplayNames, Collections.emptyList());
			activity.m_mapSelectionModel.setForPackageUpdates(true);
			activity.m_modelCreator.setSelectionModel(activity.m_mapSelectionModel);
			activity.loadDownloadList();
		}

		@Override
		public void onDownloadItemChanged(DownloadItem item)
		{
			postProgressUpdate(true);
		}

		@Override
		public void onDownloadItemError(DownloadItem item, String errorMsg)
		{
			postProgressUpdate(true);
		}

		@Override
		public void onDownloadItemRemoved(DownloadItem item)
		{
			postProgressUpdate(true);
		}

		@Override
		public void onDownloadItemFinished(DownloadItem item)
		{
			postProgressUpdate(true);
		}

		@Override
		public void onMapPackageCompleted(LabeledPackageId packageID, boolean errorOccurred)
		{
			Timber.d("Download package finalized");
			// Reload with installed info, so rows reflect the finished package.
			activity.runOnUiThread(new ReloadPackagesRunnable());
		}

		@Override
		public void onMapPackageAdded(LabeledPackageId packageID)
		{
			Timber.d("Download package complete");
			// Drops the finished package from the status manager. For the base data id it also
			// removes the base row from the selection model.
			activity.m_statusManager.removePackage(packageID.getPackageId(), false);
			if (packageID.getPackageId().equals("{520D15F7-D6F8-48EB-AA4E-695CE012667A}")) {
				if (activity.m_mapSelectionModel != null) {
					activity.m_mapSelectionModel.removeBasePackage();
				}
			}
		}

		@Override
		public void onQueueEmptied()
		{
			postProgressUpdate(true);
		}

		@Override
		public void onDownloadCountChanged(Collection<LabeledPackageId> downloads)
		{
			// A change in download count may mean new fatal failures, so they are checked on the
			// UI thread.
			activity.runOnUiThread(new FatalErrorRunnable());
		}

		@Override
		public void onDownloadProgress(DownloadItem item, long bytes, long totalBytes)
		{
			if (activity.m_statusManager != null) {
				// Per-item byte counts are recorded even when the refresh itself is throttled
				// away.
				activity.m_statusManager.updateDownloadProgress(item.m_packageID, item.m_id, bytes);
			}
			postProgressUpdate(false);
		}

		@Override
		public void onSessionUpdated()
		{
			postProgressUpdate(true);
		}

		public final void postProgressUpdate(boolean isVital)
		{
			// Vital updates skip the time check; non-vital ones need 1000 ms since the last
			// refresh. For example, a non-vital call at 1500 ms after a refresh at 1000 ms is
			// dropped, because only 500 ms have passed. Either kind is dropped while a runnable is
			// still pending.
			long currentTime = System.currentTimeMillis();

			// Throttle non-vital updates; only one update is pending at a time.
			if ((isVital || currentTime - m_lastProgressUpdate.get() >= MIN_DOWNLOAD_PROGRESS_UPDATE_INTERVAL)
				&& m_downloadProgressDirty.compareAndSet(false, true)) {
				activity.runOnUiThread(new ProgressUpdateRunnable(isVital));
			}
		}
	}

	public final void startPackageLoaders()
	{
		// Both loaders run in progress-only mode. The same bundle is reused, with only the list
		// type changed for the main list, which is restarted only when a selection exists.
		Bundle args = new Bundle();
		args.putBoolean(EXTRA_LOADER_UPDATE_PROGRESS_ONLY, true);
		args.putInt(EXTRA_LOADER_LIST_TYPE, LOADER_ID_IN_PROGRESS_PACKAGES);
		getSupportLoaderManager().restartLoader(LOADER_ID_IN_PROGRESS_PACKAGES, args, m_downloadPackagesLoaderCallback);
		if (m_mapSelectionModel != null) {
			args.putInt(EXTRA_LOADER_LIST_TYPE, LOADER_ID_DOWNLOAD_PACKAGES);
			getSupportLoaderManager().restartLoader(LOADER_ID_DOWNLOAD_PACKAGES, args, m_downloadPackagesLoaderCallback);
		}
	}

	@Override
	public void onConfirm(DownloadListItem item)
	{
		// Remember the user's confirmation, then start the download.
		ExploreNetworkReachability.setMobileSyncDisabled(MapDownloadActivity.this, true);
		// Dispatches the same item the dialog was built with, as a direct click would off mobile
		// data.
		dispatchDownloadAction(item);
	}

}
