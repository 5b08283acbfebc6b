/*
 * Turns Iridium session events into calls on an SosAlertListener delegate and throttles alerts for
 * slow sends. Completed sessions are split into tracking points and messages, each with its own
 * last-acknowledged and last-alert times in epoch seconds. An alert is raised only when the first
 * attempt is at least 15 minutes old and the matching acknowledge method was not called in the
 * last 15 minutes.
 */
package com.zendevan.components.iridium;

import com.zendevan.inreachcore.MoSessionResult;
import com.zendevan.sensorcore.iridium.IridiumEventListener;

import java.util.concurrent.TimeUnit;

public class FailureAlertMonitor extends IridiumEventListener {
  private static final long SEND_FAIL_SECONDS = TimeUnit.MINUTES.toSeconds(15);

  private final SosAlertListener m_delegate;
  /**
   * All four times start at 0, so until they are set the elapsed values equal the current epoch
   * seconds and never block.
   */
  private long m_lastMessagingFailureAcknowledgedSeconds;
  private long m_lastMessagingFailureAlertSeconds;
  private long m_lastTrackingFailureAcknowledgedSeconds;
  private long m_lastTrackingFailureAlertSeconds;

  public FailureAlertMonitor(SosAlertListener delegate) {
    m_delegate = delegate;
  }

  @Override
  public void onSessionStarted() {
    m_delegate.onSosCancelled();
    m_delegate.setAlertLevel(1);
  }

  @Override
  public void onAttachedChanged(boolean attached) {
    if (attached) {
      m_delegate.onSosCancelled();
      m_delegate.dismissAlert();
      m_delegate.setAlertLevel(0);
    } else {
      m_delegate.onSosCancelled();
      m_delegate.setAlertLevel(2);
    }
  }

  @Override
  public void onMoSessionCompleted(MoSessionResult tmsg) {
    long nowSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
    long messageAgeSeconds = nowSeconds - tmsg.timeFirstAttemptSeconds();

    if (tmsg.isTrackingPoint()) {
      long sinceLastAckSeconds = nowSeconds - m_lastTrackingFailureAcknowledgedSeconds;
      long sinceLastAlertSeconds = nowSeconds - m_lastTrackingFailureAlertSeconds;

      // Example: a point first tried 20 minutes ago and never acknowledged passes; if the last
      // tracking alert was 5 minutes ago setAlertMode(0) runs and the alert time is kept,
      // otherwise setAlertMode(1) runs and records now.
      if (messageAgeSeconds < SEND_FAIL_SECONDS || sinceLastAckSeconds < SEND_FAIL_SECONDS) {
        return;
      }

      if (sinceLastAlertSeconds < SEND_FAIL_SECONDS) {
        m_delegate.setAlertMode(0);
      } else {
        m_lastTrackingFailureAlertSeconds = nowSeconds;
        m_delegate.setAlertMode(1);
      }
    } else {
      long sinceLastAckSeconds = nowSeconds - m_lastMessagingFailureAcknowledgedSeconds;
      long sinceLastAlertSeconds = nowSeconds - m_lastMessagingFailureAlertSeconds;

      if (messageAgeSeconds < SEND_FAIL_SECONDS || sinceLastAckSeconds < SEND_FAIL_SECONDS) {
        return;
      }

      // Same throttle as for tracking, reported through setSosState instead.
      if (sinceLastAlertSeconds < SEND_FAIL_SECONDS) {
        m_delegate.setSosState(0);
      } else {
        m_lastMessagingFailureAlertSeconds = nowSeconds;
        m_delegate.setSosState(1);
      }
    }
  }

  @Override
  public void onMoSessionFailed(MoSessionResult result) {
    if (result.isTrackingPoint()) {
      m_delegate.dismissAlert();
    } else {
      m_delegate.onSosActivated();
    }
  }

  @Override
  public void onConnected() {
    m_delegate.showSosScreen();
    m_delegate.dismissAlert();
  }

  @Override
  public void onDisconnected() {
    m_delegate.onSosCancelled();
    m_delegate.dismissAlert();
  }

  /**
   * Suppresses messaging alerts for the next 15 minutes.
   */
  public void acknowledgeMessagingFailure() {
    m_lastMessagingFailureAcknowledgedSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
  }

  public void acknowledgeTrackingFailure() {
    m_lastTrackingFailureAcknowledgedSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
  }
}
