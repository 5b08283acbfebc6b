/*
 * Runs the weather screen: it builds the forecast lists, creates a presenter
 * (m_weatherController), and draws whatever that presenter reports back through
 * m_weatherControllerDelegate. Data reaches the presenter from four loaders (saved locations, one
 * location's forecast, the next default location name, and request timeout state), from GPS fixes,
 * and from user actions in the menu, the location list and the status bars. onCreate must run its
 * steps in order: inject, set the layout, build the views and adapters, set the three request
 * dependencies, then build the synchronizers and the presenter. onResume starts listeners,
 * repeating timers and the broadcast receiver, and onPause stops them. The
 * isInreachSimplifiedWeather flag, fixed in onCreate, decides which visibility branch every list
 * update takes.
 */
package com.zendevan.components.weather;

import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ParcelUuid;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import analytics.EventAnalytics;
import androidx.core.content.ContextCompat;
import eventparams.EventParameter;
import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.appcore.ServiceIntentFactory;
import com.zendevan.appcore.TimeFormatter;
import com.zendevan.appcore.UserTypeChecks;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.analytics.EarthmateAnalytics;
import com.zendevan.components.iridium.LinkDialogFragment;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.map.netlink.ValueProvider;
import com.zendevan.components.myinreach.MyInReachStatusUtils;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.libcore.Range;
import com.zendevan.sensorcore.gps.GpsLocationListener;
import com.zendevan.sensorcore.gps.GpsLocationManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Serves FragmentCommunicationManager as its provided value, so dialogs can report back to the
 * presenter, and answers TimeFormatter calls by handing them to a RelativeTimeFormatter built in
 * onCreate.
 */
public final class WeatherActivity extends BaseNavDrawerActivity implements ValueProvider, TimeFormatter {

	/**
	 * These dependencies are filled by the application component's inject call at the start of
	 * onCreate; nothing in this class null-checks them, so they must not be read before that call.
	 */
	LogInManager logInManager;
	EventAnalytics eventAnalytics;
	WeatherStatusProvider m_billingModelProvider;
	DeviceIdentityProvider m_deviceAndWebConfiguration;
	WeatherSyncManager m_outboundInReachWeatherManager;
	WeatherUnitPreferences m_weatherUnitPreferences;
	ServiceIntentFactory m_serviceIntents;
	MapStringFormatter m_mapStringFormatter;

	/**
	 * Bundle key under which onSaveInstanceState stores the ForecastSelection parcelable that
	 * onCreate reads back.
	 */
	private static final String KEY_WEATHER_ACTIVITY_SAVED_STATE = "weatherActivity";
	/**
	 * Intent extra holding a string list of location UUIDs; both onCreate and onNewIntent parse it
	 * with getPreferredLocationUuids.
	 */
	public static final String KEY_PREFERRED_LOCATION_UUID_STRINGS = "preferredLocationUuids";

	/**
	 * Argument keys shared by the forecast and timeout loaders; writers in the delegate and
	 * readers in onCreateLoader must use the same constants.
	 */
	private static final String KEY_LOCATION_UUID = "locationUuid";
	private static final String KEY_LOCATION_NAME = "locationName";
	private static final String KEY_INCOMPLETE_REQUEST_UUIDS = "incompleteRequestUuids";

	/**
	 * Loader ids. Each must be unique within this activity's LoaderManager, because restartLoader
	 * with an id already in use throws away that loader's pending result.
	 */
	private static final int LOADER_LOCATION = 0;
	private static final int LOADER_FORECAST = 1;
	private static final int LOADER_NEXT_LOCATION_NAME = 2;
	private static final int LOADER_INCOMPLETE_TIMEOUT = 3;

	/**
	 * Any broadcast matching either action triggers updateInreachConnectionState, which asks
	 * InReachManager for the current state and does not read the intent.
	 */
	private static final IntentFilter INREACH_CONNECTION_BROADCAST_FILTER = new IntentFilter();
	static {
		INREACH_CONNECTION_BROADCAST_FILTER.addAction("com.zendevan.intent.action.INREACH_DEVICE_DISCONNECTED_RECEIVED");
		INREACH_CONNECTION_BROADCAST_FILTER.addAction("com.zendevan.intent.action.INREACH_DEVICE_CONNECTACCEPTED_RECEIVED");
	}

	// Handles providing values to the fragment
	public final class FragmentCommunicationManager implements LocationCoordinatesListener, LocationEditDialogFragment.Listener, ConfirmationDialogFragment.ConfirmationListener,
		  WeatherErrorDialogFragment.ErrorChoiceListener, WeatherForecastDialogFragment.OnForecastsClearedListener {

		/**
		 * The null guards in this class cover callbacks that arrive before the presenter exists;
		 * the presenter is only assigned near the end of onCreate.
		 */
		@Override
		public void onCoordinatesEntered(final double latitude, final double longitude, final String locationName) {
			if (m_weatherController != null) {
				m_weatherController.addLocation(latitude, longitude, locationName, isInreachSimplifiedWeather);
			}
		}

		/**
		 * Returns the simplified layout to its idle panel.
		 */
		@Override
		public void onCleared() {
			resetSimplifiedWeatherView();
		}

		/**
		 * Forwards the name entered in the edit dialog, together with the location's UUID, to
		 * selectLocation.
		 */
		@Override
		public void saveLocationName(UUID locationUuid, String locationName) {
			if (m_weatherController != null) {
				m_weatherController.selectLocation(locationUuid, locationName);
			}
		}

		/**
		 * Confirming the timeout dialog opened by onTimeoutChanged triggers a refresh on the
		 * presenter.
		 */
		@Override
		public void onConfirm() {

			if (null != m_weatherController) {
				m_weatherController.refresh();
			}

		}

		/**
		 * Passes the user's choice straight to the presenter; when the result is 0 in simplified
		 * mode, the idle panel is also restored so no stale lists stay on screen.
		 */
		@Override
		public void onErrorChoice(UUID locUuid, UUID requestUuid, int errorCode, int result) {

			if (null != m_weatherController) {

				m_weatherController.requestForecastRange(locUuid, requestUuid, errorCode, result);

				if (0 == result && isInreachSimplifiedWeather) {
					resetSimplifiedWeatherView();
				}

			}

		}

	}

	/**
	 * The application context cast to ElapsedTimeSource; the adapters, the synchronizers and the
	 * midnight timer all read time from it.
	 */
	private ElapsedTimeSource m_currentTimeMillisProvider;
	private WeatherScreenViews m_views;
	private WeatherForecastAdapter m_locationAdapter;
	/**
	 * Status-bar controllers created in setupRecyclerViews: index 0 for the basic/premium section
	 * and index 1 for the marine section, each with its own delegate.
	 */
	private WeatherController m_marineStatusBar;
	private WeatherController m_basicPremiumStatusBar;
	private DailyForecastAdapter m_basicPremDayOverviewAdapter;
	private HourlyForecastAdapter m_basicPremOverviewAdapter;
	private WeatherDetailAdapter m_basicPremDetailsAdapter;
	private WeatherDetailAdapter m_marineDetailsAdapter;
	private ForecastEntryAdapter m_marineHalfDayOverviewAdapter;
	private ForecastAdapter m_marineOverviewAdapter;

	/**
	 * Kept as fields because the ForecastListSynchronizers built in onCreate take these layout
	 * managers along with their RecyclerViews and adapters.
	 */
	private LinearLayoutManager m_basicPremDayOverviewLayoutManager;
	private LinearLayoutManager m_basicPremOverviewLayoutManager;
	private LinearLayoutManager m_marineHalfDayOverviewLayoutManager;
	private LinearLayoutManager m_marineOverviewLayoutManager;

	/**
	 * Each synchronizer pairs a summary list with an entry list and reports the selected time
	 * range back through the listeners set in onCreate.
	 */
	private ForecastListSynchronizer m_marineTimeController;
	private ForecastListSynchronizer m_basicPremTimeController;
	/**
	 * Set through the three setters below; onCreate checks that all three are non-null before it
	 * builds the presenter.
	 */
	private ForecastRequestCallback m_forecastRequestProvider;
	private WeatherSelectionListener m_locationModificationSink;
	private LocationCallbacks m_forecastRequestModificationSink;
	private ForecastListener m_weatherController;
	private WeatherPreferences m_weatherSharedPreferences;
	/**
	 * Restored in onCreate and applied once: showComparison and updateComparison pass its ranges
	 * to the synchronizers and then clear their half, so later updates do not restore old scroll
	 * positions. onSaveInstanceState replaces it.
	 */
	private ForecastSelection m_savedState;
	/**
	 * Read only in onPrepareOptionsMenu, so any change takes effect only after
	 * invalidateOptionsMenu runs.
	 */
	private boolean enableRefreshButton;
	/**
	 * Set once in onCreate; true when the device model value is 6 or the user is signed in and
	 * active.
	 */
	private boolean isInreachSimplifiedWeather;

	/**
	 * Until onCreate has created the formatter, durations come back as an empty result and are not
	 * formatted.
	 */
	@Override
	public String formatDuration(long seconds) {
		if (m_elapsedTimeFormattingProvider == null) {
			return "";
		}

		return m_elapsedTimeFormattingProvider.formatDuration(seconds);
	}

	private TimeFormatter m_elapsedTimeFormattingProvider;

	/**
	 * One instance for the activity's lifetime, returned by provideValue.
	 */
	private final FragmentCommunicationManager m_fragmentCommunicationManager = new FragmentCommunicationManager();

	// Delegate through which the weather controller updates the screen
	private final WeatherScreenListener m_weatherControllerDelegate = new WeatherScreenListener() {
		// The page index is used as the link-visibility mode for the basic/premium provider links.
		@Override
		public void setPageIndex(final int pageIndex) {
			setForecastLinkVisibility(m_views.basicPremProvider, pageIndex, isInreachSimplifiedWeather);
		}

		@Override
		public void showLoadingItems(List<?> items) {
			// The lists arrive with a wildcard type, so the raw casts trust the presenter to send
			// the element type each adapter expects.
			m_basicPremDetailsAdapter.updateItems((List) items);
		}

		@Override
		public void updateItems(List<?> items) {
			m_locationAdapter.replaceItems((List) items);
		}

		@Override
		public void showSelection(List<?> items) {
			m_marineDetailsAdapter.updateItems((List) items);
		}

		// Restarts the timeout loader for this location with the request UUIDs still pending, so
		// the timeout state is reloaded each time a forecast reloads.
		@Override
		public void onForecastReloaded(LocationForecastItem item) {

			Bundle arguments = new Bundle();

			arguments.putString(KEY_LOCATION_UUID, item.locationUuid.toString());
			if (item.isMyLocation) {
				// The "my location" entry gets the localized label in place of its stored name, so
				// dialogs built from the timeout state show that label.
				arguments.putString(KEY_LOCATION_NAME, getString(R.string.myLocation));
			} else {
				arguments.putString(KEY_LOCATION_NAME, item.name);
			}
			// A pending request UUID is added only when its flag is set and the UUID is non-null.
			// For example, a pending basic request with a UUID and no pending marine request gives
			// a one-element list; with neither, the list is empty but still passed.
			ArrayList<String> requestUuids = new ArrayList<>(2);
			if (item.basicPrem.incompleteRequestPending && item.basicPrem.incompleteRequestUuid != null) {
				requestUuids.add(item.basicPrem.incompleteRequestUuid.toString());
			}
			if (item.marine.incompleteRequestPending && item.marine.incompleteRequestUuid != null) {
				requestUuids.add(item.marine.incompleteRequestUuid.toString());
			}

			arguments.putStringArrayList(KEY_INCOMPLETE_REQUEST_UUIDS, requestUuids);

			// restartLoader replaces any timeout loader already running, so only the latest
			// location's state is delivered.
			getSupportLoaderManager().restartLoader(LOADER_INCOMPLETE_TIMEOUT, arguments, m_forecastRequestTimeoutStateLoaderCallbacks);

		}

		// Restarting with the new location's UUID drops the previous location's forecast load; the
		// loader's onCreateLoader throws if the key is missing.
		@Override
		public void onLocationChanged(UUID locationUuid) {

			Bundle arguments = new Bundle();

			arguments.putString(KEY_LOCATION_UUID, locationUuid.toString());
			getSupportLoaderManager().restartLoader(LOADER_FORECAST, arguments, m_forecastDataLoaderCallbacks);

		}

		@Override
		public void onForecastSelected(LocationForecastItem selectedForecast) {
			// A null selection only resets the title; the status bars keep their previous item.
			if (selectedForecast == null) {
				setTitle(R.string.weather_title);
			} else {
				m_basicPremiumStatusBar.setLocationDataModel(selectedForecast);
				m_marineStatusBar.setLocationDataModel(selectedForecast);

				if (selectedForecast.isMyLocation) {
					setTitle(R.string.myLocation);
				} else {
					setTitle(selectedForecast.name);
				}
				// Saving the UUID lets a later onCreate fall back to this location when neither
				// saved state nor the intent names one.
				m_weatherSharedPreferences.setLastSelectedUuid(selectedForecast.locationUuid);
			}
		}

		@Override
		public void onForecastClicked(LocationForecastItem forecast) {

			// -1 clears the list selection. A location the adapter cannot find (index -1) leaves
			// both scroll and selection unchanged.
			if (forecast == null) {

				m_locationAdapter.setSelectedPosition(-1);

			} else {

				int pos = m_locationAdapter.indexOfLocation(forecast.locationUuid);

				if (pos != -1) {
					m_views.locationsRecyclerview.smoothScrollToPosition(pos);
					m_locationAdapter.setSelectedPosition(pos);
				}

			}

		}

		// The display mode goes to the marine provider links through the same rule as
		// setPageIndex.
		@Override
		public void setDisplayMode(int mode) {
			setForecastLinkVisibility(m_views.marineProvider, mode, isInreachSimplifiedWeather);
		}

		@Override
		public void onTimeoutChanged(final int requestType, final Long expirationTime) {
			// The tag check stops a second timeout dialog from stacking on one already shown,
			// including one the FragmentManager restored after recreation.
			final FragmentManager fm = getSupportFragmentManager();
			final String confirmationDialog = ConfirmationDialogFragment.class.getSimpleName();

			if (null == fm.findFragmentByTag(confirmationDialog)) {
				ConfirmationDialogFragment dialog = ConfirmationDialogFragment.newInstance(requestType, expirationTime);
				dialog.show(getSupportFragmentManager(), confirmationDialog);
			}
		}

		// Opens the edit dialog with the item's name and UUID; a save there comes back through
		// saveLocationName.
		@Override
		public void onForecastRemoved(LocationForecastItem locationForecastItem) {

			final FragmentManager fm = getSupportFragmentManager();
			final String locationEditDialog = LocationEditDialogFragment.class.getSimpleName();

			if (null == fm.findFragmentByTag(locationEditDialog)) {
				LocationEditDialogFragment.newInstance(locationForecastItem.name, locationForecastItem.locationUuid).show(getSupportFragmentManager(), locationEditDialog);
			}

		}

		// Opens the locations drawer if it exists and is closed, then shows the new-location
		// dialog on top of it.
		@Override
		public void dismiss() {

			if (null != m_views.locationsDrawer) {
				if (!m_views.locationsDrawer.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					m_views.locationsDrawer.drawerLayout.openDrawer(Gravity.RIGHT);
				}
			}


			NewLocationDialog dialog = new NewLocationDialog();
			dialog.show(getSupportFragmentManager(), NewLocationDialog.class.getSimpleName());

		}

		@Override
		public void showComparison(List<?> summaries, List<?> entries) {

			// Saved ranges are passed only on the first update after a restore; clearMarine right
			// after keeps later updates from moving back to them.
			m_marineTimeController.updateLists((List) summaries, (List) entries, (m_savedState == null) ? null : m_savedState.marineSummary, (m_savedState == null) ? null : m_savedState.marineEntry);

			if (m_savedState != null) {
				m_savedState.clearMarine();
			}

			// Made visible first; in simplified mode every branch below hides it again.
			m_views.marineStatusAndToggle.root.setVisibility(View.VISIBLE);

			// The branches below read the adapters' item counts rather than the lists passed in.
			// For example, 24 basic items and 0 marine items give the first branch: basic lists
			// shown, and the simplified marine no-data block shown with its description.
			if (isInreachSimplifiedWeather) {
				if (m_basicPremOverviewAdapter.getItemCount() > 0 && m_marineOverviewAdapter.getItemCount() <= 0) {
					m_views.simplifiedWeatherViewHolder.root.setVisibility(View.GONE);
					m_views.marineNoData.setVisibility(View.GONE);
					m_views.marineNoDataSimplified.root.setVisibility(View.VISIBLE);
					m_views.marineNoDataSimplified.description.setVisibility(View.VISIBLE);
					m_views.marineLists.setVisibility(View.INVISIBLE);
					m_views.basicPremNoData.setVisibility(View.GONE);
					m_views.basicPremLists.setVisibility(View.VISIBLE);
					m_views.basicPremStatusAndToggle.toggleLayout.setVisibility(View.GONE);
					m_views.marineStatusAndToggle.root.setVisibility(View.GONE);
				} else if (m_basicPremOverviewAdapter.getItemCount() > 0 && m_marineOverviewAdapter.getItemCount() > 0) {
					m_views.simplifiedWeatherViewHolder.root.setVisibility(View.GONE);
					m_views.marineNoData.setVisibility(View.GONE);
					m_views.marineNoDataSimplified.root.setVisibility(View.VISIBLE);
					m_views.marineNoDataSimplified.description.setVisibility(View.GONE);
					m_views.marineLists.setVisibility(View.VISIBLE);
					m_views.basicPremNoData.setVisibility(View.GONE);
					m_views.basicPremLists.setVisibility(View.VISIBLE);
					m_views.marineStatusAndToggle.root.setVisibility(View.GONE);
				} else {
					m_views.marineStatusAndToggle.root.setVisibility(View.GONE);
					m_views.simplifiedWeatherViewHolder.root.setVisibility(View.VISIBLE);
					m_views.marineNoData.setVisibility(View.GONE);
					m_views.marineNoDataSimplified.root.setVisibility(View.GONE);
					m_views.marineLists.setVisibility(View.INVISIBLE);
					m_views.basicPremNoData.setVisibility(View.GONE);
					m_views.basicPremLists.setVisibility(View.GONE);
				}

			} else {
				// Outside simplified mode the marine count alone chooses between the no-data text
				// and the lists.
				if (m_marineOverviewAdapter.getItemCount() > 0) {
					m_views.marineNoData.setVisibility(View.GONE);
					m_views.marineLists.setVisibility(View.VISIBLE);
				} else {
					m_views.marineNoData.setVisibility(View.VISIBLE);
					m_views.marineLists.setVisibility(View.GONE);
				}

			}
		}

		@Override
		public void updateComparison(List<?> basicPremSummary, List<?> basicPremEntries) {

			// Same one-time restore of saved ranges as showComparison, for the basic/premium pair.
			m_basicPremTimeController.updateLists((List) basicPremSummary, (List) basicPremEntries, (m_savedState == null) ? null : m_savedState.basicPremSummary, (m_savedState == null) ? null : m_savedState.basicPremEntry);

			if (m_savedState != null) {
				m_savedState.clearBasicPremium();
			}

			// The first daily entry's missing-precipitation value sets the day list's minimum
			// height; an empty summary leaves the height as it was. The cast assumes the summary
			// holds DailyForecast items.
			if (!basicPremSummary.isEmpty()) {
				DailyForecast forecast = (DailyForecast) basicPremSummary.get(0);
				applyDayOverviewHeight(forecast.precipPercentChanceMissing);
			}

			m_views.basicPremStatusAndToggle.root.setVisibility(View.VISIBLE);

			if (isInreachSimplifiedWeather) {

				// In simplified mode basic data also reveals the marine lists, while the section
				// toggle stays hidden.
				if (m_basicPremOverviewAdapter.getItemCount() > 0) {
					m_views.simplifiedWeatherViewHolder.root.setVisibility(View.GONE);
					m_views.marineNoData.setVisibility(View.GONE);
					m_views.marineLists.setVisibility(View.VISIBLE);
					m_views.basicPremNoData.setVisibility(View.GONE);
					m_views.basicPremLists.setVisibility(View.VISIBLE);
					m_views.basicPremStatusAndToggle.toggleLayout.setVisibility(View.GONE);
				} else {
					m_views.basicPremStatusAndToggle.root.setVisibility(View.GONE);
					m_views.simplifiedWeatherViewHolder.root.setVisibility(View.VISIBLE);
					m_views.marineNoData.setVisibility(View.GONE);
					m_views.marineLists.setVisibility(View.GONE);
					m_views.basicPremNoData.setVisibility(View.GONE);
					m_views.basicPremLists.setVisibility(View.GONE);
				}

			} else {
				if (m_basicPremOverviewAdapter.getItemCount() > 0) {
					m_views.basicPremNoData.setVisibility(View.GONE);
					m_views.basicPremLists.setVisibility(View.VISIBLE);
				} else {
					m_views.basicPremNoData.setVisibility(View.VISIBLE);
					m_views.basicPremLists.setVisibility(View.GONE);
				}

			}
		}

		@Override
		public void onRequestUpdated(UUID locationUuid, LocationForecastItem.RequestError requestResult) {
			// Posting to the view's queue runs the dialog work on the main thread after the
			// current pass. Any open error dialog is dismissed first, so an errorType of 0 just
			// clears it.
			m_views.basicPremDayOverviewRecyclerview.post(new Runnable() {

				@Override
				public void run() {

					final FragmentManager fm = getSupportFragmentManager();
					final String errorDialogTag = WeatherErrorDialogFragment.class.getSimpleName();

					Fragment fragment = fm.findFragmentByTag(errorDialogTag);
					if (fragment instanceof DialogFragment) {
						((DialogFragment) fragment).dismiss();
					}

					if (requestResult.errorType != 0) {
						// A new error dialog is shown only when the error has a request UUID to
						// offer a retry for.
						if (requestResult.requestUuid != null) {
							final WeatherErrorDialogFragment dialog = WeatherErrorDialogFragment.newInstance(locationUuid, requestResult.requestUuid, requestResult.errorType);
							dialog.show(fm, errorDialogTag);
						}
					}

				}

			});

		}


		// Opens the drawer if it is closed, then shows the error dialog. No tag check is made
		// here.
		@Override
		public void showEmptyState() {
			if (null != m_views.locationsDrawer) {
				if (!m_views.locationsDrawer.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					m_views.locationsDrawer.drawerLayout.openDrawer(Gravity.RIGHT);
				}
			}

			ErrorDialogFragment dialog = ErrorDialogFragment.newInstance();
			dialog.show(getSupportFragmentManager(), ErrorDialogFragment.class.getSimpleName());

		}

		@Override
		public void hideEmptyState() {

			// Logs a weather-request analytics event whose parameter is the status text for the
			// current device model.
			String weatherRequest = MyInReachStatusUtils.getStatusText(getApplicationContext(), m_deviceAndWebConfiguration.getModel());
			eventAnalytics.logEventWithParameters(EarthmateAnalytics.Event.WeatherRequest, new EventParameter(weatherRequest));
		}

		@Override
		public void scrollToTop() {
			final FragmentManager fm = getSupportFragmentManager();
			final String waitForTransmissionTag = WeatherDialogFragment.class.getSimpleName();

			if (null == fm.findFragmentByTag(waitForTransmissionTag)) {
				WeatherDialogFragment.newInstance().show(getSupportFragmentManager(), waitForTransmissionTag);
			}

		}

		@Override
		public void showLoading() {
			final FragmentManager fm = getSupportFragmentManager();
			final String linkingDialog = LinkDialogFragment.class.getSimpleName();

			if (null == fm.findFragmentByTag(linkingDialog)) {
				LinkDialogFragment dialog = LinkDialogFragment.newInstance(0, 1);
				dialog.show(getSupportFragmentManager(), linkingDialog);
			}
		}

		// Closes the locations drawer only when the layout has one and it is open.
		@Override
		public void hideLoading() {
			if (null != m_views.locationsDrawer) {
				if (m_views.locationsDrawer.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
					m_views.locationsDrawer.drawerLayout.closeDrawer(Gravity.RIGHT);
				}
			}
		}

		@Override
		public void showRequestsNotSent(UnreadForecasts.ForecastsInfo notSentForecasts) {

			// Uses its own tag, separate from the response dialog's, so both dialogs can be open
			// at once. A count of zero only dismisses the old dialog.
			m_views.basicPremDayOverviewRecyclerview.post(new Runnable() {

				@Override
				public void run() {

					final FragmentManager fm = getSupportFragmentManager();
					final String errorDialogTag = "RequestNotSent";

					Fragment fragment = fm.findFragmentByTag(errorDialogTag);
					if (fragment instanceof DialogFragment) {
						((DialogFragment) fragment).dismiss();
					}

					if (notSentForecasts.getForecastUuidCount() > 0) {
						// Type 0 marks this as the not-sent variant; the delegate is passed so the
						// dialog can call back into the screen.
						final WeatherForecastDialogFragment dialog = WeatherForecastDialogFragment.newInstance(0, notSentForecasts,
							  m_weatherControllerDelegate);
						dialog.show(getSupportFragmentManager(), errorDialogTag);
					}
				}

			});

		}

		@Override
		public void showResponsesNotReceived(UnreadForecasts.ForecastsInfo failedForecasts) {

			// Mirrors showRequestsNotSent with the "ResponseNotReceived" tag and type 1.
			m_views.basicPremDayOverviewRecyclerview.post(new Runnable() {

				@Override
				public void run() {

					final FragmentManager fm = getSupportFragmentManager();
					final String errorDialogTag = "ResponseNotReceived";

					Fragment fragment = fm.findFragmentByTag(errorDialogTag);
					if (fragment instanceof DialogFragment) {
						((DialogFragment) fragment).dismiss();
					}

					if (failedForecasts.getForecastUuidCount() > 0) {
						final WeatherForecastDialogFragment dialog = WeatherForecastDialogFragment.newInstance(1, failedForecasts,
							  m_weatherControllerDelegate);
						dialog.show(getSupportFragmentManager(), errorDialogTag);
					}
				}

			});

		}

	};

	/**
	 * Each action forwards to the presenter and then invalidates the options menu so
	 * onPrepareOptionsMenu reads the new state.
	 */
	private final WeatherForecastAdapter.OnLocationActionListener m_onLocationAction = new WeatherForecastAdapter.OnLocationActionListener() {

		@Override
		public void onDeleteRequested(LocationForecastItem forecast) {
			if (m_weatherController != null) {
				m_weatherController.deselectForecast(forecast);
				invalidateOptionsMenu();
			}

		}

		@Override
		public void onEditRequested(LocationForecastItem forecast) {
			if (m_weatherController != null) {
				m_weatherController.selectForecast(forecast);
				invalidateOptionsMenu();
			}
		}

		@Override
		public void onDetailsRequested(LocationForecastItem forecast) {
			if (m_weatherController != null) {
				// Details use forecast index 1 and plain selection uses index 0.
				m_weatherController.setForecastIndex(forecast, 1);
				invalidateOptionsMenu();
			}
		}

		@Override
		public void onLocationSelected(LocationForecastItem forecast) {
			if (m_weatherController != null) {
				m_weatherController.setForecastIndex(forecast, 0);
				invalidateOptionsMenu();
			}

		}

	};

	/**
	 * mode 2 shows the forecastIo link and mode 1 shows the ocens link, but only outside
	 * simplified mode. For example, mode 1 when not simplified shows ocens and hides forecastIo;
	 * mode 0, or any mode when simplified, hides both.
	 */
	public static void setForecastLinkVisibility(WeatherScreenViews.ForecastProviderViews providerViews, int mode, boolean isSimplified) {

		boolean show_forecastio_view = (mode == 2 && !isSimplified);

		providerViews.forecastIo.setVisibility(show_forecastio_view ? View.VISIBLE : View.GONE);

		boolean show_ocens_view = (mode == 1 && !isSimplified);
		providerViews.ocens.setVisibility(show_ocens_view ? View.VISIBLE : View.GONE);

	}

	public void openForecastIoWebPage(View v) {
		Uri webpage = Uri.parse(getString(R.string.weather_forecast_io_url));
		Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
		// resolveActivity returns null when no app can open the link, so the tap is ignored and
		// startActivity never throws ActivityNotFoundException.
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	/**
	 * In onCreate this runs before the presenter exists, so it only stores the value and the
	 * presenter receives it through its constructor; later calls also push it to the existing
	 * presenter.
	 */
	public void setForecastRequestProvider(ForecastRequestCallback requestProvider) {
		m_forecastRequestProvider = requestProvider;

		// If the controller exists notify it of these dependencies.
		if (m_weatherController != null) {
			m_weatherController.showResult(m_forecastRequestProvider);
		}

	}

	public WeatherScreenListener getControllerDelegate() {
		return m_weatherControllerDelegate;
	}

	/**
	 * Same store-then-forward rule as setForecastRequestProvider.
	 */
	public final void setForecastRequestModificationSink(LocationCallbacks locationRequestsModificationSink) {
		m_forecastRequestModificationSink = locationRequestsModificationSink;

		// If the controller exists notify it of these dependencies.
		if (m_weatherController != null) {
			m_weatherController.showProgress(m_forecastRequestModificationSink);
		}

	}

	/**
	 * Same store-then-forward rule; the stored sink is passed on through showRequestState.
	 */
	public final void setLocationModificationSink(WeatherSelectionListener locationSet) {
		m_locationModificationSink = locationSet;

		// If the controller exists notify it of these dependencies.
		if (m_weatherController != null) {
			m_weatherController.showRequestState(m_locationModificationSink);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		((ZendeVanApplication)getApplication()).getApplicationComponent().inject(this);

		// The layout must be set before WeatherScreenViews is built from this activity.
		setContentView(R.layout.activity_weather);

		setTitle(R.string.weather_title);

		m_views = new WeatherScreenViews(this);

		// Fails here if the application context is not an ElapsedTimeSource.
		m_currentTimeMillisProvider = (ElapsedTimeSource) getApplicationContext();
		if (m_currentTimeMillisProvider == null) {
			finish();
		}

		enableRefreshButton = true;

		invalidateOptionsMenu();

		// The model is read once, so a later change of model or sign-in state does not switch
		// layouts until the activity is recreated.
		int inreachModel = m_deviceAndWebConfiguration.getModel();

		isInreachSimplifiedWeather = inreachModel == 6 || isUserSignedIn();

		m_elapsedTimeFormattingProvider = new RelativeTimeFormatter(m_currentTimeMillisProvider);
		m_weatherSharedPreferences = new WeatherPreferences(this);

		// Restore the selected state
		m_savedState = (savedInstanceState == null) ? null : savedInstanceState.getParcelable(KEY_WEATHER_ACTIVITY_SAVED_STATE);
		// The restored ranges are only logged here; they are applied later in showComparison and
		// updateComparison.
		if (m_savedState != null) {
			Timber.d("Restoring activity state:");

			if (m_savedState.basicPremSummary != null) {
				Timber.d("BasicPrem Summary:%s", m_savedState.basicPremSummary);
			}

			if (m_savedState.basicPremEntry != null) {
				Timber.d("BasicPrem Entry:%s", m_savedState.basicPremEntry);
			}

			if (m_savedState.marineSummary != null) {
				Timber.d("Marine    Summary:%s", m_savedState.marineSummary);
			}

			if (m_savedState.marineEntry != null) {
				Timber.d("Marine    Entry:%s", m_savedState.marineEntry);
			}
		}

		// Picks the starting locations in order: the saved selection, then the intent's UUIDs,
		// then the last selected UUID. For example, a first launch with no extras and a stored
		// last UUID gives a one-element list; with nothing stored the list stays empty.
		List<UUID> uuidList = (m_savedState == null) || (m_savedState.selectedLocationUUID == null) ? null : Collections.singletonList(m_savedState.selectedLocationUUID.getUuid());
		if (uuidList == null) {
			uuidList = getPreferredLocationUuids(getIntent());
		}

		// getPreferredLocationUuids never returns null, so isEmpty is safe here.
		if (uuidList.isEmpty()) {
			UUID preferredLocation = m_weatherSharedPreferences.getLastSelectedUuid();
			if (preferredLocation != null) {
				uuidList = Collections.singletonList(preferredLocation);
			}
		}

		// Must run before the synchronizers and the presenter, because it creates the adapters,
		// layout managers and status bars they use.
		setupRecyclerViews();
		setNoDataBodyText(m_billingModelProvider.getStatus());
		// The same manager instance fills all three dependency roles.
		setForecastRequestProvider(m_outboundInReachWeatherManager);
		setForecastRequestModificationSink(m_outboundInReachWeatherManager);
		setLocationModificationSink(m_outboundInReachWeatherManager);

		// The synchronizers and presenter are built only when all three dependencies are set;
		// otherwise onCreate throws IllegalStateException.
		if (m_forecastRequestProvider != null && m_locationModificationSink != null && m_forecastRequestModificationSink != null) {

			// The basic pair links the day overview to the hourly overview; the marine pair links
			// the half-day overview to the marine overview. The presenter is then built with the
			// delegate, the three dependencies and the starting UUID list.
			m_basicPremTimeController = new ForecastListSynchronizer(m_currentTimeMillisProvider, m_views.basicPremDayOverviewRecyclerview, m_basicPremDayOverviewAdapter,
				  m_basicPremDayOverviewLayoutManager, m_views.basicPremRecordOverviewRecyclerview, m_basicPremOverviewAdapter, m_basicPremOverviewLayoutManager);

			m_marineTimeController = new ForecastListSynchronizer(m_currentTimeMillisProvider, m_views.marineHalfDayOverviewRecyclerview, m_marineHalfDayOverviewAdapter,
				  m_marineHalfDayOverviewLayoutManager, m_views.marineOverviewRecyclerview, m_marineOverviewAdapter,
				  m_marineOverviewLayoutManager);

			// Setup controller
			m_weatherController = new WeatherLocationPresenter(this, m_currentTimeMillisProvider, getControllerDelegate(), m_forecastRequestProvider, m_locationModificationSink,
				  m_forecastRequestModificationSink, uuidList);

			// Forward the selected time ranges to the controller
			m_basicPremTimeController.setOnTimeRangeSelectedListener(new TimeRangeSearch.RangeCallback() {
				@Override
				public void onRange(Range range) {
					// A null range is ignored; a basic/premium range goes to hideLocationDetails.
					if (m_weatherController != null && range != null) {
						m_weatherController.hideLocationDetails(range);
					}
				}
			});

			m_marineTimeController.setOnTimeRangeSelectedListener(new TimeRangeSearch.RangeCallback() {
				@Override
				public void onRange(Range range) {
					// A marine range goes to showLocationDetails.
					if (m_weatherController != null && range != null) {
						m_weatherController.showLocationDetails(range);
					}
				}
			});

		} else {
			throw new IllegalStateException();
		}
	}

	public final void setNoDataBodyText(int status) {

		// Status 1 selects one set of no-data texts; any other status uses the default set.
		if (1 == status) {
			m_views.noDataBasicBodyText.setText(R.string.weather_no_data_basic_status_one);
			m_views.noDataPremiumBodyText.setText(R.string.weather_no_data_premium_status_one);
			m_views.noDataMarineBodyText.setText(R.string.weather_no_data_marine_status_one);
		} else {
			m_views.noDataBasicBodyText.setText(R.string.weather_no_data_basic);
			m_views.noDataPremiumBodyText.setText(R.string.weather_no_data_premium);
			m_views.noDataMarineBodyText.setText(R.string.weather_no_data_marine);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflating before super lets the base drawer activity add to or change the same menu;
		// returning true shows it.
		getMenuInflater().inflate(R.menu.weather, menu);
		super.onCreateOptionsMenu(menu);

		return true;

	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Only a non-empty list from the new intent reaches the presenter; an intent without the
		// extra leaves the current selection alone.
		List<UUID> uuidList = getPreferredLocationUuids(intent);
		if (!uuidList.isEmpty() && m_weatherController != null) {
			m_weatherController.hideForecasts(uuidList);
		}

	}

	/**
	 * Never returns null. A missing extra gives an empty list, and null or malformed strings are
	 * skipped. For example, a valid UUID string, a null, and "bogus" produce a one-element list,
	 * with "bogus" logged.
	 */
	public final List<UUID> getPreferredLocationUuids(Intent intent) {

		Bundle extras = intent.getExtras();
		List<String> uuidStringList;
		if ( (extras != null) && extras.containsKey(KEY_PREFERRED_LOCATION_UUID_STRINGS)) {

			uuidStringList = extras.getStringArrayList(KEY_PREFERRED_LOCATION_UUID_STRINGS);

		} else {
			// Collections.emptyList is immutable, so callers must not add to the result.
			return Collections.emptyList();
		}


		List<UUID> uuids;

		if (uuidStringList != null) {

			uuids = new ArrayList<>(uuidStringList.size());
			UUID parsedUuid;

			for (String uuidString : uuidStringList) {

				if (uuidString != null) {

					// UUID.fromString throws IllegalArgumentException on bad input; it is turned
					// into null so one bad entry does not abort the rest.
					try {
						parsedUuid = UUID.fromString(uuidString);
					} catch (IllegalArgumentException mue) {
						parsedUuid = null;
					}

					if (parsedUuid != null) {
						uuids.add(parsedUuid);
					} else {
						Timber.d("Malformed UUID: %s", uuidString);
					}

				}

			}

		} else {
			uuids = Collections.emptyList();
		}

		return uuids;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case R.id.menu_add_location:
				Timber.d("Add location clicked");
				// The add-location item works like the add button wired in setupRecyclerViews.
				if (m_weatherController != null) {
					m_weatherController.reloadForecasts();
				}
				break;
			case R.id.menu_show_location_drawer:
				Timber.d("Show location drawer clicked");
				if (m_views.locationsDrawer != null) {
					if (m_views.locationsDrawer.drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
						m_views.locationsDrawer.drawerLayout.closeDrawer(Gravity.RIGHT);

					} else {
						m_views.locationsDrawer.drawerLayout.openDrawer(Gravity.RIGHT);

					}
				} else {
					Timber.d("Show Location Drawer menu option should not be visible");
				}
				break;
			case R.id.menu_refresh_weather:
				Timber.d("Refresh Pressed");
				if (m_weatherController != null) {

					// In simplified mode the location shown in the basic status bar is first
					// marked visible and selected, so the following clearSelection acts on it.
					if(isInreachSimplifiedWeather){
						m_weatherController.setForecastVisible(m_basicPremiumStatusBar.getLocationDataModel(), true);
						m_weatherController.setForecastSelected(m_basicPremiumStatusBar.getLocationDataModel(), true);
					}

					m_weatherController.clearSelection();

				}
				break;
			default:
				break;
		}

		// Every item, handled or not, also goes to the base class, and its result is returned.
		return super.onOptionsItemSelected(item);

	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The menu item for adding a location appears only when the layout has no add button, and
		// the drawer item only when the layout has a drawer.
		boolean useNavDrawerForAddLocation = (null == m_views.addLocationButton);
		boolean showLocationDrawer = (null != m_views.locationsDrawer);

		menu.findItem(R.id.menu_add_location).setVisible(useNavDrawerForAddLocation);
		menu.findItem(R.id.menu_show_location_drawer).setVisible(showLocationDrawer);

		MenuItem refreshMenuItem = menu.findItem(R.id.menu_refresh_weather);

		if (refreshMenuItem != null) {

			if (enableRefreshButton) {
				refreshMenuItem.setEnabled(true);

				// Full alpha (255) when refresh is allowed, dimmed to 130 when it is not.
				refreshMenuItem.getIcon().setAlpha(255);
			} else {
				refreshMenuItem.setEnabled(false);
				refreshMenuItem.getIcon().setAlpha(130);
			}

		}

		return true;

	}

	@Override
	public void onResume() {

		super.onResume();

		// Registers for GPS fixes; listeners and timers started here are all stopped in onPause,
		// so each resume starts them fresh.
		GpsLocationManager.getInstance(getApplicationContext()).addListener(m_gpsServiceListener, 512);
		m_weatherUnitPreferences.setListener(m_onWeatherUnitPreferencesChanged);

		// Both runnables run at once and then reschedule themselves on m_handler.
		m_handler.post(m_refreshElapsedTimeDisplayRunnable);
		m_handler.post(m_refreshRelativeDayDisplayRunnable);

		// Set the current units for the UI so that it refreshes if any changes are made to prefs
		m_weatherUnitPreferences.notifyAllUnits();

		// initLoader reuses an existing loader and its last result, so resuming does not reload
		// from scratch.
		getSupportLoaderManager().initLoader(LOADER_LOCATION, null, m_locationsLoaderCallbacks);
		getSupportLoaderManager().initLoader(LOADER_NEXT_LOCATION_NAME, null, m_nextLocationNameLoader);
		ContextCompat.registerReceiver(this, m_inReachConnectionBroadcastReceiver, INREACH_CONNECTION_BROADCAST_FILTER, Context.RECEIVER_EXPORTED);

		// Broadcasts sent while paused were missed, so the connection state is read directly once
		// after registering.
		updateInreachConnectionState();

	}

	@Override
	public void onPause() {

		super.onPause();

		GpsLocationManager.getInstance(getApplicationContext()).removeListener(m_gpsServiceListener);
		m_weatherUnitPreferences.setListener(null);
		// A null token removes every pending post, which stops both repeating runnables.
		m_handler.removeCallbacksAndMessages(null);
		unregisterReceiver(m_inReachConnectionBroadcastReceiver);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// A missing presenter or location stores a null UUID, and onCreate then falls back to the
		// intent or preferences.
		final UUID selections = (m_weatherController == null) ? null : m_weatherController.getLocationUuid();
		// Reads the synchronizers directly; they always exist here because onCreate throws before
		// finishing without them.
		m_savedState = new ForecastSelection(m_basicPremTimeController.getSummaryVisibleRange(), m_basicPremTimeController.getEntryVisibleRange(),
			  m_marineTimeController.getSummaryVisibleRange(), m_marineTimeController.getEntryVisibleRange(), selections != null ? new ParcelUuid(selections) : null);

		// Save the selected state
		Timber.d("Saving activity state:");

		if (m_savedState.basicPremSummary != null) {
			Timber.d("BasicPrem Summary:%s", m_savedState.basicPremSummary);
		}

		if (m_savedState.basicPremEntry != null) {
			Timber.d("BasicPrem Entry:%s", m_savedState.basicPremEntry);
		}

		if (m_savedState.marineSummary != null) {
			Timber.d("Marine    Summary:%s", m_savedState.marineSummary);
		}

		if (m_savedState.marineEntry != null) {
			Timber.d("Marine    Entry:%s", m_savedState.marineEntry);
		}


		outState.putParcelable(KEY_WEATHER_ACTIVITY_SAVED_STATE, m_savedState);

	}

	@Override
	public void onStart() {
		super.onStart();
		// BIND_AUTO_CREATE creates the weather service if needed and keeps it running while bound;
		// the connection callbacks do nothing, so the binding only keeps the service alive between
		// onStart and onStop.
		bindService(m_serviceIntents.createWeatherIntent(), m_weatherServiceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onStop() {
		super.onStop();

		// Undoes the bind from onStart; the two calls must stay paired.
		unbindService(m_weatherServiceConnection);
	}

	/**
	 * Units are read once to build the adapters; later changes arrive through
	 * m_onWeatherUnitPreferencesChanged.
	 */
	private void setupRecyclerViews() {

		int temperatureUnits = m_weatherUnitPreferences.getTemperatureUnit();
		int atmosphericUnits = m_weatherUnitPreferences.getAtmopressureUnit();
		int windUnits = m_weatherUnitPreferences.getWindSpeedUnit();
		int precipUnits = m_weatherUnitPreferences.getPrecipAccumUnit();
		int waveHeightUnits = m_weatherUnitPreferences.getWaveHeightUnit();

		// The detail grids take their column counts from integer resources, so layouts for
		// different screens can change them.
		GridLayoutManager premDetailsLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.weather_basic_prem_details_columns));

		m_basicPremOverviewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		m_basicPremDayOverviewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		LinearLayoutManager locationsManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		m_marineHalfDayOverviewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		m_marineOverviewLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		GridLayoutManager marineDetailsLayoutManager = new GridLayoutManager(this, getResources().getInteger(R.integer.weather_marine_details_columns));

		// The item animator is attached only to the locations list.
		ForecastItemAnimator adapterAnimator = new ForecastItemAnimator();

		m_locationAdapter = new WeatherForecastAdapter(this, m_currentTimeMillisProvider, m_elapsedTimeFormattingProvider, m_onLocationAction, m_mapStringFormatter);

		m_basicPremDetailsAdapter = new WeatherDetailAdapter(this, temperatureUnits, atmosphericUnits, windUnits, precipUnits, waveHeightUnits);

		m_basicPremOverviewAdapter = new HourlyForecastAdapter(this, temperatureUnits);

		m_basicPremDayOverviewAdapter = new DailyForecastAdapter(this, m_currentTimeMillisProvider, temperatureUnits);

		m_marineHalfDayOverviewAdapter = new ForecastEntryAdapter(this, m_currentTimeMillisProvider, waveHeightUnits);
		m_marineOverviewAdapter = new ForecastAdapter(this, waveHeightUnits);

		// The marine details adapter gets a fixed wind-speed value of 2 instead of the preference;
		// the wind listener later updates only the basic details adapter.
		m_marineDetailsAdapter = new WeatherDetailAdapter(this, temperatureUnits, atmosphericUnits, 2, precipUnits, waveHeightUnits);

		m_views.basicPremRecordDetailsRecyclerview.setLayoutManager(premDetailsLayoutManager);
		m_views.basicPremRecordDetailsRecyclerview.setAdapter(m_basicPremDetailsAdapter);

		m_views.basicPremRecordOverviewRecyclerview.setLayoutManager(m_basicPremOverviewLayoutManager);
		m_views.basicPremRecordOverviewRecyclerview.setAdapter(m_basicPremOverviewAdapter);

		m_views.basicPremDayOverviewRecyclerview.setLayoutManager(m_basicPremDayOverviewLayoutManager);
		m_views.basicPremDayOverviewRecyclerview.setAdapter(m_basicPremDayOverviewAdapter);

		m_views.locationsRecyclerview.setLayoutManager(locationsManager);
		m_views.locationsRecyclerview.setAdapter(m_locationAdapter);
		m_views.locationsRecyclerview.setItemAnimator(adapterAnimator);

		m_views.marineHalfDayOverviewRecyclerview.setLayoutManager(m_marineHalfDayOverviewLayoutManager);
		m_views.marineHalfDayOverviewRecyclerview.setAdapter(m_marineHalfDayOverviewAdapter);

		m_views.marineOverviewRecyclerview.setLayoutManager(m_marineOverviewLayoutManager);
		m_views.marineOverviewRecyclerview.setAdapter(m_marineOverviewAdapter);

		m_views.marineDetailsRecyclerview.setLayoutManager(marineDetailsLayoutManager);
		m_views.marineDetailsRecyclerview.setAdapter(m_marineDetailsAdapter);

		// Disable nested scrolling for the detail grids.
		m_views.basicPremRecordDetailsRecyclerview.setNestedScrollingEnabled(false);
		// Disables nested scrolling on the marine grid too, matching the basic/premium grid above.
		m_views.marineDetailsRecyclerview.setNestedScrollingEnabled(false);

		// Both status bars share the simplified view holder, so whichever updates it last sets its
		// state.
		m_basicPremiumStatusBar = new WeatherController(this, m_currentTimeMillisProvider, m_elapsedTimeFormattingProvider, m_views.basicPremStatusAndToggle, 0, m_basicPremiumStatusBarDelegate, m_mapStringFormatter, isInreachSimplifiedWeather, m_views.simplifiedWeatherViewHolder);
		m_marineStatusBar = new WeatherController(this, m_currentTimeMillisProvider, m_elapsedTimeFormattingProvider, m_views.marineStatusAndToggle, 1, m_marineStatusBarDelegate, m_mapStringFormatter, isInreachSimplifiedWeather, m_views.simplifiedWeatherViewHolder);

		// The add button exists only in some layouts; onPrepareOptionsMenu uses the same null test
		// to show the menu item instead.
		if (m_views.addLocationButton != null) {
			m_views.addLocationButton.setOnClickListener(
				  new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						  Timber.d("Add location clicked");
						  if (m_weatherController != null) {
							  m_weatherController.reloadForecasts();
						  }
					  }
				  }
			);
		}

		m_views.basicPremProvider.forecastIo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openForecastIoWebPage(view);
			}
		});

	}

	public final boolean isUserSignedIn() {
		// True only when a login status exists, it reports signed in, and the user passes the
		// active-user check.
		return logInManager.getLoggedInStatus() != null && logInManager.getLoggedInStatus().isSignedIn() && UserTypeChecks.INSTANCE.isActiveUser(this);
	}

	// --------- Handler callbacks ----------------------------------
	private final Handler m_handler = new Handler(Looper.getMainLooper());

	/**
	 * Registered in onResume and unregistered in onPause, so connection changes are tracked only
	 * while the screen is resumed.
	 */
	private final BroadcastReceiver m_inReachConnectionBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			updateInreachConnectionState();
		}
	};

	// --------- Loader callbacks ----------------------------------

	// Callback to load location definitions
	private final LoaderManager.LoaderCallbacks<List<LocationForecastItem>> m_locationsLoaderCallbacks = new LoaderManager.LoaderCallbacks<List<LocationForecastItem>>() {
		@Override
		public Loader<List<LocationForecastItem>> onCreateLoader(int i, Bundle bundle) {
			return new WeatherItemLoader(getApplicationContext());
		}

		// Hands each loaded location list to the presenter; results that arrive before the
		// presenter exists are dropped.
		public void deliverLocations(Loader<List<LocationForecastItem>> loader, List<LocationForecastItem> newLocations) {
			if (m_weatherController != null) {
				m_weatherController.showForecasts(newLocations);
			}
		}

		// Nothing from the loaded data is kept here, so there is nothing to release on reset.
		@Override
		public void onLoaderReset(Loader<List<LocationForecastItem>> loader) {
		}

		@Override
		public void onLoadFinished(Loader<List<LocationForecastItem>> loader, List<LocationForecastItem> data) {
			deliverLocations(loader, data);
		}
	};

	// Callback to load forecast data for a specific location
	private final LoaderManager.LoaderCallbacks<WeatherSnapshot> m_forecastDataLoaderCallbacks = new LoaderManager.LoaderCallbacks<WeatherSnapshot>() {
		@Override
		public Loader<WeatherSnapshot> onCreateLoader(int i, Bundle bundle) {

			// The UUID string always comes from UUID.toString in onLocationChanged, so parsing it
			// back cannot fail on that path.
			if (!bundle.containsKey(KEY_LOCATION_UUID)) {
				throw new IllegalArgumentException(WeatherForecastLoader.class.getSimpleName() + " requires a locationUuid to loadUnreadForecasts data");
			}

			UUID locationUuid = UUID.fromString(bundle.getString(KEY_LOCATION_UUID));
			return new WeatherForecastLoader(getApplicationContext(), locationUuid);
		}

		// The loaded snapshot is passed to the presenter through showError.
		public void deliverForecasts(Loader<WeatherSnapshot> loader, WeatherSnapshot snapshot) {
			if (m_weatherController != null) {
				m_weatherController.showError(snapshot);
			}
		}

		@Override
		public void onLoaderReset(Loader<WeatherSnapshot> loader) {
		}

		@Override
		public void onLoadFinished(Loader<WeatherSnapshot> loader, WeatherSnapshot data) {
			deliverForecasts(loader, data);
		}
	};

	// Callback to load the next default location name
	private final LoaderManager.LoaderCallbacks<String> m_nextLocationNameLoader = new LoaderManager.LoaderCallbacks<String>() {
		@Override
		public Loader<String> onCreateLoader(int i, Bundle bundle) {
			return new DefaultLocationNameProvider(getApplicationContext());
		}

		public void deliverNextLocationName(Loader<String> loader, String nextLocationName) {
			// A null name from the loader is ignored.
			if (m_weatherController != null && nextLocationName != null) {
				m_weatherController.removeLocation(nextLocationName);
			}
		}

		@Override
		public void onLoaderReset(Loader<String> loader) {
		}

		@Override
		public void onLoadFinished(Loader<String> loader, String data) {
			deliverNextLocationName(loader, data);
		}
	};

	// Callback to load location timeout state
	private final LoaderManager.LoaderCallbacks<ForecastRequestTimeoutState> m_forecastRequestTimeoutStateLoaderCallbacks = new LoaderManager.LoaderCallbacks<ForecastRequestTimeoutState>() {
		@Override
		public Loader<ForecastRequestTimeoutState> onCreateLoader(int i, Bundle bundle) {

			Loader<ForecastRequestTimeoutState> requestTimeoutState = null;

			ArrayList<String> incompleteRequests = bundle.getStringArrayList(KEY_INCOMPLETE_REQUEST_UUIDS);
			String locationName = bundle.getString(KEY_LOCATION_NAME);
			String locationUuid = bundle.getString(KEY_LOCATION_UUID);
			if (incompleteRequests != null && locationName != null && locationUuid != null) {
				requestTimeoutState = new ForecastRequestStateLoader(getApplicationContext(), new HashSet<>(incompleteRequests), locationName, locationUuid);
			}

			return requestTimeoutState;
		}

		public void deliverTimeoutState(Loader<ForecastRequestTimeoutState> loader, ForecastRequestTimeoutState timeoutState) {
			// A null state, or a missing presenter, is ignored.
			if (timeoutState != null && m_weatherController != null) {
				m_weatherController.showTimeoutState(timeoutState);
			}
		}

		@Override
		public void onLoaderReset(Loader<ForecastRequestTimeoutState> loader) {
		}

		@Override
		public void onLoadFinished(Loader<ForecastRequestTimeoutState> loader, ForecastRequestTimeoutState data) {
			deliverTimeoutState(loader, data);
		}
	};

	// ---------  GPS listener callback ---------------------------
	private final GpsLocationListener m_gpsServiceListener = new GpsLocationListener() {
		@Override
		public void onGpsStateChanged(final int status) {
		}

		@Override
		public void onLocationChanged(Location location, int origin) {
			if (location != null) {
				m_locationAdapter.setUserLocation(location);
				m_basicPremiumStatusBar.setUserLocation(location);
				m_marineStatusBar.setUserLocation(location);
			}
		}

		@Override
		public int getDataSourceMask() {
			return 3;
		}
	};

	/**
	 * Both callbacks are empty; the binding is kept for its lifetime effect alone.
	 */
	private final ServiceConnection m_weatherServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	private final WeatherController.ControllerDelegate m_basicPremiumStatusBarDelegate = new WeatherController.ControllerDelegate() {
		// The basic/premium toggle changes whether the forecast is visible, while the marine
		// toggle below changes whether it is selected.
		@Override
		public void onToggleChanged(LocationForecastItem item, boolean enabled) {

			Timber.d("Premium Forecast %s", (enabled ? "Enabled" : "Disabled"));
			if (m_weatherController != null) {
				m_weatherController.setForecastVisible(item, enabled);
			}

		}

		@Override
		public void onStatusChanged(int newStatus) {
			// Each status sets the simplified panel and the refresh flag; a status other than 0, 1
			// or 2 changes nothing but still reaches the invalidateOptionsMenu call at the end.
			switch (newStatus) {

				case 0:

					m_views.simplifiedWeatherViewHolder.image.setVisibility(View.VISIBLE);
					m_views.simplifiedWeatherViewHolder.lottie.setVisibility(View.GONE);
					m_views.simplifiedWeatherViewHolder.disconnectedSection.setVisibility(View.GONE);
					m_views.simplifiedWeatherViewHolder.getForecastButton.setEnabled(true);
					m_views.simplifiedWeatherViewHolder.getForecastButton.setAlpha(1.0f);
					m_views.simplifiedWeatherViewHolder.getForecastButton.setText(getString(R.string.weather_get_forecast));
					// The click listener is set again on each status 0, so the button calls
					// onGetForecastClicked.
					m_views.simplifiedWeatherViewHolder.getForecastButton.setOnClickListener(view -> {
						onGetForecastClicked(view);
					});

					enableRefreshButton = true;

					break;
				case 1:

					// Status 1 swaps the image for a looping animation, disables the get-forecast
					// button and refresh, and shows the disconnected notice only when no device is
					// connected.
					m_views.simplifiedWeatherViewHolder.image.setVisibility(View.GONE);
					m_views.simplifiedWeatherViewHolder.lottie.setVisibility(View.VISIBLE);

					m_views.simplifiedWeatherViewHolder.getForecastButton.setEnabled(false);
					m_views.simplifiedWeatherViewHolder.getForecastButton.setAlpha(0.6f);
					m_views.simplifiedWeatherViewHolder.getForecastButton.setText(getString(R.string.weather_getting_forecast));

					m_views.simplifiedWeatherViewHolder.lottie.setVisibility(View.VISIBLE);
					m_views.simplifiedWeatherViewHolder.lottie.setAnimation(R.raw.weather_loading);
					m_views.simplifiedWeatherViewHolder.lottie.setRepeatCount(ValueAnimator.INFINITE);
					m_views.simplifiedWeatherViewHolder.lottie.playAnimation();

					enableRefreshButton = false;

					if (InReachManager.getInstance().isDeviceConnected()) {
						m_views.simplifiedWeatherViewHolder.disconnectedSection.setVisibility(View.GONE);
					} else {
						m_views.simplifiedWeatherViewHolder.disconnectedSection.setVisibility(View.VISIBLE);
					}

					break;

				case 2:

					// With basic data present, status 2 re-enables refresh; without data, it
					// returns to the idle panel.
					if (m_basicPremOverviewAdapter.getItemCount() > 0) {
						enableRefreshButton = true;
						m_views.simplifiedWeatherViewHolder.disconnectedSection.setVisibility(View.GONE);
					} else {
						resetSimplifiedWeatherView();
					}

					break;

			}

			// Needed so that onPrepareOptionsMenu picks up the enableRefreshButton value set
			// above.
			invalidateOptionsMenu();

		}

		// Marks the status bar's current location visible and selected before refreshing, the same
		// order the refresh menu item uses in simplified mode.
		public final void onGetForecastClicked(View v) {
			if (m_weatherController != null) {
				m_weatherController.setForecastVisible(m_basicPremiumStatusBar.getLocationDataModel(), true);
				m_weatherController.setForecastSelected(m_basicPremiumStatusBar.getLocationDataModel(), true);
				m_weatherController.refresh();
			}
		}

	};

	private final WeatherController.ControllerDelegate m_marineStatusBarDelegate = new WeatherController.ControllerDelegate() {
		@Override
		public void onToggleChanged(LocationForecastItem item, boolean enabled) {
			Timber.d("Marine Forecast %s", (enabled ? "Enabled" : "Disabled"));
			if (m_weatherController != null) {
				m_weatherController.setForecastSelected(item, enabled);
			}

		}

		@Override
		public void onStatusChanged(int newStatus) {

		}

	};

	/**
	 * Each unit goes only to the adapters that show it: temperature to four adapters, wave height
	 * to the three marine adapters, pressure and precipitation to both detail grids, and wind
	 * speed to the basic/premium details only.
	 */
	private final WeatherUnitPreferences.UnitChangeListener m_onWeatherUnitPreferencesChanged = new WeatherUnitPreferences.UnitChangeListener() {
		@Override
		public void onTemperatureUnitChanged(int unit) {
			m_basicPremDayOverviewAdapter.setTemperatureUnit(unit);
			m_basicPremOverviewAdapter.setTemperatureUnit(unit);
			m_basicPremDetailsAdapter.setTemperatureUnit(unit);
			m_marineDetailsAdapter.setTemperatureUnit(unit);
		}

		@Override
		public void onWaveHeightUnitChanged(int unit) {
			m_marineHalfDayOverviewAdapter.setWaveHeightUnit(unit);
			m_marineOverviewAdapter.setWaveHeightUnit(unit);
			m_marineDetailsAdapter.setWaveHeightUnit(unit);
		}

		@Override
		public void onAtmopressureUnitChanged(int unit) {
			m_basicPremDetailsAdapter.setAtmoPressureUnit(unit);
			m_marineDetailsAdapter.setAtmoPressureUnit(unit);
		}

		@Override
		public void onPrecipAccumUnitChanged(int unit) {
			m_basicPremDetailsAdapter.setPrecipAccumUnit(unit);
			m_marineDetailsAdapter.setPrecipAccumUnit(unit);
		}

		@Override
		public void onWindSpeedUnitChanged(int unit) {
			m_basicPremDetailsAdapter.setWindSpeedUnit(unit);
		}
	};

	// Refresh the elapsed time displays every second.
	private final Runnable m_refreshElapsedTimeDisplayRunnable = new Runnable() {
		@Override
		public void run() {

			// Redraws the "last updated" times, then reposts itself 1000 ms later until onPause
			// clears the handler.
			m_locationAdapter.refreshLastUpdatedTimes();
			m_basicPremiumStatusBar.refreshLastUpdated();
			m_marineStatusBar.refreshLastUpdated();

			m_handler.postDelayed(this, TimeUnit.SECONDS.toMillis(1));
		}
	};

	// Update this presentation each midnight to account for a new relative day of week.
	private final Runnable m_refreshRelativeDayDisplayRunnable = new Runnable() {
		@Override
		public void run() {

			// Computes the time until the next local midnight. For example, at 22:30:15 the clock
			// is set back to 00:00:00 today and moved forward one day, giving 5,385,000 ms until
			// the day labels refresh again.
			Calendar cal = Calendar.getInstance();
			long nowInMillis = m_currentTimeMillisProvider.elapsedMillis();
			cal.setTimeInMillis(nowInMillis);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);

			// Next midnight
			cal.add(Calendar.DATE, 1);

			long millisToMidnight = cal.getTimeInMillis() - nowInMillis;

			// Refreshes now, so the first run at onResume also updates the labels at once.
			m_basicPremDayOverviewAdapter.refresh();
			m_marineHalfDayOverviewAdapter.refresh();
			m_handler.postDelayed(this, millisToMidnight);
		}
	};

	public final void updateInreachConnectionState() {
		// Reads the singleton on every call, then gives the same value to the location list and
		// both status bars.
		boolean isConnected = InReachManager.getInstance().isDeviceConnected();
		m_locationAdapter.setInReachConnected(isConnected);
		m_basicPremiumStatusBar.setInReachConnected(isConnected);
		m_marineStatusBar.setInReachConnected(isConnected);
	}

	/**
	 * 0 selects the normal day-overview height; any other value selects the taller
	 * precipitation-missing height.
	 */
	public final void applyDayOverviewHeight(int precipMissingData) {
		int height;

		if (precipMissingData == 0) {
			height = getResources().getDimensionPixelOffset(R.dimen.weather_day_overview_height);
		} else {
			height = getResources().getDimensionPixelOffset(R.dimen.weather_day_overview_height_precip_missing);
		}

		// No need to set height if it is already set
		if (androidx.core.view.ViewCompat.getMinimumHeight(m_views.basicPremDayOverviewRecyclerview) != height) {
			m_views.basicPremDayOverviewRecyclerview.setMinimumHeight(height);
		}
	}

	@Override
	public FragmentCommunicationManager provideValue() {
		return m_fragmentCommunicationManager;
	}

	/**
	 * Hides both status sections and both list groups and shows the simplified panel. The idle
	 * animation plays once (repeat count 0) and refresh is enabled again; the image stays hidden
	 * here, unlike status 0.
	 */
	public final void resetSimplifiedWeatherView() {
		m_views.basicPremStatusAndToggle.root.setVisibility(View.GONE);
		m_views.marineStatusAndToggle.root.setVisibility(View.GONE);
		m_views.simplifiedWeatherViewHolder.root.setVisibility(View.VISIBLE);
		m_views.marineNoData.setVisibility(View.GONE);
		m_views.marineNoDataSimplified.root.setVisibility(View.GONE);
		m_views.marineLists.setVisibility(View.INVISIBLE);
		m_views.basicPremNoData.setVisibility(View.GONE);
		m_views.basicPremLists.setVisibility(View.GONE);
		enableRefreshButton = true;
		m_views.simplifiedWeatherViewHolder.image.setVisibility(View.GONE);
		m_views.simplifiedWeatherViewHolder.lottie.setVisibility(View.VISIBLE);
		m_views.simplifiedWeatherViewHolder.getForecastButton.setEnabled(true);
		m_views.simplifiedWeatherViewHolder.getForecastButton.setAlpha(1.0f);
		m_views.simplifiedWeatherViewHolder.getForecastButton.setText(getString(R.string.weather_get_forecast));
		m_views.simplifiedWeatherViewHolder.lottie.setVisibility(View.VISIBLE);
		m_views.simplifiedWeatherViewHolder.lottie.setAnimation(R.raw.weather_idle);
		m_views.simplifiedWeatherViewHolder.lottie.setRepeatCount(0);
		m_views.simplifiedWeatherViewHolder.lottie.playAnimation();
		// The disconnected notice follows the live connection state at the moment of the reset.
		if (InReachManager.getInstance().isDeviceConnected()) {
			m_views.simplifiedWeatherViewHolder.disconnectedSection.setVisibility(View.GONE);
		} else {
			m_views.simplifiedWeatherViewHolder.disconnectedSection.setVisibility(View.VISIBLE);
		}

		// Makes the menu apply the enableRefreshButton value set above.
		invalidateOptionsMenu();
	}
}
