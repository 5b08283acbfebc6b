/*
 * Base activity that holds MessagingEventService while in the foreground: it binds in onResume,
 * unbinds and clears the reference in onPause, and writes m_service only under m_serviceMutex.
 * After each connection the overridable onServiceBound hook is posted to the UI thread. Every
 * content view is wrapped in a FrameLayout with an empty transparent view laid over it.
 */
package com.zendevan.components.messaging;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;

public abstract class MessagingServiceActivity extends BaseNavDrawerActivity implements ServiceConnection {
    /**
     * Null whenever the service is not bound; every write happens inside m_serviceMutex.
     */
    protected MessagingEventService m_service = null;
    protected final Object m_serviceMutex = new Object();

    /**
     * Posting through runOnUiThread means subclasses always get onServiceBound on the UI thread.
     */
    public final void notifyServiceBound() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MessagingServiceActivity.this.onServiceBound();
            }
        });
    }

    public void onServiceBound() {
    }

    @Override
    public void onPause() {
        super.onPause();
        synchronized (this.m_serviceMutex) {
            // unbindService throws IllegalArgumentException when nothing is bound, which this
            // catch absorbs.
            try {
                unbindService(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.m_service = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Flag 1 is Context.BIND_AUTO_CREATE, so binding creates the service if it is not already
        // running.
        bindService(new Intent(this, MessagingEventService.class), this, 1);
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        synchronized (this.m_serviceMutex) {
            // The cast needs the service to return its LocalBinder, which only works within the
            // same process.
            this.m_service = ((MessagingEventService.LocalBinder) service).getService();
            // Only posts the hook; onServiceBound runs later on the UI thread, outside this lock.
            notifyServiceBound();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        synchronized (this.m_serviceMutex) {
            this.m_service = null;
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The three overloads chain: a layout id is inflated, a bare view gets full-size
        // FrameLayout params, and the last overload does the wrapping.
        setContentView(View.inflate(this, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        FrameLayout frameLayout = new FrameLayout(this);
        ViewGroup.LayoutParams overlayLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View overlayView = new View(this);
        overlayView.setBackgroundColor(Color.TRANSPARENT);
        frameLayout.addView(view, layoutParams);
        // Added after the content view, the overlay sits on top of it and fills the frame.
        frameLayout.addView(overlayView, overlayLayoutParams);
        super.setContentView(frameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
