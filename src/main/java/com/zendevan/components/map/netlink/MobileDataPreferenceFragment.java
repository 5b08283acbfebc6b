/*
 * Preference screen whose entries are loaded from a fixed XML resource id when the fragment is
 * created.
 */
package com.zendevan.components.map.netlink;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class MobileDataPreferenceFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(2132082700);
    }
}
