/*
 * Builds explicit Android intents for the app's screens and flows, with one factory method per
 * destination that fixes the target activity class and the extras it carries. Each method wraps a
 * new Intent around the stored Context. A few methods also resolve an action string from the
 * stored Resources, and that action is what tells apart intents aimed at the same activity.
 * Several methods start from another method's intent and add extras or an action. For example,
 * openMapRegion, createMapIntent and openPoint extend openMap, and openWaypointMap extends
 * openWaypointDetails. No method starts an activity; each one only returns the intent, and every
 * extra key is a string literal that the receiving screen must read under exactly the same name.
 */
package com.zendevan.appcore;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.os.Parcelable;
import android.preference.PreferenceActivity;

import app.rma.device.SwapOptionWithDeviceInfo;
import com.zendevan.components.accountandsync.AccountAndSyncActivity;
import com.zendevan.components.accountandsync.EmailPreferencesActivity;
import com.zendevan.components.accountandsync.FavoriteActivitiesActivity;
import com.zendevan.components.compass.CompassActivity;
import com.zendevan.components.iridium.BluetoothSetupActivity;
import com.zendevan.components.login.LoginActivity;
import com.zendevan.components.map.ManageMapsActivity;
import com.zendevan.components.map.MapActivity;
import com.zendevan.components.map.downloads.MapDownloadSelectionActivity;
import com.zendevan.components.map.netlink.MapCenterWithZoom;
import com.zendevan.components.map.netlink.MapDownloadActivity;
import com.zendevan.components.messaging.ConversationActivity;
import com.zendevan.components.messaging.MessageConfiguration;
import com.zendevan.components.messaging.MessageDetailsActivity;
import com.zendevan.components.messaging.MessageRecipientsActivity;
import com.zendevan.components.messaging.MessagesActivity;
import com.zendevan.components.messaging.NewMessageActivity;
import com.zendevan.components.messaging.RecipientSelectorActivity;
import com.zendevan.components.messaging.RemoteControlNotificationActivity;
import com.zendevan.components.messaging.contacts.ContactDetailsActivity;
import com.zendevan.components.messaging.contacts.ContactsActivity;
import com.zendevan.components.messaging.history.HistoryDatePickerActivity;
import com.zendevan.components.messaging.history.HistoryPointsListActivity;
import com.zendevan.components.messaging.referencepoint.SelectedPointDetailsActivity;
import com.zendevan.components.messaging.sos.SOSConversationActivity;
import com.zendevan.components.messaging.sos.SOSCountdownActivity;
import com.zendevan.components.messaging.sos.SOSMessageDetailsActivity;
import com.zendevan.components.myinreach.MyInReachActivity;
import com.zendevan.components.myinreach.PlanDetailsActivity;
import com.zendevan.components.myinreach.manageinreach.ManageInreachActivity;
import com.zendevan.components.myinreach.uac.AdditionalServiceProposalActivity;
import com.zendevan.components.myinreach.uac.ImeiAuthCodeCredentialsActivity;
import com.zendevan.components.myinreach.uac.TransferServiceSelectionActivity;
import com.zendevan.components.myinreach.uac.UACActivity;
import com.zendevan.components.pairing.PairingInstructionsActivity;
import com.zendevan.components.pairing.PairingOtherDevicesActivity;
import com.zendevan.components.pairing.PairingSupportedDevicesActivity;
import com.zendevan.components.pairing.conflict.ConflictActivity;
import com.zendevan.components.pairing.conflict.ConflictReason;
import com.zendevan.components.presets.CheckinsActivity;
import com.zendevan.components.presets.EditCheckinsActivity;
import com.zendevan.components.presets.PresetsActivity;
import com.zendevan.components.routes.RouteAlertsActivity;
import com.zendevan.components.routes.RouteDetailsActivity;
import com.zendevan.components.routes.RoutesActivity;
import com.zendevan.components.teamtracking.TeamListActivity;
import com.zendevan.components.teamtracking.TeamMemberDetailsActivity;
import com.zendevan.components.tracking.TrackingActivity;
import com.zendevan.components.waypoints.WaypointDetailsActivity;
import com.zendevan.components.waypoints.WaypointsActivity;
import com.zendevan.components.weather.WeatherActivity;
import com.zendevan.components.webview.DeleteAccountWebviewActivity;
import com.zendevan.components.webview.EarthmateWebViewActivity;
import com.zendevan.datacore.messaging.Contact;
import com.zendevan.datacore.routes.IRouteFollower;
import com.zendevan.datacore.routes.PlannedRoute;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.earthmate.AboutPreferenceFragment;
import com.zendevan.earthmate.HelpActivity;
import com.zendevan.earthmate.LauncherActivity;
import com.zendevan.earthmate.NotificationsPreferenceFragment;
import com.zendevan.earthmate.PreferenceWithHeaders;
import com.zendevan.earthmate.legal.LegalGatewayFragmentActivity;
import com.zendevan.earthmate.legal.OnboardingActivity;
import com.zendevan.earthmate.setup.DownloadMapsSetupActivity;
import com.zendevan.earthmate.sync.ExploreAccountSyncActivity;
import com.zendevan.earthmate.sync.cloudstorage.CloudStorageActivity;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;
import com.zendevan.mapengine.NamedLocation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds no state besides the two references, and every method returns a newly built intent, so a
 * caller may add extras or flags to the result without affecting later calls.
 */
public class IntentFactoryImpl implements IntentFactory {
    /**
     * Supplies the package for each explicit component. The resulting intent keeps only the
     * component name, not this context.
     */
    private final Context m_context;
    /**
     * Read only to resolve action strings, in openSyncWithDifferentImei, openPairing,
     * openUacDialog, openConversationWithMessages and openMapUpdate. It is looked up on every
     * call, not cached.
     */
    private final Resources m_resources;

    /**
     * Neither argument is checked. A null context fails as soon as any intent is built, while a
     * null resources fails only in the five methods that read an action string.
     */
    public IntentFactoryImpl(Context context, Resources resources) {
        m_context = context;
        m_resources = resources;
    }

    @Override
    public Intent openWaypointEditor(Waypoint waypoint) {
        // Uses the "waypointObject" key, the same one openWaypointDetails uses, but the target
        // class here is MapDownloadActivity. A null waypoint is stored as a null extra rather than
        // left out.
        Intent intent = new Intent(m_context, MapDownloadActivity.class);
        intent.putExtra("waypointObject", waypoint);

        return intent;
    }

    @Override
    public Intent openSyncWithDifferentImei() {
        // Same activity as openPairing and openBluetoothSetup. The action string from resources is
        // what tells the three intents apart, and openBluetoothSetup sets none.
        return new Intent(m_context, BluetoothSetupActivity.class)
            .setAction(m_resources.getString(R.string.action_sync_with_different_imei));
    }

    @Override
    public Intent openHistoryDatePicker() {
        return new Intent(m_context, HistoryDatePickerActivity.class);
    }

    @Override
    public Intent openPairingConflict(Long imei, String wirelessAddress, ConflictReason conflictReason) {
        Intent intent =  new Intent(m_context, ConflictActivity.class);
        // setFlags replaces any earlier flags. NEW_TASK together with CLEAR_TASK finishes the
        // existing task's activities, so the conflict screen becomes the root and Back does not
        // return to earlier screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Long is not one of the primitive overloads without unboxing, so it goes through the
        // Serializable overload. A null imei is stored as null rather than throwing.
        intent.putExtra("IMEI_KEY", imei);
        intent.putExtra("WIRELESS_ADDRESS_KEY", wirelessAddress);
        intent.putExtra("CONFLICT_REASON_KEY", conflictReason);

        return intent;
    }

    @Override
    public Intent openFavoriteActivities() {
        return new Intent(m_context, FavoriteActivitiesActivity.class);
    }

    @Override
    public Intent openMap() {
        return new Intent(m_context, MapActivity.class);
    }

    @Override
    public Intent openMessages() {
        return new Intent(m_context, MessagesActivity.class);
    }

    @Override
    public Intent openPresets() {
        return new Intent(m_context, PresetsActivity.class);
    }

    @Override
    public Intent openMapAt(GeoRect location) {
        // Unlike openMapRegion, this targets MapDownloadActivity and leaves "mapFitMbr" out
        // entirely when location is null.
        Intent intent = new Intent(m_context, MapDownloadActivity.class);
        if (null != location) {
            intent.putExtra("mapFitMbr", location);
        }

        return intent;
    }

    @Override
    public Intent openSelectedPointDetails(NamedLocation details) {
        Intent intent = new Intent(m_context, SelectedPointDetailsActivity.class);
        intent.putExtra("pointDetails", details);

        return intent;
    }

    @Override
    public Intent openPairingSupportedDevices(boolean navigateToBluetoothSettings) {
        Intent intent = new Intent(m_context, PairingSupportedDevicesActivity.class);
        // Stored as a primitive boolean, so the extra is always present, true or false.
        intent.putExtra("extra_should_navigate_to_bt_settings", navigateToBluetoothSettings);
        return intent;
    }

    @Override
    public Intent openPairing() {
        // Differs from openSyncWithDifferentImei only in which resource string becomes the action.
        return new Intent(m_context, BluetoothSetupActivity.class)
            .setAction(m_resources.getString(R.string.action_select_unassigned_imei));
    }

    @Override
    public Intent openDeleteAccount(String customerGuid) {
        Intent intent = new Intent(m_context, DeleteAccountWebviewActivity.class);
        // The GUID is passed as given. A null value is stored as a null string extra.
        intent.putExtra("CustomerGUID", customerGuid);

        return intent;
    }

    @Override
    public Intent openRemoteControlNotification(int shortCode) {
        Intent intent = new Intent(m_context, RemoteControlNotificationActivity.class);
        // The int is stored as is, and the receiver must read it with the same int type.
        intent.putExtra("shortCode", shortCode);

        return intent;
    }

    @Override
    public Intent openRouteObject(IRouteFollower.RouteObjectType type, String routeFinishName) {
        Intent intent = new Intent(m_context, RouteAlertsActivity.class);
        // When there is no finish name the key is absent rather than null, so the receiver sees
        // the same result from hasExtra and from a null get.
        if (routeFinishName != null) {
            intent.putExtra("routeFinishName", routeFinishName);
        }
        // The enum travels as its ordinal int, and a null type falls back to Unknown's ordinal.
        // Because of this, reordering the RouteObjectType constants changes the numbers that
        // already-built intents carry, so the receiver must decode them against the same ordering.
        intent.putExtra("routeObjectType", type == null ? IRouteFollower.RouteObjectType.Unknown.ordinal() : type.ordinal());

        return intent;
    }

    /**
     * Carries the same three extras under the same keys as openAdditionalServiceProposal, but opens a
     * different activity.
     */
    @Override
    public Intent transferServiceSelection(String target, ArrayList<SwapOptionWithDeviceInfo> sourceDevices, Boolean isOldDevice) {
        Intent intent = new Intent(m_context, TransferServiceSelectionActivity.class);
        intent.putExtra("ADDITIONAL_SERVICE_EXTRA_TARGET", target);
        // An ArrayList of this element type matches the Serializable overload, not
        // putParcelableArrayListExtra, so the receiver reads it back as a Serializable.
        intent.putExtra("ADDITIONAL_SERVICE_EXTRA_SOURCE_DEVICES", sourceDevices);
        intent.putExtra("ADDITIONAL_SERVICE_EXTRA_IS_OLD_DEVICE", isOldDevice);

        return intent;
    }

    @Override
    public Intent openExploreAccountSync() {
        return new Intent(m_context, ExploreAccountSyncActivity.class);
    }

    @Override
    public Intent uacTransferServiceFlow(Long customerImei,String sourceIMEI, Long targetIMEI, String packageInstID, boolean isOldDevice) {
        Intent intent = new Intent(m_context, UACActivity.class);
        // UACActivity picks its flow from this string. Six methods target it, each with a
        // different value: TRANSFER_SERVICE here, then CANCEL_PLAN, CHANGE_PLAN,
        // UPDATE_EMERGENCY_CONTACTS, UPDATE_BILLING_INFO and ACTIVATION.
        intent.putExtra("FLOW_INTENT_EXTRA", "TRANSFER_SERVICE_INTENT_EXTRA");
        // The customer IMEI is a Long under "IMEI", while the source IMEI is a String under its
        // own key and the target IMEI is a Long, so each one must be read back with its matching
        // type.
        intent.putExtra("IMEI", customerImei);
        intent.putExtra("SOURCE_IMEI_AS_STRING_FLOW_EXTRA", sourceIMEI);
        intent.putExtra("TARGET_IMEI", targetIMEI);
        intent.putExtra("PACKAGE_INSTANCE_ID", packageInstID);
        // A primitive boolean is used here, whereas openActivationFlow puts a Boolean under the
        // same key that may be null.
        intent.putExtra("IS_OLD_DEVICE_FLOW", isOldDevice);

        return intent;
    }

    @Override
    public Intent openEula() {
        Intent intent = new Intent(m_context, LegalGatewayFragmentActivity.class);
        // Same activity as openPrivacyPolicy; only the Document number differs, 9 here and 10 there.
        intent.putExtra("Document", 9);
        return intent;
    }

    @Override
    public Intent createViewForecastsIntent(Collection<String> items) {
        Intent intent = new Intent(m_context, WeatherActivity.class);
        if (null != items) {
            // Copied into a new list, so later changes to items don't reach the intent. A null
            // collection leaves the extra out, which is what openWeather passes.
            intent.putExtra("preferredLocationUuids", new ArrayList<String>(items));
        }
        return intent;
    }

    @Override
    public Intent openPrivacyPolicy() {
        Intent intent = new Intent(m_context, LegalGatewayFragmentActivity.class);
        intent.putExtra("Document", 10);
        return intent;
    }

    @Override
    public Intent openMapOptions(boolean downloadMenuRequested, boolean avoidOnscreenPrompt) {
        // Builds on openActivation, and so on openMap's MapActivity intent. Each flag is added
        // only when it is true, so a false argument leaves the key absent and the receiver has to
        // default to false.
        Intent intent = openActivation();
        if (downloadMenuRequested) {
            intent.putExtra("com.zendevan.intent.action.MAP_START_DOWNLOAD", true);
        }

        if (avoidOnscreenPrompt) {
            // Although these keys look like action names, they are used only as extra keys. They
            // must match the receiver character for character, including the spelling of PROMTS.
            intent.putExtra("com.zendevan.intent.action.MAP_BLOCK_DOWNLOAD_PROMTS", true);
        }

        return intent;
    }

    @Override
    public Intent openWaypointDetails(Waypoint waypoint) {
        // openWaypointMap starts from this intent and adds a flag, so changing the target here
        // also moves that method.
        Intent intent = new Intent(m_context, WaypointDetailsActivity.class);
        intent.putExtra("waypointObject", waypoint);
        return intent;
    }

    @Override
    public Intent openWeather() {
        return createViewForecastsIntent(null);
    }

    @Override
    public Intent openPlanDetails() {
        return new Intent(m_context, PlanDetailsActivity.class);
    }

    @Override
    public Intent openNotificationPreferences() {
        Intent intent = new Intent(m_context, PreferenceWithHeaders.class);
        // openAboutPreferences uses the same key with another fragment, and openPreferences targets the same
        // class with no fragment named.
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT,
                NotificationsPreferenceFragment.class.getName());
        return intent;
    }

    @Override
    public Intent openTrackingPage() {
        // Returns exactly what openTracking returns, a plain TrackingActivity intent with no
        // extras.
        return openTracking();
    }

    @Override
    public Intent openBluetoothSetup() {
        return new Intent(m_context, BluetoothSetupActivity.class);
    }

    @Override
    public Intent openPairingInstructions(int mroApiId, boolean isOldDevice, boolean isMini1) {
        Intent intent =  new Intent(m_context, PairingInstructionsActivity.class);
        // The mroApiId value goes under "extra_instruction_type", not a key named after the
        // argument.
        intent.putExtra("extra_instruction_type", mroApiId);
        intent.putExtra("EXTRA_IS_OLD_DEVICE", isOldDevice);
        intent.putExtra("EXTRA_IS_MINI_1", isMini1);
        return intent;
    }

    @Override
    public Intent openMapRegion(GeoRect location) {
        // Puts "mapFitMbr" even when location is null. This differs from openMapAt and
        // openMapConnections, which leave the key out in that case.
        return openMap().putExtra("mapFitMbr", location);
    }

    @Override
    public Intent openUacDialog() {
        // The action is the only difference from openMyInReach's intent.
        return openMyInReach().setAction(m_resources.getString(R.string.action_show_uac_dialog));
    }

    @Override
    public Intent openWebPage(String webPage) {
        Intent intent = new Intent(m_context, EarthmateWebViewActivity.class);
        // openPairingWith targets the same web view activity under the same key and also adds the
        // full-link extra. This method leaves that second key absent.
        intent.putExtra("EARTHMATE_WEB_VIEW_LINK", webPage);
        return intent;
    }

    @Override
    public Intent openWaypointMap(Waypoint waypoint) {
        Intent intent = openWaypointDetails(waypoint);
        // The only difference from openWaypointDetails is this flag. There the key is absent,
        // which a receiver reading it with a false default sees as false.
        intent.putExtra("waypointNewFromMark", true);
        return intent;
    }

    @Override
    public Intent openContactDetails(Contact contact, boolean isPersonalMessenger, boolean isPickRecipient) {
        Intent intent = new Intent(m_context, ContactDetailsActivity.class);
        // All three values go in as given: the contact under its own key and two primitive
        // booleans that are always present.
        intent.putExtra("CONTACT_EXTRA", contact);
        intent.putExtra("IS_PERSONAL_CONTACT_EXTRA", isPersonalMessenger);
        intent.putExtra("IS_PICK_RECIPIENT_FLOW", isPickRecipient);

        return intent;
    }

    @Override
    public Intent createWaypointSelectionIntent() {
        Intent intent = new  Intent(m_context, MapDownloadSelectionActivity.class);
        // selectionType is 1 here and 0 in createRegionSelectionIntent, and only the 0 path carries the webPage
        // extras.
        intent.putExtra("selectionType", 1);
        return intent;
    }

    @Override
    public Intent openSosConversation() {
        return new Intent(m_context, SOSConversationActivity.class);
    }

    @Override
    public Intent openActivation() {
        // openMapOptions, createMapIntent, openPoint, openBackup and openMapRegion all build on
        // openMap's intent, so changing its target moves all of them.
        return openMap();
    }

    @Override
    public Intent openMyInReach() {
        // openUacDialog adds an action to this intent, so both open MyInReachActivity and only the
        // action sets them apart.
        return new Intent(m_context, MyInReachActivity.class);
    }

    @Override
    public Intent recipientPickerIntent() {
        Intent intent = new Intent(m_context, ContactsActivity.class);
        // Uses the same key and meaning as the isPickRecipient argument of openContactDetails.
        // openContacts opens this activity without the key.
        intent.putExtra("IS_PICK_RECIPIENT_FLOW", true);
        return intent;
    }

    @Override
    public Intent openMapConnections(GeoRect location) {
        // Targets ManageMapsActivity, and as in openMapAt, a null location leaves "mapFitMbr" out.
        Intent intent = new Intent(m_context, ManageMapsActivity.class);
        if (null != location) {
            intent.putExtra("mapFitMbr", location);
        }

        return intent;
    }

    @Override
    public Intent getRouteIntent(PlannedRoute plannedRoute) {
        Intent intent = new Intent(m_context, RouteDetailsActivity.class);
        // The route is stored under "routeObject". A null route is stored as a null extra.
        intent.putExtra("routeObject", plannedRoute);
        return intent;
    }

    @Override
    public Intent openAdditionalServiceProposal(String target, ArrayList<SwapOptionWithDeviceInfo> sourceDevices, Boolean isOldDevice) {
        Intent intent =  new Intent(m_context, AdditionalServiceProposalActivity.class);
        intent.putExtra("ADDITIONAL_SERVICE_EXTRA_TARGET", target);
        intent.putExtra("ADDITIONAL_SERVICE_EXTRA_SOURCE_DEVICES", sourceDevices);
        intent.putExtra("ADDITIONAL_SERVICE_EXTRA_IS_OLD_DEVICE", isOldDevice);
        return intent;
    }

    @Override
    public Intent openDevices() {
        // Opens ManageInreachActivity with no extras.
        return new Intent(m_context, ManageInreachActivity.class);
    }

    @Override
    public Intent createRegionSelectionIntent(GeoRect boundToDownload, String netlinkMapUrl, boolean isOneTimeUse, MapCenterWithZoom lastCenterZoom) {
        Intent intent = new  Intent(m_context, MapDownloadSelectionActivity.class);
        // With selectionType 0, all four webPage extras are put even when their values are null.
        // isOneTimeUse is stored under the "webPageShowZoom" key.
        intent.putExtra("selectionType", 0);
        intent.putExtra("webPageMbr", boundToDownload);
        intent.putExtra("webPageUrl", netlinkMapUrl);
        intent.putExtra("webPageShowZoom", isOneTimeUse);
        intent.putExtra("webPageLastCenterZoom", lastCenterZoom);

        return intent;
    }

    @Override
    public Intent openCompass() {
        return new Intent(m_context, CompassActivity.class);
    }

    @Override
    public Intent openConversationWithMessages(final List<Parcelable> messages, final long addressId) {
        // Starts from openConversation, so addressId is included. The messages are copied into a new
        // ArrayList because the extra needs one, and a null list throws NullPointerException here.
        return openConversation(addressId).setAction(m_resources.getString(R.string.action_conversation_with_messages))
                .putParcelableArrayListExtra("messages", new ArrayList<>(messages));
    }

    @Override
    public Intent openEditCheckins(Boolean isEditCheckins) {
        // The Boolean goes through the Serializable overload, so a null argument is kept as null
        // instead of being unboxed.
        Intent editCheckins = new Intent(m_context, EditCheckinsActivity.class);
        editCheckins.putExtra("IS_EDIT_CHECKINS", isEditCheckins);

        return editCheckins;
    }

    @Override
    public Intent openLogin(Boolean showPairDeviceButton) {
        Intent feedback = new Intent(m_context, LoginActivity.class);
        // A null Boolean is stored as null, while openLogin puts a plain false under the same key.
        feedback.putExtra("showPairDevice", showPairDeviceButton);
        return feedback;
    }

    @Override
    public Intent openContact(Long customerImei) {
        // Selects the CANCEL_PLAN flow of UACActivity and passes only the IMEI, which may be null.
        Intent intent = new Intent(m_context, UACActivity.class);
        intent.putExtra("FLOW_INTENT_EXTRA", "CANCEL_PLAN_INTENT_EXTRA");
        intent.putExtra("IMEI", customerImei);

        return intent;
    }

    @Override
    public Intent createDontSeeDeviceIntent() {
        return new Intent(m_context, PairingOtherDevicesActivity.class);
    }

    @Override
    public Intent createMapIntent(Location details, int zoomLevel) {
        // Starts from openMap's intent, so it inherits MapActivity as the target.
        Intent intent = openMap();
        if (null != details) {
            // Only latitude and longitude are copied into the GeoPoint, so altitude, accuracy and
            // time from the Location are dropped. A null Location leaves "mapCenter" out.
            intent.putExtra("mapCenter", new GeoPoint(details.getLatitude(), details.getLongitude()));
        }

        // The zoom level is always put. For example, createMapIntent(null, 12) yields a
        // MapActivity intent whose only extra is mapZoomLevel set to 12.
        intent.putExtra("mapZoomLevel", zoomLevel);
        return intent;
    }

    @Override
    public Intent openDownloadMapsSetup() {
        return new Intent(m_context, DownloadMapsSetupActivity.class);
    }

    @Override
    public Intent openAboutPreferences() {
        Intent intent = new Intent(m_context, PreferenceWithHeaders.class);
        // The fragment is named by its fully qualified class name from getName, so a rename or
        // move of AboutPreferenceFragment updates this value without further changes.
        intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT,
                AboutPreferenceFragment.class.getName());
        return intent;
    }

    @Override
    public Intent openDeviceInfo(Long customerImei) {
        Intent intent = new Intent(m_context, UACActivity.class);
        // Same shape as openContact but selects the CHANGE_PLAN flow.
        intent.putExtra("FLOW_INTENT_EXTRA", "CHANGE_PLAN_INTENT_EXTRA");
        intent.putExtra("IMEI", customerImei);

        return intent;
    }

    @Override
    public Intent openSosMessageDetails(long messageId) {
        Intent intent = new Intent(m_context, SOSMessageDetailsActivity.class);
        // Uses the same type 1 and id pair as openRecord, but the target is the SOS details
        // activity instead of MessageDetailsActivity.
        intent.putExtra("type", 1);
        intent.putExtra("id", messageId);

        return intent;
    }

    @Override
    public Intent openLogin() {
        Intent logs = new Intent(m_context, LoginActivity.class);
        // Stored as a primitive false, so the key is always present. This is unlike
        // openLogin(Boolean), which may store null.
        logs.putExtra("showPairDevice", false);
        return logs;
    }

    @Override
    public Intent createNewMessageIntent() {
        // Passing null means openNewMessage adds no configuration extra at all.
        return openNewMessage(null);
    }

    @Override
    public Intent openPoint(GeoPoint center, int zoomLevel) {
        // Both extras are put even when center is null, unlike createMapIntent.
        return openMap().putExtra("mapCenter", center).putExtra("mapZoomLevel", zoomLevel);
    }

    @Override
    public Intent openMessageRecipients(ArrayList recipients) {
        Intent intent =  new Intent(m_context, MessageRecipientsActivity.class);
        // A raw ArrayList goes through the Serializable overload. Its elements are not checked
        // here.
        intent.putExtra("MESSAGE_RECIPIENTS_EXTRA", recipients);

        return intent;
    }

    @Override
    public Intent openUpdateEmergencyContacts() {
        Intent intent = new Intent(m_context, UACActivity.class);
        // Unlike the IMEI-carrying UAC flows, this one and openUpdateBillingInfo put only the flow
        // string.
        intent.putExtra("FLOW_INTENT_EXTRA", "UPDATE_EMERGENCY_CONTACTS");
        return intent;
    }

    @Override
    public Intent openPreferences() {
        // openNotificationPreferences and openAboutPreferences target this same class and add
        // EXTRA_SHOW_FRAGMENT; this method names no fragment.
        return new Intent(m_context, PreferenceWithHeaders.class);
    }

    @Override
    public Intent openRecord(long messageId) {
        Intent intent = new Intent(m_context, MessageDetailsActivity.class);
        // MessageDetailsActivity tells content kinds apart by "type": 1 here, and 2 in openVideo.
        // The "id" key carries the message in both.
        intent.putExtra("type", 1);
        intent.putExtra("id", messageId);

        return intent;
    }

    @Override
    public Intent openWaypoints() {
        return new Intent(m_context, WaypointsActivity.class);
    }

    @Override
    public Intent openNewMessage(MessageConfiguration config) {
        Intent intent = new Intent(m_context, NewMessageActivity.class);
        // A null config leaves the key absent rather than storing null.
        if (null != config) {
            intent.putExtra("newMessageConfiguration", config);
        }
        return intent;
    }

    @Override
    public Intent openImeiAuthCodeCredentials(Boolean isFromSSO) {
        Intent sharing = new Intent(m_context, ImeiAuthCodeCredentialsActivity.class);
        // A Boolean goes through the Serializable overload, so null is stored as null.
        sharing.putExtra("isFromSSO",isFromSSO);
        return sharing;
    }

    @Override
    public Intent openAccountAndSync() {
        return new Intent(m_context, AccountAndSyncActivity.class);
    }

    @Override
    public Intent openUpdateBillingInfo() {
        Intent intent = new Intent(m_context, UACActivity.class);
        intent.putExtra("FLOW_INTENT_EXTRA", "UPDATE_BILLING_INFO_INTENT_EXTRA");
        return intent;
    }

    @Override
    public Intent openMapUpdate() {
        Intent intent = new Intent(m_context, MapDownloadActivity.class);
        // The target is MapDownloadActivity, the same class as openWaypointEditor and openMapAt.
        // Here the action string from resources is what marks the update request.
        intent.setAction(m_resources.getString(R.string.map_update_intent));
        return intent;
    }

    @Override
    public Intent openTeamList() {
        return new Intent(m_context, TeamListActivity.class);
    }

    @Override
    public Intent openEmailPreferences() {
        return new Intent(m_context, EmailPreferencesActivity.class);
    }

    @Override
    public Intent openBackup() {
        // Both booleans are added on top of openMap's intent, which carries no other extras.
        return openMap().putExtra("mapInitializeInfoFields", true).putExtra("navigate", true);
    }

    @Override
    public Intent openHistoryPoints(long selectedEventDate) {
        Intent intent = new Intent(m_context, HistoryPointsListActivity.class);
        // The date is passed as a raw long under "date". Its unit is whatever the caller supplies.
        intent.putExtra("date", selectedEventDate);

        return intent;
    }

    @Override
    public Intent openSosCountdown() {
        return new Intent(m_context, SOSCountdownActivity.class);
    }

    @Override
    public Intent recipientSelector() {
        return new Intent(m_context, RecipientSelectorActivity.class);
    }

    @Override
    public Intent openCheckins() {
        return new Intent(m_context, CheckinsActivity.class);
    }

    @Override
    public Intent openActivationFlow(Long customerImei, Boolean isOldDevice) {
        Intent intent = new Intent(m_context, UACActivity.class);
        // Selects the ACTIVATION flow. Both the IMEI and the old-device flag are boxed, so either
        // may arrive as null.
        intent.putExtra("FLOW_INTENT_EXTRA", "ACTIVATION_INTENT_EXTRA");
        intent.putExtra("IMEI", customerImei);
        intent.putExtra("IS_OLD_DEVICE_FLOW", isOldDevice);

        return intent;
    }

    @Override
    public Intent legalEulaAndPrivacyPolicy() {
        // Opens OnboardingActivity with no extras. The document-specific screens are openEula and
        // openPrivacyPolicy.
        return new Intent(m_context, OnboardingActivity.class);
    }

    @Override
    public Intent openContacts() {
        // Same activity as recipientPickerIntent but without IS_PICK_RECIPIENT_FLOW.
        return new Intent(m_context, ContactsActivity.class);
    }

    @Override
    public Intent openVideo(long messageId) {
        Intent intent = new Intent(m_context, MessageDetailsActivity.class);
        // Type 2 selects the video case, compared with type 1 in openRecord, and both use the same
        // "id" key.
        intent.putExtra("type", 2);
        intent.putExtra("id", messageId);

        return intent;
    }

    @Override
    public Intent openCloudStorage() {
        return new Intent(m_context, CloudStorageActivity.class);
    }

    @Override
    public Intent openTracking() {
        return new Intent(m_context, TrackingActivity.class);
    }

    @Override
    public Intent openRoutes() {
        return new Intent(m_context, RoutesActivity.class);
    }

    @Override
    public Intent openPairingWith(String pairingWebsiteLink, String pairingFullLink) {
        Intent intent = new Intent(m_context, EarthmateWebViewActivity.class);
        // The short link shares its key with openWebPage, and the full link is added under a
        // separate key.
        intent.putExtra("EARTHMATE_WEB_VIEW_LINK", pairingWebsiteLink);
        intent.putExtra("EARTHMATE_FULL_WEB_VIEW_LINK", pairingFullLink);
        return intent;
    }

    @Override
    public Intent openTeamMemberDetails(String imei) {
        Intent inreachTrack = new Intent(m_context, TeamMemberDetailsActivity.class);
        // The IMEI string goes under "addressString", so the receiver must read that key, not one
        // named after IMEI.
        inreachTrack.putExtra("addressString", imei);
        return inreachTrack;
    }

    @Override
    public Intent openLauncher() {
        Intent intent = new Intent(m_context, LauncherActivity.class);
        // These are the same two flags as in openPairingConflict. The launcher starts as the root
        // of a fresh task, with previous activities cleared.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        intent.setFlags(flags);
        return intent;
    }

    @Override
    public Intent openHelp() {
        return new Intent(m_context, HelpActivity.class);
    }

    @Override
    public Intent openConversation(long addressId) {
        Intent intent = new Intent(m_context, ConversationActivity.class);
        // openConversationWithMessages builds on this intent, so the addressId key and target
        // class here apply to both.
        intent.putExtra("addressId", addressId);

        return intent;
    }
 }
