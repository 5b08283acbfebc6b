/*
 * Reads and changes message history through a MessagesDatabase passed into each call, holding no
 * database of its own. Day lists from the database are copied, and each Message2 in them is
 * swapped in place for a MessageTimelineItem built by a MessageHandlerFactory over the given
 * MessagingEventService. Point queries keep only items whose location passes isValidLocation, and
 * getPointsSince also limits message points to a tracking session's time window. The remaining
 * mutators and hasNewerMessages forward straight to one database call each.
 */
package com.zendevan.components.messaging.history;

import android.location.Location;

import app.account.sync.AccountFeatureStore;
import com.zendevan.components.messaging.MessageConverter;
import com.zendevan.components.messaging.MessageHandlerFactory;
import com.zendevan.components.messaging.MessageTimelineItem;
import com.zendevan.components.messaging.MessagingEventService;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.tracking.TrackPoint;
import com.zendevan.datacore.messaging.tracking.TrackingSessions;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;
import history.HistoryDate;
import history.HistoryItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class HistoryManager {

    private final AccountFeatureStore m_exploreFeatureManager;
    private final MessageConverter m_messageTypeConverter;

    public HistoryManager( AccountFeatureStore exploreFeatureManager, MessageConverter messageTypeConverter ) {
        m_exploreFeatureManager = exploreFeatureManager;
        m_messageTypeConverter = messageTypeConverter;
    }

    /**
     * A location counts only when it is non-null and neither coordinate is exactly 0.0; for
     * example latitude 0.0 with longitude 12.5 returns false, as does a null location.
     */
    public static boolean isValidLocation( Location location ) {
        return location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0;
    }

    /**
     * Accepts only the eight type values listed in the switch; any other value, such as 5 or a
     * negative number, returns false. The item must be non-null since its type is read first.
     */
    public static boolean isSupportedPointType( HistoryItem item ) {
        int type = item.getType();

        switch ( type ) {
            case 0:
            case 4:
            case 8:
            case 12:
            case 16:
            case 20:
            case 24:
            case 25: {
                return true;
            }
            default: {
                return false;
            }
        }
    }

    /**
     * Forwards to deleteHistorySelection on the given database and does nothing else.
     */
    public void markAllRead( MessagesDatabase messagesDatabase ) {
        messagesDatabase.deleteHistorySelection();
    }

    public void clearHistory( MessagesDatabase messagesDatabase ) {
        messagesDatabase.deleteTrackingPointsAndMessages();
    }

    /**
     * Passes the date with the fixed argument 2 to deleteHistoryDay; what that argument selects is
     * decided by the database.
     */
    public void markReadSince( Date date, MessagesDatabase messagesDatabase ) {
        messagesDatabase.deleteHistoryDay( date, 2 );
    }

    /**
     * Returns one new HistoryDate per day from getHistoryDates, in the same order, each keeping
     * the source day's name, dates and selection but holding a copied item list in which every
     * Message2 is replaced by its handler. The source days are not modified.
     */
    public List getConversationItems( MessagesDatabase db, MessagingEventService messagingService ) {
        List<HistoryDate> dates;
        List<HistoryDate> modifiedDates;

        dates = db.getHistoryDates();
        modifiedDates = new ArrayList<>();
        for ( HistoryDate date : dates ) {
            // Messages are gathered into a separate list so the loop below can edit the copy
            // without iterating the list it changes.
            List messages = new ArrayList<>();
            for ( HistoryItem item : date.getHistoryItems() ) {
                if ( item instanceof Message2 ) {
                    messages.add( item );
                }
            }

            List items = new ArrayList<>( date.getHistoryItems() );

            MessageHandlerFactory messageHandlerFactory;
            MessageTimelineItem messageTimelineItem;

            messageHandlerFactory = new MessageHandlerFactory( messagingService );
            for ( Object item : messages ) {
                int index = items.indexOf( item );
                messageTimelineItem = messageHandlerFactory.createHandler( (Message2)item );
                messageTimelineItem.getMessage();
                // Inserting at index and then removing index + 1 swaps the element in place: with
                // items [T, M, T] and M at 1, the add gives [T, H, M, T] and the remove gives [T,
                // H, T], so every other item keeps its position.
                items.add( index, messageTimelineItem );
                items.remove( index + 1 );
            }
            modifiedDates.add( new HistoryDate( date.getName(), date.getDate(), date.getDateLocal(), items, date.isSelected() ) );
        }
        return modifiedDates;
    }

    /**
     * Same conversion as getConversationItems, applied to the single day that getHistoryDay
     * returns for timeMillis.
     */
    public HistoryDate getHistoryDate( long timeMillis, MessagesDatabase db, MessagingEventService messagingService ) {
        HistoryDate date;

        date = db.getHistoryDay( timeMillis );
        List messages = new ArrayList<>();
        for ( HistoryItem item : date.getHistoryItems() ) {
            if ( item instanceof Message2 ) {
                messages.add( item );
            }
        }

        List items = new ArrayList<>( date.getHistoryItems() );

        MessageHandlerFactory messageHandlerFactory;
        MessageTimelineItem messageTimelineItem;

        messageHandlerFactory = new MessageHandlerFactory( messagingService );
        for ( Object item : messages ) {
            int index = items.indexOf( item );
            messageTimelineItem = messageHandlerFactory.createHandler( (Message2)item );
            messageTimelineItem.getMessage();
            items.add( index, messageTimelineItem );
            items.remove( index + 1 );
        }
        return new HistoryDate( date.getName(), date.getDate(), date.getDateLocal(), items, date.isSelected() );
    }

    /**
     * Returns the smallest GeoRect holding every item of the day whose location passes the same
     * test as isValidLocation, or null when the day has no such item.
     */
    public GeoRect getBounds( long timeMillis, MessagesDatabase db, MessagingEventService messagingEventService ) {
        GeoRect bounds = null;
        try {
            HistoryDate historyDateEx = getHistoryDate( timeMillis, db, messagingEventService );
            for ( HistoryItem item : historyDateEx.getHistoryItems() ) {
                Location location = item.getLocation();
                if ( location != null && location.getLatitude() != 0.0 && location.getLongitude() != 0.0 ) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    // The first valid point gives a rectangle with both corners on it; each later
                    // point is passed to includePoint.
                    if ( bounds == null ) {
                        bounds = new GeoRect( new GeoPoint( latitude, longitude ), new GeoPoint( latitude, longitude ) );
                    }
                    else {
                        bounds.includePoint( new GeoPoint( latitude, longitude ) );
                    }
                }
            }
        }
        catch ( Exception e ) {
            e.printStackTrace();
        }
        return bounds;
    }

    /**
     * Keeps the database's selected points that pass isValidLocation, in their original order; the
     * list is sized for the case where all of them pass.
     */
    public List getPointsWithLocation( MessagesDatabase db ) {
        List<Message2> messagePoints;
        List messagePointsWithLocation;
        
        messagePoints = db.getSelectedPoints();
        messagePointsWithLocation = new ArrayList( messagePoints.size() );
        for ( Message2 point : messagePoints ) {
            if ( HistoryManager.isValidLocation( ( point.getLocation() ) ) ) {
                messagePointsWithLocation.add( point );
            }
        }
        return messagePointsWithLocation;
    }

    /**
     * Same filter over the selected tracking points of the current tracking session, whose id
     * comes from MessagingEventService.
     */
    public List getTrackingPointsWithLocation( MessagesDatabase db ) {
        List trackingPoints = db.getSelectedTrackingPoints( MessagingEventService.getCurrentTrackingSessionId() );
        List trackingPointsWithLocation = new ArrayList( trackingPoints.size() );
        for ( Object object : trackingPoints ) {
            TrackPoint point = (TrackPoint)object;
            if ( HistoryManager.isValidLocation( ( point.getLocation() ) ) ) {
                trackingPointsWithLocation.add( point );
            }
        }
        return trackingPointsWithLocation;
    }

    /**
     * Collects the map points of one tracking session: selected message points of a supported type
     * whose date lies inside the session's window, followed by every tracking point of the session
     * with a valid location. Tracking points are not checked against the window.
     */
    public List getPointsSince( MessagesDatabase db, TrackingSessions.SessionSummary sessionSummary ) {
        long currentSessionMillis = MessagingEventService.getCurrentTrackingSessionId();
        // A null summary sets start to Long.MAX_VALUE and end to Long.MIN_VALUE, so no message can
        // pass, and the tracking list is empty; the result is then empty.
        long startTrackingMillis = sessionSummary == null ? Long.MAX_VALUE : sessionSummary.getFirstPoint();
        // For the session currently running the window has no end, so newer messages are included;
        // a finished session ends at its last point. Example: first point 1000 and last point 5000
        // of an old session admit a message at 3000 but not one at 6000.
        long endTrackingMillis = sessionSummary == null ? Long.MIN_VALUE : ( sessionSummary.getSessionMillis() == currentSessionMillis ? Long.MAX_VALUE : sessionSummary.getLastPoint() );
        List messagePoints = db.getSelectedPoints();
        List trackingPoints = ( sessionSummary == null ) ? Collections.emptyList() : db.getTrackingPointsForSession( sessionSummary.getSessionMillis() );
        List selectedPointList = new ArrayList( messagePoints.size() + trackingPoints.size() );

        for ( Object object : messagePoints ) {
            Message2 point = (Message2)object;
            if ( isValidLocation( point.getLocation() ) && isSupportedPointType( point ) ) {
                Date postedDate = point.getDate();
                // A message without a date is treated as time 0 and passes only if the window
                // starts at or before 0.
                long timestamp = ( postedDate == null ) ? 0 : postedDate.getTime();
                if ( startTrackingMillis <= timestamp && timestamp <= endTrackingMillis ) {
                    selectedPointList.add( point );
                }
            }
        }

        for ( Object object : trackingPoints ) {
            TrackPoint point = (TrackPoint)object;
            if ( isValidLocation( point.getLocation() ) ) {
                selectedPointList.add( point );
            }
        }
        return selectedPointList;
    }

    /**
     * True as soon as one Message2 of the day holding timeMillis has getMessageType() equal to 5; other
     * item kinds are skipped.
     */
    public boolean hasEmergencyPoint( long timeMillis, MessagesDatabase db ) {
        HistoryDate historyDate = db.getHistoryDay( timeMillis );
        for ( HistoryItem item : historyDate.getHistoryItems() ) {
            if ( item instanceof Message2 ) {
                if ( ( (Message2)item ).getMessageType() == 5 ) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the database counts more than zero history points for the given date.
     */
    public boolean hasNewerMessages( Date date, MessagesDatabase db ) {
        return db.getHistoryPointCount( date ) > 0;
    }

    public void renameMessage( long timeMillis, String name, MessagesDatabase db ) {
        db.setHistoryName( timeMillis, name );
    }

    /**
     * Forwards the flag to setDaySelected for timeMillis.
     */
    public void setMessageFlag( long timeMillis, boolean flag, MessagesDatabase db ) {
        db.setDaySelected( timeMillis, flag );
    }

    public void deleteAll( MessagesDatabase db ) {
        db.unselectAllDays();
    }
}
