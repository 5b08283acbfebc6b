/*
 * Builds map annotations from stored messages and tracking points, and keeps them in step with
 * display preferences and database broadcasts. onPrepare registers a config listener and a
 * broadcast receiver. A config change stores the new config and calls startRefresh, and a refresh
 * broadcast also calls startRefresh. loadAnnotations reads the current config, queries only the
 * enabled categories and converts each record into an immutable annotation, messages first.
 * applyAnnotations replaces every earlier TrackPoint and Message annotation on the controller with
 * the new collection, and onRelease undoes what onPrepare registered, so the two calls must be
 * paired.
 */
package com.zendevan.components.messaging.history;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.annotations.MapAnnotation;
import com.zendevan.mapengine.annotations.AnnotationOverlayController;
import com.zendevan.mapengine.annotations.AnnotationSource;
import com.zendevan.mapengine.annotations.AnnotationType;
import com.zendevan.mapengine.annotations.ImmutableAnnotation;
import com.zendevan.mapengine.annotations.IridiumMessagingHistoryType;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class HistoryAnnotationProvider extends AnnotationSource {
    /**
     * Holds both the conversation and tracking refresh actions, so a change to either kind of
     * stored data triggers a reload.
     */
    private static final IntentFilter MESSAGEDB_REFRESH_INTENT_FILTER;

    static {
        MESSAGEDB_REFRESH_INTENT_FILTER = new IntentFilter();
        MESSAGEDB_REFRESH_INTENT_FILTER.addAction("com.zendevan.intent.action.REFRESH_CONVERSATION");
        MESSAGEDB_REFRESH_INTENT_FILTER.addAction("com.zendevan.intent.action.REFRESH_TRACKING");
    }

    private final HistoryManager m_historyManager;
    /**
     * Stores the new config before calling startRefresh, so a reload that goes through
     * loadAnnotations() sees the new flags.
     */
    private final HistoryConfigManager.ConfigListener m_configChangedListener = new HistoryConfigManager.ConfigListener() {
        public void onConfigChanged(HistoryOverlayConfig c) {
            m_config = c;
            startRefresh();
        }
    };
    private final BroadcastReceiver m_msgDbRefreshReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            startRefresh();
        }
    };
    private final HistoryConfigManager m_configMgr;
    /**
     * All flags are false until the listener delivers the preferences; with this value
     * loadAnnotations never opens the database and returns an empty list.
     */
    private HistoryOverlayConfig m_config = new HistoryOverlayConfig(false, false, false);

    public HistoryAnnotationProvider(Context context, HistoryManager historyManager) {
        super(context);
        this.m_configMgr = new HistoryConfigManager(context);
        m_historyManager = historyManager;
    }

    public static MapAnnotation toMessageAnnotation(Message2 message) {
        // The coordinates start at 255, 255 and keep those values when the message has no
        // location, so an annotation is still built for it.
        GeoPoint point = new GeoPoint(255.0D, 255.0D);
        if (message.getLocation() != null) {
            point.setLatitude(message.getLocation().getLatitude());
            point.setLongitude(message.getLocation().getLongitude());
        }

        return ImmutableAnnotation.createMessage(message.getTimeMillis(),
                getMessageType(message),
                message.getText(),
                message.getText(),
                point.getLatitude(),
                point.getLongitude());
    }

    public static MapAnnotation toTrackPointAnnotation(TrackPoint point) {
        GeoPoint geoPoint = new GeoPoint(255.0D, 255.0D);
        if (point.getLocation() != null) {
            geoPoint.setLatitude(point.getLocation().getLatitude());
            geoPoint.setLongitude(point.getLocation().getLongitude());
        }

        IridiumMessagingHistoryType type;
        // Only point type 0 maps to TrackPoint; every other value maps to SOSPoint.
        if (point.getPointType() == 0) {
            type = IridiumMessagingHistoryType.TrackPoint;
        } else {
            type = IridiumMessagingHistoryType.SOSPoint;
        }

        return ImmutableAnnotation.createTrackPoint(point.getTimeMillis(), type, geoPoint.getLatitude(), geoPoint.getLongitude());
    }

    public static IridiumMessagingHistoryType getMessageType(Message2 message) {
        IridiumMessagingHistoryType t;
        // messageType == 1 is tested first, so it takes precedence over the direction and
        // reference-point checks.
        if (message.getMessageType() == 1) {
            t = IridiumMessagingHistoryType.TextMessageSOS;
        } else if (message.isSentReceived()) {
            if (message.isReferencePoint()) {
                t = IridiumMessagingHistoryType.ReferencePointReceived;
            } else {
                t = IridiumMessagingHistoryType.TextMessageReceived;
            }
        } else {
            if (message.isReferencePoint()) {
                t = IridiumMessagingHistoryType.ReferencePointSent;
            } else {
                t = IridiumMessagingHistoryType.TextMessageSent;
            }
        }
        return t;
    }

    /**
     * Does nothing if either argument is null. Both removals pass DontRequestRender, so clearing
     * the old annotations does not itself request a render.
     */
    public void applyAnnotations(Collection annotations, AnnotationOverlayController controller) {
        if (annotations != null && controller != null) {
            controller.removeAnnotationsOfType(AnnotationType.TrackPoint, AnnotationOverlayController.RenderOpt.DontRequestRender);
            controller.removeAnnotationsOfType(AnnotationType.Message, AnnotationOverlayController.RenderOpt.DontRequestRender);
            controller.addAnnotations(annotations);
        }
    }

    public Collection loadAnnotations() {
        return loadAnnotations(m_appContext, m_config);
    }

    /**
     * register loads the preferences at once, and on its first call it reports them through the
     * listener, which stores them and starts a refresh. The receiver is registered as exported, so
     * these actions sent from outside the app are accepted too.
     */
    public void onPrepare() {
        m_configMgr.register(m_configChangedListener);
        ContextCompat.registerReceiver(m_appContext,
                m_msgDbRefreshReceiver, MESSAGEDB_REFRESH_INTENT_FILTER, Context.RECEIVER_EXPORTED);
    }

    /**
     * Must follow onPrepare, because unregisterReceiver throws IllegalArgumentException for a
     * receiver that is not registered.
     */
    public void onRelease() {
        m_configMgr.unregister();
        m_appContext.unregisterReceiver(m_msgDbRefreshReceiver);
    }

    public final List loadAnnotations(Context context, HistoryOverlayConfig config) {
        // Disabled categories stay empty, and the database is opened only when at least one
        // category is enabled.
        List<Message2> messages = Collections.emptyList();
        List<TrackPoint> trackPoints = Collections.emptyList();

        if (config.isDisplayMessages() || config.isDisplayTrackPoints()) {
            MessagesDatabase db = MessagesDatabase.openInstance(context);

            try {
                if (config.isDisplayMessages()) {
                    messages = m_historyManager.getPointsWithLocation(db);
                }

                if (config.isDisplayTrackPoints()) {
                    trackPoints = m_historyManager.getTrackingPointsWithLocation(db);
                }
            } finally {
                // Runs in finally, so the database instance is released even if a query throws.
                db.release();
            }
        }

        // The capacity is the sum of both inputs; for example, 3 messages and 5 track points give
        // 8 annotations, with the messages at indexes 0 to 2.
        List annotations = new ArrayList(messages.size() + trackPoints.size());
        Iterator history = messages.iterator();

        while(history.hasNext()) {
            Message2 message = (Message2)history.next();
            annotations.add(toMessageAnnotation(message));
        }

        history = trackPoints.iterator();

        while(history.hasNext()) {
            TrackPoint point = (TrackPoint)history.next();
            annotations.add(toTrackPointAnnotation(point));
        }

        return annotations;
    }
}
