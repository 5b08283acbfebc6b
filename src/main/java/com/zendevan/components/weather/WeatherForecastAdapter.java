/*
 * Feeds a RecyclerView with one row per LocationForecastItem, turning each into heading, status
 * badge, age and distance views. Full binds go through bindItem. Partial rebinds carry an Integer
 * payload for time or user location and redraw only the age or distance text. The adapter owns the
 * item list, the selected position, the connection flag and the user location; its setters store
 * these and then notify only the rows they affect. Row clicks arrive by position through an
 * internal listener and are forwarded as items to the OnLocationActionListener.
 */
package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendevan.appcore.ElapsedTimeSource;
import com.zendevan.appcore.TimeFormatter;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * RecyclerAdapter for presenting a user's saved WeatherItems.
 */
public final class WeatherForecastAdapter extends RecyclerView.Adapter<WeatherItemViewHolder>
{
	private final Context m_appContext;
	/**
	 * When false, a pending request is drawn as failed rather than in progress.
	 */
	private boolean m_inReachConnected;
	private final OnLocationActionListener m_onLocationActionListener;
	private final ElapsedTimeSource m_currentTimeMillisProvider;
	private final TimeFormatter m_elapsedTimeFormattingProvider;
	private final MapStringFormatter m_mapStringFormatter;

	/**
	 * May be null, in which case formatDistance returns null and no distance is shown.
	 */
	private Location m_userLocation;

	/**
	 * Payload values passed to notifyItemChanged and decoded in bindItemPayloads to limit a rebind
	 * to one piece of text.
	 */
	static final int ITEM_CHANGE_TYPE_USER_LOCATION = 1;
	static final int ITEM_CHANGE_TYPE_TIME = 2;

	public interface OnLocationActionListener
	{
		void onLocationSelected(LocationForecastItem locationItem);

		void onDeleteRequested(LocationForecastItem locationItem);

		void onDetailsRequested(LocationForecastItem locationItem);

		void onEditRequested(LocationForecastItem locationItem);
	}

	/**
	 * Turns view-holder click positions into items by indexing the current m_dataSet.
	 */
	private final WeatherItemViewHolder.ItemClickListener m_onListItemSelected =
		new WeatherItemViewHolder.ItemClickListener()
	{
		@Override
		public void onItemClicked(int position)
		{
			// Selecting first reports onLocationSelected through setSelectedPosition, then
			// onDetailsRequested follows for the same item.
			setSelectedPosition(position);
			LocationForecastItem locationItem = m_dataSet.get(position);
			m_onLocationActionListener.onDetailsRequested(locationItem);
		}


		@Override
		public void onDeleteClicked(int position)
		{
			LocationForecastItem locationItem = m_dataSet.get(position);
			m_onLocationActionListener.onDeleteRequested(locationItem);
		}

		@Override
		public void onEditClicked(int position)
		{
			LocationForecastItem locationItem = m_dataSet.get(position);
			m_onLocationActionListener.onEditRequested(locationItem);
		}
	};

	/**
	 * Owned backing list, refilled by replaceItems; its order is the display order.
	 */
	private final List<LocationForecastItem> m_dataSet = new ArrayList<>(8);
	/**
	 * NO_POSITION means nothing is selected; each bind compares its position to this to set the
	 * activated state.
	 */
	private int m_selectedPos = RecyclerView.NO_POSITION;

	private final float[] m_distTemp = new float[2];


	public WeatherForecastAdapter(
		Context appContext,
		ElapsedTimeSource currentTimeMillisProvider,
		TimeFormatter elapsedTimeFormattingProvider,
		OnLocationActionListener onLocationActionListener,
		MapStringFormatter mapStringFormatter)
	{
		// Using the application context keeps the adapter from holding on to the caller's
		// Activity.
		m_appContext = appContext.getApplicationContext();
		m_onLocationActionListener = onLocationActionListener;
		m_currentTimeMillisProvider = currentTimeMillisProvider;
		m_elapsedTimeFormattingProvider = elapsedTimeFormattingProvider;
		m_mapStringFormatter = mapStringFormatter;
	}

	/**
	 * Any nonzero error type counts as an error.
	 */
	public static boolean hasRequestError(LocationForecastItem item)
	{
		return item.requestError.errorType != 0;
	}

	/**
	 * True while either the basicPrem or the marine request is still incomplete.
	 */
	public static boolean isRequestPending(LocationForecastItem item)
	{
		return (item.basicPrem.incompleteRequestPending ||
			item.marine.incompleteRequestPending);
	}

	/**
	 * Checks basicPrem first, then marine; either one received but unread makes the whole item
	 * unread.
	 */
	public static boolean hasUnreadForecast(LocationForecastItem item)
	{
		// Request status 4 marks a successfully received forecast.
		if (item.basicPrem.receivedRequestStatus == 4 &&
			!item.basicPrem.receivedReadStatus)
		{
			return true;
		}
		else if (item.marine.receivedRequestStatus == 4 &&
			!item.marine.receivedReadStatus)
		{
			return true;
		}
		return false;
	}

	/**
	 * Returns null without a user location or a valid point, and payload rebinds then keep the
	 * previous text.
	 */
	public final String formatDistance(Location location, GeoPoint geoPoint)
	{
		if (location != null && GeoPoint.isValid(geoPoint))
		{
			double meters = GeoUtils.distanceFromLocation(location, geoPoint.getLatitude(), geoPoint.getLongitude());
			return m_mapStringFormatter.formatDistanceOption(meters, false);
		}
		return null;
	}

	/**
	 * Picks the later of the two timestamps, ignoring nulls, and formats it. For example, basic
	 * 1000 and marine 2500 gives 2500, basic 1000 and marine null gives 1000, and both null
	 * returns null. On a tie basicTime is used, which holds the same value.
	 */
	public final CharSequence formatLastUpdatedTime(Long basicTime, Long marineTime)
	{
		Long mostRecent = null;
		if (marineTime != null)
		{
			if (basicTime == null || marineTime > basicTime)
			{
				mostRecent = marineTime;
			}
		}
		if (mostRecent == null)
		{
			mostRecent = basicTime;
		}
		if (mostRecent == null)
		{
			return null;
		}
		return m_elapsedTimeFormattingProvider.formatDuration(mostRecent);
	}

	/**
	 * Find the list index of the location with the given UUID.
	 *
	 * @param locationUuid The UUID of the location.
	 * @return The index, or NO_POSITION if it is not in the list.
	 */
	public int indexOfLocation(UUID locationUuid)
	{
		int count = m_dataSet.size();
		for (int i = 0; i < count; ++i)
		{
			final LocationForecastItem itemForIndex = m_dataSet.get(i);
			// Each item's locationUuid must be non-null for equals to be called; if UUIDs repeat,
			// the first match wins.
			if (itemForIndex.locationUuid.equals(locationUuid))
			{
				return i;
			}
		}
		return RecyclerView.NO_POSITION;
	}

	@Override
	public void onBindViewHolder(@NonNull WeatherItemViewHolder holder, int position)
	{
		bindItem(holder, position);
	}

	/**
	 * Fully binds a row. It hides edit and delete for the user's own location, chooses between the
	 * forecast and no-forecast panels, shows at most one status badge, and fills the age and
	 * distance text with their accessibility descriptions.
	 */
	public void bindItem(WeatherItemViewHolder holder, int position)
	{
		final LocationForecastItem item = m_dataSet.get(position);
		boolean isMyLocation = item.isMyLocation;
		holder.editButton.setVisibility(isMyLocation ? View.GONE : View.VISIBLE);
		holder.deleteButton.setVisibility(isMyLocation ? View.GONE : View.VISIBLE);

		// A forecast exists once either request type has received a response.
		boolean hasForecast = item.basicPrem.receivedRequestUuid != null || item.marine.receivedRequestUuid != null;
		// Expiration times are compared against this elapsed-time clock, so they must come from
		// the same clock.
		long now = m_currentTimeMillisProvider.elapsedMillis();
		boolean hasExpirationError = false;
		// An expiration at or before now on either forecast makes the whole row count as having no
		// valid forecast; for example, expiry 5000 with now 5000 counts as expired.
		if (item.basicPrem.receivedExpirationTime != null)
		{
			if (item.basicPrem.receivedExpirationTime <= now)
			{
				hasExpirationError = true;
			}
		}
		// Marine expiry is checked only when basicPrem has not already expired.
		if (!hasExpirationError && item.marine.receivedExpirationTime != null)
		{
			if (item.marine.receivedExpirationTime <= now)
			{
				hasExpirationError = true;
			}
		}
		boolean hasValidForecast = hasForecast && !hasExpirationError;
		if (item.isMyLocation)
		{
			holder.heading.setText(R.string.myLocation);
		}
		else
		{
			holder.heading.setText(item.name);
		}
		holder.noForecast.setVisibility(hasValidForecast ? View.GONE : View.VISIBLE);
		holder.forecastDetails.setVisibility(hasValidForecast ? View.VISIBLE : View.GONE);
		// Badge priority is failed, then getting forecast, then new. A pending request while
		// disconnected counts as failed, as does any request error. For example, pending and
		// connected with no error shows the getting-forecast badge, and an unread forecast gets
		// the new badge only when nothing is pending or failed.
		boolean isFailed = (isRequestPending(item) && !m_inReachConnected) || hasRequestError(item);
		boolean isGettingForecast = !isFailed && isRequestPending(item);
		boolean isNewForecast = !isGettingForecast && !isFailed && hasUnreadForecast(item);
		boolean hasStatusBadge = isNewForecast || isGettingForecast || isFailed;
		holder.unreadBadge.setVisibility(isNewForecast ? View.VISIBLE : View.GONE);
		holder.gettingForecastBadge.setVisibility(isGettingForecast ? View.VISIBLE : View.GONE);
		holder.failedBadge.setVisibility(isFailed ? View.VISIBLE : View.GONE);

		// statusBadge is the container shown whenever any one of the three badges is shown.
		holder.statusBadge.setVisibility(hasStatusBadge ? View.VISIBLE : View.GONE);
		// The three flags above are mutually exclusive, so at most one of these checks sets the
		// description and none overwrites another.
		if (holder.failedBadge.getVisibility() == View.VISIBLE)
		{
			holder.statusBadge.setContentDescription(m_appContext.getString(
				R.string.labelTalkBackStatusBadge,
				m_appContext.getString(R.string.forecastFailedHeading),
				holder.heading.getText()));
		}
		if (holder.gettingForecastBadge.getVisibility() == View.VISIBLE)
		{
			holder.statusBadge.setContentDescription(m_appContext.getString(
				R.string.labelTalkBackStatusBadge,
				m_appContext.getString(R.string.gettingForecastText),
				holder.heading.getText()));
		}
		if (holder.unreadBadge.getVisibility() == View.VISIBLE)
		{
			holder.statusBadge.setContentDescription(m_appContext.getString(
				R.string.labelTalkBackStatusBadge,
				m_appContext.getString(R.string.unreadBadgeText),
				holder.heading.getText()));
		}
		{
			// Age text and its description are cleared when neither forecast has an update time,
			// so a recycled row does not show another item's values.
			CharSequence updateTimeString = formatLastUpdatedTime(item.basicPrem.receivedUpdateTime, item.marine.receivedUpdateTime);
			if (updateTimeString != null)
			{
				holder.lastUpdatedTimeValue.setText(updateTimeString);
				holder.lastUpdatedTimeValue.setContentDescription(
					m_appContext.getString(R.string.labelTalkBack,
						m_appContext.getString(R.string.age), holder.lastUpdatedTimeValue.getText().toString()));
			}
			else
			{
				holder.lastUpdatedTimeValue.setText("");
				holder.lastUpdatedTimeValue.setContentDescription(null);
			}
			// Distance uses only the basicPrem received location, never the marine one.
			String distString = formatDistance(m_userLocation, item.basicPrem.receivedLocation);
			if (distString != null)
			{
				holder.lastUpdatedDistanceValue.setText(distString);
				holder.lastUpdatedDistanceValue.setContentDescription(
					m_appContext.getString(R.string.labelTalkBack,
						m_appContext.getString(R.string.distance), holder.lastUpdatedDistanceValue.getText().toString()));
			}
			else
			{
				holder.lastUpdatedDistanceValue.setText("");
				holder.lastUpdatedDistanceValue.setContentDescription(null);
			}
		}

		// setSelectedPosition notifies both the old and the new row, so this flag is re-evaluated
		// for each.
		holder.itemView.setActivated(m_selectedPos == position);
		// Set on every bind; the listener reports positions, which m_onListItemSelected maps back
		// to items.
		holder.setOnItemClickedListener(m_onListItemSelected);
	}

	/**
	 * Only update for time and location change
	 *
	 * @param holder   The item
	 * @param position The item index
	 * @param payloads Only support ITEM_CHANGE_* values
	 */
	public void bindItemPayloads(WeatherItemViewHolder holder, int position, List payloads)
	{
		// An empty payload list means a full bind: the base adapter's payload overload forwards to
		// onBindViewHolder(holder, position), which calls bindItem.
		if (payloads.isEmpty())
		{
			super.onBindViewHolder(holder, position, payloads);
		}
		else
		{
			// Several payloads can be merged into one rebind and each is applied in turn;
			// non-Integer values and unknown Integers are ignored.
			for (Object payload : payloads)
			{
				final LocationForecastItem item = m_dataSet.get(position);
				if (payload instanceof Integer)
				{
					final Integer payloadValue = (Integer) payload;
					switch (payloadValue)
					{
						case ITEM_CHANGE_TYPE_TIME:
						{
							CharSequence updateTimeString = formatLastUpdatedTime(item.basicPrem.receivedUpdateTime, item.marine.receivedUpdateTime);
							// A null result leaves the previous text in place.
							if (updateTimeString != null)
							{
								holder.lastUpdatedTimeValue.setText(updateTimeString);
							}
						}
						break;

						case ITEM_CHANGE_TYPE_USER_LOCATION:
						{
							String distString = formatDistance(m_userLocation, item.basicPrem.receivedLocation);
							if (distString != null)
							{
								holder.lastUpdatedDistanceValue.setText(distString);
							}
						}
						break;
					}
				}
			}
		}
	}

	@NonNull
	@Override
	public WeatherItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
	{
		View view;
		// The large-font layout is chosen from the application context's font scale rather than
		// the parent's context.
		if (FontScaleUtils.isExtraLargeFont(m_appContext))
		{
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_weather_large, parent, false);
		}
		else
		{
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_row_weather, parent, false);
		}
		return new WeatherItemViewHolder(view);
	}

	/**
	 * Refresh times, won't change the dataset.
	 */
	public void refreshLastUpdatedTimes()
	{
		int numItems = m_dataSet.size();
		for (int i = 0; i < numItems; ++i)
		{
			final LocationForecastItem item = m_dataSet.get(i);
			// Rows with no update time are skipped because the payload bind would leave their text
			// unchanged anyway.
			if (item.basicPrem.receivedUpdateTime != null || item.marine.receivedUpdateTime != null)
			{
				notifyItemChanged(i, ITEM_CHANGE_TYPE_TIME);
			}
		}
	}

	public void setInReachConnected(boolean inReachConnected)
	{
		// Returns without notifying when the flag is unchanged.
		if (inReachConnected == m_inReachConnected)
		{
			return;
		}
		m_inReachConnected = inReachConnected;
		int numItems = m_dataSet.size();
		for (int i = 0; i < numItems; ++i)
		{
			final LocationForecastItem item = m_dataSet.get(i);
			// Only pending rows change badge when connectivity flips, so only they get a full
			// rebind.
			if (isRequestPending(item))
			{
				notifyItemChanged(i);
			}
		}
	}

	public void setUserLocation(Location userLocation)
	{
		// Stored before notifying so the payload rebinds read the new location; only rows with a
		// valid basicPrem location can show a distance.
		m_userLocation = userLocation;
		int numItems = m_dataSet.size();
		for (int i = 0; i < numItems; ++i)
		{
			final LocationForecastItem item = m_dataSet.get(i);
			if (GeoPoint.isValid(item.basicPrem.receivedLocation))
			{
				notifyItemChanged(i, ITEM_CHANGE_TYPE_USER_LOCATION);
			}
		}
	}

	/**
	 * Copies the given items into the owned list, so later changes to the caller's list do not
	 * affect the adapter. The selected index is kept as an index, not tied to an item.
	 */
	public void replaceItems(List<LocationForecastItem> items)
	{
		m_dataSet.clear();
		m_dataSet.addAll(items);
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position)
	{
		// Out-of-range positions, including negatives, become NO_POSITION and clear the selection;
		// for example, with 3 items, position 3 clears it.
		if (position < 0 || position >= m_dataSet.size())
		{
			position = RecyclerView.NO_POSITION;
		}

		// The old row is notified before the index changes so that it redraws as not activated.
		if (m_selectedPos != RecyclerView.NO_POSITION)
		{
			notifyItemChanged(m_selectedPos);
		}

		m_selectedPos = position;

		if (m_selectedPos != RecyclerView.NO_POSITION)
		{
			notifyItemChanged(m_selectedPos);
			// The listener hears only about real selections; clearing the selection reports
			// nothing, while reselecting the same row reports it again.
			m_onLocationActionListener.onLocationSelected(m_dataSet.get(m_selectedPos));
		}
	}

	@Override
	public int getItemCount()
	{
		return m_dataSet.size();
	}

	/**
	 * Payload binds route to bindItemPayloads, which falls back to a full bind when there are no
	 * payloads.
	 */
	@Override
	public void onBindViewHolder(@NonNull WeatherItemViewHolder holder, int position, @NonNull List<Object> payloads)
	{
		bindItemPayloads(holder, position, payloads);
	}
}
