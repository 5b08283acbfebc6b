package com.zendevan.components.map;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zendevan.earthmate.R;
import com.zendevan.mapengine.MapActivityStateMachine;
import com.zendevan.mapengine.MapProjection;
import com.zendevan.mapengine.ViewAttachable;

/**
 * A holder for the buttons used to tell the map view which way is north.
 */
public class NorthIndicatorButtonViewHolder implements ViewAttachable {

    /**
     * Whole degrees, cached so updateRotation can reapply it; 0 until setView is first called.
     */
    private int m_yaw;
    private MapActivityStateMachine.MapRotationButtonState m_state;

    @BindView(R.id.mapNorthIndicatorFrame)
    FrameLayout mapNorthIndicatorFrame;

    @BindView(R.id.mapNorthIndicatorLock)
    ImageView mapNorthIndicatorLock;

    @BindView(R.id.mapNorthIndicatorRotator)
    FrameLayout mapNorthIndicatorRotator;

    /**
     * Constructor that makes a new NorthIndicatorButton
     * @param root The root view that we'll find the buttons in.
     */
    public NorthIndicatorButtonViewHolder(View root) {
        // Must run before any other method, since all of them use the bound views.
        ButterKnife.bind(this, root);
    }

    /**
     * Gets the current state of the rotation state machine.
     * @return The current state of the rotation state machine.
     */
    public MapActivityStateMachine.MapRotationButtonState getRotationState() {
        return m_state;
    }

    /**
     * Set an on click listener for the rotation button icon.
     * @param listener On click listener to handle the button click.
     */
    public void setFrameClickListener(View.OnClickListener listener) {
        mapNorthIndicatorFrame.setOnClickListener(listener);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setView(MapProjection view) {
        m_yaw = (int) view.getRotationDegrees();
        // Turned against the map rotation so it keeps pointing north: a map rotated 30 degrees
        // turns the indicator to -30.
        mapNorthIndicatorRotator.setRotation(-m_yaw);
        // The accessibility description carries the same negated angle as text.
        mapNorthIndicatorFrame.setContentDescription(mapNorthIndicatorFrame.getContext().getString(2131887413,
                String.valueOf(-m_yaw)));
    }

    /**
     * Update the north indicator based on the current view state.
     * @param viewState The current state of the view's rotation/orientation.
     * @param state The current state of the rotation button.
     */
    public void updateRotation(MapActivityStateMachine.MapViewState viewState, MapActivityStateMachine.MapRotationButtonState state) {
        m_state = state;
        // Reapplies the cached angle so a state change doesn't lose the rotation.
        mapNorthIndicatorRotator.setRotation(-m_yaw);
        // The lock appears only in north-up orientation. INVISIBLE keeps its space, so the frame
        // doesn't shift.
        if (viewState.getOrientation() == MapActivityStateMachine.Orientation.NorthUp) {
            mapNorthIndicatorLock.setVisibility(View.VISIBLE);
        } else {
            mapNorthIndicatorLock.setVisibility(View.INVISIBLE);
        }
    }
}
