/*
 * Activity that sets its layout and, on first creation only, places an ExploreLogin.LoginFragment
 * marked as opened from settings into the layout's fragment container.
 */
package com.zendevan.earthmate.sync;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zendevan.earthmate.R;

import common.BaseActivity;

/**
 * ExploreLoginSettingsActivity shows the Explore account login fragment.
 */
public class ExploreLoginSettingsActivity extends BaseActivity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_activity_explore_settings_login);

        // Add login fragment.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The empty-container check stops a second login fragment from being added when the
        // activity is recreated, because the fragment manager restores the earlier fragment on its
        // own.
        if (fragmentManager.findFragmentById(R.id.explore_login_settings_fragment_container) == null) {
            Fragment fragment = new ExploreLogin.LoginFragment();
            Bundle args = new Bundle();
            // The flag travels in the arguments Bundle, so it stays with the fragment when the
            // system recreates it.
            ExploreLogin.Arguments.setFromSettings(args, true);
            fragment.setArguments(args);

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.b(R.id.explore_login_settings_fragment_container, fragment);
            transaction.f();
        }
    }
}
