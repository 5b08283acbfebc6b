package com.zendevan.components.weather;

import com.zendevan.earthmate.R;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.appcore.ServiceIntentFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Supports user notification of unread weather forecasts.
 */
public final class WeatherNotificationManager
{
	private final Context m_appContext;
	private final IntentFactory m_activityIntents;
	private final ServiceIntentFactory m_serviceIntents;
	private final NotificationManager m_notificationManager;

	public WeatherNotificationManager(Context appContext,
		NotificationManager notificationManager,
		IntentFactory activityIntents,
		ServiceIntentFactory serviceIntents)
	{
		m_notificationManager = notificationManager;
		m_appContext = appContext;
		m_activityIntents = activityIntents;
		m_serviceIntents = serviceIntents;
		// Registers the weather channel before any notify call; from API level O a notification on
		// an unregistered channel is not shown.
		ensureNotificationChannel();
	}

	/**
	 * Type 0 builds the basic forecast notification and any other value builds the marine one.
	 * Tapping opens the forecasts activity, the action shows the locations, and dismissing sends
	 * the request ids to the dismiss service.
	 */
	public Notification buildForecastNotification(int type, UnreadForecasts.ForecastsInfo forecasts)
	{
		// Copied into an ArrayList because createDismissIntent takes a list.
		ArrayList<String> uuidList = new ArrayList<>(forecasts.getForecastUuids());
		Set<String> locationList = forecasts.getLocationUuids();

		Intent viewIntent = m_serviceIntents.createCancelForecastsIntent(locationList);
		// FLAG_UPDATE_CURRENT replaces the extras of a matching pending intent, so it always
		// carries the latest location or request set. FLAG_IMMUTABLE is needed because API level
		// 31 and up require a mutability flag.
		PendingIntent viewPendingIntent = PendingIntent.getService(
			m_appContext,
			1,
			viewIntent,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Intent removeIntent = m_serviceIntents.createIgnoreForecastTimeoutIntent(uuidList);
		PendingIntent removePendingIntent = PendingIntent.getService(
			m_appContext,
			1,
			removeIntent,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Intent executeIntent = m_activityIntents.createViewForecastsIntent(locationList);
		PendingIntent executePendingIntent = PendingIntent.getActivity(
			m_appContext,
			2,
			executeIntent,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		String notificationContent = "";
		String notificationTitle = "";
		String notificationSummary = "";

		if (type == 0)
		{
			// The plural takes its quantity from the number of distinct locations; with 3
			// locations it picks the "other" form. This string becomes the title, not the body.
			notificationContent = m_appContext.getResources().getQuantityString(R.plurals.notification_basic_forecast_title,
				forecasts.getLocationUuids().size());
			notificationTitle = m_appContext.getString(R.string.notification_basic_forecast_content);
			notificationSummary = m_appContext.getString(R.string.notification_basic_forecast_summary);
		}
		else
		{
			notificationContent = m_appContext.getResources().getQuantityString(R.plurals.notification_marine_forecast_title,
				forecasts.getLocationUuids().size());
			notificationTitle = m_appContext.getString(R.string.notification_marine_forecast_content);
			notificationSummary = m_appContext.getString(R.string.notification_marine_forecast_summary);
		}

		// The channel id must match the one registered in ensureNotificationChannel.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(m_appContext,
			"com.zendevan.CHANNEL_ID_WEATHER").
			setSmallIcon(R.drawable.notification_forecast_24dp).
			setContentTitle(notificationContent).
			setContentText(notificationSummary).
			setContentIntent(executePendingIntent).
			setDeleteIntent(removePendingIntent).
			addAction(R.drawable.icon_show_on_map_outline_dark_24x24, m_appContext.getString(R.string.label_menu_item_show_on_map), viewPendingIntent).
			setStyle(new NotificationCompat.BigTextStyle().bigText(notificationTitle).setBigContentTitle(notificationContent)).
			setPriority(NotificationCompat.PRIORITY_LOW);

		return builder.build();
	}

	/**
	 * Joins the lines with the system line separator.
	 *
	 * @param lines The lines to join
	 * @return Joined string with line terminator.
	 */
	public static String joinLines(List<String> lines)
	{
		// An empty list gives "" without building an array.
		if (lines.isEmpty())
		{
			return "";
		}
		else
		{
			// Separators go only between lines, so ["a", "b"] gives "a\nb" on Android.
			return TextUtils.join(System.getProperty("line.separator"), lines.toArray(new String[lines.size()]));
		}
	}

	/**
	 * Null or empty gives "". One name is returned as is, two are joined with "and", and three or
	 * more use the serial comma. For [A, B, C], A and B are joined with the comma string, then C
	 * is added with "and". The order follows the collection's iterator.
	 */
	public static String formatNameList(Context context, Collection<String> names)
	{
		if (names == null || names.isEmpty())
		{
			return "";
		}

		String[] namesArray = names.toArray(new String[names.size()]);
		switch (namesArray.length)
		{
			case 1: return namesArray[0];
			case 2: return context.getString(R.string.two_joined_by_and, namesArray[0], namesArray[1]);
			default:
				String partialNames = TextUtils.join(context.getString(R.string.oxford_comma), Arrays.copyOf(namesArray, names.size() - 1));
				return context.getString(R.string.oxford_comma_and, partialNames, namesArray[names.size() - 1]);
		}
	}

	/**
	 * Marine lines come before basic lines. The "new" line counts locations, but the breakdown
	 * counts forecasts. Called only when at least one count is positive; otherwise every message
	 * would be empty.
	 */
	public Notification buildSummaryNotification(UnreadForecasts forecasts)
	{
		List<String> summaryMessageParts = new ArrayList<>(2);
		List<String> mainMessageParts = new ArrayList<>(2);

		if (forecasts.getError().getForecastUuidCount() > 0)
		{
			summaryMessageParts.add(m_appContext.getResources().getQuantityString(
				R.plurals.summary_notification_new_marine_forecasts,
				forecasts.getError().getLocationUuids().size(),
				formatNameList(m_appContext, forecasts.getError().getLocationNames())));
			mainMessageParts.add(m_appContext.getResources().getQuantityString(
				R.plurals.summary_notification_marine_forecast_breakdown,
				forecasts.getError().getForecastUuidCount(),
				forecasts.getError().getForecastUuidCount()));
		}

		if (forecasts.getReceived().getForecastUuidCount() > 0)
		{
			summaryMessageParts.add(m_appContext.getResources().getQuantityString(
				R.plurals.summary_notification_new_basic_forecasts,
				forecasts.getReceived().getLocationUuids().size(),
				formatNameList(m_appContext, forecasts.getReceived().getLocationNames())));
			mainMessageParts.add(m_appContext.getResources().getQuantityString(
				R.plurals.summary_notification_basic_forecast_breakdown,
				forecasts.getReceived().getForecastUuidCount(),
				forecasts.getReceived().getForecastUuidCount()));
		}

		String summaryMessage = joinLines(summaryMessageParts);
		// The breakdown parts are joined like names, e.g. "2 marine and 1 basic".
		String mainMessage = formatNameList(m_appContext, mainMessageParts);
		String contentTitle = m_appContext.getString(R.string.summary_notification_view_forecasts);

		// Merged into a set so a location with both forecast types is listed once.
		Set<String> locations = new HashSet<>();
		locations.addAll(forecasts.getError().getLocationUuids());
		locations.addAll(forecasts.getReceived().getLocationUuids());

		Intent summaryIntent = m_activityIntents.createViewForecastsIntent(locations);
		PendingIntent showNewForecastsOnMap = PendingIntent.getActivity(
			m_appContext,
			1,
			summaryIntent,
			PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(m_appContext,
			"com.zendevan.CHANNEL_ID_WEATHER").
			setSmallIcon(R.drawable.notification_new_messages_24dp).
			setContentTitle(contentTitle).
			setContentText(mainMessage).
			setStyle(new NotificationCompat.BigTextStyle().bigText(summaryMessage).setSummaryText(mainMessage).setBigContentTitle(contentTitle)).
			setContentIntent(showNewForecastsOnMap).
			setPriority(NotificationCompat.PRIORITY_LOW);

		return builder.build();
	}

	/**
	 * Low importance matches PRIORITY_LOW on the builders for devices before O. Recreating an
	 * existing channel id only updates its name and description.
	 */
	public final void ensureNotificationChannel()
	{
		// Conditionally configure for API level O and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			final NotificationChannel weatherChannel = new NotificationChannel("com.zendevan.CHANNEL_ID_WEATHER",
				m_appContext.getString(R.string.weather_notification_channel),
				NotificationManager.IMPORTANCE_LOW);
			weatherChannel.setDescription(m_appContext.getString(R.string.weather_notification_channel_description));
			m_notificationManager.createNotificationChannel(weatherChannel);
		}
	}

	/**
	 * Ids 14, 15 and 16 are fixed for summary, basic and marine, so each post replaces the
	 * previous one. A count of zero or less cancels the notification.
	 */
	public void updateBasicNotification(UnreadForecasts.ForecastsInfo basicForecasts)
	{
		if (basicForecasts.getForecastUuidCount() <= 0)
		{
			m_notificationManager.cancel(15);
		}
		else
		{
			Notification basicForecastNotification = buildForecastNotification(0, basicForecasts);
			m_notificationManager.notify(15, basicForecastNotification);
		}
	}

	public void updateMarineNotification(UnreadForecasts.ForecastsInfo marineForecasts)
	{
		if (marineForecasts.getForecastUuidCount() <= 0)
		{
			m_notificationManager.cancel(16);
		}
		else
		{
			Notification basicForecastNotification = buildForecastNotification(1, marineForecasts);
			m_notificationManager.notify(16, basicForecastNotification);
		}
	}

	public void updateSummaryNotification(UnreadForecasts unreadForecasts)
	{
		// The summary stays while either type has unread forecasts.
		if (unreadForecasts.getError().getForecastUuidCount() <= 0 && unreadForecasts.getReceived().getForecastUuidCount() <= 0)
		{
			m_notificationManager.cancel(14);
		}
		else
		{
			Notification summary = buildSummaryNotification(unreadForecasts);
			m_notificationManager.notify(14, summary);
		}
	}
}
