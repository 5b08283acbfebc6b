/*
 * Shows a dialog listing what lies near a map tap, along with quick actions for the tapped
 * position. newInstance stores the tap point and a TapRect built around it in the arguments. If no
 * PickSet is held yet, onCreateDialog builds the adapter and starts a PickLoader; onLoadFinished
 * turns the loaded collector into a PickSet and hands it to the adapter. Because the fragment is
 * retained, a PickSet and map elements already held are reused when the dialog is recreated,
 * instead of loading again. Clicks dismiss the dialog and go through the adapter to a
 * QuickActionHandler, which is created in onAttach after injection.
 */
package com.zendevan.components.map.picking;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zendevan.appcore.DeviceIdentityProvider;
import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.HasInReach;
import com.zendevan.components.waypoints.WaypointManager;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.mapengine.GeoPoint;
import com.zendevan.mapengine.MapPick;
import com.zendevan.mapengine.MapProjection;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public final class PickDialogFragment extends AppCompatDialogFragment
        implements DialogInterface.OnClickListener, LoaderManager.LoaderCallbacks<PickCollector> {

    private static final String ARG_TAP_POSITION = "argTapPosition";
    private static final String ARG_TAP_RECT = "argTapRect";

    private IQuickActionListener m_listener;
    private QuickActionAdapter m_qaAdapter = null;
    private PickSet m_picks = null;
    /**
     * Starts as an empty list, not null, so onCreateDialog can pass it to the adapter before
     * setMapElements is ever called.
     */
    private List<MapPick> m_mapElements = Collections.emptyList();

    @Inject
    IntentFactory m_activityIntents;

    @Inject
    DeviceIdentityProvider m_deviceAndWebConfiguration;

    @Inject
    HasInReach m_hasInReach;

    @Inject
    WaypointManager m_waypointManager;

    public PickDialogFragment() {
    }

    /**
     * distance is in the projection's screen units; it grows the tapped spot into a square, as
     * TapRect.aroundPoint shows.
     */
    public static PickDialogFragment newInstance(GeoPoint tapPoint, MapProjection projection, int distance) {
        Bundle args = new Bundle();
        args.putSerializable(ARG_TAP_POSITION, tapPoint);
        args.putParcelable(ARG_TAP_RECT, TapRect.aroundPoint(tapPoint, projection, distance));

        PickDialogFragment f = new PickDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onDestroyView() {
        // With a retained instance, clearing the dismiss message stops the dialog from being
        // dismissed when its view is torn down during a configuration change.
        if (((getDialog() != null) & getRetainInstance())) {
            getDialog().setDismissMessage(null);
        }
        super.onDestroyView();
    }

    @Override
    public Loader<PickCollector> onCreateLoader(int id, Bundle args) {
        // Uses the application context, so the background load does not hold on to the activity.
        return new PickLoader(getActivity().getApplicationContext(), args);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Retaining the instance keeps m_picks and m_mapElements across recreation, which the null
        // check below relies on.
        super.setRetainInstance(true);

        GeoPoint pickPoint = (GeoPoint) getArguments().getSerializable(ARG_TAP_POSITION);
        TapRect tapRect = getArguments().getParcelable(ARG_TAP_RECT);

        m_qaAdapter = new QuickActionAdapter(getActivity(), m_deviceAndWebConfiguration, m_hasInReach, pickPoint);

        if (m_picks == null) {
            // Uses loader id 0. initLoader reuses an existing loader with that id, and PickLoader
            // then hands back its held collector rather than querying again.
            LoaderManager.getInstance(this).initLoader(0, PickLoader.createArgs(tapRect), this);
        } else {
            m_qaAdapter.setPicks(m_picks);
        }
        m_qaAdapter.setMapElements(m_mapElements);

        return new AlertDialog.Builder(getActivity())
                .setTitle(2131887482)
                .setAdapter(m_qaAdapter, this)
                .create();
    }

    @Override
    public void onLoadFinished(Loader<PickCollector> loader, PickCollector picks) {
        // The collector's queries have already run in loadInBackground; only the build step
        // happens here.
        m_picks = picks.build();
        m_qaAdapter.setPicks(m_picks);
    }

    public void setMapElements(List<MapPick> mapElements) {
        if (m_qaAdapter != null) {
            m_qaAdapter.setMapElements(mapElements);
        }
        // Stored even without an adapter, so onCreateDialog can pass them on when it creates one.
        m_mapElements = mapElements;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

        dialogInterface.dismiss();
        // Dismisses first, then the adapter maps row i to its item or action and calls the
        // listener.
        m_qaAdapter.dispatchClick(m_listener, i);
    }

    @Override
    public void onLoaderReset(Loader<PickCollector> loader) {

    }

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
        ((ZendeVanApplication) activity.getApplication()).getApplicationComponent().inject(this);

        // Built after inject(), because it needs the injected m_activityIntents and
        // m_waypointManager.
        m_listener = new QuickActionHandler(activity, m_activityIntents, m_waypointManager);
    }
}
