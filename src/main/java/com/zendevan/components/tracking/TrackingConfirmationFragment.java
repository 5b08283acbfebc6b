package com.zendevan.components.tracking;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDialogFragment;

import java.lang.ref.WeakReference;

/**
 * <p>
 * Fragments with this designation will go get the tracking interface from their parent activities for consumption.
 * The interface is held through a weak reference.
 * </p>
 */
public abstract class TrackingConfirmationFragment extends AppCompatDialogFragment {

    private WeakReference<TrackingFragmentCallbacks.TrackCallbacks> m_confirmation;

    public TrackingConfirmationFragment() {
        // Starts as an empty reference, so getConfirmation returns null rather than throwing
        // before attachment.
        m_confirmation = new WeakReference<>(null);
    }

    /**
     * @return Hosted implementation of the TrackCallbacks interface from the activity.
     */
    public TrackingFragmentCallbacks.TrackCallbacks getConfirmation() {
        // May return null if no host supplied callbacks or they were collected. Callers must
        // check.
        return m_confirmation.get();
    }

    @Override
    public void onAttach(Activity activity) {
        // A host that does not implement TrackingFragmentCallbacks leaves the previous reference
        // unchanged.
        if (activity instanceof TrackingFragmentCallbacks) {
            m_confirmation = new WeakReference<>(((TrackingFragmentCallbacks) activity).getTrackCallbacks());
        }
        super.onAttach(activity);
    }
}
