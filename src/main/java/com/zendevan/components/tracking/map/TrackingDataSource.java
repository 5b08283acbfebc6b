/*
 * Describes three track data sources. Each constant carries an overlay priority and two color
 * resource ids for drawing its track line, and supplies its own way to find when its last track
 * block started and to subscribe a receiver to its update broadcasts. The TrackingDataProvider
 * passed in is the single place each constant reads from: a track manager, a track log or a raw
 * timestamp. A caller must unregister through the same constant, context and receiver it
 * registered with, because the first two constants use the context's receiver registry while the
 * third uses LocalBroadcastManager.
 */
package com.zendevan.components.tracking.map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.mapengine.overlay.OverlayPriority;
import com.zendevan.mobilecore.TrackLog;

import java.util.Date;

public enum TrackingDataSource {
   /**
    * Reads only the provider's timestamp, as epoch milliseconds: any negative value means no block
    * and yields null, so -1 gives null while 0 gives the epoch instant.
    */
   InReachIridiumTrackPoint(OverlayPriority.IridiumTrackLine, R.color.iridium_track_line, R.color.iridium_track_line_border) {
      @Override
      public Date getStartTimeOfLastTrackBlock(TrackingDataSource.TrackingDataProvider provider) {
         long timestamp = provider.getTimestamp();
         Date start;
         if(timestamp < 0L) {
            start = null;
         } else {
            start = new Date(timestamp);
         }

         return start;
      }

      @Override
      public void register(Context context, BroadcastReceiver receiver) {
         // Both actions go to the same receiver, so a conversation refresh is delivered to it just
         // like a tracking refresh.
         IntentFilter filter = new IntentFilter("com.zendevan.intent.action.REFRESH_TRACKING");
         filter.addAction("com.zendevan.intent.action.REFRESH_CONVERSATION");
         context.registerReceiver(receiver, filter);
      }

      @Override
      public void unregister(Context context, BroadcastReceiver receiver) {
         // Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
         // currently registered, so this must follow a matching register call.
         context.unregisterReceiver(receiver);
      }
   },
   /**
    * Asks the provider's track manager for the last block's start, passing 0; a provider without a
    * manager yields null instead of failing.
    */
   InReachHighDetail(OverlayPriority.InReachTrackLog, R.color.inreach_track_line, R.color.inreach_track_line_border) {
      @Override
      public Date getStartTimeOfLastTrackBlock(TrackingDataSource.TrackingDataProvider provider) {
         ITrackManager manager = provider.getTrackManager();
         Date start;
         if(manager == null) {
            start = null;
         } else {
            start = manager.getStartTimeOfLastTrackBlock(0);
         }

         return start;
      }

      @Override
      public void register(Context context, BroadcastReceiver receiver) {
         // Registered on the context itself, so this action arrives as an ordinary broadcast
         // rather than an in-process one.
         context.registerReceiver(receiver, new IntentFilter("com.zendevan.sensorcore.iridium.onTrackUpdated"));
      }

      @Override
      public void unregister(Context context, BroadcastReceiver receiver) {
         context.unregisterReceiver(receiver);
      }
   },
   /**
    * Same lookup as the constant above, but against the provider's track log; a null log yields
    * null.
    */
   MobileTrackingService(OverlayPriority.MobileTrackLog, R.color.mobile_track_line, R.color.mobile_track_line_border) {
      @Override
      public Date getStartTimeOfLastTrackBlock(TrackingDataSource.TrackingDataProvider provider) {
         TrackLog log = provider.getTrackLog();
         Date start;
         if(log == null) {
            start = null;
         } else {
            start = log.getStartTimeOfLastTrackBlock(0);
         }

         return start;
      }

      @Override
      public void register(Context context, BroadcastReceiver receiver) {
         // Registered only with the in-process LocalBroadcastManager, so it must be removed there
         // too; Context.unregisterReceiver would not find it.
         LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("com.zendevan.components.tracking.MobileTrackingService.TRACKING_UPDATED"));
      }

      @Override
      public void unregister(Context context, BroadcastReceiver receiver) {
         LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
      }
   };

   private final OverlayPriority m_overlayPriority;
   private final int m_trackLineBorderColorRes;
   private final int m_trackLineColorRes;

   /**
    * The argument order is line color first, then border color, which differs from the order the
    * fields are declared in.
    */
   private TrackingDataSource(OverlayPriority overlayPriority, int trackLineColorRes, int trackLineBorderColorRes) {
      this.m_overlayPriority = overlayPriority;
      this.m_trackLineColorRes = trackLineColorRes;
      this.m_trackLineBorderColorRes = trackLineBorderColorRes;
   }

   /**
    * Each constant reads a different member of the provider, and each returns null when that
    * member has nothing to report.
    */
   public abstract Date getStartTimeOfLastTrackBlock(TrackingDataSource.TrackingDataProvider provider);

   public OverlayPriority getOverlayPriority() {
      return this.m_overlayPriority;
   }

   public int getTrackLineBorderColorRes() {
      return this.m_trackLineBorderColorRes;
   }

   public int getTrackLineColorRes() {
      return this.m_trackLineColorRes;
   }

   public abstract void register(Context context, BroadcastReceiver receiver);

   public abstract void unregister(Context context, BroadcastReceiver receiver);

   /**
    * Only one of the three getters is used by any given constant, so an implementation serving a
    * single source still has to answer the others.
    */
   public interface TrackingDataProvider {

      ITrackManager getTrackManager();

      TrackLog getTrackLog();

      long getTimestamp();
   }
}
