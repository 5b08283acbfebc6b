/*
 * Pairs each tracking data source with a session limiter, Current or Total, giving six map modes,
 * and each mode works out the rectangle the map should fit for its track. Manager and log based
 * modes take four-value bounding arrays and turn them into rectangles through toGeoRect, while the
 * track-point modes compute bounds from the provider's point lists with GeoUtils.boundsOf. A
 * static index built once from source to limiter to mode lets callers look up a source's Current
 * or Total mode, or both. TrackingMapProvider adds those point lists to the data provider, so one
 * provider object serves both enums.
 */
package com.zendevan.components.tracking.map;

import com.zendevan.inreachcore.ITrackManager;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.GeoRect;
import com.zendevan.mobilecore.TrackLog;

import com.zendevan.mapengine.GeoUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public enum TrackingMapMode {
   /**
    * Current modes take the bounds of the last segment; the Total modes below take the bounds of
    * the whole track. Both pass 0 and yield null when the manager is absent or the array is
    * rejected by toGeoRect.
    */
   InReachHighDetail_Current(TrackingDataSource.InReachHighDetail, TrackingMapMode.SessionLimiter.Current) {
      @Override
      public GeoRect getMapBounds(TrackingMapMode.TrackingMapProvider provider) {
         ITrackManager manager = provider.getTrackManager();
         GeoRect bounds;
         if(manager == null) {
            bounds = null;
         } else {
            bounds = TrackingMapMode.toGeoRect(manager.getTrackMbrLastSegement(0));
         }

         return bounds;
      }
   },
   InReachHighDetail_Total(TrackingDataSource.InReachHighDetail, TrackingMapMode.SessionLimiter.Total) {
      @Override
      public GeoRect getMapBounds(TrackingMapMode.TrackingMapProvider provider) {
         ITrackManager manager = provider.getTrackManager();
         GeoRect bounds;
         if(manager == null) {
            bounds = null;
         } else {
            bounds = TrackingMapMode.toGeoRect(manager.getTrackMbr(0));
         }

         return bounds;
      }
   },
   /**
    * Same as the two modes above, but read from the provider's track log instead of its track
    * manager.
    */
   MobileTrackingService_Current(TrackingDataSource.MobileTrackingService, TrackingMapMode.SessionLimiter.Current) {
      @Override
      public GeoRect getMapBounds(TrackingMapMode.TrackingMapProvider provider) {
         TrackLog log = provider.getTrackLog();
         GeoRect bounds;
         if(log == null) {
            bounds = null;
         } else {
            bounds = TrackingMapMode.toGeoRect(log.getTrackMbrLastSegement(0));
         }

         return bounds;
      }
   },
   MobileTrackingService_Total(TrackingDataSource.MobileTrackingService, TrackingMapMode.SessionLimiter.Total) {
      @Override
      public GeoRect getMapBounds(TrackingMapMode.TrackingMapProvider provider) {
         TrackLog log = provider.getTrackLog();
         GeoRect bounds;
         if(log == null) {
            bounds = null;
         } else {
            bounds = TrackingMapMode.toGeoRect(log.getTrackMbr(0));
         }

         return bounds;
      }
   },
   InReachIridiumTrackPoint_Current(TrackingDataSource.InReachIridiumTrackPoint, TrackingMapMode.SessionLimiter.Current) {
      @Override
      public GeoRect getMapBounds(TrackingMapMode.TrackingMapProvider provider) {
         // Starts from an empty list so that, if the provider throws, bounds are computed over no
         // points; the exception is printed and not rethrown.
         List<GeoPoint> points = Collections.emptyList();

         try {
            points = provider.getCurrentPoints();
         } catch (Exception e) {
            e.printStackTrace();
         }

         return GeoUtils.boundsOf(points);
      }
   },
   InReachIridiumTrackPoint_Total(TrackingDataSource.InReachIridiumTrackPoint, TrackingMapMode.SessionLimiter.Total) {
      @Override
      public GeoRect getMapBounds(TrackingMapMode.TrackingMapProvider provider) {
         List<GeoPoint> points = Collections.emptyList();

         try {
            // Identical to the Current point mode except that it reads the whole track's points.
            points = provider.getTotalPoints();
         } catch (Exception e) {
            e.printStackTrace();
         }

         return GeoUtils.boundsOf(points);
      }
   };

   /**
    * Outer map has one entry per data source and each inner map one entry per limiter; both levels
    * are wrapped read-only once built.
    */
   private static final Map<TrackingDataSource, Map<TrackingMapMode.SessionLimiter, TrackingMapMode>> s_modesMap;
   private final TrackingDataSource m_dataSource;
   private final TrackingMapMode.SessionLimiter m_sessionLimiter;

   // Index every mode by its data source and session limiter, as read-only maps.
   static {
      EnumMap modesBySource = new EnumMap(TrackingDataSource.class);
      TrackingDataSource[] sources = TrackingDataSource.values();
      int count = sources.length;

      int i;
      for(i = 0; i < count; ++i) {
         TrackingDataSource source = sources[i];
         // Giving every source an empty inner map first guarantees the lookup in the next loop
         // never returns null.
         modesBySource.put(source, new EnumMap(TrackingMapMode.SessionLimiter.class));
      }

      TrackingMapMode[] modes = values();
      count = modes.length;

      // Each mode is filed under its own source and limiter; a second mode with the same pair
      // would replace the first, and here the three sources times two limiters cover each pair
      // exactly once.
      for(i = 0; i < count; ++i) {
         TrackingMapMode mode = modes[i];
         ((Map)modesBySource.get(mode.m_dataSource)).put(mode.m_sessionLimiter, mode);
      }

      EnumMap readOnlyModes = new EnumMap(TrackingDataSource.class);
      Iterator sourceIterator = modesBySource.keySet().iterator();

      while(sourceIterator.hasNext()) {
         TrackingDataSource source = (TrackingDataSource)sourceIterator.next();
         // Each inner map is wrapped before the outer one, so callers cannot change either level.
         readOnlyModes.put(source, Collections.unmodifiableMap((Map)modesBySource.get(source)));
      }

      s_modesMap = Collections.unmodifiableMap(readOnlyModes);
   }

   private TrackingMapMode(TrackingDataSource dataSource, TrackingMapMode.SessionLimiter sessionLimiter) {
      this.m_dataSource = dataSource;
      this.m_sessionLimiter = sessionLimiter;
   }

   public static TrackingMapMode getCurrentMode(TrackingDataSource source) {
      // Assumes the source has an entry, which the static block gives to every source; a null
      // source would make the outer lookup return null and throw here.
      return (TrackingMapMode)((Map)s_modesMap.get(source)).get(TrackingMapMode.SessionLimiter.Current);
   }

   /**
    * The returned view follows EnumMap order, so the Current mode comes before the Total mode.
    */
   public static Collection<TrackingMapMode> getModes(TrackingDataSource source) {
      return ((Map)s_modesMap.get(source)).values();
   }

   public static TrackingMapMode getTotalMode(TrackingDataSource source) {
      return (TrackingMapMode)((Map)s_modesMap.get(source)).get(TrackingMapMode.SessionLimiter.Total);
   }

   // Builds a rect from a four-value bounding array; null when missing, malformed or invalid.
   public static GeoRect toGeoRect(double[] mbr) {
      Object rect;
      // The four values go straight into the GeoRect constructor in array order; a null array or
      // one of length 3 or 5 gives null without building anything.
      if(mbr != null && mbr.length == 4) {
         rect = new GeoRect(mbr[0], mbr[1], mbr[2], mbr[3]);
      } else {
         rect = null;
      }

      // A well-formed array can still describe an invalid rectangle, which is also turned into
      // null.
      if(rect != null && !((GeoRect)rect).isValid()) {
         rect = null;
      }

      return (GeoRect)rect;
   }

   /**
    * May return null, so callers need a fallback when no bounds are available.
    */
   public abstract GeoRect getMapBounds(TrackingMapMode.TrackingMapProvider provider);

   public TrackingDataSource getDataSource() {
      return this.m_dataSource;
   }

   public TrackingMapMode.SessionLimiter getSessionLimiter() {
      return this.m_sessionLimiter;
   }

   /**
    * Current limits a mode to the last segment or current points, Total to the whole track.
    */
   public static enum SessionLimiter {
      Current,
      Total;
   }

   public interface TrackingMapProvider extends TrackingDataSource.TrackingDataProvider {

      List<GeoPoint> getCurrentPoints();

      List<GeoPoint> getTotalPoints();
   }
}
