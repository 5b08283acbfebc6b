/*
 * Runs a coordinate-entry screen whose logic lives in a CoordinateController, with this fragment
 * acting as that controller's view. onAttach first injects the formatter, then builds the
 * controller, and takes the parent fragment as the listener if it implements
 * LocationCoordinatesListener. onCreateView hands the coordinate views to the controller and wires
 * the done button to commit. onActivityCreated restores any saved uncommitted model, then creates
 * the committed model from the arguments, initialises the uncommitted state and binds the views,
 * in that order. Confirmed coordinates go to the parent, and dismiss pops this fragment off the
 * parent's back stack.
 */
package com.zendevan.components.weather;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zendevan.components.map.MapPreferences;
import com.zendevan.components.map.MapStringFormatter;
import com.zendevan.components.waypoints.CoordinateController;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;

public final class CoordinateEditFragment extends Fragment implements CoordinateController.CoordinateView {

    private CoordinateController m_controller;
    /**
     * Package-private so that CoordinateEditFragmentInjector can assign it. It must be set before
     * onAttach builds the controller, which receives it.
     */
    MapStringFormatter m_mapStringFormatter;

    private EditWeatherViews m_views;
    /**
     * Set by the controller through onUncommittedChanged and read back through getUncommitted. It
     * stays null until the controller reports a model or a saved copy is restored.
     */
    private CoordinateController.UncommittedCoordinates m_editCoordinateUncommittedDataModel;
    /**
     * Stays null when the parent fragment does not implement LocationCoordinatesListener.
     */
    private LocationCoordinatesListener m_newLocationOnLocationSelectedListener;

    /**
     * Creates the fragment with the coordinate controller's arguments.
     *
     * @param lastKnownLocation The last known device location.
     */
    public static CoordinateEditFragment newInstance(MapPreferences mapPreferences,
                                                     Location lastKnownLocation) {
        CoordinateEditFragment fragment = new CoordinateEditFragment();
        // The bundle is read back in onActivityCreated through
        // CoordinateController.readCommittedData. The location may be null when the device has no
        // fix.
        Bundle arguments = CoordinateController.createArguments(mapPreferences, lastKnownLocation);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.forecast_edit_coordinate_fragment, container, false);

        m_views = new EditWeatherViews(root);

        // onAttach runs before onCreateView and always builds the controller, so this check only
        // matters if that order changes.
        if(m_controller != null) {
            m_controller.setViews(m_views.editCoordinate);
        }

        m_views.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether the button is enabled at all is driven by the controller through
                // setDoneEnabled.
                if(m_controller != null) {
                    m_controller.commit();
                }
            }
        });

        return root;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The key must match the one read in onActivityCreated. Nothing is saved while no uncommitted model
        // exists.
        if(m_editCoordinateUncommittedDataModel != null) {
            outState.putParcelable("uncommittedDataModel",
                    m_editCoordinateUncommittedDataModel);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onUncommittedChanged(CoordinateController.UncommittedCoordinates uncommittedDataModel) {
        m_editCoordinateUncommittedDataModel = uncommittedDataModel;
    }

    @Override
    public CoordinateController.UncommittedCoordinates getUncommitted() {
        return m_editCoordinateUncommittedDataModel;
    }

    @Override
    public void onCoordinateConfirmed(double latitude, double longitude) {
        if(m_newLocationOnLocationSelectedListener != null) {
            // The name is null because hand-entered coordinates carry none. The parent, such as
            // NewLocationDialog, then dismisses itself and forwards the coordinates.
            m_newLocationOnLocationSelectedListener.onCoordinatesEntered(latitude, longitude, null);
        }
    }

    @Override
    public void dismiss() {
        // This fragment was added to the parent's child back stack with addToBackStack, so popping
        // it returns to the previous child screen.
        getParentFragmentManager().popBackStack();
    }

    @Override
    public void setDoneEnabled(boolean doneEnabled) {
        // The controller may call this before onCreateView has built the views; such calls are
        // ignored.
        if (m_views != null) {
            m_views.doneButton.setEnabled(doneEnabled);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (m_controller != null) {
            // The saved model is put in place before initUncommitted runs, so a restored screen
            // can keep the user's unfinished input.
            if (savedInstanceState != null) {
                if (savedInstanceState.containsKey("uncommittedDataModel")) {
                    m_editCoordinateUncommittedDataModel = savedInstanceState.getParcelable("uncommittedDataModel");
                }
            }
            m_controller.createModel(CoordinateController.readCommittedData(getArguments()));
            m_controller.initUncommitted();
            m_controller.bindViews();
        }
        else {
            // Without a controller the screen cannot work, so it removes itself.
            dismiss();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((ZendeVanApplication) context.getApplicationContext())
                .getApplicationComponent()
                .injectCoordinateEditFragment(this);
        // Injection on the lines above has to come first, or the controller would receive a null
        // formatter.
        m_controller = new CoordinateController(context, m_mapStringFormatter, this /* view */);
        // Confirmed coordinates reach a listener only if the parent fragment implements
        // LocationCoordinatesListener; otherwise they are dropped.
        if(getParentFragment() instanceof LocationCoordinatesListener) {
            m_newLocationOnLocationSelectedListener = (LocationCoordinatesListener) getParentFragment();
        }
    }
}
