/*
 * Contract for building the Intents that start or command the app's background services,
 * implemented by AppIntentFactory. In that implementation each method only builds and returns a
 * new Intent, with its target service, action and extras, and never starts a service itself.
 */
package com.zendevan.appcore;

import android.content.Intent;

import com.zendevan.components.systemcontacts.SystemContactsAccountInfo;
import com.zendevan.inreachcore.SyncDeviceCommand;

import java.util.Collection;
import java.util.Date;

public interface ServiceIntentFactory {
    Intent createExploreTrackSyncIntent();

    Intent createIridiumStartIntent();

    Intent createIridiumStopIntent();

    Intent createHistoryExportForDatesIntent(Date[] datesToExport);

    Intent createStopTrackingIntent(long trackingStartTime);

    /**
     * AppIntentFactory sends the date as whole seconds, so 5,999 ms becomes 5.
     */
    Intent createContactsPostIntent(long imei, Date requestDate);

    Intent createFirmwareUpdateIntent();

    Intent createDeleteSystemContactsIntent(SystemContactsAccountInfo accountInfo);

    Intent createNetlinkSyncIntent();

    Intent createDeviceCommandsGetIntent();

    Intent createDeviceCommandsPostIntent(SyncDeviceCommand syncDeviceCommand);

    Intent createStopServiceIntent();

    Intent createWeatherIntent();

    Intent createIridiumStatusIntent();

    Intent createFirmwareDownloadIntent();

    Intent createFirmwareTransferIntent();

    Intent createFirmwareCheckIntent();

    Intent createHistoryEmailExportIntent();

    Intent createMobileTrackingIntent();

    Intent createSyncServiceIntent();

    Intent createStopAndClearTrackIntent();

    Intent createMessagingEventIntent();

    Intent createStopNavigationIntent();

    Intent createNetlinkIntent();

    /**
     * AppIntentFactory copies this collection into an ArrayList, so a null argument throws
     * NullPointerException there.
     */
    Intent createCancelForecastsIntent(Collection<String> forecastUuids);

    /**
     * Copied the same way as the cancel list, but stored under a different extra key.
     */
    Intent createIgnoreForecastTimeoutIntent(Collection<String> ignoredUuids);

}
