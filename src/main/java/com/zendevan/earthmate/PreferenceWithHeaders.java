/*
 * Headers are loaded from an XML resource and filtered in place by visibility and feature flags,
 * then wrapped in a HeaderAdapter with a custom row layout. The feature flags must be injected
 * before the headers are built, because the filter reads them. Only the class names in FRAGMENTS
 * pass isValidFragment.
 */
package com.zendevan.earthmate;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.widget.ListAdapter;

import com.zendevan.appcore.FeatureFlags;
import com.zendevan.components.map.MapPreferenceFragment;
import com.zendevan.components.map.UnitsPreferenceFragment;
import com.zendevan.components.map.netlink.MobileDataPreferenceFragment;
import com.zendevan.components.messaging.tracking.TrackingPreferenceFragment;
import com.zendevan.components.preferences.HeaderAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

/**
 * The settings screen: a list of headers (map, mobile data, units, tracking, notifications,
 * about), each opening its preference fragment. An intent naming a fragment in
 * EXTRA_SHOW_FRAGMENT opens that fragment directly. Tracking and notifications show only when the
 * app's feature flags turn them on.
 */
public class PreferenceWithHeaders extends PreferenceActivity {
    /**
     * This is the list isValidFragment checks against. A fragment class added to the headers XML
     * must also be added here, or the activity will not open it.
     */
    private static final List<String> FRAGMENTS = Arrays.asList(
            MapPreferenceFragment.class.getName(),
            MobileDataPreferenceFragment.class.getName(),
            UnitsPreferenceFragment.class.getName(),
            TrackingPreferenceFragment.class.getName(),
            NotificationsPreferenceFragment.class.getName(),
            AboutPreferenceFragment.class.getName());

    /**
     * This stays null until the inject call in onCreate, and onBuildHeaders dereferences it.
     */
    @Inject
    FeatureFlags m_featureFlags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injected first, because the superclass builds the headers during onCreate.
        ((ZendeVanApplication) getApplication()).getApplicationComponent().inject(this);
        super.onCreate(savedInstanceState);
        setTitle(R.string.title_activity_settings);
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        // The XML headers are appended to target first, and the loop below then removes entries
        // from that same list.
        loadHeadersFromResource(R.xml.preference_headers, target);
        List<PreferenceHeaderType> visible = Arrays.asList(PreferenceHeaderType.getVisibleHeaderTypes());
        Iterator<Header> headers = target.iterator();
        while (headers.hasNext()) {
            PreferenceHeaderType type = PreferenceHeaderType.fromRId(headers.next().id);
            // A header whose type is not in the visible list is removed regardless of the flags.
            // Tracking and Notification headers are also removed when their flag is off.
            if (!visible.contains(type)
                    || (type == PreferenceHeaderType.Tracking && !m_featureFlags.isTrackingEnabled())
                    || (type == PreferenceHeaderType.Notification && !m_featureFlags.isNotificationsEnabled())) {
                // Removing through the iterator avoids a ConcurrentModificationException while
                // target is being walked.
                headers.remove();
            }
        }
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        // A null adapter is passed straight through, so the list can still be cleared.
        if (adapter == null) {
            super.setListAdapter(null);
            return;
        }
        List<Header> headers = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Every item of the incoming adapter is cast to Header, so an adapter holding any
            // other type would throw here.
            headers.add((Header) adapter.getItem(i));
        }
        super.setListAdapter(new HeaderAdapter(this, headers, R.layout.preference_header_item, true));
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // The match is on the exact fully qualified class name. Any other string, including null,
        // returns false.
        return FRAGMENTS.contains(fragmentName);
    }
}
