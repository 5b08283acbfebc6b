/*
 * Builds explicit Intents for the app's background services, each aimed at a fixed service class
 * through the stored Context. Each method creates a new Intent on every call. Some tag it with an
 * action read from string resources through the stored Resources, some with a literal action
 * string, and a few carry only extras. The action strings and extra keys set here are what the
 * receiving services get, so changing one means changing the matching service. Nothing is started
 * here; the Intent is only returned.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.map.netlink.NetlinkService;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.components.messaging.history.HistoryExporterService;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateAndroidService;
import com.zendevan.components.routes.RouteForegroundService;
import com.zendevan.components.systemcontacts.SystemContactsAccountInfo;
import com.zendevan.components.systemcontacts.SystemContactsUpdateIntentService;
import com.zendevan.components.tracking.MobileTrackingService;
import com.zendevan.components.tracking.TrackingService;
import com.zendevan.components.weather.WeatherService;
import com.zendevan.earthmate.sync.ExploreAccountTrackSyncIntentService;
import com.zendevan.earthmate.sync.ExploreAsyncDataRequestIntentService;
import com.zendevan.earthmate.sync.SyncService;
import com.zendevan.inreachcore.SyncDeviceCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Both fields are fixed at construction and only read afterwards.
 */
public class AppIntentFactory implements ServiceIntentFactory {
    private final Context m_context;
    private final Resources m_resources;


    public AppIntentFactory(Context context, Resources resources) {
        m_context = context;
        m_resources = resources;
    }


    @Override
    public Intent createExploreTrackSyncIntent() {
        return new Intent(m_context, ExploreAccountTrackSyncIntentService.class);
    }

    @Override
    public Intent createIridiumStartIntent() {
        Intent intent = new Intent(m_context, IridiumService.class);
        // Iridium start, stop and status intents share the target IridiumService and differ only
        // by their resource-defined action.
        intent.setAction(m_resources.getString(R.string.iridium_start_action));
        return intent;
    }

    @Override
    public Intent createIridiumStopIntent() {
        Intent intent = new Intent(m_context, IridiumService.class);
        intent.setAction(m_resources.getString(R.string.iridium_stop_action));
        return intent;
    }

    @Override
    public Intent createHistoryExportForDatesIntent(Date[] datesToExport) {
        Intent intent = new Intent(m_context, HistoryExporterService.class);
        // Uses the same action as createHistoryEmailExportIntent. Only the datesArray extra, a
        // Date array stored as a Serializable, sets the two apart.
        intent.setAction(HistoryExporterService.ACTION_EMAIL_EXPORT_REQUEST);
        intent.putExtra("datesArray",
                datesToExport);
        return intent;
    }

    @Override
    public Intent createStopTrackingIntent(long trackingStartTime) {
        Intent intent = new Intent(m_context, TrackingService.class);
        // Both the action and the start-time extra key are resource strings, so they change
        // together with the resources rather than in code.
        intent.setAction(m_resources.getString(R.string.actionStopTracking));
        intent.putExtra(m_resources.getString(R.string.keyTrackingStartTime),
                trackingStartTime);
        return intent;
    }

    @Override
    public Intent createContactsPostIntent(long imei, Date requestDate) {
        Intent intent = new Intent(m_context, ExploreAsyncDataRequestIntentService.class);
        intent.setAction("contactsPost");
        intent.putExtra("imei", imei);

        // Milliseconds are truncated to whole seconds, so a getTime() of 5,999 becomes 5. A null
        // requestDate throws NullPointerException here.
        long timestamp = TimeUnit.MILLISECONDS.toSeconds(requestDate.getTime());
        intent.putExtra("timestamp", timestamp);
        return intent;
    }

    @Override
    public Intent createFirmwareUpdateIntent() {
        Intent intent = new Intent(m_context, FirmwareUpdateAndroidService.class);
        // Firmware update, download, transfer and check intents share FirmwareUpdateAndroidService
        // and are told apart only by these literal action strings.
        intent.setAction("FirmwareUpdateService.UPDATE_INREACH");
        return intent;
    }

    @Override
    public Intent createDeleteSystemContactsIntent(SystemContactsAccountInfo accountInfo) {
        Intent intent = new Intent(m_context, SystemContactsUpdateIntentService.class);
        intent.setAction("deleteSystemContacts");
        // The key comes from the service's own EXTRA_ACCOUNT_INFO constant, so writer and reader
        // use one definition.
        intent.putExtra(SystemContactsUpdateIntentService.EXTRA_ACCOUNT_INFO, accountInfo);
        return intent;
    }

    @Override
    public Intent createNetlinkSyncIntent() {
        Intent intent = new Intent(m_context, NetlinkService.class);
        // Netlink sync and netlink data intents both target NetlinkService and are distinguished
        // by different resource actions.
        intent.setAction(m_resources.getString(R.string.netlink_batch_action));
        return intent;
    }

    @Override
    public Intent createDeviceCommandsGetIntent() {
        Intent intent = new Intent(m_context, ExploreAsyncDataRequestIntentService.class);
        // Device-command get and post, and the contacts post, all go to
        // ExploreAsyncDataRequestIntentService and are split by literal action. Only the post
        // variants add extras.
        intent.setAction("deviceCommandsGet");
        return intent;
    }

    @Override
    public Intent createDeviceCommandsPostIntent(SyncDeviceCommand syncDeviceCommand) {
        Intent intent = new Intent(m_context, ExploreAsyncDataRequestIntentService.class);
        intent.setAction("deviceCommandsPost");
        intent.putExtra("syncDeviceCommand",
                syncDeviceCommand);
        return intent;
    }

    @Override
    public Intent createStopServiceIntent() {
        Intent intent = new Intent(m_context, MobileTrackingService.class);
        // No action is set. This intent and createStopAndClearTrackIntent reach
        // MobileTrackingService and differ only in the command extra's value.
        intent.putExtra("command",
                "stop_service");
        return intent;
    }

    @Override
    public Intent createWeatherIntent() {
        return new Intent(m_context, WeatherService.class);
    }

    @Override
    public Intent createIridiumStatusIntent() {
        Intent intent = new Intent(m_context, IridiumService.class);
        intent.setAction(m_resources.getString(R.string.iridium_status_action));
        return intent;
    }

    @Override
    public Intent createFirmwareDownloadIntent() {
        Intent intent = new Intent(m_context, FirmwareUpdateAndroidService.class);
        intent.setAction("FirmwareUpdateService.START_DOWNLOAD");
        return intent;
    }

    @Override
    public Intent createFirmwareTransferIntent() {
        Intent intent = new Intent(m_context, FirmwareUpdateAndroidService.class);
        intent.setAction("FirmwareUpdateService.START_TRANSFER");
        return intent;
    }

    @Override
    public Intent createFirmwareCheckIntent() {
        Intent intent = new Intent(m_context, FirmwareUpdateAndroidService.class);
        intent.setAction("FirmwareUpdateService.CHECK_LATEST");
        return intent;
    }

    @Override
    public Intent createHistoryEmailExportIntent() {
        Intent intent = new Intent(m_context, HistoryExporterService.class);
        intent.setAction(HistoryExporterService.ACTION_EMAIL_EXPORT_REQUEST);
        return intent;
    }

    @Override
    public Intent createMobileTrackingIntent() {
        return new Intent(m_context, MobileTrackingService.class);
    }

    @Override
    public Intent createSyncServiceIntent() {
        return new Intent(m_context, SyncService.class);
    }

    @Override
    public Intent createStopAndClearTrackIntent() {
        Intent intent = new Intent(m_context, MobileTrackingService.class);
        intent.putExtra("command",
                "stop_and_clear_track");
        return intent;
    }

    @Override
    public Intent createMessagingEventIntent() {
        Intent intent = new Intent(m_context, MessagingEventService.class);
        intent.setAction(m_resources.getString(R.string.messaging_event_query_action));
        return intent;
    }

    @Override
    public Intent createStopNavigationIntent() {
        Intent intent = new Intent(m_context, RouteForegroundService.class);
        // Like the MobileTrackingService stop intents, this carries a command extra, here
        // navigation_command, and no action.
        intent.putExtra("navigation_command",
                        "stop_navigation_service");
        return intent;
    }

    @Override
    public Intent createNetlinkIntent() {
        Intent intent = new Intent(m_context, NetlinkService.class);
        intent.setAction(m_resources.getString(R.string.netlink_data_action));
        return intent;
    }

    @Override
    public Intent createCancelForecastsIntent(Collection<String> forecastUuids) {
        Intent intent = new Intent(m_context, WeatherService.class);
        intent.setAction("cancelForecasts");
        // Copying into an ArrayList gives a Serializable snapshot, so later changes to the
        // caller's collection do not reach the intent. A null collection throws
        // NullPointerException here.
        intent.putExtra("locationUuidStrings", new ArrayList<>(forecastUuids));
        return intent;
    }

    @Override
    public Intent createIgnoreForecastTimeoutIntent(Collection<String> ignoredUuids) {
        Intent intent = new Intent(m_context, WeatherService.class);
        intent.setAction("ignoreForecastTimeout");
        // Copied the same way as above, but this list goes under forecastUuidStrings while the
        // cancel intent uses locationUuidStrings.
        intent.putExtra("forecastUuidStrings", new ArrayList<>(ignoredUuids));
        return intent;
    }
}
