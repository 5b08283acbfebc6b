/*
 * Lists tracking sessions from the session info content provider and turns a row click into an
 * auto-send callback on the hosting activity. onActivityCreated creates the adapter and starts a
 * cursor loader whose ID picks the full or the reduced query. SessionLoaderCallbacks swaps the
 * results into the adapter, substituting two placeholder rows when the query returns nothing.
 * Between onResume and onPause a local broadcast receiver refreshes the adapter's tracking-active
 * flag whenever mobile or inReach tracking starts or stops.
 */
package com.zendevan.components.tracking;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.CursorAdapter;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.ListFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zendevan.components.tracking.sessioninfo.TrackingSessionInfoContentProvider;
import com.zendevan.components.tracking.sessioninfo.TrackingSessionInfoQueries;

import java.lang.ref.WeakReference;

public final class TrackingSessionListFragment extends ListFragment {
  private final TrackingStateReceiver m_trackingActiveListener = new TrackingStateReceiver();

  private TrackingSessionsAdapter m_adapter;

  /**
   * Held weakly so the fragment does not keep the activity's callbacks alive. It starts empty, so
   * clicks before onActivityCreated are only logged.
   */
  private WeakReference<TrackingFragmentCallbacks.AutoSendCallbacks> m_onItemSelected = new WeakReference<>(null);

  /**
   * Unregisters the receiver that onResume registers, so tracking broadcasts reach the list only between
   * those two calls.
   */
  @Override
  public void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(m_trackingActiveListener);
  }

  /**
   * Pairs with onPause; registering again without onPause in between would deliver each broadcast twice.
   */
  @Override
  public void onResume() {
    super.onResume();
    LocalBroadcastManager.getInstance(getActivity()).registerReceiver(m_trackingActiveListener, m_trackingActiveListener.buildIntentFilter());
  }

  @Override
  public void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    Cursor c = m_adapter.getCursor();
    if (c == null) {
      return;
    }
    // Moving past the end leaves the cursor after its last row, so a stale position returns
    // without calling back.
    c.moveToPosition(position);
    if (c.isAfterLast()) {
      return;
    }
    TrackingFragmentCallbacks.AutoSendCallbacks callback = m_onItemSelected.get();

    if (callback != null) {
      // The current row cancels auto send, the total row starts it, and any other session reports
      // failure with its start time. Placeholder rows from applyCursor go through the same checks.
      if (TrackingSessionInfoQueries.isCurrent(c)) {
        timber.log.Timber.d("clicked on current");
        callback.onAutoSendCancelled();
      } else if (TrackingSessionInfoQueries.isTotal(c)) {
        timber.log.Timber.d("clicked on total");
        callback.onAutoSendStarted();
      } else {
        String startTime = TrackingSessionInfoQueries.getStartTime(c);
        timber.log.Timber.d("clicked on %s", startTime);
        callback.onAutoSendFailed(startTime);
      }
    } else {
      timber.log.Timber.d("Unable to handle click, Position(%d), ID(%d)", position, id);
    }
  }

  /**
   * Does nothing unless the activity implements TrackingFragmentCallbacks and an adapter exists;
   * otherwise copies the activity's current tracking state into the adapter. TrackingStateReceiver
   * also calls this on each start or stop broadcast.
   */
  public void initAdapter(Activity activity, TrackingSessionsAdapter adapter) {
    if (!(activity instanceof TrackingFragmentCallbacks) || adapter == null) {
      return;
    }

    TrackingFragmentCallbacks fragmentCallbacks = (TrackingFragmentCallbacks) activity;
    adapter.setTrackingActive(fragmentCallbacks.isTracking());
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    FragmentActivity activity = getActivity();

    if (activity instanceof TrackingFragmentCallbacks) {
      TrackingFragmentCallbacks fragmentCallbacks = (TrackingFragmentCallbacks) activity;
      m_onItemSelected = new WeakReference<>(fragmentCallbacks.getAutoSendCallbacks());

      fragmentCallbacks.getTripInfoCallbacks().showEmptyInfo();
    }

    // The adapter starts with no cursor and is filled when the loader delivers.
    m_adapter = new TrackingSessionsAdapter(activity, null, 0);
    initAdapter(activity, m_adapter);

    this.setListAdapter(m_adapter);

    // the loader id selects the full or the reduced list
    boolean mobileSessionsOnly = getArguments().getBoolean(SessionListFactory.REDUCED_LIST_KEY, false);
    // newInstance always sets this flag, so fragments from the factory use loader 1, the reduced
    // list; the IDs match FULL_LIST and REDUCED_LIST in SessionLoaderCallbacks.
    int id = mobileSessionsOnly ? 1 : 0;

    LoaderManager.getInstance(this).initLoader(id, null, new SessionLoaderCallbacks());
  }

  /**
   * Only builds the reduced, mobile-sessions variant.
   */
  public abstract static class SessionListFactory {
    private static final String REDUCED_LIST_KEY = "reduced_list";

    public static TrackingSessionListFragment newInstance() {
      TrackingSessionListFragment out = new TrackingSessionListFragment();
      Bundle args = new Bundle();
      args.putBoolean(REDUCED_LIST_KEY, true);

      out.setArguments(args);
      return out;
    }
  }

  public class TrackingStateReceiver extends BroadcastReceiver {
    private IntentFilter buildIntentFilter() {
      IntentFilter filter = new IntentFilter();
      filter.addAction("com.zendevan.components.tracking.MobileTrackingService.TRACKING_STARTED");
      filter.addAction("com.zendevan.components.tracking.MobileTrackingService.TRACKING_STOPPED");
      filter.addAction("com.zendevan.components.tracking.TrackingActivity.INREACH_TRACKING_STARTED");
      filter.addAction("com.zendevan.components.tracking.TrackingActivity.INREACH_TRACKING_STOPPED");
      return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
      // Re-reads the tracking state from the activity rather than from the intent, so every listed
      // action has the same effect.
      initAdapter(getActivity(), m_adapter);
    }
  }

  public class SessionLoaderCallbacks implements LoaderManager.LoaderCallbacks {
    private static final int FULL_LIST = 0;
    private static final int REDUCED_LIST = 1;

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
      // The full list selects by the mobile column. The reduced list keeps only rows matching the
      // current or the total mobile selection, joined with OR.
      switch(id) {
        case FULL_LIST:
          return new CursorLoader(getActivity(), TrackingSessionInfoContentProvider.getContentUri(getContext()),
              TrackingSessionInfoQueries.getProjection(), TrackingSessionInfoQueries.mobileColumn(), null,
              TrackingSessionInfoQueries.orderBy());
        case REDUCED_LIST:
          String[] projection = TrackingSessionInfoQueries.getProjection();
          String selection = TrackingSessionInfoQueries.currentMobileSelection() + " OR "
              + TrackingSessionInfoQueries.totalMobileSelection();

          return new CursorLoader(getActivity(), TrackingSessionInfoContentProvider.getContentUri(getContext()),
              projection, selection, null, TrackingSessionInfoQueries.orderBy());
        default:
          // Any other ID yields no loader.
          return null;
      }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
      applyCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
      // Takes away the cursor the loader is about to release; swapCursor hands back the old cursor
      // without closing it.
      CursorAdapter adapter = m_adapter;

      if (adapter != null) {
        adapter.swapCursor(null);
      }
    }

    public void applyCursor(Loader loader, Cursor cursor) {
      CursorAdapter adapter = m_adapter;

      if (adapter != null) {
        // A freshly delivered cursor sits before its first row, so isAfterLast is true only when
        // it has no rows at all.
        if (cursor.isAfterLast()) {
          // nothing was found, so two placeholder rows are shown instead
          MatrixCursor empty = new MatrixCursor(TrackingSessionInfoQueries.getProjection());
          empty.addRow(new Object[]{1, 0, 1, 0, null});
          empty.addRow(new Object[]{1, 0, 0, 1, null});

          adapter.swapCursor(empty);
        } else {
          adapter.swapCursor(cursor);
        }
      }
    }
  }
}
