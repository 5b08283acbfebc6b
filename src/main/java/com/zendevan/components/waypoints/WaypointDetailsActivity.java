/*
 * Shows and edits a single waypoint taken from the launching intent. It keeps a database-synced
 * reference and an editable copy, and pushes name, symbol and coordinate edits through the
 * waypoint manager. updateViews refreshes the field adapters, the mini map annotation and the
 * button states from the synced waypoint. While resumed, it listens for GPS fixes, which give a
 * position to a waypoint that lacks a valid one, and for local waypoint-database broadcasts, which
 * close the screen on deletion or reload it on update. Back, up and menu actions all run
 * checkLeaveAllowed, which holds the user with a dialog while the position is invalid.
 */
package com.zendevan.components.waypoints;

import com.zendevan.earthmate.R;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.appcore.EditableInfoFieldView;
import com.zendevan.appcore.InfoFieldView;
import com.zendevan.appcore.LabeledValueView;
import com.zendevan.appcore.LocationSettingsDialog;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.map.netlink.ValueProvider;
import com.zendevan.components.routes.RouteFollowerImpl;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.util.AccessibilityUtils;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.datacore.waypoints.WaypointsDatabaseFeedback;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoUtils;
import com.zendevan.mapengine.annotations.MapAnnotation;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.Arrays;
import java.util.EnumMap;

import javax.inject.Inject;

public final class WaypointDetailsActivity extends BaseNavDrawerActivity implements GpsLocationListener,
	EditableInfoFieldView.OnTextEditedListener, ValueProvider, LocationSettingsDialog.LocationSettingsListener, EditableInfoFieldView.OnTextCommittedListener {

	/**
	 * Return codes of checkLeaveAllowed; callers compare against these rather than using a
	 * boolean.
	 */
	private static final int OK_TO_LEAVE = 0;
	private static final int PREVENT_LEAVE = 1;

	@Inject
	WaypointManager m_waypointManager;

	@Inject
	RouteManager m_routeManager;

	@Inject
	MapPreferences m_mapPreferences;

	@Inject
	MapStringFormatter m_mapStringFormatter;

	private static final String DIALOG_FRAGMENT_TAG_EDIT_COORDINATES = "editCoordinates";
	private static final int VIEW_ON_MAP_BUTTON_ZOOM_LEVEL = 11;
	private static final int MINI_MAP_VIEW_ZOOM_LEVEL = 11;
	private static final int REQUEST_NAVIGATE_BUTTON = 0;
	/**
	 * Set when the navigate permission request is granted and consumed in onPostResume, so
	 * navigation starts only once the activity is resumed again.
	 */
	private boolean m_navigateButtonPendingPermissionGranted;

	/**
	 * Registered in onResume and unregistered in onPause, so only broadcasts arriving while the
	 * screen is in the foreground are handled. Ids are matched against the pending copy.
	 */
	private final BroadcastReceiver m_wptBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(final Context context, Intent intent) {
			// Before a waypoint has been set there is nothing to match against.
			final Waypoint activeWaypoint = getPendingWaypoint();
			if (activeWaypoint == null) {
				return;
			}

			final WaypointsDatabaseFeedback.WptDbActionType wptAction = WaypointsDatabaseFeedback.getActionType(intent);
			if (wptAction == null) {
				return;
			}

			switch (wptAction) {
			case Delete: {
				final Integer wptId = WaypointsDatabaseFeedback.getWaypointId(intent);
				// wptId is an Integer that is unboxed for the comparison, so the null check has to
				// come first.
				if ((wptId != null) && (activeWaypoint.getId() == wptId)) {
					finishActivity();
				}
				break;
			}
			case DeleteMultiple: {
				final int[] wptIdArray = WaypointsDatabaseFeedback.getWaypointIdArray(intent);
				if (wptIdArray == null) {
					break;
				}
				// One matching id in the array is enough to close the screen; the inner break
				// stops the scan.
				for (int id : wptIdArray) {
					if (activeWaypoint.getId() == id) {
						finishActivity();
						break;
					}
				}
				break;
			}
			// Clearing the whole database closes the screen whatever the ids are.
			case DeleteAll:
				finishActivity();
				break;
			case Update: {
				final Waypoint updatedWpt = WaypointsDatabaseFeedback.getWaypoint(intent);
				if (updatedWpt != null
					&& (activeWaypoint.getId() == updatedWpt.getId())) {
					// Replaces both the synced reference and the pending copy, so any unsaved
					// edits in the pending copy are dropped.
					applyWaypointUpdate(updatedWpt);
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Handed to the coordinate dialog through provideValue. It keeps the dialog's unconfirmed
	 * input in this activity, where onSaveInstanceState can store it across recreation.
	 */
	private CoordinateController.CoordinateDelegate m_editCoordinateDataDelegate =
		new CoordinateController.CoordinateDelegate() {
			@Override
			public void onUncommittedChanged(final CoordinateController.UncommittedCoordinates data) {
				m_editCoordinateUncommittedDataModel = data;
			}

			@Override
			public CoordinateController.UncommittedCoordinates getUncommitted() {
				return m_editCoordinateUncommittedDataModel;
			}

			@Override
			public void onCoordinateConfirmed(final double lat, final double lon) {
				// confirmed will always apply changes right away
				if (m_pendingUpdateWpt != null) {
					m_pendingUpdateWpt.setPosition(lat, lon);
				}
				// commitWaypointChanges persists the changed copy, then updateViews redraws from
				// the synced reference.
				commitWaypointChanges();
				updateViews();
			}
		};

	/**
	 * Bottom buttons, each tied to its layout id. onCreate attaches a listener to every value that
	 * forwards the click to onButtonClicked.
	 */
	public enum Buttons {
		Navigate(R.id.wpt_details_button_navigate),
		View(R.id.wpt_details_button_show_map),
		Delete(R.id.wpt_details_button_delete);

		private final int id;

		Buttons(final int id) {
			this.id = id;
		}

		/**
		 * Returns a new array each call, holding the same three values as values() in declaration
		 * order.
		 */
		public static Buttons[] getAllButtons() {
			return new Buttons[] { Navigate, View, Delete };
		}

		public static int getViewId(final Buttons button) {
			return button.id;
		}

	}

	/**
	 * Coordinate dialog input that has not been confirmed yet, or null when there is none. It is
	 * reset to null whenever a new dialog is opened.
	 */
	private CoordinateController.UncommittedCoordinates m_editCoordinateUncommittedDataModel;

	private Waypoint m_syncedWpt = null; //currently synced waypoint with waypoint database
	private Waypoint m_pendingUpdateWpt = null; //waypoint to be modified by UI
	private boolean m_needWptInsert = false; //true if new wpt must be inserted into database before modification to commit
	/**
	 * When the intent sets this, name and symbol changes are also stored as the manager's
	 * defaults.
	 */
	private boolean m_waypointNewFromMark = false;

	/**
	 * One adapter per WaypointDetailsFields value, filled in onCreate. onLocationChanged and
	 * updateViews look adapters up here, so every field needs an entry before either of them runs.
	 */
	private final EnumMap<WaypointDetailsFields, WaypointDetailsFieldValue> m_adapters =
		new EnumMap<WaypointDetailsFields, WaypointDetailsFieldValue>(WaypointDetailsFields.class);
	private GLMapView m_mapView = null;
	private MapAnnotation m_wptAnnotation = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Starts from an empty state; the real waypoint is set later by onNewIntent.
		setWaypoint(null);

		super.onCreate(savedInstanceState);

		((ZendeVanApplication) getApplication()).getApplicationComponent().inject(this);

		setContentView(R.layout.activity_waypoint_details);
		setTitle(R.string.title_wpt_details);

		// Must run after setContentView because updateViews looks up views. The adapters and mini
		// map do not exist yet at this point, so those parts are filled by the updateViews call in
		// onResume.
		onNewIntent(getIntent());
		for (final Buttons button : Buttons.values()) {
			final Button buttonView = (Button) findViewById(Buttons.getViewId(button));
			buttonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onButtonClicked(button);
				}
			});
		}

		// Each field's view id must point at a LabeledValueView, which receives that field's
		// adapter.
		for (final WaypointDetailsFields field : WaypointDetailsFields.values()) {
			final LabeledValueView labeledValueView = (LabeledValueView) findViewById(field.getViewId());
			final WaypointDetailsFieldValue fieldValue = new WaypointDetailsFieldValue(field, m_mapStringFormatter);
			m_adapters.put(field, fieldValue);
			labeledValueView.setAdapter(fieldValue);
		}

		m_mapView = (GLMapView) findViewById(R.id.wpt_details_ll_mini_map);
		m_mapView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tries to save the pending copy first, because showOnMap reads the synced
				// waypoint.
				insertPendingIfNeeded();
				showOnMap();
			}
		});

		final EditableInfoFieldView nameView = (EditableInfoFieldView) findViewById(R.id.wpt_details_edit_name);
		nameView.setSingleLine(true);
		nameView.setOnTextEditedListener(this);
		nameView.setOnTextCommitted(this);
		// Waypoint names are capped at 20 characters.
		nameView.setMaxCharacterCount(20);

		final InfoFieldView wptCoordinatesView = (InfoFieldView) findViewById(R.id.wpt_details_wpt_coords);
		wptCoordinatesView.setViewTextIsSelectable(true);
		wptCoordinatesView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEditCoordinatesDialog();
			}
		});

		final ImageView wptIcon = (ImageView) findViewById(R.id.wpt_details_wpt_icon);
		wptIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSymbolPicker();
			}
		});

		// Navigate, show-map and the mini map stay disabled until the pending copy has a valid
		// coordinate.
		updateButtonStates();

		// Restores the unconfirmed dialog input that onSaveInstanceState stored under the same
		// key.
		if ((savedInstanceState != null) && savedInstanceState.containsKey("uncommittedDataModel")) {
			final CoordinateController.UncommittedCoordinates savedState = savedInstanceState.getParcelable("uncommittedDataModel");
			m_editCoordinateUncommittedDataModel = savedState;
		}
	}

	@Override
	public int getDataSourceMask() {
		return 3;
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent current for any later reads.
		setIntent(intent);
		setWaypointAndRefresh(getWaypointFromIntent(intent));

		// The flag changes only when the extra is present; otherwise the previous value is kept.
		if (intent != null && intent.hasExtra("waypointNewFromMark")) {
			m_waypointNewFromMark = intent.getBooleanExtra("waypointNewFromMark", false);
		}
	}

	public final void setWaypointAndRefresh(final Waypoint wpt) {
		setWaypoint(wpt);
		updateViews();
	}

	public final void closeKeyboard() {
		final EditableInfoFieldView nameView = (EditableInfoFieldView) findViewById(R.id.wpt_details_edit_name);
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the name field's window token, which hides the keyboard for this window whichever
		// view has focus.
		imm.hideSoftInputFromWindow(nameView.getWindowToken(), 0);
	}

	public final void showSymbolPicker() {
		closeKeyboard();

		final WaypointIconPickerDialog symbolPickerDialog = WaypointIconPickerDialog.createAndShow(this);
		symbolPickerDialog.setItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The symbol index is the clicked position in the picker list. Without a pending
				// copy, the views are still refreshed and the dialog is still closed.
				if (m_pendingUpdateWpt != null) {
					m_pendingUpdateWpt.setSymbolIndex(position);
					insertPendingIfNeeded();
					if (m_waypointNewFromMark) {
						m_waypointManager.setDefaultSymbol(position);
					}
				}
				updateViews();
				symbolPickerDialog.dismiss();
			}
		});
	}

	public final void showEditCoordinatesDialog() {
		closeKeyboard();
		if (m_pendingUpdateWpt == null) {
			return;
		}

		// Checking the tag prevents a second dialog from stacking when the coordinates are tapped
		// again or after recreation, when the fragment manager restores the existing one.
		Fragment existingFragment = getFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG_EDIT_COORDINATES);
		if (existingFragment == null) {
			DialogFragment editCoordinateDialogFragment = CoordinateDialog.newInstance(m_mapPreferences, m_pendingUpdateWpt.getLocation());
			// Clears any leftover input so the new dialog starts from the waypoint's current
			// location.
			m_editCoordinateUncommittedDataModel = null;
			editCoordinateDialogFragment.show(getFragmentManager(), DIALOG_FRAGMENT_TAG_EDIT_COORDINATES);
		}
	}


	public final void finishActivity() {
		finish();
	}

	public final void deleteAndFinish() {
		deleteWaypoint();
		finishActivity();
	}

	public final void updateMapAnnotation() {
		if (m_mapView == null) {
			return;
		}

		// replaceAnnotation swaps the old annotation for the new one in one call. With no pending
		// copy the new one is null, which only removes the old.
		final MapAnnotation oldAnnotation = m_wptAnnotation;
		if (m_pendingUpdateWpt == null) {
			m_wptAnnotation = null;
		}
		else {
			m_wptAnnotation = WaypointAnnotationLayer.toAnnotation(m_pendingUpdateWpt);
		}
		m_mapView.getAnnotationController().replaceAnnotation(oldAnnotation, m_wptAnnotation);
	}

	@Override
	public void onLocationChanged(Location location, int dataSourceMask) {
		// Per WaypointDetailsFields, only Bearing and Distance are flagged, so only their adapters
		// receive the fix.
		for (WaypointDetailsFields field : WaypointDetailsFields.values()) {
			if (field.isRequiresCurrentPos()) {
				m_adapters.get(field).setCurrentPos(location);
			}
		}
		// A waypoint without a valid coordinate takes the first GPS fix as its position and is
		// committed at once. Once the coordinate is valid, later fixes only update bearing and
		// distance.
		if (!isPendingLocationValid() && (m_pendingUpdateWpt != null)) {
			m_pendingUpdateWpt.setPosition(location.getLatitude(), location.getLongitude());
			commitWaypointChanges();
			updateViews();
		}
	}

	@Override
	public void onGpsStateChanged(int stateMask) {
	}

	@Override
	public void onResume() {
		super.onResume();

		m_mapView.onResume();
		// Added here and removed in onPause, so fixes arrive only while the screen is resumed.
		GpsLocationManager.getInstance(this).addListener(this, 256);

		updateViews();

		final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.registerReceiver(m_wptBroadcastReceiver, WaypointsDatabaseFeedback.createAllActionsFilter());
	}

	@Override
	public void onPause() {
		super.onPause();
		m_mapView.onPause();

		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.unregisterReceiver(m_wptBroadcastReceiver);

		GpsLocationManager.getInstance(this).removeListener(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Input is stored only when present, which is why onCreate checks containsKey before
		// restoring it.
		if (m_editCoordinateUncommittedDataModel != null) {
			outState.putParcelable("uncommittedDataModel", m_editCoordinateUncommittedDataModel);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {
		// When checkLeaveAllowed shows its dialog, the back press is consumed and the screen stays
		// open.
		if (checkLeaveAllowed() == OK_TO_LEAVE) {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onSupportNavigateUp() {
		// Returning true marks up navigation as handled without leaving the screen.
		if (checkLeaveAllowed() == PREVENT_LEAVE) {
			return true;
		}
		else {
			return super.onSupportNavigateUp();
		}
	}

	@Override
	public void onTextEdited(EditableInfoFieldView view, String text) {
		final Waypoint pending = m_pendingUpdateWpt;
		if (pending == null) {
			return;
		}

		// Each keystroke updates only the in-memory pending copy, and nothing is saved here.
		// Comparing with the pending name skips edits that change nothing.
		if ((text != null) && !text.contentEquals(pending.getName())) {
			if (m_waypointNewFromMark) {
				m_waypointManager.setDefaultName(text);
			}
			pending.setName(text);
		}
	}

	@Override
	public void onTextCommitted(EditableInfoFieldView view, String text) {
		final Waypoint synced = m_syncedWpt;
		if (synced == null || m_pendingUpdateWpt == null) {
			return;
		}

		// Compares against the synced name, so text that differs from the last saved name triggers
		// a save even when onTextEdited already placed it in the pending copy.
		if ((text != null) && !text.contentEquals(synced.getName())) {
			if (m_waypointNewFromMark) {
				m_waypointManager.setDefaultName(text);
			}
			m_pendingUpdateWpt.setName(text);
			insertPendingIfNeeded();
			updateViews();
		}
	}

	public final void applyWaypointUpdate(final Waypoint update) {
		setWaypointAndRefresh(update);
	}

	public final void commitWaypointChanges() {
		// Returns with nothing to commit when there is no synced waypoint or the copy equals it.
		if (m_syncedWpt == null) {
			return;
		}
		if (m_syncedWpt.equals(m_pendingUpdateWpt)) {
			return;
		}

		// From here the synced and pending fields point at the same object until setWaypoint makes
		// a new copy.
		m_syncedWpt = m_pendingUpdateWpt;

		if (insertPendingIfNeeded()) {
			return;
		}

		//partial update needed
		final Waypoint workingWpt = getPendingWaypoint();
		if (workingWpt == null) {
			return;
		}

		// If insertPendingIfNeeded did not report true, the manager builds a waypoint from the
		// pending name, location, symbol and creation date. A non-null result becomes the new
		// synced waypoint with a fresh copy.
		final Waypoint updateWaypoint = m_waypointManager.createWaypoint(workingWpt.getName(),
			new GeoPoint(workingWpt.getLocation()), workingWpt.getSymbolIndex(), workingWpt.getCreatedDate());
		if (updateWaypoint != null) {
			setWaypoint(updateWaypoint);
		}
	}

	// Insert the pending waypoint if it needs to be inserted
	// returns true if it inserted
	public final boolean insertPendingIfNeeded() {
		// While the insert flag from setWaypoint is set, this returns false without saving.
		// Otherwise it saves the pending copy and returns the manager's result.
		if (needsInsert()) {
			return false;
		}
		final Waypoint pendingWpt = getPendingWaypoint();
		if (pendingWpt == null) {
			return false;
		}

		return m_waypointManager.saveWaypoint(pendingWpt);
	}


	public final boolean needsInsert() {
		return m_needWptInsert;
	}

	public final boolean isPendingLocationValid() {
		final Waypoint pendingWpt = getPendingWaypoint();
		// No pending copy counts as invalid, which disables the buttons and makes
		// checkLeaveAllowed prompt.
		if (pendingWpt == null) {
			return false;
		}
		return GeoUtils.isValidCoordinate(pendingWpt.getLatitude(), pendingWpt.getLongitude());
	}

	@Override
	public void onLocationSourceChanged(int providerMask, int state) {
		// Navigation starts only for the provider mask and state checked here; every other change
		// is ignored.
		if (state == 0
			&& providerMask == 2) {
			navigateToWaypoint();
		}
	}

	public final Dialog createLeaveConfirmDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.wpt_no_position_title);
		builder.setMessage(R.string.wpt_no_position_message);
		builder.setPositiveButton(R.string.wpt_no_position_stay, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// Discard deletes the synced waypoint and closes the screen without going through the
		// leave check again.
		builder.setNegativeButton(R.string.button_discard, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				deleteWaypoint();
				dialog.dismiss();
				finish();
			}
		});

		return builder.create();
	}

	public final void deleteWaypoint() {
		try {
			final Waypoint wpt = getSyncedWaypoint();
			if (wpt == null) {
				return;
			}
			// Local state is cleared before the database call, so later updateViews calls return
			// early. Any exception from the manager is swallowed by the catch.
			setWaypoint(null);
			m_waypointManager.deleteWaypoint(wpt);
		}
		catch (Exception e) {
			// deletion failures are ignored
		}
	}


	@Override
	public boolean isMenuItemEnabled(int menuItemId) {
		switch (menuItemId) {
		// Done is always enabled. Every other item runs checkLeaveAllowed each time it is queried,
		// which saves, refreshes and may show the dialog.
		case R.id.menu_wpt_done:
			return true;
		default:
			return checkLeaveAllowed() == OK_TO_LEAVE;
		}
	}

	public final int checkLeaveAllowed() {
		// Saves and refreshes first, then judges the position; an invalid position shows the
		// stay-or-discard dialog.
		insertPendingIfNeeded();
		updateViews();
		if (!isPendingLocationValid()) {
			createLeaveConfirmDialog().show();
			return PREVENT_LEAVE;
		}
		return OK_TO_LEAVE;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.common_menu, menu);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	public final void setWaypoint(final Waypoint wpt) {
		m_syncedWpt = wpt;
		// Edits go to a copy so the synced reference keeps its values until a commit. The insert
		// flag is computed after the copy is assigned, because isPendingLocationValid reads it; it
		// is true only when a copy exists with an invalid coordinate.
		m_pendingUpdateWpt = (wpt == null) ? null : wpt.copy();
		m_needWptInsert = (m_pendingUpdateWpt == null) ? false :  !isPendingLocationValid();
	}

	public final Waypoint getWaypointFromIntent(final Intent intent) {
		if ((intent != null) && intent.hasExtra("waypointObject")) {
			return intent.getParcelableExtra("waypointObject");
		}

		return null;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Stay on this screen while leaving is not allowed
		if (checkLeaveAllowed() == PREVENT_LEAVE) {
			return true;
		}

		// The navigate menu item starts the waypoint editor intent for the pending copy.
		switch (item.getItemId()) {
		case R.id.menu_wpt_navigate:
			final Waypoint wpt = getPendingWaypoint();
			if (wpt != null) {
				startActivity(m_activityIntents.openWaypointEditor(wpt));
			}
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public CoordinateController.CoordinateDelegate provideValue() {
		return m_editCoordinateDataDelegate;
	}

	public void onButtonClicked(final Buttons button) {
		switch (button) {
		case View:
			insertPendingIfNeeded();
			showOnMap();
			break;
		case Navigate:
			insertPendingIfNeeded();
			// With a Bluetooth-connected Iridium device, navigation starts at once. Otherwise
			// location permissions are requested, and the rest runs only when that call returns
			// true.
			if (IridiumManager.getInstance(this).isBluetoothConnected()) {
				navigateToWaypoint();
			}
			else if (PermissionRequestHelper.requestPermissionsIfNeeded(this, Arrays.asList(
				Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION)
				,REQUEST_NAVIGATE_BUTTON, 0)) {
				// Navigation starts unless the location settings dialog was shown instead.
				if (!LocationSettingsDialog.showIfSourceLow(this, 2, 1, 0)) {
					navigateToWaypoint();
				}
			}
			break;
		case Delete:
			deleteAndFinish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onPostResume() {
		super.onPostResume();
		// The flag is cleared before acting, so each grant leads to at most one navigation
		// attempt.
		if (m_navigateButtonPendingPermissionGranted) {
			m_navigateButtonPendingPermissionGranted = false;
			if (!IridiumManager.getInstance(this).isBluetoothConnected()) {
				if (!LocationSettingsDialog.showIfSourceLow(this, 2, 1, 0)) {
					navigateToWaypoint();
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(
		int requestCode,
		String[] permissions,
		int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first result is checked, which is fine location in the order the permissions
		// were requested.
		if (requestCode == REQUEST_NAVIGATE_BUTTON
			&& grantResults.length > 0
			&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			m_navigateButtonPendingPermissionGranted = true;
		}
	}

	private void showOnMap() {
		final Waypoint syncedWpt = getSyncedWaypoint();
		if (syncedWpt == null) {
			return;
		}

		final GeoPoint geoPoint = new GeoPoint(syncedWpt.getLatitude(), syncedWpt.getLongitude());
		startActivity(m_activityIntents.openPoint(geoPoint, VIEW_ON_MAP_BUTTON_ZOOM_LEVEL));
	}

	public final void updateViews() {
		// Everything below reads the synced waypoint, not the pending copy.
		final Waypoint currentWpt = getSyncedWaypoint();

		if (currentWpt == null) {
			return;
		}

		updateButtonStates();

		// Annotation and zoom level for the mini map
		for (WaypointDetailsFieldValue adapters : m_adapters.values()) {
			adapters.setWaypoint(currentWpt);
		}

		updateMapAnnotation();

		if (m_mapView != null) {
			//center on new waypoint
			final GeoPoint center = new GeoPoint(currentWpt.getLocation());
			// Every refresh recentres the mini map and resets its zoom, undoing any manual
			// panning.
			m_mapView.getActionInterface().staticCenter(center.getLatitude(), center.getLongitude());
			m_mapView.getActionInterface().specificMag(MINI_MAP_VIEW_ZOOM_LEVEL);
		}
		// end Annotation and zoom level for the mini map

		final ImageView iconView = (ImageView) findViewById(R.id.wpt_details_wpt_icon);
		iconView.setImageDrawable(WaypointIcon.getDrawable(this, currentWpt));
		// The content description is the icon name split at camel-case boundaries for screen
		// readers.
		iconView.setContentDescription(AccessibilityUtils.splitCamelCase(WaypointIcon.getName(this, currentWpt)));
	}

	public final void updateButtonStates() {
		// Navigate, show-map and mini map clicks all share the same valid-coordinate condition.
		final boolean enabled = isPendingLocationValid();
		final View directBtn = findViewById(R.id.wpt_details_button_navigate);
		directBtn.setEnabled(enabled);
		final View mapBtn = findViewById(R.id.wpt_details_button_show_map);
		mapBtn.setEnabled(enabled);
		if (m_mapView != null) {
			m_mapView.setClickable(enabled);
		}
	}

	private void navigateToWaypoint() {
		final Waypoint destinationWpt = getSyncedWaypoint();
		// Starts a route to the synced waypoint through the route manager, using a follower that
		// wraps it.
		m_routeManager.startRoute(this, new RouteFollowerImpl(this, destinationWpt), true);
	}

	public final Waypoint getPendingWaypoint() {
		return m_pendingUpdateWpt;
	}

	public final Waypoint getSyncedWaypoint() {
		return m_syncedWpt;
	}
}
