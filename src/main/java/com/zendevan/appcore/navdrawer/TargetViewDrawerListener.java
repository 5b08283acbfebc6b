/*
 * Wraps another DrawerLayout.DrawerListener so that, in a layout with several drawers, it sees
 * only one drawer's view events. The three view callbacks compare with ==, so the exact view
 * instance given to the constructor must be the one that DrawerLayout reports.
 */
package com.zendevan.appcore.navdrawer;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Passes a drawer's slide, open and close events to a listener only for one drawer view, and every
 * state change.
 */
public class TargetViewDrawerListener implements DrawerLayout.DrawerListener {
    private final View m_targetView;
    private final DrawerLayout.DrawerListener m_listener;

    public TargetViewDrawerListener(View targetView, DrawerLayout.DrawerListener listener) {
        m_targetView = targetView;
        m_listener = listener;
    }

    @Override
    public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
        if (drawerView == m_targetView) {
            m_listener.onDrawerSlide(drawerView, slideOffset);
        }
    }

    @Override
    public void onDrawerOpened(@NonNull View drawerView) {
        if (drawerView == m_targetView) {
            m_listener.onDrawerOpened(drawerView);
        }
    }

    @Override
    public void onDrawerClosed(@NonNull View drawerView) {
        if (drawerView == m_targetView) {
            m_listener.onDrawerClosed(drawerView);
        }
    }

    @Override
    public void onDrawerStateChanged(int newState) {
        m_listener.onDrawerStateChanged(newState);
    }
}
