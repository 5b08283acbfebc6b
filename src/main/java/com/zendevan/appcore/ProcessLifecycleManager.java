/*
 * A lifecycle observer: when the observed lifecycle reaches ON_START, it calls release() on the
 * stored context.
 */
package com.zendevan.appcore;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import timber.log.Timber;

/**
 * Calls {@link Releasable#release()} on the given context when the process lifecycle starts.
 */
public class ProcessLifecycleManager implements LifecycleObserver {

  private Context m_context;

  public ProcessLifecycleManager(Context context) {
    m_context = context;
  }

  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    // The context must implement Releasable, or the cast throws ClassCastException, which is not
    // caught.
    Releasable releasable = (Releasable) m_context;
    try {
      releasable.release();
    } catch (IllegalStateException ex) {
      Timber.e(ex);
    }
  }
}
