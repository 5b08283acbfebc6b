/*
 * Shows the details of one stored message or tracking point, chosen by the "type" and "id" intent
 * extras, with a mini map, a set of info fields and delete, view-on-map and navigate buttons.
 * onCreate reads the extras and finds the views. onResume opens the MessagesDatabase handle that
 * onPause releases. Once the messaging service is bound, onServiceReady loads the record, centers
 * the map, sets the title, rebuilds the field views and wires the buttons. loadData has to run
 * before updateLayout, because the layout is built from the adapter and text-size arrays that
 * loading fills in. Up navigation goes to the SOS screens, to one day of history points, or to the
 * default parent, depending on the up mode.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zendevan.appcore.BorderDrawableFactory;
import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.GeometryProvider;
import com.zendevan.appcore.InfoFieldView;
import com.zendevan.appcore.LocationSettingsDialog;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.appcore.TextFieldAdapter;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.messaging.history.HistoryAnnotationProvider;
import com.zendevan.components.messaging.tracking.TrackingDataRow;
import com.zendevan.components.routes.RouteManager;
import com.zendevan.components.waypoints.WaypointManager;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.datacore.waypoints.Waypoint;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.mapengine.GLMapView;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.annotations.MapAnnotation;
import com.zendevan.sensorcore.iridium.IridiumManager;
import app.account.sync.AccountFeatureStore;

import timber.log.Timber;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Implements LocationSettingsListener so that navigation can continue after the
 * low-location-source dialog changes the location mode.
 */
public class MessageDetailsActivity extends MessagingServiceActivity implements LocationSettingsDialog.LocationSettingsListener {

    public static final String ID_EXTRA_KEY = "id";
    private static final int LARGE_TEXT_SIZE = 25;
    private static final int MEDIUM_TEXT_SIZE = 18;
    private static final int MINI_MAP_VIEW_ZOOM_LEVEL = 11;
    private static final int REQUEST_NAVIGATE_BUTTON = 0;
    public static final String TYPE_EXTRA_KEY = "type";
    /**
     * loadData accepts only TYPE_MESSAGE and TYPE_TRACKING_POINT; any other value, including the
     * initial -1, makes it throw IllegalArgumentException.
     */
    public static final int TYPE_INVALID = 0;
    public static final int TYPE_MESSAGE = 1;
    public static final int TYPE_TRACKING_POINT = 2;
    /**
     * navigateUp handles history (1) and SOS (2) itself. Default (0) returns false, so the menu
     * falls through to the superclass's up handling.
     */
    public static final int UP_MODE_DEFAULT = 0;
    public static final String UP_MODE_EXTRA_KEY = "upMode";
    public static final int UP_MODE_HISTORY = 1;
    public static final int UP_MODE_SOS = 2;
    public static final int VIEW_ON_MAP_BUTTON_ZOOM_LEVEL = 11;
    ConversationManager m_conversationManager;
    DeviceIdentityProvider m_deviceAndWebConfiguration;
    AccountFeatureStore m_exploreFeatureManager;
    MapStringFormatter m_mapStringFormatter;
    private Button m_navigateButton;
    /**
     * Set when the location permission request with code 0 is granted, and cleared in onPostResume
     * the first time it is seen, so navigation resumes once after the permission dialog closes.
     */
    private boolean m_navigateButtonPendingPermissionGranted;
    RouteManager m_routeManager;
    WaypointManager m_waypointManager;
    private int m_upMode = 0;
    /**
     * Opened in onResume and released and nulled in onPause; if it cannot be opened, the activity
     * finishes.
     */
    private MessagesDatabase m_db = null;
    private Button m_deleteButton = null;
    private Button m_viewOnMapButton = null;
    private ViewGroup m_firstFieldLayout = null;
    private ViewGroup m_secondFieldLayout = null;
    private ViewGroup m_extrasLayout = null;
    private GLMapView m_mapView = null;
    private MapAnnotation m_mapAnnotation = null;
    /**
     * Parallel arrays: m_infoFieldTextSizes[i] is the text size for m_adapters[i]. updateLayout
     * puts index 0 in the first field layout, index 1 in the second, and the rest in the extras
     * layout.
     */
    private TextFieldAdapter[] m_adapters = null;
    private int[] m_infoFieldTextSizes = null;

    private long m_id = -1;
    private int m_iconResId = -1;

    private int m_type = -1;

    private String m_text = null;
    private Date m_date = null;
    private Location m_location = null;
    private String m_title = null;
    /**
     * Conversation address of a loaded message, or -1 when unknown. getSupportParentActivityIntent
     * adds it only when it is not -1; tracking points never set it.
     */
    private long m_addressId = -1;
    private ConversationManager m_manager = null;

    /**
     * Static accessors that take the activity instance and return its field as it stands, with no
     * loading or checks.
     */
    public static MessagesDatabase getDatabase(MessageDetailsActivity messageDetailsActivity2) {
        return messageDetailsActivity2.m_db;
    }

    public static long getId(MessageDetailsActivity messageDetailsActivity2) {
        return messageDetailsActivity2.m_id;
    }

    public static Location getLocation(MessageDetailsActivity messageDetailsActivity2) {
        return messageDetailsActivity2.m_location;
    }

    public static int getType(MessageDetailsActivity messageDetailsActivity2) {
        return messageDetailsActivity2.m_type;
    }

    /**
     * Needs the buttons found in onCreate and the record loaded, because the handlers read m_type,
     * m_id and m_location when clicked; onServiceReady calls it after loading.
     */
    private void setupButtonListeners() {
        this.m_deleteButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                MessagesDatabase db = null;
                // A message deletes its whole conversation by m_id through the activity's m_db. A
                // tracking point is deleted through the locally opened instance. Any other type
                // throws and lands in the catch.
                try {
                    db = MessagesDatabase.openInstance(MessageDetailsActivity.this);
                    int i = MessageDetailsActivity.this.m_type;
                    if (i == 1) {
                        MessageDetailsActivity.this.m_conversationManager.deleteConversation(MessageDetailsActivity.this.m_id, MessageDetailsActivity.this.m_db);
                    } else if (i != 2) {
                        throw new IllegalArgumentException();
                    } else {
                        db.deleteTrackingPoint(MessageDetailsActivity.this.m_id);
                    }
                } catch (Exception err) {
                    // On any failure the error is logged and the activity stays open; finish() is
                    // reached only after a delete that did not throw. The finally block releases
                    // the local instance on both paths.
                    Timber.e(err, "Failed to delete from database", new Object[0]);
                    return;
                } finally {
                    if (db != null) {
                        db.release();
                    }
                }
                MessageDetailsActivity.this.finish();
            }
        });
        this.m_viewOnMapButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                MessageDetailsActivity messageDetailsActivity = MessageDetailsActivity.this;
                messageDetailsActivity.viewOnMap(messageDetailsActivity, messageDetailsActivity.m_location);
            }
        });
        this.m_navigateButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                // With a Bluetooth-connected Iridium device, navigation starts at once. Otherwise
                // it starts only when the permission helper returns true and the
                // low-location-source dialog is not shown. A permission request answers in
                // onRequestPermissionsResult with code 0 and resumes in onPostResume; a shown
                // dialog resumes through onLocationSourceChanged.
                if (IridiumManager.getInstance(MessageDetailsActivity.this).isBluetoothConnected()) {
                    MessageDetailsActivity.this.navigateToLocation();
                } else if (PermissionRequestHelper.requestPermissionsIfNeeded(MessageDetailsActivity.this, Arrays.asList("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"), 0, 0) && !LocationSettingsDialog.showIfSourceLow(MessageDetailsActivity.this, 2, 1, 0)) {
                    MessageDetailsActivity.this.navigateToLocation();
                }
            }
        });
    }

    /**
     * Rebuilds the button state and the info-field views from the current location and adapters.
     * The three layouts are emptied first, so calling it again does not duplicate fields. For
     * example, a located non-reference message has six adapters: index 0 (size 18) goes to the
     * first layout, index 1 (18) to the second, and sizes 18, 25, 25, 25 go to extras.
     */
    private void updateLayout() {
        View navButtonParent = (View) this.m_navigateButton.getParent();
        navButtonParent.setClickable(false);
        View viewOnMapButtonParent = (View) this.m_viewOnMapButton.getParent();
        viewOnMapButtonParent.setClickable(false);
        View deleteButtonParent = (View) this.m_deleteButton.getParent();
        deleteButtonParent.setClickable(false);
        this.m_mapView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                MessageDetailsActivity messageDetailsActivity = MessageDetailsActivity.this;
                messageDetailsActivity.viewOnMap(messageDetailsActivity, messageDetailsActivity.m_location);
            }
        });
        // Without tracking features, the navigate button's whole parent is hidden. With them, the
        // button is enabled only when a usable location was loaded.
        if (this.m_deviceAndWebConfiguration.hasTrackingFeatures()) {
            this.m_navigateButton.setEnabled(this.m_location != null);
        } else {
            navButtonParent.setVisibility(View.GONE);
        }
        this.m_viewOnMapButton.setEnabled(this.m_location != null);
        this.m_firstFieldLayout.removeAllViews();
        this.m_secondFieldLayout.removeAllViews();
        this.m_extrasLayout.removeAllViews();
        TextFieldAdapter[] textFieldAdapterArr = this.m_adapters;
        if (textFieldAdapterArr != null) {
            for (int i = 0; i < this.m_adapters.length; i++) {
                InfoFieldView chatInfoFieldView = new InfoFieldView(this);
                TextFieldAdapter adapter = this.m_adapters[i];
                chatInfoFieldView.setClickable(false);
                chatInfoFieldView.setFocusable(true);
                chatInfoFieldView.setTextSize(this.m_infoFieldTextSizes[i]);
                chatInfoFieldView.setAdapter(adapter);
                if (i == 0) {
                    this.m_firstFieldLayout.addView(chatInfoFieldView);
                } else if (i == 1) {
                    this.m_secondFieldLayout.addView(chatInfoFieldView);
                } else {
                    // Extra fields fill the row width and align their content to the top, while
                    // the first two keep their default layout parameters.
                    chatInfoFieldView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    chatInfoFieldView.setGravity(Gravity.TOP);
                    this.m_extrasLayout.addView(chatInfoFieldView);
                }
            }
        }
        // The border factory comes from the application context. If the application is not a
        // GeometryProvider, the cast fails, the exception is swallowed and the parents keep their
        // default backgrounds. Each button's parent gets a different combination of the four
        // border flags.
        try {
            BorderDrawableFactory borderDrawableFactory = ((GeometryProvider) getApplicationContext()).geometry();
            if (borderDrawableFactory != null) {
                navButtonParent.setBackground(borderDrawableFactory.create(this, false, true, true, true));
                viewOnMapButtonParent.setBackground(borderDrawableFactory.create(this, true, true, true, true));
                deleteButtonParent.setBackground(borderDrawableFactory.create(this, true, true, false, true));
            }
        } catch (ClassCastException e) {
        }
    }

    /**
     * Order matters: updateMapView loads the record, which sets m_title, m_adapters and
     * m_location. Only then can the title, layout, buttons and fields be built from them.
     */
    public void onServiceReady() {
        updateMapView();
        updateTitle();
        updateLayout();
        setupButtonListeners();
        refreshInfoFields();
    }

    /**
     * SOS screens keep their own title; every other mode uses the title chosen while loading.
     */
    public final void updateTitle() {
        if (!isSOSActivity()) {
            setTitle(this.m_title);
        }
    }

    /**
     * Opens a new-message screen whose body is the formatted record text, with m_location as its
     * reference point.
     */
    public final void shareMessage() {
        startActivity(this.m_activityIntents.openNewMessage(MessageConfiguration.builder().setBody(NewMessageActivity.formatText(this, this.m_text)).setReferencePoint(this.m_location).build()));
    }

    /**
     * Returns null on any error. loadMessageDetails calls this while holding m_serviceMutex and
     * depends on m_db having been opened in onResume.
     */
    public final MessageTimelineItem loadMessage() {
        try {
            return this.m_conversationManager.loadConversationView(this.m_id, this.m_db, this.m_service);
        } catch (Exception err) {
            Timber.e(err, "Failed to get the message from the database", new Object[0]);
            return null;
        }
    }

    /**
     * Opens its own database instance rather than using m_db, and releases it in the finally block
     * even after a successful return.
     */
    public final TrackPoint loadTrackingPoint() {
        MessagesDatabase db = null;
        try {
            db = MessagesDatabase.openInstance(this);
            return db.getTrackingPoint(this.m_id);
        } catch (Exception err) {
            Timber.e(err, "Failed to get the track point from the database", new Object[0]);
            return null;
        } finally {
            if (db != null) {
                db.release();
            }
        }
    }

    /**
     * An SOS activity always reports mode 2, whatever the extras set.
     */
    public int getUpMode() {
        return isSOSActivity() ? 2 : this.m_upMode;
    }

    /**
     * Returns true only when it started an up intent. Mode 2 opens the SOS conversation while an
     * emergency is active and the countdown otherwise. Mode 1 opens history for the start of the
     * day of m_date and returns false if no date is loaded or the database fails. CLEAR_TOP clears
     * the activities above the target instead of stacking another copy.
     */
    public final boolean navigateUp() {
        Intent intent;
        int upMode = getUpMode();
        if (upMode == 2) {
            if (InReachManager.getInstance().isEmergencyActive()) {
                intent = this.m_activityIntents.openSosConversation();
            } else {
                intent = this.m_activityIntents.openSosCountdown();
            }
        } else if (upMode != 1) {
            intent = null;
        } else if (this.m_date == null) {
            return false;
        } else {
            MessagesDatabase db = null;
            try {
                db = MessagesDatabase.openInstance(this);
                intent = this.m_activityIntents.openHistoryPoints(db.getStartOfDayMillis(this.m_date));
            } catch (Exception e) {
                intent = null;
            } finally {
                if (db != null) {
                    db.release();
                }
            }
        }
        if (intent == null) {
            return false;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        return true;
    }

    public void loadData() {
        int i = this.m_type;
        if (i == 1) {
            loadMessageDetails();
        } else if (i == 2) {
            loadTrackingPointDetails();
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Only the load runs under m_serviceMutex; the UI state is updated after the lock is released.
     * Nothing changes if the message cannot be loaded.
     */
    public void loadMessageDetails() {
        Message2 message;
        ArrayList recipients = null;
        synchronized (this.m_serviceMutex) {
            MessageTimelineItem messageTimelineItem = loadMessage();
            if (messageTimelineItem == null) {
                Timber.d("Failed to get the message from database", new Object[0]);
                message = null;
            } else {
                message = messageTimelineItem.getMessage();
            }
        }
        if (message != null) {
            MapAnnotation oldMapAnnotation = this.m_mapAnnotation;
            // The new annotation replaces the previous one on the mini map, so reloading the
            // record leaves one marker.
            this.m_mapAnnotation = HistoryAnnotationProvider.toMessageAnnotation(message);
            this.m_mapView.getAnnotationController().replaceAnnotation(oldMapAnnotation, this.m_mapAnnotation);
            this.m_date = message.getDate();
            this.m_location = message.getLocation();
            // A location at exactly 0,0 counts as no location, which hides the map and disables
            // the location buttons. The adapter choice below tests message.getLocation() instead,
            // so such a message still gets the located field set.
            if (this.m_location != null && this.m_location.getLatitude() == 0.0d && this.m_location.getLongitude() == 0.0d) {
                this.m_location = null;
            }
            this.m_text = message.getText();
            this.m_addressId = message.getAddressId();
            try {
                // If the conversation lookup fails, recipients stays null and the adapters are
                // built with null recipients.
                recipients = this.m_conversationManager.loadConversation(this.m_addressId, this.m_db, this.m_service).getParticipants();
            } catch (Exception err) {
                err.printStackTrace();
            }
            if (this.m_adapters != null) {
                int k = this.m_adapters.length;
                for (int j = 0; j < k; j++) {
                    MessageDetailItem currAdapter = (MessageDetailItem) this.m_adapters[j];
                    currAdapter.setMessage(message);
                    currAdapter.setRecipients(recipients);
                }
            }
            // No location gives three fields (kinds 1, 3, 2, all size 18). A reference point adds
            // kind 4. Any other located message adds kinds 5, 6, 7 at size 25.
            if (message.getLocation() == null) {
                this.m_adapters = new TextFieldAdapter[]{new MessageDetailItem(1, message, recipients, this.m_mapStringFormatter), new MessageDetailItem(3, message, recipients, this.m_mapStringFormatter), new MessageDetailItem(2, message, recipients, this.m_mapStringFormatter)};
                this.m_infoFieldTextSizes = new int[]{18, 18, 18};
                this.m_title = getString(R.string.message_title);
            } else if (message.isReferencePoint()) {
                this.m_adapters = new TextFieldAdapter[]{new MessageDetailItem(1, message, recipients, this.m_mapStringFormatter), new MessageDetailItem(3, message, recipients, this.m_mapStringFormatter), new MessageDetailItem(2, message, recipients, this.m_mapStringFormatter), new MessageDetailItem(4, message, recipients, this.m_mapStringFormatter)};
                this.m_infoFieldTextSizes = new int[]{18, 18, 18, 18};
                this.m_title = getString(R.string.reference_point_title);
                this.m_iconResId = message.isSentReceived() ? R.drawable.reference_point_med_icon_down : R.drawable.reference_point_med_icon_up;
            } else {
                this.m_adapters = new TextFieldAdapter[]{new MessageDetailItem(1, message, recipients, this.m_mapStringFormatter), new MessageDetailItem(3, message, recipients, this.m_mapStringFormatter), new MessageDetailItem(2, message, recipients, this.m_mapStringFormatter), new MessageDetailItem(5, message, recipients, this.m_mapStringFormatter), new MessageDetailItem(6, message, recipients, this.m_mapStringFormatter), new MessageDetailItem(7, message, recipients, this.m_mapStringFormatter)};
                this.m_infoFieldTextSizes = new int[]{18, 18, 18, 25, 25, 25};
                this.m_title = getString(R.string.message_title);
                // When isSentReceived() is true, the down icon is used; otherwise message types 1
                // and 4 get the plain icon and all other types get the up icon.
                this.m_iconResId = message.isSentReceived() ? R.drawable.gps_point_med_icon_down : (message.getMessageType() == 1 || message.getMessageType() == 4) ? R.drawable.gps_point_med_icon : R.drawable.gps_point_med_icon_up;
            }
            // Delete is enabled only when the message has a GUID other than -1.
            this.m_deleteButton.setEnabled(message.getMessageGuid() != -1);
        }
    }

    /**
     * A tracking point always gets six rows (kinds 1 to 6), with the first shown large (25), then
     * 18, 18, 25, 25, 25. The title and the share text are the same description string.
     */
    public void loadTrackingPointDetails() {
        TrackPoint trackPoint = loadTrackingPoint();
        if (trackPoint != null) {
            MapAnnotation oldMapAnnotation = this.m_mapAnnotation;
            this.m_mapAnnotation = HistoryAnnotationProvider.toTrackPointAnnotation(trackPoint);
            this.m_mapView.getAnnotationController().replaceAnnotation(oldMapAnnotation, this.m_mapAnnotation);
            this.m_date = trackPoint.getDate();
            this.m_location = trackPoint.getLocation();
            if (this.m_location != null && this.m_location.getLatitude() == 0.0d && this.m_location.getLongitude() == 0.0d) {
                this.m_location = null;
            }
            this.m_text = getString(R.string.tracking_point_description);
            this.m_adapters = new TextFieldAdapter[]{new TrackingDataRow(this.m_mapStringFormatter, 1, trackPoint), new TrackingDataRow(this.m_mapStringFormatter, 2, trackPoint), new TrackingDataRow(this.m_mapStringFormatter, 3, trackPoint), new TrackingDataRow(this.m_mapStringFormatter, 4, trackPoint), new TrackingDataRow(this.m_mapStringFormatter, 5, trackPoint), new TrackingDataRow(this.m_mapStringFormatter, 6, trackPoint)};
            this.m_infoFieldTextSizes = new int[]{25, 18, 18, 25, 25, 25};
            this.m_title = getString(R.string.tracking_point_description);
            // Point type 1 gets the track-point icon; every other type gets the tracker icon.
            this.m_iconResId = trackPoint.getPointType() == 1 ? R.drawable.track_point_icon : R.drawable.tracker_small_icon;
        }
    }

    /**
     * Does nothing without a location; the route is labeled by record type.
     */
    public void navigateToLocation() {
        if (this.m_location != null) {
            int i = this.m_type;
            this.m_routeManager.startTo(this, i == 2 ? "Tracking Point" : "Message", this.m_location.getLatitude(), this.m_location.getLongitude());
        }
    }

    /**
     * Zoom 11 is applied before centering, and centering happens only when a location exists.
     * Visibility 8 is View.GONE and 0 is View.VISIBLE. The menu is invalidated so the
     * save-waypoint item picks up the new text and location.
     */
    public final void updateMapView() {
        loadData();
        this.m_mapView.getActionInterface().specificMag(11);
        if (this.m_location != null) {
            this.m_mapView.getActionInterface().staticCenter(this.m_location.getLatitude(), this.m_location.getLongitude());
        }
        this.m_mapView.setVisibility(this.m_location == null ? 8 : 0);
        invalidateOptionsMenu();
    }

    /**
     * Every child is cast to InfoFieldView, which holds because updateLayout adds only
     * InfoFieldViews to these three layouts.
     */
    public void refreshInfoFields() {
        for (int i = 0; i < this.m_firstFieldLayout.getChildCount(); i++) {
            ((InfoFieldView) this.m_firstFieldLayout.getChildAt(i)).onChanged();
        }
        for (int i = 0; i < this.m_secondFieldLayout.getChildCount(); i++) {
            ((InfoFieldView) this.m_secondFieldLayout.getChildAt(i)).onChanged();
        }
        for (int i = 0; i < this.m_extrasLayout.getChildCount(); i++) {
            ((InfoFieldView) this.m_extrasLayout.getChildAt(i)).onChanged();
        }
    }

    public void viewOnMap(Context context, Location location) {
        context.startActivity(this.m_activityIntents.createMapIntent(location, 11));
    }

    /**
     * Resumes navigation only when the mode changes from 2 to 0; other transitions are ignored.
     */
    @Override // com.zendevan.appcore.LocationSettingsDialog.LocationSettingsListener
    public void onLocationSourceChanged(int previousLocationMode, int newLocationMode) {
        if (newLocationMode == 0 && previousLocationMode == 2) {
            navigateToLocation();
        }
    }

    /**
     * Passes the known conversation address to the parent through the "addressId" extra.
     */
    @Override
    public Intent getSupportParentActivityIntent() {
        Intent rv = super.getSupportParentActivityIntent();
        if (!(rv == null || this.m_addressId == -1)) {
            rv.putExtra("addressId", this.m_addressId);
        }
        return rv;
    }

    /**
     * Without extras, m_type stays -1 and loadData throws later. A missing "type" key reads as 0,
     * which also throws. A failure while reading extras is rethrown as IllegalArgumentException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((ZendeVanApplication) getApplication()).getApplicationComponent().inject(this);
        setContentView(R.layout.activity_message_details);
        this.m_date = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                this.m_type = extras.getInt("type");
                this.m_id = extras.getLong("id");
                if (extras.containsKey(UP_MODE_EXTRA_KEY)) {
                    this.m_upMode = extras.getInt(UP_MODE_EXTRA_KEY);
                }
            } catch (Exception err) {
                err.printStackTrace();
                throw new IllegalArgumentException();
            }
        }
        this.m_mapView = (GLMapView) findViewById(R.id.message_view_details_mini_map_view);
        this.m_deleteButton = (Button) findViewById(R.id.message_view_details_delete_button);
        this.m_viewOnMapButton = (Button) findViewById(R.id.message_view_details_view_on_map_button);
        this.m_navigateButton = (Button) findViewById(R.id.message_view_details_navigate_button);
        this.m_firstFieldLayout = findViewById(R.id.message_view_details_info_field_1);
        this.m_secondFieldLayout = findViewById(R.id.message_view_details_info_field_2);
        this.m_extrasLayout = findViewById(R.id.message_view_details_extras);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_message_details, menu);
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Replaces the stored intent and the record keys and clears m_date, but does not reload here;
     * only the options menu is invalidated.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                try {
                    this.m_date = null;
                    this.m_type = extras.getInt("type");
                    this.m_id = extras.getLong("id");
                    if (extras.containsKey(UP_MODE_EXTRA_KEY)) {
                        this.m_upMode = extras.getInt(UP_MODE_EXTRA_KEY);
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
            invalidateOptionsMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up is tried first through navigateUp, and the superclass gets the item only when that
        // returns false.
        if (item.getItemId() == android.R.id.home && navigateUp()) {
            return true;
        }
        if (super.onOptionsItemSelected(item)) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.action_bar_share:
                shareMessage();
                return true;
            case R.id.action_bar_save_waypoint:
                // Saves a waypoint named with the record text at the location, then opens it on
                // the map. The item is consumed even when text or location is missing or creation
                // returns null.
                if (!(this.m_text == null || this.m_location == null)) {
                    Waypoint waypoint = this.m_waypointManager.createNamedAtPoint(this.m_text, new GeoPoint(this.m_location.getLatitude(), this.m_location.getLongitude()));
                    if (waypoint != null) {
                        startActivity(this.m_activityIntents.openWaypointMap(waypoint));
                    }
                }
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.m_mapView.onPause();
        if (this.m_db != null) {
            this.m_db.release();
            this.m_db = null;
        }
    }

    /**
     * The pending flag is used once. If a Bluetooth device connected in the meantime, nothing
     * starts here; otherwise navigation waits for the location-source dialog when it has to be
     * shown.
     */
    @Override
    public void onPostResume() {
        super.onPostResume();
        if (this.m_navigateButtonPendingPermissionGranted) {
            this.m_navigateButtonPendingPermissionGranted = false;
            if (!IridiumManager.getInstance(this).isBluetoothConnected() && !LocationSettingsDialog.showIfSourceLow(this, 2, 1, 0)) {
                navigateToLocation();
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Save-waypoint appears only with tracking features and when both text and a usable
        // location are loaded.
        menu.findItem(R.id.action_bar_save_waypoint).setVisible(this.m_deviceAndWebConfiguration.hasTrackingFeatures() && this.m_text != null && this.m_location != null);
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked; 0 is PackageManager.PERMISSION_GRANTED.
        if (requestCode == 0 && grantResults.length > 0 && grantResults[0] == 0) {
            this.m_navigateButtonPendingPermissionGranted = true;
        }
    }

    /**
     * Reopens the handle that onPause released. Without a database the screen cannot load, so it
     * finishes.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.m_mapView.onResume();
        if (this.m_db == null) {
            try {
                this.m_db = MessagesDatabase.openInstance(this);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        if (this.m_db == null) {
            finish();
        }
    }

    /**
     * An SOS activity forces up mode 2 before the screen is built.
     */
    @Override
    public void onServiceBound() {
        super.onServiceBound();
        if (isSOSActivity()) {
            this.m_upMode = 2;
        }
        onServiceReady();
    }
}
