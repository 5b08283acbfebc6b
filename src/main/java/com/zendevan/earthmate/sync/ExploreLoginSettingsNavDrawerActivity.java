/*
 * Does the same as the settings login activity, but runs inside a NavDrawerActivity, and the login
 * fragment's arguments are also flagged as opened from the navigation drawer.
 */
package com.zendevan.earthmate.sync;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import drawer.NavDrawerActivity;

import com.zendevan.earthmate.R;

public class ExploreLoginSettingsNavDrawerActivity extends NavDrawerActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_explore_settings_login);

        // Add login fragment.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A fragment is added only when the container is empty, so a fragment restored after
        // recreation is not duplicated.
        if (fragmentManager.findFragmentById(R.id.explore_login_settings_fragment_container) == null) {
            Fragment fragment = new ExploreLogin.LoginFragment();
            Bundle args = new Bundle();
            ExploreLogin.Arguments.setFromSettings(args, true);
            // Both flags go into the same Bundle, which is attached to the fragment before the
            // fragment enters the transaction.
            ExploreLogin.Arguments.setFromNavDrawer(args,true);
            fragment.setArguments(args);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.b(R.id.explore_login_settings_fragment_container, fragment);
            transaction.f();
        }
    }
}
