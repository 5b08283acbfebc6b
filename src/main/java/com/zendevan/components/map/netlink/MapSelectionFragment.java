/*
 * Loads the map selection for a bounding rect in the background while the fragment is resumed, and
 * forwards the result to an observer supplied by the host. onAttach injects the web service holder
 * and the feature store and looks up the observer. onResume starts a MapSelectionLoadTask with
 * them, and onPause cancels it.
 */
package com.zendevan.components.map.netlink;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.account.sync.AccountFeatureStore;

import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.WebServiceHolder;
import com.zendevan.mapengine.GeoRect;

import java.lang.ref.WeakReference;

public class MapSelectionFragment extends Fragment {
    AccountFeatureStore m_exploreFeatureManager;
    WebServiceHolder m_deploymentEnvironmentManager;

    private MapSelectionLoadTask m_task;

    public interface MapSelectionObserver {
        void onMapSelectionChanged(MapSelectionModel model, int exportFlags);
    }

    private static final String ARG_MBR = "mbr";

    // Keeping a weak reference here to prevent leaks
    private WeakReference<MapSelectionObserver> m_observer = new WeakReference<>(null);

    /**
     * Forwards each loaded result only while the observer is still reachable. If the observer has
     * been collected, the result is dropped.
     */
    private final MapSelectionLoadTask.MapSelectionListener m_taskObserver = new MapSelectionLoadTask.MapSelectionListener() {
        @Override
        public void onMapSelectionLoaded(MapSelectionModel model, int exportFlags) {
            MapSelectionObserver observer = m_observer.get();
            if (observer != null) {
                observer.onMapSelectionChanged(model, exportFlags);
            }
        }
    };

    public static MapSelectionFragment newInstance(GeoRect mbr) {
        Bundle bundle = new Bundle();
        // The rect travels as a Serializable argument and is read back under the same key in onResume.
        bundle.putSerializable(ARG_MBR, mbr);

        MapSelectionFragment fragment = new MapSelectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();

        AsyncTask task = m_task;
        if (task != null) {
            // Cancels with interruption allowed. The task field still points at the cancelled task
            // until the next resume replaces it.
            task.cancel(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Arguments are required here, so the fragment has to be built through newInstance.
        GeoRect mbr = (GeoRect) getArguments().getSerializable(ARG_MBR);

        m_task = new MapSelectionLoadTask(getContext(), m_taskObserver, m_deploymentEnvironmentManager.getMapPackageWebService(), m_exploreFeatureManager);
        m_task.execute(mbr);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        ZendeVanApplication application = (ZendeVanApplication) context.getApplicationContext();
        // Injection runs in onAttach, before onResume uses the injected fields to build the task.
        application.getAppComponent().inject(this);

        // The observer is set only when the host implements ValueProvider and its value implements
        // MapSelectionObserver. Otherwise results are dropped.
        if (context instanceof ValueProvider) {
            Object value = ((ValueProvider) context).provideValue();
            if (value instanceof MapSelectionObserver) {
                m_observer = new WeakReference<>((MapSelectionObserver) value);
            }
        }
    }
}
