/*
 * Provides a base activity that wraps every subclass screen in a navigation drawer, a toolbar and
 * a shared overflow menu. onCreate inflates the drawer layout, injects dependencies, wires the
 * drawer toggle and starts four loaders; each loader callback caches its model and refreshes one
 * part of the UI: the header text, the drawer items and badges, the toolbar colour, or the options
 * menu. onResume restarts those loaders and registers two local broadcast receivers, and onPause
 * unregisters them. onStart starts coroutine collectors for pairing conflict and subscription
 * state, and onStop cancels them; their handlers open pairing-conflict or transfer screens. The
 * setContentView overrides place subclass layouts inside the drawer's main content container, so
 * m_views must exist before any of them runs.
 */
package com.zendevan.appcore.navdrawer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.NavUtils;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.LifecycleCoroutineScope;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.EventAnalytics;
import androidx.core.content.ContextCompat;
import events.EventParameters;
import app.wireless.IdentifiedDevice;

import com.zendevan.appcore.AlertPreferences;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.IntentFactoryImpl;
import com.zendevan.appcore.DialogFactory;
import com.zendevan.appcore.UserTypeChecks;
import com.zendevan.components.accountandsync.AccountAndSyncActivity;
import com.zendevan.components.analytics.EarthmateAnalytics;
import com.zendevan.components.compass.CompassActivity;
import com.zendevan.components.iridium.IridiumStatusSource;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.messaging.MessagesActivity;
import com.zendevan.components.messaging.contacts.ContactsActivity;
import com.zendevan.components.messaging.MessageConfiguration;
import com.zendevan.components.messaging.history.HistoryDatePickerActivity;
import com.zendevan.components.messaging.sos.SOSConversationActivity;
import com.zendevan.components.myinreach.MyInReachActivity;
import com.zendevan.components.pairing.conflict.ConflictReason;
import com.zendevan.components.pairing.conflict.ConflictState;
import com.zendevan.components.pairing.conflict.ConflictStateHolder;
import com.zendevan.components.pairing.conflict.ConflictSubscriptionKt;
import com.zendevan.components.pairing.conflict.UacOperationStore;
import com.zendevan.components.presets.CheckinsActivity;
import com.zendevan.components.presets.PresetsActivity;
import com.zendevan.components.routes.RoutesActivity;
import com.zendevan.components.teamtracking.TeamListActivity;
import com.zendevan.components.tracking.TrackingActivity;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.components.util.JavaFlow;
import com.zendevan.components.waypoints.WaypointsActivity;
import com.zendevan.components.weather.WeatherActivity;
import com.zendevan.components.web.uac.SubscriptionsManager;
import com.zendevan.components.web.uac.models.SubscriptionState;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.sync.DeviceCommandModifiedTracker;
import com.zendevan.earthmate.sync.cloudstorage.AcceptanceStore;
import com.zendevan.earthmate.sync.cloudstorage.AcceptanceState;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;
import kotlinx.coroutines.Job;

import timber.log.Timber;

/*
 * Contains functionality that is common across all other inReach activities.
 * This includes the navigation drawer, connect option menu button etc.
 *
 */
public abstract class BaseNavDrawerActivity extends AppCompatActivity
{
	/**
	 * Each of the four IDs names one loader in this activity's LoaderManager; they must stay
	 * distinct, or initLoader and restartLoader would hand one callback set another loader's data.
	 */
	private static final int LOADER_ID_NAV_DRAWER_HEADER = 87;
	private static final int LOADER_ID_NAV_DRAWER_MENU = 88;
	private static final int LOADER_ID_ACTIONBAR = 89;
	private static final int LOADER_ID_COMMON_MENU = 90;
	/**
	 * Maps the canonical class name of a top-level screen to its drawer item id; getParentMenuId
	 * uses it to decide which drawer item appears checked.
	 */
	private static final Map<String, Integer> MENU_ITEM_FOR_CLASS;
	/**
	 * Passed to startActivityForResult in handleGlobalConflict and matched in onActivityResult to
	 * open MyInReach after a successful transfer.
	 */
	public static final int TRANSFER_SERVICE_REQUEST_CODE = 102;
	/**
	 * Static, so it is shared by every subclass instance: onResume sets it and onPause clears it.
	 * Android pauses the old activity before resuming the new one, so moving between two
	 * subclasses leaves it true.
	 */
	private static boolean s_isInForeground = false;
	/**
	 * Used as the negative-button callback of the remove-device dialog built in
	 * onOptionsItemSelected.
	 */
	public static void dismissDialog(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
	/**
	 * Registered in onResume only while m_receiveMyInReachAlertUpdateBroadcasts is true. It turns
	 * the alert preference on whenever the tracker reports a modified date; a null date leaves the
	 * preference untouched.
	 */
	private final BroadcastReceiver m_deviceCommandsModified = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if (m_deviceCommandsPrefs.getModifiedDate(BaseNavDrawerActivity.this) != null)
			{
				AlertPreferences.setAlertOn(BaseNavDrawerActivity.this,true);
			}
		}
	};
	/**
	 * Listens only for the log-out broadcast registered in onResume. Calling equals on the
	 * resource string means a null intent or a null action simply fails the test. The launcher
	 * opens only when appAccessReason() is 0.
	 */
	private final BroadcastReceiver m_broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent == null ? null : intent.getAction();

			if (getString(R.string.broadcast_logOut).equals(action) &&
					m_logInManager.getLoggedInStatus().appAccessReason() == 0) {
				startActivity(m_activityIntents.openLauncher());
			}
		}
	};
	/**
	 * Handles taps on drawer items: it logs an analytics event for a tab switch, starts the
	 * matching screen when the item is enabled, then closes the drawer. Returning true marks the
	 * tapped item as the selected one.
	 */
	private final NavigationView.OnNavigationItemSelectedListener m_onNavigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener() {
		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			// Only a switch to a different item is reported to analytics.
			final int menuId = item.getItemId();
			// The event is logged only when some item is already checked and it differs from the
			// tapped one, so re-tapping the current screen, or a tap while nothing is checked,
			// produces no event.
			if(m_views.navigationView.getCheckedItem() !=null &&
					m_views.navigationView.getCheckedItem().getItemId() != menuId) {
				final String selectedTabItem = getTitleForMenuItem(menuId);
				eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.SwitchedTab, new EventParameters(selectedTabItem));
			}

			// Subclasses can veto navigation through isMenuItemEnabled; the drawer still closes
			// below even when nothing is started.
			if(isMenuItemEnabled(menuId)) {
				Intent intent;
				// Most targets use FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task is
				// brought forward and the activities above it are finished, rather than a second
				// copy being stacked.
				if (R.id.nav_account_settings == menuId) {
					intent = m_activityIntents.openAccountAndSync();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (R.id.nav_maps == menuId) {
					intent = m_activityIntents.openMap();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (R.id.nav_messages == menuId) {
					intent = m_activityIntents.openMessages();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (R.id.nav_tracking == menuId) {
					intent = m_activityIntents.openTracking();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (R.id.nav_waypoints == menuId) {
					intent = m_activityIntents.openWaypoints();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (R.id.nav_routes == menuId) {
					intent = m_activityIntents.openRoutes();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (R.id.nav_compass == menuId) {
					intent = m_activityIntents.openCompass();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (R.id.nav_history == menuId) {
					intent = m_activityIntents.openHistoryDatePicker();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (R.id.nav_mymessage == menuId) {
					intent = m_activityIntents.openMyInReach();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (R.id.nav_sos == menuId) {
					intent = m_activityIntents.openSosConversation();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (R.id.nav_team_tracking == menuId) {
					intent = m_activityIntents.openTeamList();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (R.id.nav_weather == menuId) {
					// Weather and contacts are started without flags, so each tap pushes a new
					// instance on top of the current one.
					intent = m_activityIntents.openWeather();
					startActivity(intent);
				} else if (R.id.nav_contacts == menuId) {
					intent = m_activityIntents.openContacts();
					startActivity(intent);
				}  else if (R.id.nav_presets == menuId) {
					intent = m_activityIntents.openPresets();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else if (R.id.nav_checkins == menuId) {
					intent = m_activityIntents.openCheckins();
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
				} else {
					// Any id added to the drawer menu needs its own branch here, or tapping it
					// throws.
					throw new IllegalStateException("Unknown item selected");
				}
			}

			m_views.drawerLayout.closeDrawer(Gravity.START);
			return true;
		}
	};
	/**
	 * The header model replaces the cached one only when it is non-null and unequal to it, so
	 * identical reloads after each restartLoader in onResume do not redraw the header.
	 */
	private final LoaderManager.LoaderCallbacks<NavDrawerHeaderModel> m_navDrawerHeaderLoaderCallbacks = new LoaderManager.LoaderCallbacks<NavDrawerHeaderModel>() {
		@NonNull
		@Override
		public Loader<NavDrawerHeaderModel> onCreateLoader(int id, Bundle args) {
			return new NavDrawerHeaderLoader(BaseNavDrawerActivity.this);
		}

		@Override
		public void onLoadFinished(@NonNull Loader<NavDrawerHeaderModel> loader, NavDrawerHeaderModel model) {
			if ((model != null) && (!model.equals(m_navDrawerHeaderDataModel)))
			{
				m_navDrawerHeaderDataModel = model;
				updateNavHeaderText();
			}
		}

		@Override
		public void onLoaderReset(@NonNull Loader<NavDrawerHeaderModel> loader) {
			// Do nothing.
		}
	};
	/**
	 * Uses the same changed-model check as the header callbacks; a new model triggers
	 * updateNavMenu to reapply item visibility and badges.
	 */
	private final LoaderManager.LoaderCallbacks<NavDrawerMenuModel> m_navDrawerMenuLoaderCallbacks = new LoaderManager.LoaderCallbacks<NavDrawerMenuModel>()
	{
		@NonNull
		@Override
		public Loader<NavDrawerMenuModel> onCreateLoader(int i, Bundle bundle)
		{
			return new NavDrawerMenuLoader(BaseNavDrawerActivity.this);
		}

		@Override
		public void onLoadFinished(@NonNull Loader<NavDrawerMenuModel> loader,
		                           NavDrawerMenuModel model)
		{
			if (model != null && !model.equals(m_navDrawerMenuDataModel))
			{
				m_navDrawerMenuDataModel = model;
				updateNavMenu();
			}
		}

		@Override
		public void onLoaderReset(@NonNull Loader<NavDrawerMenuModel> loader)
		{}
	};
	/**
	 * A changed status model repaints the toolbar through updateToolbarColor, which reads the
	 * emergency bit from it.
	 */
	private final LoaderManager.LoaderCallbacks<EmergencyModeMenuData> m_actionBarStatusLoaderCallbacks = new LoaderManager.LoaderCallbacks<EmergencyModeMenuData>()
	{
		@NonNull
		@Override
		public Loader<EmergencyModeMenuData> onCreateLoader(int i, Bundle bundle)
		{
			return new EmergencyModeMenuLoader(BaseNavDrawerActivity.this);
		}

		@Override
		public void onLoadFinished(@NonNull Loader<EmergencyModeMenuData> loader,
		                           EmergencyModeMenuData model)
		{
			if (model != null && !model.equals(m_actionBarStatusDataModel))
			{
				m_actionBarStatusDataModel = model;
				updateToolbarColor();
			}
		}

		@Override
		public void onLoaderReset(@NonNull Loader<EmergencyModeMenuData> loader)
		{}
	};
	/**
	 * A changed model invalidates the options menu, so onPrepareOptionsMenu runs again and
	 * reapplies the pair, unpair and transfer item visibility from m_commonMenuDataModel.
	 */
	private final LoaderManager.LoaderCallbacks<ConnectOptionMenuModel> m_commonMenuLoaderCallbacks = new LoaderManager.LoaderCallbacks<ConnectOptionMenuModel>()
	{
		@NonNull
		@Override
		public Loader<ConnectOptionMenuModel> onCreateLoader(int i, Bundle bundle)
		{
			return new PairedDeviceMenuLoader(BaseNavDrawerActivity.this);
		}

		@Override
		public void onLoadFinished(@NonNull Loader<ConnectOptionMenuModel> loader,
		                           ConnectOptionMenuModel model)
		{
			m_logInManager.getUserType();
			if (model != null && !model.equals(m_commonMenuDataModel))
			{
				m_commonMenuDataModel = model;
				invalidateOptionsMenu();
			}
		}

		@Override
		public void onLoaderReset(@NonNull Loader<ConnectOptionMenuModel> loader)
		{}
	};
	/**
	 * Created in onCreate; showBackButton, showUpButton, onConfigurationChanged and
	 * onOptionsItemSelected all dereference it, so they must not run before onCreate.
	 */
	public ActionBarDrawerToggle m_actionBarDrawerToggle;
	/**
	 * The three jobs are created in startConflictObservers on each onStart and cancelled in
	 * onStop. cachedSubscriptionsJob stays null when the logged-in status has no device IMEI.
	 */
	private Job globalConflictJob;
	private Job noInternetConflictJob;
	private Job cachedSubscriptionsJob;
	@Inject
	SubscriptionsManager subscriptionsManager;
	@Inject
	EventAnalytics eventAnalytics;
	@Inject
	LogInManager m_logInManager;
	@Inject
	IridiumStatusSource m_pairedInReachRolesProvider;
	@Inject
	DeviceCommandModifiedTracker m_deviceCommandsPrefs;
	/**
	 * These four models stay null until their loader delivers a first result; every reader checks
	 * for null before using them.
	 */
	private EmergencyModeMenuData m_actionBarStatusDataModel;
	private ConnectOptionMenuModel m_commonMenuDataModel;
	private NavDrawerHeaderModel m_navDrawerHeaderDataModel;
	private NavDrawerMenuModel m_navDrawerMenuDataModel;
	/**
	 * Built in onCreate from the application context; protected so subclasses open screens through
	 * the same factory.
	 */
	protected IntentFactory m_activityIntents;
	/**
	 * Read only by updateToolbarColor; setSOSActivity does not repaint, so the colour changes on
	 * the next updateToolbarColor call.
	 */
	private boolean m_isSOSActivity = false;
	/**
	 * Read only in onResume, so disableMyInReachAlertUpdates must be called before the resume it
	 * should affect. No shown code sets it back to true.
	 */
	private boolean m_receiveMyInReachAlertUpdateBroadcasts = true;
	private ActivityViews m_views;
	/**
	 * Blocks the cloud-storage prompt while true. onResume runs the prompt check first and only
	 * then resets the flag to false, so setting it suppresses at most the next check.
	 */
	protected boolean wasUacStartedFromActivationPrompt = false;
	/**
	 * Badge text size in sp, applied only when FontScaleUtils reports an extra-large font scale.
	 */
	private final int UNREAD_BADGE_TEXT_SIZE_INCREASED_VALUE = 8;
	public BaseNavDrawerActivity()
	{
		super();
	}

	/**
	 * The map is filled in a local HashMap and then wrapped unmodifiable, so lookups after class
	 * loading cannot be changed by callers.
	 */
	static
	{
		Map<String, Integer> MENU_ITEM_FOR_CLASS_AMENDABLE = new HashMap<>();
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(AccountAndSyncActivity.class.getCanonicalName(), R.id.nav_account_settings);

		MENU_ITEM_FOR_CLASS_AMENDABLE.put(MapActivity.class.getCanonicalName(), R.id.nav_maps);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(MessagesActivity.class.getCanonicalName(), R.id.nav_messages);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(TrackingActivity.class.getCanonicalName(),R.id.nav_tracking);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(WaypointsActivity.class.getCanonicalName(),R.id.nav_waypoints);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(RoutesActivity.class.getCanonicalName(), R.id.nav_routes);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(CompassActivity.class.getCanonicalName(), R.id.nav_compass);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(HistoryDatePickerActivity.class.getCanonicalName(), R.id.nav_history);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(MyInReachActivity.class.getCanonicalName(), R.id.nav_mymessage);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(SOSConversationActivity.class.getCanonicalName(), R.id.nav_sos);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(TeamListActivity.class.getCanonicalName(), R.id.nav_team_tracking);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(WeatherActivity.class.getCanonicalName(), R.id.nav_weather);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(ContactsActivity.class.getCanonicalName(), R.id.nav_contacts);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(PresetsActivity.class.getCanonicalName(), R.id.nav_presets);
		MENU_ITEM_FOR_CLASS_AMENDABLE.put(CheckinsActivity.class.getCanonicalName(), R.id.nav_checkins);
		MENU_ITEM_FOR_CLASS = Collections.unmodifiableMap(MENU_ITEM_FOR_CLASS_AMENDABLE);
	}

	/**
	 * Collects two conflict flows and, when a device IMEI is known, the cached subscription flow,
	 * each on this activity's lifecycle scope. Since onStart calls this every time, each start
	 * creates fresh jobs after onStop cancelled the old ones.
	 */
	private void startConflictObservers() {
		LifecycleCoroutineScope activityLifecycleOwner = LifecycleOwnerKt.getLifecycleScope(this);
		noInternetConflictJob = JavaFlow.collectInJava(
				activityLifecycleOwner,
				true,
				ConflictStateHolder.INSTANCE.getShouldTriggerNoInternetConflictStateFlow(),
				this::handleNoInternetConflict);

		globalConflictJob = JavaFlow.collectInJava(
				activityLifecycleOwner,
				true,
				ConflictStateHolder.INSTANCE.getGlobalConflictStateFlow(),
				this::handleGlobalConflict);

		// The IMEI string serves only as a presence check deciding whether the subscription
		// collector starts.
		String deviceBluetoothAddressByImei = m_logInManager.getLoggedInStatus().deviceImei() != null
				? m_logInManager.getLoggedInStatus().deviceImei().toString() : null;
		if( deviceBluetoothAddressByImei != null) {
			cachedSubscriptionsJob = JavaFlow.collectInJava(
					activityLifecycleOwner,
					false,
					subscriptionsManager.getCachedSubscriptionStateFlow(),
					this::handleSubscriptionState);
		}
	}

	/**
	 * Lets code outside an activity instance ask whether any subclass is currently between
	 * onResume and onPause.
	 */
	public static boolean isInForeground()
	{
		return s_isInForeground;
	}

	/**
	 * Applies m_navDrawerMenuDataModel to the drawer menu: it hides items not listed in the model,
	 * then updates the tracking indicator, the three unread badges, the map icon and the MyInReach
	 * badge. It does nothing until both the views and a model exist, which is why both onCreate
	 * and the loader callback can call it safely.
	 */
	public final void updateNavMenu()
	{
		Menu menuData = m_views == null ? null : m_views.navigationView.getMenu();
		NavDrawerMenuModel dataModel = m_navDrawerMenuDataModel;

		if(dataModel != null && menuData != null) {
			// Copying the ids into a set gives a constant-time membership check per item; any menu
			// item whose id is absent from the model is hidden.
			Set<Integer> allowedItemIds = new HashSet<>(dataModel.getMenuItems());
			for (int i = 0, len = menuData.size(); i < len; i++) {
				MenuItem item = menuData.getItem(i);
				item.setVisible(allowedItemIds.contains(item.getItemId()));
			}

			// findItem assumes nav_tracking, nav_messages, nav_sos, nav_weather, nav_maps and
			// nav_mymessage exist in the drawer menu; only the action views are null-checked.
			View trackingActionView = menuData.findItem(R.id.nav_tracking).getActionView();

			if (trackingActionView != null) {
				// INVISIBLE keeps the indicator's space in the row, while the badges below use
				// GONE and collapse it.
				trackingActionView.setVisibility(
						dataModel.isTracking() ? View.VISIBLE : View.INVISIBLE);
			}

			final int unreadMessages = dataModel.getUnreadCasualMessages();
			View messageActionView = menuData.findItem(R.id.nav_messages).getActionView();

			if( messageActionView != null) {
				messageActionView.setVisibility(unreadMessages > 0 ? View.VISIBLE : View.GONE);
				View messageBadge = messageActionView.findViewById(R.id.count);

				if (messageBadge instanceof TextView){
					final TextView text = (TextView)messageBadge;
					// Counts cap at two digits: 5 shows "5", 99 shows "99", and 100 or 150 both
					// show "99+".
					final String badgeDisplayText = unreadMessages < 100 ? Integer.toString(unreadMessages) : "99+";
					if (FontScaleUtils.isExtraLargeFont(this)){
						text.setTextSize(TypedValue.COMPLEX_UNIT_SP, UNREAD_BADGE_TEXT_SIZE_INCREASED_VALUE);
					}
					text.setText(badgeDisplayText);
					// The content description repeats the displayed text, so a screen reader also
					// hears "99+" rather than the exact count.
					text.setContentDescription(getApplicationContext().getString(R.string.unread_messages_count_cdi, badgeDisplayText));
				}
			}

			final int unreadEmergencyMessages = dataModel.getUnreadEmergencyMessages();
			View sosMessageActionView = menuData.findItem(R.id.nav_sos).getActionView();
			if (sosMessageActionView != null) {
				sosMessageActionView.setVisibility(unreadEmergencyMessages > 0 ? View.VISIBLE : View.GONE);
				View sosBadge = sosMessageActionView.findViewById(R.id.count);
				if(sosBadge instanceof TextView){
					final TextView badge = (TextView)sosBadge;
					if (FontScaleUtils.isExtraLargeFont(this)){
						badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, UNREAD_BADGE_TEXT_SIZE_INCREASED_VALUE);
					}
					badge.setText(unreadEmergencyMessages < 100 ? Integer.toString(unreadEmergencyMessages) : "99+");
				}
			}

			final int unreadForecastMessages = dataModel.getUnreadForecasts();
			View weatherMessageActionView = menuData.findItem(R.id.nav_weather).getActionView();
			if (weatherMessageActionView != null)
			{
				weatherMessageActionView.setVisibility(unreadForecastMessages > 0 ? View.VISIBLE : View.GONE);
				View weatherBadge = weatherMessageActionView.findViewById(R.id.count);
				if (weatherBadge instanceof TextView){
					final TextView text = (TextView)weatherBadge;
					if (FontScaleUtils.isExtraLargeFont(this)){
						text.setTextSize(TypedValue.COMPLEX_UNIT_SP, UNREAD_BADGE_TEXT_SIZE_INCREASED_VALUE);
					}
					final String badgeDisplayText = unreadForecastMessages < 100 ? Integer.toString(unreadForecastMessages) : "99+";

					text.setText(badgeDisplayText);
					text.setContentDescription(getApplicationContext().getString(R.string.Good_and_bad_weather_unread_forecasts_cdi, badgeDisplayText));
				}
			}

			final MenuItem mapItem = menuData.findItem(R.id.nav_maps);
			final int mapMenuItemType = dataModel.getMapMenuItemType();
			// Only types 0 and 1 set an icon; any other value leaves whatever icon the item
			// already has.
			if (0 == mapMenuItemType)
			{
				mapItem.setIcon(R.drawable.ic_menu_map_no_update);
			}
			else if (1 == mapMenuItemType)
			{
				mapItem.setIcon(R.drawable.ic_menu_map_updates_available);
			}

			final MenuItem myInReachItem = menuData.findItem(R.id.nav_mymessage);
			final int inReachBadgeState = dataModel.getInReachBadgeState();
			final View actionView = myInReachItem.getActionView();
			if(actionView != null) {
				final View noBadge = actionView.findViewById(R.id.badgeNone);
				final View yellowBadge = actionView.findViewById(R.id.badgeYellow);

				// Without both badge views the badge cannot be updated; returning here is harmless
				// because this is the method's last step.
				if(noBadge == null || yellowBadge == null) {
					return;
				}

				// Bits 1 and 4 show the yellow badge, bit 2 alone shows the other one.
				if((inReachBadgeState & 1) != 0
						|| (inReachBadgeState & 4) != 0) {
					// The yellow test comes first, so state 3 (bits 1 and 2) or 6 (bits 2 and 4)
					// shows yellow; the plain badge appears only when bit 2 is set and bits 1 and
					// 4 are clear, as with state 2. State 0 hides both.
					noBadge.setVisibility(View.INVISIBLE);
					yellowBadge.setVisibility(View.VISIBLE);
				} else if((inReachBadgeState & 2) != 0) {
					noBadge.setVisibility(View.VISIBLE);
					yellowBadge.setVisibility(View.INVISIBLE);
				} else {
					noBadge.setVisibility(View.INVISIBLE);
					yellowBadge.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Is the given menu item enabled?
	 *
	 * @param itemId drawer menu item id
	 * @return true if there is meant to be access to this item
	 */
	public boolean isMenuItemEnabled(int itemId)
	{
		// Subclasses override this to block navigation from the drawer; returning false makes the
		// item listener skip starting the screen.
		return true;
	}

	/**
	 * Opens the cloud-storage screen only when no acceptance is recorded, the user is signed in,
	 * and the suppression flag is clear. It runs from both onCreate and onResume, and needs the
	 * injected m_logInManager.
	 */
	public final void promptUacActivationIfNeeded() {
		AcceptanceState acceptanceState = AcceptanceStore.INSTANCE.getAcceptance(this);

		if (acceptanceState == AcceptanceState.None && m_logInManager.getLoggedInStatus().isSignedIn() && !wasUacStartedFromActivationPrompt) {
			startActivity(m_activityIntents.openCloudStorage());
		}
	}

	/**
	 * Turns the toolbar navigation icon into a back action by disabling the drawer indicator;
	 * syncState refreshes the displayed icon after the change.
	 */
	public void showBackButton(){
		m_actionBarDrawerToggle.setDrawerIndicatorEnabled(false);
		m_actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		m_actionBarDrawerToggle.syncState();
	}

	/**
	 * Re-enables the drawer indicator and routes the toolbar navigation click to
	 * onSupportNavigateUp, the same wiring onCreate sets up.
	 */
	public void showUpButton(){
		m_actionBarDrawerToggle.setDrawerIndicatorEnabled(true);
		m_actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSupportNavigateUp();
			}
		});
		m_actionBarDrawerToggle.syncState();
	}

	/**
	 * Resolves which drawer item to check: it walks to the top of the manifest parent chain and
	 * looks that class up in MENU_ITEM_FOR_CLASS. For example, a screen whose declared parent is
	 * WaypointsActivity gets nav_waypoints, while an unmapped root gets 0.
	 */
	public int getParentMenuId()
	{
		final String parentActivityClassName = getParentActivityClassName();
		if (parentActivityClassName != null)
		{
			Timber.d("Parent activity: %s", parentActivityClassName);
		}

		final Integer menuItemId = MENU_ITEM_FOR_CLASS.get(parentActivityClassName);

		if (menuItemId == null)
		{
			// No menu item found
			return 0;
		}
		else
		{
			return menuItemId;
		}
	}

	public final String getTitleForMenuItem(final Integer menuId)
	{
		// menuId is unboxed for the switch, so a null argument throws; the drawer listener passes
		// a primitive id, so that case does not arise there.
		switch (menuId)
		{
			case R.id.nav_account_settings:
				return getString(R.string.account_and_sync_title);
			case R.id.nav_maps:
				return getString(R.string.title_activity_map);
			case R.id.nav_messages:
				return getString(R.string.title_activity_messages);
			case R.id.nav_tracking:
				return getString(R.string.breadcrumb_tracking);
			case R.id.nav_waypoints:
				return getString(R.string.title_activity_waypoints);
			case R.id.nav_routes:
				return getString(R.string.title_activity_routes);
			case R.id.nav_compass:
				return getString(R.string.title_activity_compass);
			case R.id.nav_history:
				return getString(R.string.title_activity_history_day_list);
			case R.id.nav_mymessage:
				return getString(R.string.mymessage_title);
			case R.id.nav_sos:
				return getString(R.string.title_activity_sos);
			case R.id.nav_team_tracking:
				return getString(R.string.title_view_team_list);
			case R.id.nav_weather:
				return getString(R.string.menu_weather);
			case R.id.nav_presets:
				return getString(R.string.presets);
			case R.id.nav_checkins:
				return getString(R.string.checkins);
			// Ids without a case, such as nav_contacts, fall through to the team list title.
			default:
				return getString(R.string.title_view_team_list);
		}
	}

	/**
	 * Starts from this activity's own class and repeatedly replaces it with its manifest parent
	 * until one has no parent, then returns that last class. An activity with no declared parent
	 * therefore returns its own class name.
	 */
	public final String getParentActivityClassName()
	{
		// Get the activity that actually got parented in the manifest
		String parentName;
		ComponentName componentName;

		// Start from the current activity
		String parentActivityClassName = getComponentName().getClassName();
		String targetToCheckClassName = null;

		while (parentActivityClassName != null)
		{
			// On the first pass nothing is pending, so the starting class itself is checked; later
			// passes move up to the parent found on the previous pass.
			if (targetToCheckClassName != null)
			{
				parentActivityClassName = targetToCheckClassName;
				targetToCheckClassName = null;
			}

			componentName = new ComponentName(this, parentActivityClassName);

			try
			{
				// Get the parent activity name if there is one, if there isn't one then it is null
				parentName = NavUtils.getParentActivityName(getApplicationContext(), componentName);
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// An unresolvable component is treated as having no parent, which ends the walk at
				// the current name.
				parentName = null;
			}

			if (parentName != null)
			{
				targetToCheckClassName = parentName;
			}

			if (targetToCheckClassName == null) break;
		}

		return parentActivityClassName;
	}

	/**
	 * Prevents the next onResume from registering m_deviceCommandsModified; it has no effect on a
	 * receiver that is already registered.
	 */
	public void disableMyInReachAlertUpdates()
	{
		this.m_receiveMyInReachAlertUpdateBroadcasts = false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result from the transfer screen started in handleGlobalConflict leads
		// on to MyInReach; other results are left to super.
		if (requestCode == TRANSFER_SERVICE_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			startActivity(m_activityIntents.openMyInReach());
		}
	}

	/**
	 * The Android lifecycle callback invoked by the system when the hardware
	 * back button has been pressed while the activity is focused. Will close the
	 * drawer if it's open, otherwise will continue processing the back button.
	 */
	@Override
	public void onBackPressed()
	{
		if (m_views.drawerLayout.isDrawerOpen(Gravity.START))
		{
			m_views.drawerLayout.closeDrawer(Gravity.START);
		}
		else
		{
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Keeps the toggle's icon state in step with the new configuration, since this activity
		// handles the change itself.
		m_actionBarDrawerToggle.onConfigurationChanged(newConfig);

		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The drawer layout brings its own toolbar, which replaces the window's action bar.
		setTheme(R.style.AppTheme_NavDrawer);
		// The theme is set before super.onCreate so it applies to every view inflated afterwards.
		super.onCreate(savedInstanceState);

		// Calls super directly because this class's own setContentView overrides insert into
		// mainContent, which does not exist until this layout is inflated.
		super.setContentView(R.layout.activity_navdrawer);
		((ZendeVanApplication) getApplication()).getApplicationComponent().inject(BaseNavDrawerActivity.this);

		// The factory and ActivityViews must be built after the layout is set and after injection,
		// since the loaders and promptUacActivationIfNeeded below depend on them.
		m_activityIntents = new IntentFactoryImpl(getApplicationContext(), getResources());
		m_views = new ActivityViews(this);

		setSupportActionBar(m_views.toolbar);
		final int open = R.string.navigation_drawer_open;
		final int close = R.string.navigation_drawer_close;
		m_actionBarDrawerToggle = new ActionBarDrawerToggle(this, m_views.drawerLayout, m_views.toolbar, open,
				close);
		m_views.drawerLayout.setDrawerListener(new TargetViewDrawerListener(m_views.navigationView, this.m_actionBarDrawerToggle));
		m_actionBarDrawerToggle.setHomeAsUpIndicator(R.drawable.ic_navdrawer);

		// Only activities without a manifest parent show the drawer icon; others show an up arrow
		// that goes through the listener below.
		m_actionBarDrawerToggle.setDrawerIndicatorEnabled(shouldShowNavDrawer());

		m_actionBarDrawerToggle.setToolbarNavigationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onSupportNavigateUp();
			}
		});
		m_actionBarDrawerToggle.syncState();

		m_views.navigationView.setNavigationItemSelectedListener(m_onNavigationItemSelectedListener);

		// To set the header, we have to wait until the nav menu gets laid out.
		m_views.navigationView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(
					View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				// No need to keep listening for this. Unregister.
				m_views.navigationView.removeOnLayoutChangeListener(this);

				// The header view may not exist until layout, so it is looked up here, once, and
				// filled from any header model that has already loaded.
				if(NavHeader.hasNavHeader(BaseNavDrawerActivity.this)) {
					m_views.navHeader = new NavHeader(BaseNavDrawerActivity.this);
					updateNavHeaderText();
				}
			}
		});

		// initLoader reuses an existing loader, for example across a configuration change;
		// onResume restarts all four anyway, so fresh data arrives whenever the screen returns.
		LoaderManager loaderManager = getSupportLoaderManager();
		loaderManager.initLoader(LOADER_ID_NAV_DRAWER_HEADER,
				null, m_navDrawerHeaderLoaderCallbacks);
		loaderManager.initLoader(LOADER_ID_NAV_DRAWER_MENU,
				null, m_navDrawerMenuLoaderCallbacks);
		loaderManager.initLoader(LOADER_ID_ACTIONBAR,
				null, m_actionBarStatusLoaderCallbacks);
		loaderManager.initLoader(LOADER_ID_COMMON_MENU,
				null, m_commonMenuLoaderCallbacks);

		// Runs after injection because it reads m_logInManager.
		promptUacActivationIfNeeded();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);

		getMenuInflater().inflate(R.menu.activity_navdrawer, menu);

		return true;
	}

	@Override
	public void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A reused instance, for example one brought forward by CLEAR_TOP, rechecks its drawer
		// item here, because onCreate does not run again.
		m_views.navigationView.setCheckedItem(getParentMenuId());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the click event
		if (m_actionBarDrawerToggle.onOptionsItemSelected(item)){
			return true;
		}

		int id = item.getItemId();

		if (id == R.id.action_pair_device)
		{
			startActivity(m_activityIntents.openPairingSupportedDevices(true));
			return true;
		}
		else if (id == R.id.action_device_settings)
		{
			startActivity(m_activityIntents.openDevices());
			return true;
		}
		else if (id == R.id.action_connect_device)
		{
			startActivity(m_activityIntents.openBluetoothSetup());
			return true;
		}
		else if (id == R.id.action_transfer_device)
		{
			final ConnectOptionMenuModel model = m_commonMenuDataModel;
			final IdentifiedDevice device = model != null ? model.getConnectOptionDevice() : null;
			// With no model or no device, the action does nothing here and falls through to super
			// at the end.
			if (device != null){
				startActivity(m_activityIntents.openPairingConflict(device.getImei(), device.getDevice().getAddress(),
						ConflictReason.FIRST_SIGN_IN_THEN_PAIR_DIFFERENT_DEVICE));
				return true;
			}
		}
		else if (id == R.id.action_open_device_troubleshooting_url)
		{
			Uri docURI = Uri.parse(getString(R.string.help_trouble_shoot_url));
			startActivity(new Intent(Intent.ACTION_VIEW, docURI));
			return true;
		}
		else if (id == R.id.action_settings)
		{
			startActivity(m_activityIntents.openPreferences());
			return true;
		}
		else if (id == R.id.action_unpair_inreach)
		{
			m_logInManager.unpairInReach();
			return true;
		} else if (id == R.id.action_explain_remove_device) {
			// The positive action unpairs and opens pairing through unpairAndOpenPairing; the
			// negative action just dismisses the dialog.
			DialogFactory.createRemoveDeviceDialog(
					this, this::unpairAndOpenPairing, (dialog, which) -> dismissDialog(dialog,which)).show();
			return true;
		} else if (id == R.id.action_earthmate_msg) {
			Intent intent = m_activityIntents.createNewMessageIntent();
			// SINGLE_TOP reuses the compose screen if it is already at the top of the task instead
			// of stacking a copy.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			return true;
		} else if(id == R.id.action_team) {
			startActivity(m_activityIntents.openNewMessage(MessageConfiguration.builder().setAddress("Team").build()));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();

		LocalBroadcastManager lm =
				LocalBroadcastManager.getInstance(this);
		// Both receivers are unregistered, mirroring the registrations in onResume.
		lm.unregisterReceiver(m_deviceCommandsModified);
		lm.unregisterReceiver(m_broadcastReceiver);

		s_isInForeground = false;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Until the common menu model loads, the pair, unpair, transfer and remove-device items
		// keep the visibility set in the menu XML.
		if(m_commonMenuDataModel != null) {
			final MenuItem transferDevice = menu.findItem(R.id.action_transfer_device);
			final MenuItem pairDevice = menu.findItem(R.id.action_pair_device);
			final MenuItem unpairInReach = menu.findItem(R.id.action_unpair_inreach);
			final MenuItem explainRemoveDevice = menu.findItem(R.id.action_explain_remove_device);


			if (transferDevice != null) {
				transferDevice.setVisible(m_commonMenuDataModel.hasConnectOptionDevice());
			}

			if (pairDevice != null) {
				pairDevice.setVisible(m_commonMenuDataModel.getShowPair());
			}

			if (unpairInReach != null) {
				unpairInReach.setVisible(m_commonMenuDataModel.getShowUnpair());
			}

			if (explainRemoveDevice != null){
				// The remove-device explanation follows the same flag as the unpair item, so the
				// two are shown or hidden together.
				explainRemoveDevice.setVisible(m_commonMenuDataModel.getShowUnpair());
			}
		}

		final MenuItem troubleshootDeviceMenuItem = menu.findItem(R.id.action_open_device_troubleshooting_url);

		if (troubleshootDeviceMenuItem != null)
		{
			UserTypeChecks userTypeChecks = UserTypeChecks.INSTANCE;
			// The troubleshooting link depends only on the user type, independent of the loaded
			// model.
			troubleshootDeviceMenuItem.setVisible(userTypeChecks.isSupportedUser(this));
		}

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Every permission result, whatever its request code, makes the location data source
		// re-read provider state, so a newly granted location permission is picked up.
		GpsLocationManager locationManager = GpsLocationManager.getInstance(BaseNavDrawerActivity.this);
		locationManager.getLocalDataSource().onProviderStateChanged();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// The prompt check runs before the flag is reset at the end of this method, so a flag set
		// before resuming suppresses this check only.
		promptUacActivationIfNeeded();

		LoaderManager lm = getSupportLoaderManager();
		// restartLoader discards cached loader data and reloads; the changed-model checks in the
		// callbacks keep identical results from redrawing the UI.
		lm.restartLoader(LOADER_ID_NAV_DRAWER_HEADER,
				null, BaseNavDrawerActivity.this.m_navDrawerHeaderLoaderCallbacks);
		lm.restartLoader(LOADER_ID_NAV_DRAWER_MENU,
				null, BaseNavDrawerActivity.this.m_navDrawerMenuLoaderCallbacks);
		lm.restartLoader(LOADER_ID_ACTIONBAR,
				null, BaseNavDrawerActivity.this.m_actionBarStatusLoaderCallbacks);
		lm.restartLoader(LOADER_ID_COMMON_MENU,
				null, BaseNavDrawerActivity.this.m_commonMenuLoaderCallbacks);

		LocalBroadcastManager lm2 =
				LocalBroadcastManager.getInstance(this);

		if (m_receiveMyInReachAlertUpdateBroadcasts)
		{
			lm2.registerReceiver(m_deviceCommandsModified, new IntentFilter("DeviceCommands_ModifiedDateChanged"));
		}

		lm2.registerReceiver(m_broadcastReceiver, new IntentFilter(getString(R.string.broadcast_logOut)));
		// Rechecks the drawer item on each resume so the highlight matches this screen after
		// returning from another one.
		m_views.navigationView.setCheckedItem(getParentMenuId());

		s_isInForeground = true;
		wasUacStartedFromActivationPrompt = false;
	}

	@Override
	public void onStart() {
		super.onStart();
		// The observers start on each onStart and are cancelled in onStop, so conflict screens
		// open only while this activity is visible.
		startConflictObservers();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Each job is null-checked because the subscription job is skipped without a device IMEI,
		// and none exist before the first onStart.
		if (globalConflictJob != null) globalConflictJob.cancel(null);
		if (noInternetConflictJob != null) noInternetConflictJob.cancel(null);
		if (cachedSubscriptionsJob != null) cachedSubscriptionsJob.cancel(null);
	}

	/**
	 * Returns whether or not the child activity is an SOS activity. This
	 * affects the actionbar color.
	 */
	public boolean isSOSActivity()
	{
		return m_isSOSActivity;
	}

	/**
	 * Whether the drawer indicator is shown, which is the case for activities without a parent.
	 */
	public boolean shouldShowNavDrawer() {
		return NavUtils.getParentActivityName(this) == null;
	}
	/**
	 * Returns Unit so it can serve as a Kotlin collector callback. It acts only when input is
	 * needed, a wireless device state exists and the UAC preference has not changed; it then opens
	 * the no-internet conflict screen and clears the trigger, so the screen is not reopened by the
	 * same signal.
	 */
	public final Unit handleNoInternetConflict(Boolean needsUserInput) {
		if (needsUserInput) {
			IdentifiedDevice irStatus = m_pairedInReachRolesProvider.getWirelessState();
			if (irStatus != null && !ConflictStateHolder.INSTANCE.isUacPreferenceChanged(getApplicationContext())) {
				startActivity(m_activityIntents.openPairingConflict(
						irStatus.getImei(), irStatus.getDevice().getAddress(), ConflictReason.NO_INTERNET));
				ConflictStateHolder.INSTANCE.setShouldTriggerNoInternetConflict(false);
			}
		}
		return Unit.INSTANCE;
	}
	/**
	 * Routes each conflict subtype to its screen, and the transfer case runs for a result under
	 * TRANSFER_SERVICE_REQUEST_CODE. Null or other states open nothing, yet the global conflict is
	 * cleared in every case, so each state is acted on once.
	 */
	public final Unit handleGlobalConflict(ConflictState conflictState) {
		if (conflictState instanceof ConflictState.Transfer) {
			startActivityForResult(m_activityIntents.transferServiceSelection(String.valueOf(((ConflictState.Transfer) conflictState).getTargetImei()),
					new ArrayList<>(((ConflictState.Transfer) conflictState).getTransferSourceDevices()),
					false), TRANSFER_SERVICE_REQUEST_CODE);
		} else if (conflictState instanceof ConflictState.FailedCanRmaSwap) {
			startActivity(m_activityIntents.openPairingConflict(((ConflictState.FailedCanRmaSwap) conflictState).getTargetImei(),
					m_logInManager.getDeviceBluetoothAddressByImei(
							((ConflictState.FailedCanRmaSwap) conflictState).getTargetImei()),
					ConflictReason.FIRST_SIGN_IN_FAILED_CAN_RMA_SWAP));
		} else if (conflictState instanceof ConflictState.DeviceAvailabilityConflict) {
			startActivity(m_activityIntents.openPairingConflict(((ConflictState.DeviceAvailabilityConflict) conflictState).getImei(),
					m_logInManager.getDeviceBluetoothAddressByImei(
							((ConflictState.DeviceAvailabilityConflict) conflictState).getImei()),
					ConflictReason.FIRST_SIGN_IN_THEN_PAIR_DIFFERENT_DEVICE));
		} else if (conflictState instanceof ConflictState.FailedDeviceAvailability) {
			startActivity(m_activityIntents.openPairingConflict(((ConflictState.FailedDeviceAvailability) conflictState).getImei(),
					m_logInManager.getDeviceBluetoothAddressByImei(
							((ConflictState.FailedDeviceAvailability) conflictState).getImei()),
					ConflictReason.FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY));
		} else if (conflictState instanceof ConflictState.NonConsumerAccountDeviceMismatch) {
			// The account-device mismatch case opens the same conflict reason as the
			// failed-device-availability case.
			startActivity(m_activityIntents.openPairingConflict(((ConflictState.NonConsumerAccountDeviceMismatch) conflictState).getImei(),
					m_logInManager.getDeviceBluetoothAddressByImei(
							((ConflictState.NonConsumerAccountDeviceMismatch) conflictState).getImei()),
					ConflictReason.FIRST_SIGN_IN_FAILED_DEVICE_AVAILABILITY));
		}
		ConflictStateHolder.INSTANCE.setGlobalConflict(null);
		return Unit.INSTANCE;

	}

	@Override
	public void setContentView(int layoutResId)
	{
		// Inflating with a null root discards the XML root's layout params; the View overload then
		// applies MATCH_PARENT on both axes.
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layoutResId, null);
		setContentView(v);
	}

	/**
	 * Acts only on a Subscribed state and only when a target IMEI was stored. For example, stored
	 * 123 with assigned 123 clears the store; stored 123 with assigned 456 and a subscription
	 * covering 123 triggers a user-info sync; anything else leaves the store as it is.
	 */
	public final Unit handleSubscriptionState(SubscriptionState state) {
		if (state instanceof SubscriptionState.Subscribed) {
				UacOperationStore store = new UacOperationStore(this);
				Long persistedCachedTargetImei = store.getTargetImei();
				Long lgoggedInAssignedImei = m_logInManager.getAssignedDeviceImei();
				if (persistedCachedTargetImei != MyInReachActivity.INVALID_UAC_PREF_VALUE) {
					if (persistedCachedTargetImei.equals(lgoggedInAssignedImei)) {
						store.clear();
					} else if (ConflictSubscriptionKt.isSubscriptionForImei((SubscriptionState.Subscribed) state, persistedCachedTargetImei)) {
						//user has successfully subscribed after the conflict was resolved
						m_logInManager.syncUserInfo();
					}
				}
		}
		return Unit.INSTANCE;
	}

	/**
	 * Unpairs, then blocks the calling thread for 500 ms before opening pairing; an interrupted
	 * sleep is logged and pairing still opens.
	 */
	public final void unpairAndOpenPairing(DialogInterface dialog, int which){
		m_logInManager.unpairInReach();
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Timber.d( "Something went wrong while sleeping post unpair" );
		}
		startActivity(m_activityIntents.openPairingSupportedDevices(true));
	}

	@Override
	public void setContentView(View view)
	{
		setContentView(view, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Every subclass setContentView path ends here, replacing whatever was in mainContent; it
	 * needs m_views, so it must not be called before onCreate has built it.
	 */
	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		m_views.mainContent.removeAllViews();
		m_views.mainContent.addView(view, params);
	}

	public void setSOSActivity(boolean isSOSActivity)
	{
		m_isSOSActivity = isSOSActivity;
	}

	public void setDrawerLockMode(int newLockMode)
	{
		// Only the navigation view's drawer is locked or unlocked; the second argument picks that
		// drawer.
		m_views.drawerLayout.setDrawerLockMode(newLockMode, m_views.navigationView);

		if (newLockMode == DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
		{
			// Other lock modes leave the layout's focusable-in-touch-mode setting as it was.
			m_views.drawerLayout.setFocusableInTouchMode(true);
		}
	}

	public void updateToolbarColor()
	{
		final EmergencyModeMenuData info = m_actionBarStatusDataModel;
		// Only bit 1 of the status flags marks emergency mode: flags 3 give the dark colour, flags
		// 2 the normal primary colour, and a missing model counts as no emergency.
		final boolean inEmergencyMode = (info != null) &&
				((info.getStatusFlags() & 1) != 0);

		if (m_isSOSActivity || inEmergencyMode)
		{
			m_views.toolbar.setBackgroundColor(
					ContextCompat.getColor(this, R.color.DLT_color_primary_dark));
		}
		else
		{
			m_views.toolbar.setBackgroundColor(
					ContextCompat.getColor(this, R.color.DLT_color_primary));
		}
	}

	/**
	 * Called both by the header loader and by the layout listener in onCreate; whichever comes
	 * second finds both the header view and the model present and fills in the text.
	 */
	public final void updateNavHeaderText() {
		NavDrawerHeaderModel headerModel = m_navDrawerHeaderDataModel;
		if (m_views.navHeader != null && headerModel != null) {

			m_views.navHeader.heading.setText(headerModel.getHeading());

			// A null subheading hides the second line entirely instead of showing it empty.
			if(headerModel.getSubheading() != null) {
				m_views.navHeader.subheading.setText(headerModel.getSubheading());
				m_views.navHeader.subheading.setVisibility(View.VISIBLE);
			}
			else {
				m_views.navHeader.subheading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Holds the two header text views found once at construction; hasNavHeader lets callers check
	 * that the header exists before building one.
	 */
	public static final class NavHeader {

		private final TextView heading;
		private final TextView subheading;

		public NavHeader(Activity activity) {
			heading = activity.findViewById(R.id.nav_header_text);
			subheading = activity.findViewById(R.id.nav_subheader_text);
		}

		public static boolean hasNavHeader(Activity activity) {
			return activity.findViewById(R.id.nav_header) != null;
		}
	}

	/**
	 * Looks up the drawer layout's views once so other methods avoid repeated findViewById calls.
	 * navHeader is not final because the layout listener in onCreate may create it later, when the
	 * header was not yet present at construction.
	 */
	public static final class ActivityViews {
		private final DrawerLayout drawerLayout;
		private final NavigationView navigationView;
		private final Toolbar toolbar;
		private final View snackbarPosition;
		private final LinearLayout mainContent;

		private NavHeader navHeader;

		public ActivityViews(Activity activity) {
			toolbar = activity.findViewById(R.id.nav_header_toolbar);
			drawerLayout = (DrawerLayout)activity.findViewById(R.id.drawer_layout);
			navigationView = (NavigationView)activity.findViewById(R.id.nav_view);
			mainContent = (LinearLayout) activity.findViewById(R.id.main_content);
			snackbarPosition = activity.findViewById(R.id.main_content_frame);

			if (NavHeader.hasNavHeader(activity)) {
				navHeader = new NavHeader(activity);
			}
		}
	}
}
