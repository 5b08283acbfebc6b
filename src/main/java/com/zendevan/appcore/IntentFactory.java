/*
 * Declares one factory method for each screen or flow, and every method returns an Android Intent
 * for it. Callers ask an implementation for an Intent and start it themselves. The parameters
 * carry what the target needs: IMEIs, message or contact references, map areas, waypoints and
 * routes. Several parameters are boxed types (Long, Boolean), so null is a legal argument that
 * implementations have to handle.
 */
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

  /**
   * Both arguments are boxed, so either may be null.
   */
  Intent openActivationFlow(Long customerImei, Boolean isOldDevice);

  Intent openBackup();

  Intent openRoutes();

  Intent openContacts();

  Intent openNewMessage(MessageConfiguration config);

  Intent openContact(Long contactRef);

  Intent openEula();

  /**
   * The IMEI is a Long here, but openTeamMemberDetails takes it as a String.
   */
  Intent openDeviceInfo(Long imei);

  Intent openDevices();

  /**
   * This overload takes a boxed flag; openLogin() below has no arguments.
   */
  Intent openLogin(Boolean showPairDeviceButton);

  Intent openUpdateBillingInfo();

  Intent openHistoryPoints(long selectedEventDate);

  Intent openMapUpdate();

  Intent legalEulaAndPrivacyPolicy();

  /**
   * The messages are typed only as Parcelable, so any parcelable element is accepted.
   */
  Intent openConversationWithMessages(List<Parcelable> messages, long addressId);

  /**
   * Takes the same three parameters as transferServiceSelection.
   */
  Intent openAdditionalServiceProposal(String target, ArrayList<SwapOptionWithDeviceInfo> sourceDevices, Boolean isOldDevice);

  Intent openMessages();

  Intent openNotificationPreferences();

  Intent openFavoriteActivities();

  Intent openTeamList();

  Intent openCompass();

  /**
   * Takes an Android Location plus a zoom level, while openPoint takes a map-engine GeoPoint for
   * the same pair.
   */
  Intent createMapIntent(Location details, int zoomLevel);

  Intent openSosCountdown();

  Intent openLogin();

  Intent openPresets();

  Intent openHistoryDatePicker();

  /**
   * openMapAt, openMapRegion and openMapConnections all take a GeoRect, so overload resolution
   * cannot tell them apart, only the method name can.
   */
  Intent openMapAt(GeoRect location);

  Intent openSelectedPointDetails(NamedLocation details);

  Intent openMapOptions(boolean downloadMenuRequested, boolean avoidOnscreenPrompt);

  Intent openMapRegion(GeoRect location);

  Intent openLauncher();

  Intent openSyncWithDifferentImei();

  Intent openContactDetails(Contact contact, boolean isPersonalMessenger, boolean isPickRecipient);

  Intent openMyInReach();

  /**
   * Combines a download bound, a map URL, a one-time-use flag and the last center and zoom to
   * restore.
   */
  Intent createRegionSelectionIntent(GeoRect boundToDownload, String netlinkMapUrl, boolean isOneTimeUse, MapCenterWithZoom lastCenterZoom);

  Intent openPairingSupportedDevices(boolean navigateToBluetoothSettings);

  Intent openTrackingPage();

  Intent openPairing();

  Intent openPairingWith(String pairingWebsiteLink, String pairingFullLink);

  Intent openPairingConflict(Long imei, String wirelessAddress, ConflictReason conflictReason);

  Intent openPoint(GeoPoint center, int zoomLevel);

  /**
   * The list is a raw ArrayList, so its element type is not checked at compile time.
   */
  Intent openMessageRecipients(ArrayList recipients);

  Intent openActivation();

  Intent openAboutPreferences();

  Intent openPreferences();

  Intent openEditCheckins(Boolean isEditCheckins);

  Intent getRouteIntent(PlannedRoute plannedRoute);

  Intent openPlanDetails();

  Intent openTracking();

  Intent openRecord(long messageId);

  Intent openMapConnections(GeoRect location);

  Intent openUpdateEmergencyContacts();

  Intent recipientPickerIntent();

  Intent openRouteObject(IRouteFollower.RouteObjectType type, String routeFinishName);

  Intent openSosMessageDetails(long messageId);

  Intent openExploreAccountSync();

  Intent openAccountAndSync();

  Intent createWaypointSelectionIntent();

  Intent openImeiAuthCodeCredentials(Boolean isFromSSO);

  Intent createViewForecastsIntent(Collection<String> items);

  Intent openEmailPreferences();

  Intent openSosConversation();

  Intent openHelp();

  Intent openRemoteControlNotification(int shortCode);

  /**
   * Two primitive booleans, so unlike the boxed flags elsewhere they cannot be null.
   */
  Intent openPairingInstructions(int mroApiId, boolean isOldDevice, boolean isMini1);

  Intent recipientSelector();

  Intent createDontSeeDeviceIntent();

  Intent openWaypoints();

  Intent openTeamMemberDetails(String imei);

  Intent openWeather();

  Intent openPrivacyPolicy();

  Intent createNewMessageIntent();

  Intent openDeleteAccount(String customerGuid);

  Intent openCloudStorage();

  Intent openVideo(long messageId);

  Intent openWaypointDetails(Waypoint waypoint);

  Intent openWaypointEditor(Waypoint waypoint);

  Intent openWaypointMap(Waypoint waypoint);

  Intent openWebPage(String webPage);

  Intent openBluetoothSetup();

  Intent openDownloadMapsSetup();

  Intent openCheckins();

  Intent openConversation(long addressId);

  Intent openUacDialog();

  Intent transferServiceSelection(String target, ArrayList<SwapOptionWithDeviceInfo> sourceDevices, Boolean isOldDevice);

  /**
   * customerImei and targetIMEI are boxed Longs, sourceIMEI is a String and isOldDevice is a
   * primitive boolean.
   */
  Intent uacTransferServiceFlow(Long customerImei, String sourceIMEI, Long targetIMEI, String packageInstID, boolean isOldDevice);

}
