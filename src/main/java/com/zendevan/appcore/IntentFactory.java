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

  Intent openAbout();

  Intent openAlert(Long forId, Boolean now);

  Intent openBackup();

  Intent openBluetooth();

  Intent openCamera();

  Intent openConversation(MessageConfiguration messageConfiguration);

  Intent openContact(Long contactRef);

  Intent openContacts();

  Intent openDeviceInfo(Long imei);

  Intent openDevices();

  Intent openFeedback(Boolean includeLogs);

  Intent openFilters();

  Intent openEvent(long eventRef);

  Intent openExport();

  Intent legalEulaAndPrivacyPolicy();

  Intent openGroup(List<Parcelable> messages, long addressId);

  Intent openComposeWithAttachments(String target, ArrayList<SwapOptionWithDeviceInfo> sourceDevices, Boolean isOldDevice);

  Intent openHome();

  Intent openHelp();

  Intent openSettings();

  Intent openImport();

  Intent openLicense();

  Intent createMapIntent(Location location, int zoomLevel);

  Intent openLegal();

  Intent openLogs();

  Intent openLogin();

  Intent openMap();

  Intent openMapAt(GeoRect boundingBox);

  Intent openMapLayer(NamedLocation location);

  Intent openMapOptions(boolean eSz, boolean routing);

  Intent openMapRegion(GeoRect geoRect);

  Intent openMenu();

  Intent openMessageComposer();

  Intent openMessageThread(Contact contact, boolean isPoller, boolean openKeyboard);

  Intent openNavigation();

  Intent createRegionSelectionIntent(GeoRect boundingBox, String satelliteId, boolean isSatelliteVisible, MapCenterWithZoom mapCenterWithZoom);

  Intent openNotifications(boolean displayEsz);

  Intent openTrackingPage();

  Intent openPairing();

  Intent openPairingWith(String deviceName, String deviceAddress);

  Intent openPairingConflict(Long activationId, String deviceAddress, ConflictReason conflictReason);

  Intent openPoint(GeoPoint point, int zoomLevel);

  Intent openPointList(ArrayList points);

  Intent openActivation();

  Intent openStatus();

  Intent openPreferences();

  Intent openPrivacy(Boolean showLink);

  Intent getRouteIntent(PlannedRoute plannedRoute);

  Intent openProfile();

  Intent openQrCode();

  Intent openRecord(long entryId);

  Intent openMapConnections(GeoRect boundingRegion);

  Intent openRegistration();

  Intent recipientPickerIntent();

  Intent openRouteObject(IRouteFollower.RouteObjectType routeObjectType, String className);

  Intent openRouteStep(long id);

  Intent openRoutes();

  Intent openSearch();

  Intent createWaypointSelectionIntent();

  Intent openSharing(Boolean enableSharing);

  Intent createViewForecastsIntent(Collection<String> items);

  Intent openSync();

  Intent openDashboard();

  Intent openSplash();

  Intent openTab(int tabId);

  Intent openTabWithOptions(int tabId, boolean popUpTo, boolean clearStack);

  Intent recipientSelector();

  Intent createDontSeeDeviceIntent();

  Intent openTimeline();

  Intent openTrack(String trackKey);

  Intent openTrackLog();

  Intent openTracking();

  Intent createNewMessageIntent();

  Intent openUrl(String url);

  Intent openAudio();

  Intent openVideo(long entryId);

  Intent openWaypointDetails(Waypoint waypoint);

  Intent openWaypointEditor(Waypoint waypoint);

  Intent openWaypointMap(Waypoint waypoint);

  Intent openWebPage(String baseUrl);

  Intent openSatellites();

  Intent openWelcome();

  Intent openTutorial();

  Intent openSplitTime(long eventId);

  Intent openSos();

  Intent transferServiceSelection(String target, ArrayList<SwapOptionWithDeviceInfo> sourceDevices, Boolean isOldDevice);

  Intent uacTransferServiceFlow(Long customerImei, String sourceIMEI, Long targetIMEI, String packageInstID, boolean isOldDevice);

}
