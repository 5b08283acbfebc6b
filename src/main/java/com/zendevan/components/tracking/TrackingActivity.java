/*
 * Hosts the tracking screen, which combines phone GPS tracking from a bound MobileTrackingService
 * with tracking on a paired inReach device and shows the result on a map and in swappable
 * trip-detail fragments. refreshTrackingToggleState derives one of three toggle states (Disabled,
 * Enabled, SOS) from both sources, and refreshUi fans that state out to the menu, the title, the
 * detail fragments, the container visibility and the map mode. Broadcast receivers and a device
 * observer are registered in onResume and unregistered in onPause, and each of them calls back
 * into these refresh methods. Phone tracking starts only after a location permission check and a
 * location settings check, either of which may defer the start to a later callback.
 */
package com.zendevan.components.tracking;

import com.zendevan.earthmate.R;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.EventAnalytics;
import androidx.core.content.ContextCompat;
import events.AnalyticsPayload;
import app.account.sync.AccountFeatureStore;
import app.wireless.BluetoothUtils;
import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.LocationSettingsDialog;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.analytics.EarthmateAnalytics;
import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.components.iridium.HasInReach;
import com.zendevan.components.messaging.MessageConfiguration;
import com.zendevan.components.messaging.sos.SOSConversationActivity;
import com.zendevan.components.myinreach.MyInReachStatusUtils;
import com.zendevan.components.tracking.map.TrackingDataSource;
import com.zendevan.components.tracking.map.TrackingMapFragment;
import com.zendevan.components.tracking.map.TrackingMapMode;
import com.zendevan.components.tracking.map.TrackingMapProvider;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.MapActivityStateMachine;
import com.zendevan.mobilecore.TrackLog;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.gps.LocationUtils;
import com.zendevan.sensorcore.iridium.IridiumEventListener;
import com.zendevan.sensorcore.iridium.IridiumManager;
import com.zendevan.sensorcore.iridium.IridiumTrackManager;

import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import timber.log.Timber;

public final class TrackingActivity
		extends BaseNavDrawerActivity
		implements TrackingFragmentCallbacks, TrackingMapProvider, LocationSettingsDialog.LocationSettingsListener {

	/**
	 * Request code for the location permission request made when mobile tracking is started;
	 * onActivityResult also compares against it, and the Bluetooth setup launch uses the same
	 * value 0.
	 */
	private static final int REQUEST_START_MOBILE_TRACKING_BUTTON = 0;
	private static final String DEFAULT_INFO_FRAGMENT_TAG = "defaultInfoFragmentTag";

	/**
	 * Single state that drives the menu, the map and the detail panes; SOS takes precedence over
	 * the other two in refreshTrackingToggleState.
	 */
	public enum TrackingToggleState {
		Enabled, Disabled, SOS
	}

	/**
	 * Which trip-detail view the session container is showing; TripInfoUiManager tracks it and the
	 * menu and map mode read it.
	 */
	private enum SessionDetailsFragments {
		Current, Total, List, Named
	}

	/**
	 * Owns the binding to MobileTrackingService and caches the control and track log that its
	 * binder hands back; each tracking action is a no-op while m_control is null, that is, before
	 * the connection arrives or after it drops.
	 */
	final class MobileTrackingConnector {

		private boolean m_isBound;
		private MobileTrackingService.TrackingControl m_control;
		private TrackLog m_trackLog;

		/**
		 * m_isBound is set as soon as the bind is requested, not when the connection arrives, so
		 * unbindFromService still unbinds a request that never connected.
		 */
		public void bindToService() {
			bindService(m_serviceIntents.createMobileTrackingIntent(), m_connection, Context.BIND_AUTO_CREATE);
			m_isBound = true;
		}

		public void unbindFromService() {
			if (m_isBound) {
				unbindService(m_connection);
				m_isBound = false;
			}
		}

		private final ServiceIntentFactory m_serviceIntents;

		MobileTrackingConnector(ServiceIntentFactory serviceIntents) { m_serviceIntents = serviceIntents; }

		/**
		 * The service connection and onPostResume can arrive in either order, so each sets its own
		 * flag and calls this method; the UI refresh runs exactly once, when whichever arrives
		 * second finds both flags true, and clearing the pending flag stops a later onPostResume
		 * from refreshing again.
		 */
		private void refreshUiIfReady() {
			if (m_postResumed && m_mobileTrackingServiceConnectedUiRefreshPending) {
				m_mapUiCtrl.setTrackLog(m_trackLog);
				refreshTrackingToggleState();
				refreshUi();
				m_mobileTrackingServiceConnectedUiRefreshPending = false;
			}
		}

		/**
		 * Reports whether the device has a GPS feature at all, not whether location is currently
		 * switched on.
		 */
		private boolean isGpsEnabled() {
			return LocationUtils.hasGpsFeature(TrackingActivity.this);
		}

		private void startControlTracking() {
			if (m_control != null) {
				m_control.startTracking();
			}
		}

		private void pauseControlTracking() {
			if (m_control != null) {
				m_control.stopTracking();
			}
		}

		private void stopControlTracking() {
			if (m_control != null) {
				m_control.clearTrack();
			}
		}

		private final ServiceConnection m_connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Only a TrackingLocalBinder carries the control and track log; any other binder
				// is logged and ignored, so m_control stays null.
				if (service instanceof MobileTrackingService.TrackingLocalBinder) {
					MobileTrackingService.TrackingLocalBinder binder = (MobileTrackingService.TrackingLocalBinder)service;
					m_control = binder.getTrackingControl();
					m_trackLog = binder.getTrackLog();
					m_mobileTrackingServiceConnectedUiRefreshPending = true;
					refreshUiIfReady();
				} else {
					Timber.e("Error in onServiceConnected: service parameter is null or an unexpected type.");
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// Dropping both references makes the tracking actions no-ops again and leaves the
				// map providers returning a null track log.
				m_control = null;
				m_trackLog = null;
			}
		};
	}

	/**
	 * One receiver serves two registrations: remoteIntents is registered with the system as an
	 * exported receiver and localIntents through LocalBroadcastManager, both in onResume. Every
	 * matching action just recomputes the toggle state.
	 */
	private final class TrackingStateChangedReceiver extends BroadcastReceiver {

		private final IntentFilter localIntents = new IntentFilter();
		private final IntentFilter remoteIntents = new IntentFilter();

		TrackingStateChangedReceiver() {
			localIntents.addAction("com.zendevan.components.tracking.MobileTrackingService.TRACKING_STARTED");
			localIntents.addAction("com.zendevan.components.tracking.MobileTrackingService.TRACKING_STOPPED");
			remoteIntents.addAction("com.zendevan.intent.action.EMERGENCY_MODE_CHANGED");
			remoteIntents.addAction("com.zendevan.intent.action.REFRESH_TRACKING");
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshTrackingToggleState();
		}
	}

	/**
	 * Serves as the TrackCallbacks handed out by getTrackCallbacks and funnels every dialog
	 * through one fragment tag, so at most one of these dialogs is showing at a time.
	 */
	private final class DialogManager implements TrackingFragmentCallbacks.TrackCallbacks {

		private static final String DIALOG_TAG_SINGLE = "dialog_single";

		private final Handler m_handler = new Handler();

		/**
		 * Posting to the handler, which is bound to the main looper because the activity is
		 * created on the main thread, defers the transaction until the current callback has
		 * returned. Any dialog already under DIALOG_TAG_SINGLE is removed in the same transaction,
		 * and the back-stack entry lets Back dismiss the new one. A null dialog is ignored.
		 */
		public void showSingleDialog(final AppCompatDialogFragment newDialog) {
			if (newDialog != null) {
				m_handler.post(new Runnable() {
					@Override
					public void run() {
						final FragmentTransaction fragmentTransaction
								= getSupportFragmentManager().beginTransaction();
						Fragment fragment =
								getSupportFragmentManager().findFragmentByTag(DIALOG_TAG_SINGLE);
						if (fragment != null) {
							fragmentTransaction.remove(fragment);
						}
						fragmentTransaction.addToBackStack(null);
						newDialog.show(fragmentTransaction, DIALOG_TAG_SINGLE);
					}
				});
			}
		}

		@Override
		public void stopTracking() {
			InReachManager iridium = InReachManager.getInstance();

			// The device-side stop is sent only when the phone reports a GPS feature; otherwise
			// this callback does nothing.
			if (m_mobileTrackingServiceInterface.isGpsEnabled()) {
				iridium.stopTracking();
			}
		}

		@Override
		public void onTrackingStartConfirmed() {
			// Request the location permissions if the app doesn't have them yet.
			List<String> requiredPermissionList =
					Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
			// When permission is still missing this returns false and a system prompt is shown;
			// the answer arrives in onRequestPermissionsResult, which sets
			// m_startMobilTrackingPendingPermissionGranted so that onPostResume calls this method
			// again.
			boolean isGranted =
					PermissionRequestHelper.requestPermissionsIfNeeded(TrackingActivity.this, requiredPermissionList,
							REQUEST_START_MOBILE_TRACKING_BUTTON, 3);

			if (isGranted) {
				// If the location settings dialog is shown, tracking does not start here; it
				// starts later from onLocationSourceChanged once the user's selection comes back.
				boolean shown =
						LocationSettingsDialog.showIfSourceLow(
								TrackingActivity.this, 2,
								2,
								0);

				if (shown == false) {
					Timber.d("StartMobileTracking(Mobile GPS Enabled)");

					m_mobileTrackingServiceInterface.startControlTracking();
					logTrackingStarted();
				}
			}
		}

		@Override
		public void clearTrackLog() {
			// Clears the phone's track through the service control's clearTrack, then clears the
			// device track log and trip info only when the current device configuration supports
			// track details.
			m_mobileTrackingServiceInterface.stopControlTracking();
			InReachManager iridium = InReachManager.getInstance();
			if (m_deviceConfigurationManager.getCurrentConfiguration().supportsTrackDetails()) {
				iridium.clearTrackLog();
				iridium.resetTripInfo();
			}
		}

		@Override
		public void onTrackingStopped() {
			showSingleDialog(StopTrackingDialogFragment.StopTrackingDialogFactory.newInstance());
		}
	}

	/**
	 * Looks up the screen's views once; it must be built after setContentView, because before that
	 * findViewById finds nothing and every field would be null.
	 */
	public static final class ActivityViews {
		private final GLMapView map;
		private final FrameLayout sessionDetailsFragmentContainer;
		private final FrameLayout iridiumDetailsFragmentContainer;
		private final View sosConvo;
		private final LinearLayout inReachTrackingBtn;

		public ActivityViews(Activity parent) {
			map = (GLMapView)parent.findViewById(R.id.map);
			sessionDetailsFragmentContainer = (FrameLayout)parent.findViewById(R.id.sessionDetailsFrag);
			iridiumDetailsFragmentContainer = (FrameLayout)parent.findViewById(R.id.iridiumDetailsFrag);
			sosConvo = parent.findViewById(R.id.sosConvo);
			inReachTrackingBtn = (LinearLayout)parent.findViewById(R.id.inReachTrackingBtn);
		}
	}

	@Override
	public boolean isTracking() {
		// True when either source is tracking: the bound phone service according to
		// TrackingStatus, or the inReach device according to InReachManager.
		return m_mobileTrackingStatus.isTracking() || m_inReachTracking.checkInReachActive();
	}
	/**
	 * Only the first line, the tracking label, gets the blue span, because the span covers
	 * 0..length before the newline and the state text are appended. A null active is shown as off,
	 * the same as false.
	 */
	public static SpannableStringBuilder buildStatusText(Resources res, Boolean active) {
		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(res.getString(R.string.nav_drawer_tracking));

		builder.setSpan(
				new ForegroundColorSpan(res.getColor(R.color.active_blue)),
				0,
				builder.length(), 0);

		builder.append("\n");

		if (active != null && active.booleanValue()) {
			builder.append(res.getString(R.string.trackingPage_trackingStateOn));
		} else {
			builder.append(res.getString(R.string.trackingPage_trackingStateOff));
		}

		return builder;
	}

	@Override
	public TrackingFragmentCallbacks.TrackCallbacks getTrackCallbacks() {
		return m_dialogManager;
	}

	/**
	 * Swaps the trip-detail fragments in the session container and serves as the
	 * AutoSendCallbacks. Every show method hides the inReach tracking button except
	 * showListFragment, which may reveal it.
	 */
	public final class TripInfoFragmentLauncher implements TrackingFragmentCallbacks.AutoSendCallbacks {

		/**
		 * Passed to every trip-info fragment; on a state change it only reveals the inReach button
		 * while the list view is displayed and the device is running, connected and tracking, and
		 * it never hides the button.
		 */
		private TrackingStateListener trackingFragmentListener = new TrackingStateListener() {
			@Override
			public void onStateChanged() {
				if (m_tripInfoFragmentUIManager.m_displayed == SessionDetailsFragments.List) {
					InReachManager iridium = InReachManager.getInstance();
					if (iridium.isRunning() && iridium.isDeviceConnected() && m_inReachTracking.checkInReachActive()) {
						m_views.inReachTrackingBtn.setVisibility(View.VISIBLE);
					}
				}
			}
		};

		//region TrackingFragmentCallbacks
		@Override
		public void onAutoSendStarted() {
			showTotalFragment(false);
		}

		@Override
		public void onAutoSendFailed(String errorMessage) {
			// The failure message is passed on as the named fragment's start-time argument, so it
			// also becomes its back-stack tag and title.
			showNamedFragment(errorMessage);
		}

		@Override
		public void onAutoSendCancelled() {
			showCurrentFragment(false);
		}
		//endregion

		private void replaceFragment(Fragment fragment, String tag, boolean backStackCleared) {
			final FragmentManager fragmentManager = getSupportFragmentManager();
			final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

			if (backStackCleared) {
				for (int i = 0; i < fragmentManager.getBackStackEntryCount(); ++i) {
					fragmentManager.popBackStack();
				}
				fragmentTransaction.replace(R.id.sessionDetailsFrag, fragment, tag);
			} else {
				fragmentTransaction.replace(R.id.sessionDetailsFrag, fragment, tag);
				fragmentTransaction.addToBackStack(tag);
			}
			fragmentTransaction.commit();
		}

		/**
		 * The boolean passed to the factory is true whenever the map's current data source is not
		 * the phone service. Unlike the other show methods, this one leaves
		 * inReachTrackingSelected unchanged, so the auto-send menu path keeps the flag it set just
		 * before calling it.
		 */
		public void showCurrentFragment(boolean backStackCleared) {
			Fragment fragment
					= TrackingTripInfoTableFragment.TrackingTripInfoTableFragmentFactory.newCurrentInstance(
					!(m_mapUiCtrl.getMode().getDataSource() == TrackingDataSource.MobileTrackingService),
					trackingFragmentListener);
			replaceFragment(fragment, getString(R.string.trackingPage_fragment_current), backStackCleared);

			m_views.inReachTrackingBtn.setVisibility(View.GONE);
		}

		public void showNamedFragment(String startTime) {
			Fragment fragment
					= TrackingTripInfoTableFragment.TrackingTripInfoTableFragmentFactory.newStartTimeInstance(
					startTime, trackingFragmentListener);
			replaceFragment(fragment, startTime, false);

			m_views.inReachTrackingBtn.setVisibility(View.GONE);

			inReachTrackingSelected = false;
		}

		public void showTotalFragment(boolean backStackCleared) {
			Fragment
					fragment
					= TrackingTripInfoTableFragment.TrackingTripInfoTableFragmentFactory.newTotalInstance(
					!(m_mapUiCtrl.getMode().getDataSource() == TrackingDataSource.MobileTrackingService),
					trackingFragmentListener);
			replaceFragment(fragment, getString(R.string.trackingPage_fragment_total), backStackCleared);

			m_views.inReachTrackingBtn.setVisibility(View.GONE);

			inReachTrackingSelected = false;
		}

		/**
		 * The inReach button is only made visible here, never hidden; showCurrentFragment,
		 * showNamedFragment and showTotalFragment are the ones that hide it.
		 */
		public void showListFragment(boolean backStackCleared) {
			Fragment fragment = TrackingSessionListFragment.SessionListFactory.newInstance();
			replaceFragment(fragment, getString(R.string.trackingPage_fragment_list), backStackCleared);

			InReachManager iridium = InReachManager.getInstance();
			if (iridium.isRunning() && iridium.isDeviceConnected() && m_inReachTracking.checkInReachActive()) {
				m_views.inReachTrackingBtn.setVisibility(View.VISIBLE);
			}

			inReachTrackingSelected = false;
		}

		private TripInfoFragmentLauncher() { }
	}

	/**
	 * Chooses between the emergency and the normal device-stats fragment for the iridium
	 * container, based on the SOS toggle state, and shows the SOS conversation view only in SOS.
	 */
	public final class IridiumInfoFragmentLauncher {

		private static final String EMERGENCY_FRAG = "IR_STATS_EMERGENCY";
		private static final String NORMAL_FRAG = "IR_STATS_NORMAL";

		/**
		 * Switching between the two tags replaces whichever fragment is in the container; calling
		 * refresh again in the same state finds the fragment already added and commits nothing.
		 */
		public void refresh() {

			if (TrackingToggleState.SOS.equals(m_trackingToggleState)) {
				m_views.sosConvo.setVisibility(View.VISIBLE);
				showEmergencyStats();
			} else {
				m_views.sosConvo.setVisibility(View.GONE);
				showNormalStats();
			}
		}

		private void showEmergencyStats() {
			// An existing fragment found under the tag is reused, and it is replaced into the
			// container only when isAdded returns false.
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(EMERGENCY_FRAG);

			if (fragment == null) {
				fragment = TrackingFragment.TrackingFragmentFactory.newInstance(true);
			}

			if (!fragment.isAdded()) {
				final FragmentTransaction fragmentTransaction
						= getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.iridiumDetailsFrag, fragment, EMERGENCY_FRAG);
				fragmentTransaction.commit();
			}
		}

		/**
		 * Same reuse rule as showEmergencyStats, under NORMAL_FRAG and with the non-emergency
		 * factory flag.
		 */
		private void showNormalStats() {
			Fragment fragment = getSupportFragmentManager().findFragmentByTag(NORMAL_FRAG);

			if (fragment == null) {
				fragment = TrackingFragment.TrackingFragmentFactory.newInstance(false);
			}

			if (!fragment.isAdded()) {
				final FragmentTransaction fragmentTransaction
						= getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.iridiumDetailsFrag, fragment, NORMAL_FRAG);
				fragmentTransaction.commit();
			}
		}

		private IridiumInfoFragmentLauncher() { }
	}

	/**
	 * Records which detail view is displayed; m_displayed changes only through the
	 * TripInfoCallbacks methods below, which the activity hands out through getTripInfoCallbacks.
	 * It is null until the first of those calls.
	 */
	public final class TripInfoUiManager implements TrackingFragmentCallbacks.TripInfoCallbacks {

		private SessionDetailsFragments m_displayed;
		private String m_namedFragmentTitle;

		private void updateMenuVisibility(MenuItem liveMenu, MenuItem trackingMenu, MenuItem totalMenu,
										  MenuItem listMenu, MenuItem inReachMenu) {

			// The live and tracking items share a slot: when Current is not displayed, exactly one
			// of them shows, depending on isTracking. For example, with Total displayed and
			// nothing tracking, Live, List and (when allowed) inReach are visible and Tracking and
			// Total are hidden.
			boolean isLiveDisplayed = !SessionDetailsFragments.Current.equals(m_displayed);
			boolean showLive = isLiveDisplayed && !isTracking();
			boolean showTracking = isLiveDisplayed && isTracking();
			boolean showTotal = !SessionDetailsFragments.Total.equals(m_displayed);
			boolean showList = !SessionDetailsFragments.List.equals(m_displayed);

			InReachManager iridium = InReachManager.getInstance();
			boolean showInReachTracking
					= iridium.isRunning() && iridium.isDeviceConnected() && m_inReachTracking.checkInReachActive()
					  && !inReachTrackingSelected;

			liveMenu.setVisible(showLive);
			trackingMenu.setVisible(showTracking);
			totalMenu.setVisible(showTotal);
			listMenu.setVisible(showList);
			inReachMenu.setVisible(showInReachTracking);
		}

		/**
		 * In SOS the action bar title is left as it was; the menu is still invalidated and the map
		 * mode recomputed, because both depend on the toggle state.
		 */
		private void refreshTitleAndMenu() {
			if (m_trackingToggleState != TrackingToggleState.SOS) {
				setActionBarTitle();
			}
			TrackingActivity.this.invalidateOptionsMenu();
			m_mapUiCtrl.updateMap();
		}

		/**
		 * A null m_displayed leaves the title empty. For Current the title is the auto-send title
		 * while inReachTrackingSelected is set, otherwise the current or latest label depending on
		 * isTracking.
		 */
		private void setActionBarTitle() {
			String title = "";

			if (m_displayed != null) {
				switch (m_displayed) {
					case Current:
						if (inReachTrackingSelected) {
							title = getString(R.string.iridium_actionbar_auto_send_title);
						} else {
							title = isTracking() ? getString(R.string.trackingPage_fragment_current) : getString(R.string.trackingPage_fragment_latest);
						}
						break;
					case Total:
						title = getString(R.string.trackingPage_fragment_total);
						break;
					case List:
						title = getString(R.string.trackingPage_fragment_list);
						break;
					case Named:
						title = m_namedFragmentTitle;
						break;
				}
			}

			ActionBar actionBar = getSupportActionBar();
			if (actionBar != null) {
				actionBar.setTitle(title);
			}
		}

		/**
		 * Only Current and Total are rebuilt, clearing the back stack, so that they pick up a new
		 * data source; List and Named are left as they are. m_displayed must already be set,
		 * because switching on a null enum throws NullPointerException.
		 */
		private void updateDisplayedFragment() {
			switch (m_displayed) {
				case Current:
					m_tripInfoFragmentLauncher.showCurrentFragment(true);
					m_views.inReachTrackingBtn.setVisibility(View.GONE);
					break;
				case Total:
					m_tripInfoFragmentLauncher.showTotalFragment(true);
					break;
			}
		}

		/**
		 * The session-list fragment reports an empty state through this callback, which marks List
		 * as displayed.
		 */
		@Override
		public void showEmptyInfo() {
			m_displayed = SessionDetailsFragments.List;
			InReachManager iridium = InReachManager.getInstance();

			if (iridium.isRunning() && iridium.isDeviceConnected() && m_inReachTracking.checkInReachActive()) {
				m_views.inReachTrackingBtn.setVisibility(View.VISIBLE);
			}
			refreshTitleAndMenu();
		}

		@Override
		public void showCurrentTrip() {
			m_displayed = SessionDetailsFragments.Current;
			m_views.inReachTrackingBtn.setVisibility(View.GONE);
			refreshTitleAndMenu();
		}

		@Override
		public void showTotalTrip() {
			m_displayed = SessionDetailsFragments.Total;
			m_views.inReachTrackingBtn.setVisibility(View.GONE);
			refreshTitleAndMenu();
		}

		@Override
		public void showTripByStartTime(String title) {
			m_displayed = SessionDetailsFragments.Named;
			m_views.inReachTrackingBtn.setVisibility(View.GONE);
			m_namedFragmentTitle = title;
			refreshTitleAndMenu();
		}
	}

	/**
	 * Wraps the inReach device checks and the start and stop flows for device tracking.
	 */
	public final class InReachTracking {

		private final IridiumManager m_iridiumManager = IridiumManager.getInstance(getApplicationContext());

		/**
		 * Returns true only while the device manager is running and emergency mode is active;
		 * refreshTrackingToggleState maps this to the SOS state.
		 */
		private boolean checkInReachSupported() {
			InReachManager iridium = InReachManager.getInstance();
			return iridium.isRunning() && iridium.isEmergencyActive();
		}

		private boolean checkInReachActive() {
			InReachManager iridium = InReachManager.getInstance();
			return iridium.isRunning() && iridium.isTracking();
		}

		/**
		 * Analytics are logged before any branch. Without a GPS feature, and with no usable
		 * Bluetooth (unavailable, disabled or no paired device), the user is sent to Bluetooth
		 * setup with request code 0; onActivityResult matches that code and calls this method
		 * again unless the setup was cancelled. Otherwise the auto-send dialog opens, told whether
		 * GPS is present.
		 */
		private void startTracking() {

			logDeviceTrackingStarted();

			boolean locationEnabled = m_mobileTrackingServiceInterface.isGpsEnabled();
			if (!locationEnabled && (!BluetoothUtils.isBluetoothAvailable() || !BluetoothUtils.isBluetoothEnabled()
					|| !BluetoothUtils.isPairedDeviceAvailable(TrackingActivity.this))) {
				final Intent connectActivity = m_activityIntents.openBluetoothSetup();
				startActivityForResult(connectActivity, 0);
			} else {
				AppCompatDialogFragment dialog = AutoSendTrackingDialogFragment.newInstance(getApplicationContext(), locationEnabled, m_customTrackingSettings);
				m_dialogManager.showSingleDialog(dialog);
			}
		}

		/**
		 * An active device track is stopped both through a service intent carrying its start time
		 * and directly on InReachManager; when the device is not tracking, this only pauses phone
		 * tracking, leaving its log in place.
		 */
		private void stopTracking() {
			if (checkInReachActive()) {
				InReachManager iridium = InReachManager.getInstance();
				long expt = iridium.getTrackingStatus().getTimeStartedMillis();
				Intent stopTracking = m_serviceIntents.createStopTrackingIntent(expt);
				startService(stopTracking);
				InReachManager.getInstance().stopTracking();
			} else {
				m_mobileTrackingServiceInterface.pauseControlTracking();
			}
		}
	}

	/**
	 * Supplies the map fragment with the data source, mode and track log through the MapState
	 * interface; it pushes updates only after onAttachFragment has set m_mapFrag.
	 */
	public final class MapUiController implements TrackingMapProvider.MapState {

		TrackingMapFragment m_mapFrag;

		/**
		 * Feeds pickBestDataSource: the device track manager, the phone track log (null while the
		 * service is unbound) and the latest tracking session id from the messages database.
		 */
		private final TrackingDataSource.TrackingDataProvider m_logProvider = new TrackingDataSource.TrackingDataProvider() {
			@Override
			public ITrackManager getTrackManager() {
				return IridiumTrackManager.getInstance(getApplicationContext());
			}

			@Override
			public TrackLog getTrackLog() {
				return m_mobileTrackingServiceInterface.m_trackLog;
			}

			@Override
			public long getTimestamp() {
				return m_messagesDatabase.getLatestTrackingSessionId();
			}
		};

		// Picks the source with the most recent track data, falling back to defaultValue.
		private TrackingDataSource pickBestDataSource(TrackingDataSource defaultValue) {

			// Missing dates map to one shared epoch Date, and the != comparisons below test
			// identity with that instance, so a source that really reports epoch time still counts
			// as present. For example, phone 5000 ms, high detail missing, track point 3000 ms:
			// the phone is later than both (epoch included) and wins. With phone 2000 ms instead,
			// the phone loses, high detail is skipped, and the track point source is returned.
			Date defaultDate = new Date(0);
			Map<TrackingDataSource, Date> sourceDates = new EnumMap<>(TrackingDataSource.class);

			for (TrackingDataSource source : TrackingDataSource.values()) {
				Date d = source.getStartTimeOfLastTrackBlock(m_logProvider);
				sourceDates.put(source, (d == null) ? defaultDate : d);

				if (d != null) {
					Timber.d("%s : %s", source, d);
				}
			}

			if (sourceDates.get(TrackingDataSource.MobileTrackingService) != defaultDate) {
				boolean mobileIsLatest
						= (sourceDates.get(TrackingDataSource.MobileTrackingService).after(sourceDates.get(TrackingDataSource.InReachIridiumTrackPoint)))
						  && (sourceDates.get(TrackingDataSource.MobileTrackingService).after(sourceDates.get(TrackingDataSource.InReachHighDetail)));

				if (mobileIsLatest) {
					return TrackingDataSource.MobileTrackingService;
				}
			}

			if (sourceDates.get(TrackingDataSource.InReachHighDetail) != defaultDate) {
				return TrackingDataSource.InReachHighDetail;
			}

			if (sourceDates.get(TrackingDataSource.InReachIridiumTrackPoint) != defaultDate) {
				return TrackingDataSource.InReachIridiumTrackPoint;
			}

			return defaultValue;
		}
		//region TrackingMapProvider.MapState
		@Override
		public TrackingMapMode getMode() {
			// SOS overrides everything and pins the map to current track points. Without any IMEI
			// the phone service is always the source; with one, active device tracking wins, then
			// active phone tracking, and only when neither is tracking is the most recent data
			// picked.
			if (TrackingToggleState.SOS == m_trackingToggleState) {
				return TrackingMapMode.InReachIridiumTrackPoint_Current;
			}

			final TrackingDataSource source;

			if (m_hasInReach.hasAnyImei()) {
				if (m_inReachTracking.checkInReachActive()) {
					if (m_exploreFeatureManager.features().isSyncFailed()) {
						source = TrackingDataSource.InReachHighDetail;
					} else {
						source = TrackingDataSource.InReachIridiumTrackPoint;
					}

				} else if (m_mobileTrackingStatus.isTracking()) {
					source = TrackingDataSource.MobileTrackingService;

				} else {
					source = pickBestDataSource(TrackingDataSource.InReachIridiumTrackPoint);
				}
			} else {
				source = TrackingDataSource.MobileTrackingService;
			}

			// Total mode is used only while the session container is visible and Total is
			// displayed; in the auto-send view that container is hidden, so the mode falls back to
			// current.
			if (m_views.sessionDetailsFragmentContainer.getVisibility() == View.VISIBLE
					&& SessionDetailsFragments.Total == m_tripInfoFragmentUIManager.m_displayed) {
				return TrackingMapMode.getTotalMode(source);
			}
			return TrackingMapMode.getCurrentMode(source);
		}

		@Override
		public boolean isVisible() {
			// The map draws tracking as active in both Enabled and SOS, and only Disabled turns it
			// off.
			return TrackingToggleState.Enabled == m_trackingToggleState
					|| TrackingToggleState.SOS == m_trackingToggleState;
		}

		@Override
		public TrackLog getTrackLog() {
			return m_mobileTrackingServiceInterface.m_trackLog;
		}
		//endregion

		private void updateMap() {

			if (m_mapFrag != null) {
				m_mapFrag.setMode(getMode());
				m_mapFrag.setTrackingActive(isVisible());
			}
		}

		private void setMapFragment(TrackingMapFragment mapFrag) {
			m_mapFrag = mapFrag;
		}

		private MapUiController() {
		}

		/**
		 * Until the map fragment is attached the log is dropped; refreshUiIfReady sets it again
		 * when the service connects.
		 */
		public void setTrackLog(TrackLog trackLog) {
			if (m_mapFrag != null) {
				m_mapFrag.setMobileTrackLog(trackLog);
			}
		}
	}

	/**
	 * Observes device connection events while the activity is resumed; each event updates the
	 * inReach button and tells other components through a local broadcast.
	 */
	private final class DeviceConnectionListener extends IridiumEventListener {
		@Override
		public void onConnected() {
			super.onConnected();
			LocalBroadcastManager.getInstance(TrackingActivity.this).sendBroadcast(new Intent("com.zendevan.components.tracking.TrackingActivity.INREACH_TRACKING_STARTED"));

			// The button is only touched while the list view is displayed, because the other
			// detail views keep it hidden.
			if (m_tripInfoFragmentUIManager.m_displayed == SessionDetailsFragments.List) {
				InReachManager iridium = InReachManager.getInstance();
				if (iridium.isRunning() && iridium.isDeviceConnected() && m_inReachTracking.checkInReachActive()) {
					m_views.inReachTrackingBtn.setVisibility(View.VISIBLE);
				} else {
					m_views.inReachTrackingBtn.setVisibility(View.GONE);
				}
			}
		}

		@Override
		public void onDisconnected() {
			super.onDisconnected();
			LocalBroadcastManager.getInstance(TrackingActivity.this).sendBroadcast(new Intent("com.zendevan.components.tracking.TrackingActivity.INREACH_TRACKING_STOPPED"));
			m_views.inReachTrackingBtn.setVisibility(View.GONE);
		}

		@Override
		public void onTimestampReceived(long timestamp) {
			super.onTimestampReceived(timestamp);
			// Timestamps may arrive on a non-UI thread, so the view changes and the full refresh
			// are posted to the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (m_tripInfoFragmentUIManager.m_displayed == SessionDetailsFragments.List) {
						InReachManager iridium = InReachManager.getInstance();
						if (iridium.isRunning() && iridium.isDeviceConnected() && m_inReachTracking.checkInReachActive()) {
							m_views.inReachTrackingBtn.setVisibility(View.VISIBLE);
						} else {
							m_views.inReachTrackingBtn.setVisibility(View.GONE);
						}
					}
					refreshUi();
				}
			});

		}
	}

	private MobileTrackingConnector m_mobileTrackingServiceInterface;
	private final BroadcastReceiver m_pairingStateChangedReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			invalidateOptionsMenu();
		}
	};
	/**
	 * These helpers are inner classes created at construction, so they exist before onCreate;
	 * anything that uses m_views, the injected fields or m_inReachTracking must wait until
	 * onCreate has set them.
	 */
	private final TripInfoFragmentLauncher m_tripInfoFragmentLauncher = new TripInfoFragmentLauncher();
	private final IridiumInfoFragmentLauncher m_iridiumInfoFragmentLauncher = new IridiumInfoFragmentLauncher();
	private final TripInfoUiManager m_tripInfoFragmentUIManager = new TripInfoUiManager();
	private final TrackingStateChangedReceiver m_trackingStateChangedReceiver = new TrackingStateChangedReceiver();
	private final DeviceConnectionListener m_deviceConnectionListener = new DeviceConnectionListener();
	private final DialogManager m_dialogManager = new DialogManager();
	private final MapUiController m_mapUiCtrl = new MapUiController();
	@Inject DeviceConfigurationRepository m_deviceConfigurationManager;
	@Inject TrackingStatus m_mobileTrackingStatus;
	@Inject EventAnalytics eventAnalytics;
	@Inject TrackingSettings m_customTrackingSettings;
	@Inject LocalBroadcastManager m_localBroadcastManager;
	@Inject DeviceIdentityProvider m_deviceAndWebConfiguration;
	@Inject HasInReach m_hasInReach;
	@Inject AccountFeatureStore m_exploreFeatureManager;
	@Inject ServiceIntentFactory m_serviceIntents;

	private ActivityViews m_views;
	private InReachTracking m_inReachTracking;
	/**
	 * True while the auto-send view is shown: it hides the session details in favour of the device
	 * stats and changes the Current title. Every show method except showCurrentFragment clears it,
	 * and so does Back.
	 */
	private boolean inReachTrackingSelected = false;
	private MessagesDatabase m_messagesDatabase;
	/**
	 * Null until the first refreshTrackingToggleState, so that first call always differs and
	 * always triggers refreshUi.
	 */
	private TrackingToggleState m_trackingToggleState = null;
	private boolean m_postResumed;
	private boolean m_mobileTrackingServiceConnectedUiRefreshPending;
	/**
	 * Set by onRequestPermissionsResult and consumed by onPostResume, which then re-runs the start
	 * confirmation.
	 */
	private boolean m_startMobilTrackingPendingPermissionGranted;

	private void onInReachTrackingClicked(View v) {
		inReachTrackingSelected = true;
		refreshUi();
	}

	private Intent createConversationIntent() {
		MessageConfiguration configuration = MessageConfiguration.builder()
				.setMessageType(1)
				.setMessageCode(2)
				.setAllowEmptyMessage(true)
				.setTitle(R.string.messages_title_send_message)
				.setInstructions(17)
				.build();
		return m_activityIntents.openNewMessage(configuration);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Injection must come before the connector is built, because the connector takes the
		// injected intent factory.
		super.onCreate(savedInstanceState);
		ZendeVanApplication application = (ZendeVanApplication)getApplication();
		application.getApplicationComponent().inject(this);
		m_mobileTrackingServiceInterface = new MobileTrackingConnector(m_serviceIntents);

		setTitle(R.string.trackingPage_title);
		setContentView(R.layout.view_tracking);

		m_messagesDatabase = MessagesDatabase.openInstance(getApplicationContext());

		m_views = new ActivityViews(this);

		bindConversationButton(m_views.sosConvo);

		// Fixed default coordinates, replaced by the last known GPS location when one exists, so
		// the map opens centred on the user when possible.
		GeoPoint defaultLoc = new GeoPoint(44.270554, -71.303334);
		GpsLocationManager gps = GpsLocationManager.getInstance(getApplicationContext());
		if (gps != null) {
			Location temp = gps.getLastKnownLocation();
			if (temp != null) {
				defaultLoc.setLatitude(temp.getLatitude());
				defaultLoc.setLongitude(temp.getLongitude());
			}
		}

		m_views.map.getActionInterface().staticCenter(defaultLoc.getLatitude(), defaultLoc.getLongitude());
		m_views.map.getActionInterface().specificMag(7);
		m_views.map.setMapState(
				new MapActivityStateMachine.MapViewState(MapActivityStateMachine.Orientation.NorthUp, MapActivityStateMachine.UserLockMode.User));

		// Service callbacks are delivered on the main thread, so the connection cannot arrive
		// before onCreate returns; even then the UI refresh waits for m_postResumed.
		m_mobileTrackingServiceInterface.bindToService();
		m_inReachTracking = new InReachTracking();

		// On recreation the fragment manager restores the previous detail fragment, so the list is
		// only shown on first creation.
		if (savedInstanceState == null) {
			m_tripInfoFragmentLauncher.showListFragment(true);
		}

		m_views.inReachTrackingBtn.setOnClickListener(this::onInReachTrackingClicked);
	}

	@Override
	public Dialog onCreateDialog(final int id) {
		// Id 1 is the id showDialog uses for the SOS menu item; any other id gets no dialog.
		return (id == 1) ? SOSConversationActivity.createSosStartDialog(
				this,
				IridiumManager.getInstance(getApplicationContext()),
				m_activityIntents.openSosConversation()
		) : null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_tracking, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public void onDestroy() {
		// Releases what onCreate acquired: the service binding and the messages database instance.
		m_mobileTrackingServiceInterface.unbindFromService();
		m_messagesDatabase.release();
		m_inReachTracking = null;
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The superclass handler runs first for every item, but its result is ignored; only the
		// ids below are reported as consumed, and any other id returns false.
		super.onOptionsItemSelected(item);

		int id = item.getItemId();
		boolean updateConsumed = true;

		switch (id) {
			case R.id.menu_tracking_total:
				m_tripInfoFragmentLauncher.showTotalFragment(true);
				updateInReachViewVisibility();
				break;

			case R.id.menu_tracking_current:
				m_tripInfoFragmentLauncher.showCurrentFragment(true);
				updateInReachViewVisibility();
				break;

			// The tracking item shares the live slot with current (see updateMenuVisibility) and
			// opens the same view.
			case R.id.menu_tracking_tracking:
				m_tripInfoFragmentLauncher.showCurrentFragment(true);
				updateInReachViewVisibility();
				break;

			case R.id.menu_tracking_list:
				m_tripInfoFragmentLauncher.showListFragment(true);
				updateInReachViewVisibility();
				break;

			case R.id.menu_tracking_clear_button:
				ClearTrackLogDialogFragment clearDialog = new ClearTrackLogDialogFragment();
				m_dialogManager.showSingleDialog(clearDialog);
				break;

			case R.id.menu_tracking_sos_button:
				showDialog(1);
				break;

			case R.id.menu_tracking_convo_button:
				startActivity(createConversationIntent());
				break;

			case R.id.menu_tracking_stop_device:
				m_inReachTracking.stopTracking();
				break;

			case R.id.menu_tracking_start_device_button:
				m_inReachTracking.startTracking();
				break;

			// The flag is set before the fragment is shown so that the title and container
			// visibility switch to the auto-send view.
			case R.id.menu_tracking_auto_send:
				inReachTrackingSelected = true;
				m_tripInfoFragmentLauncher.showCurrentFragment(true);
				updateInReachViewVisibility();
				break;

			default:
				updateConsumed = false;
				break;
		}

		return updateConsumed;
	}

	@Override
	public void onPause() {
		m_views.map.onPause();

		IridiumManager iridium = IridiumManager.getInstance(getApplicationContext());
		if (iridium != null) {
			iridium.unregisterObserver(m_deviceConnectionListener);
		}

		// The system and local registrations from onResume are undone separately, because the same
		// receiver was registered with both.
		unregisterReceiver(m_trackingStateChangedReceiver);

		m_localBroadcastManager.unregisterReceiver(m_trackingStateChangedReceiver);

		m_localBroadcastManager.unregisterReceiver(m_pairingStateChangedReceiver);

		// Cleared so that a service connection arriving while paused only marks a refresh as
		// pending.
		m_postResumed = false;

		super.onPause();
	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		m_postResumed = true;
		// Runs any UI refresh that was deferred because the service connected before the activity
		// resumed.
		m_mobileTrackingServiceInterface.refreshUiIfReady();

		// Some permissions were requested. Did one of them start Mobile Tracking?
		if (m_startMobilTrackingPendingPermissionGranted) {
			m_startMobilTrackingPendingPermissionGranted = false;
			getTrackCallbacks().onTrackingStartConfirmed();
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		boolean preparedMenu;
		// Menu example: SOS shows only the SOS button and hides clear, conversation, tools and the
		// view items; Disabled shows device start; Enabled shows device stop. A null state, before
		// the first toggle refresh, shows neither device item.
		TrackingToggleState currentState = m_trackingToggleState;
		boolean isSosState = TrackingToggleState.SOS.equals(currentState);

		MenuItem sosButton = menu.findItem(R.id.menu_tracking_sos_button).setVisible(isSosState);

		MenuItem deviceStartTrackingButton = menu.findItem(R.id.menu_tracking_start_device_button);
		boolean deviceStartEnabled = TrackingToggleState.Disabled.equals(currentState);
		deviceStartTrackingButton.setVisible(deviceStartEnabled);

		MenuItem stopDeviceTrackingButton = menu.findItem(R.id.menu_tracking_stop_device);
		boolean stopDeviceEnabled = TrackingToggleState.Enabled.equals(currentState);
		stopDeviceTrackingButton.setVisible(stopDeviceEnabled);

		menu.findItem(R.id.menu_tracking_clear_button).setVisible(!isSosState);
		menu.findItem(R.id.menu_tracking_convo_button).setVisible(!isSosState);
		menu.setGroupVisible(R.id.group_tools, !isSosState);

		if (!isSosState) {
			m_tripInfoFragmentUIManager.updateMenuVisibility(menu.findItem(R.id.menu_tracking_current),
					menu.findItem(R.id.menu_tracking_tracking),
					menu.findItem(R.id.menu_tracking_total),
					menu.findItem(R.id.menu_tracking_list),
					menu.findItem(R.id.menu_tracking_auto_send));
		}

		// With extra-large fonts the SOS title is restyled with a dedicated text appearance.
		if (isSosState && FontScaleUtils.isExtraLargeFont(this)) {
			SpannableString styledText = new SpannableString(sosButton.getTitle());
			styledText.setSpan(new TextAppearanceSpan(this, R.style.menuItemText_SOS_Extra_Large), 0, styledText.length(), 0);
			sosButton.setTitle(styledText);
		}
		preparedMenu = true;

		return preparedMenu;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_START_MOBILE_TRACKING_BUTTON) {

			// Only the first result is checked; a grant only raises a flag, and the start itself
			// waits for onPostResume.
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				// If multiple permissions were requested, add code to check if all of them were granted.
				m_startMobilTrackingPendingPermissionGranted = true;
			}
		}
	}

	@Override
	public void onResume() {
		m_views.map.onResume();

		IridiumManager iridium = IridiumManager.getInstance(getApplicationContext());
		if (iridium != null) {
			iridium.registerObserver(m_deviceConnectionListener);
		}

		// Remote tracking actions arrive from the system, so they need an exported registration;
		// the started and stopped actions from the mobile service go through
		// LocalBroadcastManager.
		ContextCompat.registerReceiver(this, m_trackingStateChangedReceiver, m_trackingStateChangedReceiver.remoteIntents, ContextCompat.RECEIVER_EXPORTED);
		m_localBroadcastManager.registerReceiver(m_trackingStateChangedReceiver, m_trackingStateChangedReceiver.localIntents);

		IntentFilter filter = new IntentFilter(getString(R.string.action_pairedDevicesChanged));
		m_localBroadcastManager.registerReceiver(m_pairingStateChangedReceiver, filter);

		// Refreshes the title and map once on every resume, even when the toggle state below has
		// not changed and refreshUi does not run.
		m_tripInfoFragmentUIManager.refreshTitleAndMenu();
		refreshTrackingToggleState();

		super.onResume();
	}

	@Override
	public void onLocationSourceChanged(int selectedSource, int selectedAccuracy) {
		// Only this exact pair of source and accuracy values restarts the start confirmation,
		// which again checks permissions and settings before tracking begins.
		if (selectedAccuracy == 0 && selectedSource == 2) {
			getTrackCallbacks().onTrackingStartConfirmed();
		}
	}

	/**
	 * Precedence: emergency gives SOS; otherwise phone tracking, or device tracking on an account
	 * with an IMEI, gives Enabled; everything else gives Disabled. The full refreshUi runs only on
	 * a change, so repeated broadcasts with no change cost nothing. This needs m_inReachTracking,
	 * which exists only between onCreate and onDestroy.
	 */
	public void refreshTrackingToggleState() {
		boolean inReachSupported = m_inReachTracking.checkInReachSupported();
		boolean mobileTracking = m_mobileTrackingStatus.isTracking();
		boolean inReachActive = m_inReachTracking.checkInReachActive();

		boolean enableTrackButton = mobileTracking || (m_hasInReach.hasAnyImei() && inReachActive);

		TrackingToggleState userSelectedState;
		if (inReachSupported) {
			userSelectedState = TrackingToggleState.SOS;
		} else if (enableTrackButton) {
			userSelectedState = TrackingToggleState.Enabled;
		} else {
			userSelectedState = TrackingToggleState.Disabled;
		}

		if (userSelectedState != m_trackingToggleState) {
			m_trackingToggleState = userSelectedState;
			refreshUi();
		}
	}

	/**
	 * Order matters: the title and menu are updated before the fragments are swapped, and the map
	 * mode is computed last, after the container visibility that getMode reads has been set.
	 */
	public void refreshUi() {
		invalidateOptionsMenu();
		m_tripInfoFragmentUIManager.refreshTitleAndMenu();
		m_tripInfoFragmentUIManager.updateDisplayedFragment();
		m_iridiumInfoFragmentLauncher.refresh();
		updateInReachViewVisibility();
		m_mapUiCtrl.updateMap();
	}

	/**
	 * Switches between the two detail panes: the auto-send view shows the device stats and hides
	 * both the session details and the inReach button; otherwise the session details show. The
	 * button is not made visible here.
	 */
	public void updateInReachViewVisibility() {
		if (inReachTrackingSelected) {
			m_views.inReachTrackingBtn.setVisibility(View.GONE);
			m_views.sessionDetailsFragmentContainer.setVisibility(View.GONE);
			m_views.iridiumDetailsFragmentContainer.setVisibility(View.VISIBLE);
		} else {
			m_views.sessionDetailsFragmentContainer.setVisibility(View.VISIBLE);
			m_views.iridiumDetailsFragmentContainer.setVisibility(View.GONE);
		}

	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);

		// The map fragment is captured when it attaches, which is what enables updateMap and
		// setTrackLog.
		if (fragment instanceof TrackingMapFragment) {
			m_mapUiCtrl.setMapFragment((TrackingMapFragment)fragment);
		}
	}

	@Override
	public void onBackPressed() {

		// Back from the auto-send view returns to the session list instead of leaving the
		// activity.
		if (inReachTrackingSelected) {
			TripInfoFragmentLauncher launcher = m_tripInfoFragmentLauncher;
			launcher.showListFragment(true);
			inReachTrackingSelected = false;
			refreshUi();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public TrackingMapProvider.MapState getMapState() {
		return m_mapUiCtrl;
	}

	private void bindConversationButton(View convoButton) {
		final Intent convoIntent = m_activityIntents.openSosConversation();
		// Reorder-to-front brings an existing conversation activity forward instead of stacking a
		// new one.
		convoIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

		convoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(convoIntent);
			}
		});
	}

	/**
	 * Logs the same event as logTrackingStarted, but with a payload holding the device status text
	 * for the configured model.
	 */
	private void logDeviceTrackingStarted() {
		String status = MyInReachStatusUtils.getStatusText(getApplicationContext(), m_deviceAndWebConfiguration.getModel());
		eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.TrackingStarted, new AnalyticsPayload(status));
	}

	private void logTrackingStarted() {
		eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.TrackingStarted, AnalyticsPayload.Companion.empty());
	}
	@Override
	public AutoSendCallbacks getAutoSendCallbacks() {
		return m_tripInfoFragmentLauncher;
	}

	@Override
	public TripInfoCallbacks getTripInfoCallbacks() {
		return m_tripInfoFragmentUIManager;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Timber.d("Activity(): onActivityResult(requestCode:%d,resultCode:%d)", requestCode, resultCode);

		// The Bluetooth setup launched in InReachTracking.startTracking uses request code 0, which
		// equals REQUEST_START_MOBILE_TRACKING_BUTTON, so any non-cancelled return from it retries
		// the device start.
		if (REQUEST_START_MOBILE_TRACKING_BUTTON == requestCode && resultCode != RESULT_CANCELED) {
			m_inReachTracking.startTracking();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
