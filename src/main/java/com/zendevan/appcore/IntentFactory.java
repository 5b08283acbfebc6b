package com.zendevan.appcore;

import android.content.Intent;
import android.location.Location;
import android.os.Parcelable;

import app.rma.device.SwapOptionWithDeviceInfo;

import com.zendevan.components.map.netlink.MapCenterWithZoom;
import com.zendevan.components.messaging.MessageConfiguration;
import com.zendevan.components.pairing.conflict.ConflictReason;
import com.zendevan.datacore.messaging.Contact;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;
import com.zendevan.mapengine.NamedLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public interface IntentFactory {

  Intent openMap();

  Intent openActivationFlow(Long forId, Boolean now);

  Intent openBackup();

  Intent openRoutes();

  Intent openContacts();

  Intent openNewMessage(MessageConfiguration messageConfiguration);

  Intent openContact(Long contactRef);

  Intent openEula();

  Intent openDeviceInfo(Long imei);

  Intent openDevices();

  Intent openLogin(Boolean includeLogs);

  Intent openUpdateBillingInfo();

  Intent openHistoryPoints(long eventRef);

  Intent openMapUpdate();

  Intent legalEulaAndPrivacyPolicy();

  Intent openConversationWithMessages(List<Parcelable> messages, long addressId);

  Intent openAdditionalServiceProposal(String target, ArrayList<SwapOptionWithDeviceInfo> sourceDevices, Boolean isOldDevice);

  Intent openMessages();

  Intent openNotificationPreferences();

  Intent openFavoriteActivities();

  Intent openTeamList();

  Intent openCompass();

  Intent createMapIntent(Location location, int zoomLevel);

  Intent openSosCountdown();

  Intent openLogin();

  Intent openPresets();

  Intent openHistoryDatePicker();

  Intent openMapAt(GeoRect boundingBox);

  Intent openSelectedPointDetails(NamedLocation location);

  Intent openMapOptions(boolean eSz, boolean routing);

  Intent openMapRegion(GeoRect geoRect);

  Intent openLauncher();

  Intent openSyncWithDifferentImei();

  Intent openContactDetails(Contact contact, boolean isPoller, boolean openKeyboard);

  Intent openMyInReach();

  Intent createRegionSelectionIntent(GeoRect boundingBox, String satelliteId, boolean isSatelliteVisible, MapCenterWithZoom mapCenterWithZoom);

  Intent openPairingSupportedDevices(boolean displayEsz);

  Intent openTrackingPage();

  Intent openPairing();

  Intent openPairingWith(String deviceName, String deviceAddress);

  Intent openPairingConflict(Long activationId, String deviceAddress, ConflictReason conflictReason);

  Intent openPoint(GeoPoint point, int zoomLevel);

  Intent openMessageRecipients(ArrayList points);

  Intent openActivation();

  Intent openAboutPreferences();

  Intent openPreferences();

  Intent openEditCheckins(Boolean showLink);

  Intent getRouteIntent(PlannedRoute plannedRoute);

  Intent openPlanDetails();

  Intent openTracking();

  Intent openRecord(long entryId);

  Intent openMapConnections(GeoRect boundingRegion);

  Intent openUpdateEmergencyContacts();

  Intent recipientPickerIntent();

  Intent openRouteObject(IRouteFollower.RouteObjectType routeObjectType, String className);

  Intent openSosMessageDetails(long id);

  Intent openExploreAccountSync();

  Intent openAccountAndSync();

  Intent createWaypointSelectionIntent();

  Intent openImeiAuthCodeCredentials(Boolean enableSharing);

  Intent createViewForecastsIntent(Collection<String> items);

  Intent openEmailPreferences();

  Intent openSosConversation();

  Intent openHelp();

  Intent openRemoteControlNotification(int tabId);

  Intent openPairingInstructions(int tabId, boolean popUpTo, boolean clearStack);

  Intent recipientSelector();

  Intent createDontSeeDeviceIntent();

  Intent openWaypoints();

  Intent openTeamMemberDetails(String trackKey);

  Intent openWeather();

  Intent openPrivacyPolicy();

  Intent createNewMessageIntent();

  Intent openDeleteAccount(String url);

  Intent openCloudStorage();

  Intent openVideo(long entryId);

  Intent openWaypointDetails(Waypoint waypoint);

  Intent openWaypointEditor(Waypoint waypoint);

  Intent openWaypointMap(Waypoint waypoint);

  Intent openWebPage(String baseUrl);

  Intent openBluetoothSetup();

  Intent openDownloadMapsSetup();

  Intent openCheckins();

  Intent openConversation(long eventId);

  Intent openUacDialog();

  Intent transferServiceSelection(String target, ArrayList<SwapOptionWithDeviceInfo> sourceDevices, Boolean isOldDevice);

  Intent uacTransferServiceFlow(Long customerImei, String sourceIMEI, Long targetIMEI, String packageInstID, boolean isOldDevice);

}
