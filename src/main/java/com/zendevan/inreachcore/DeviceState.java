/*
 * Holds the last known device state behind the instance monitor, since every method here is
 * synchronized. It covers the battery, the connection and messaging flags, the tracking and
 * emergency send schedules, the current and total trip figures, and the signal settings. Setters
 * called from one thread and getters called from another therefore see consistent field values.
 * The schedule and trip getters return the held objects themselves, so callers see later updates
 * to them. Calls made through those returned references do not take this lock.
 */
package com.zendevan.inreachcore;

public class DeviceState {
  // -- Device state --
  private BatteryStatus m_batteryStatus;
  private boolean m_isDeviceConnected = false;
  private boolean m_isSendingMessage = false;
  private boolean m_isCheckingMessages = false;
  /**
   * These four objects are final and created here, so their getters never return null. Only their
   * contents change.
   */
  private final SendSchedule m_trackingStatus = new SendSchedule();
  private final TripInfo m_tripInfo = new TripInfo();
  private final TripInfo m_totalTripInfo = new TripInfo();
  private final SendSchedule m_emergencyStatus = new SendSchedule();
  private boolean m_isAcquiringSignalStrengthEnabled = false;
  private int m_iridiumSignalStrength = 0;

  /**
   * Returns null until setBatteryStatus has been called.
   */
  public synchronized BatteryStatus getBatteryStatus() {
    return m_batteryStatus;
  }

  public synchronized SendSchedule getEmergencyStatus() {
    return m_emergencyStatus;
  }

  public synchronized TripInfo getTotalTripInfo() {
    return m_totalTripInfo;
  }

  public synchronized SendSchedule getTrackingStatus() {
    return m_trackingStatus;
  }

  public synchronized TripInfo getTripInfo() {
    return m_tripInfo;
  }

  public synchronized boolean isCheckingMessages() {
    return m_isCheckingMessages;
  }

  public synchronized boolean isDeviceConnected() {
    return m_isDeviceConnected;
  }

  public synchronized boolean isSendingMessage() {
    return m_isSendingMessage;
  }

  public synchronized void setAcquiringSignalStrengthEnabled(boolean isAcquiringSignalStrengthEnabled) {
    m_isAcquiringSignalStrengthEnabled = isAcquiringSignalStrengthEnabled;
  }

  public synchronized void setBatteryStatus(BatteryStatus batteryStatus) {
    m_batteryStatus = batteryStatus;
  }

  public synchronized void setDeviceConnected(boolean isDeviceConnected) {
    m_isDeviceConnected = isDeviceConnected;
    // Any change of connection, whether connect or disconnect, clears the checking-messages flag.
    // A check in progress when the link changed is therefore not reported as still running. The
    // nested call is allowed because Java monitors are reentrant.
    setCheckingMessages(false);
  }

  public synchronized void updateTime(long deviceTimeDiff) {
    // The same offset goes to both send schedules; the trip records are not touched.
    m_trackingStatus.setDeviceTimeDifference(deviceTimeDiff);
    m_emergencyStatus.setDeviceTimeDifference(deviceTimeDiff);
  }

  public synchronized void setIridiumSignalStrength(int iridiumSignalStrength) {
    m_iridiumSignalStrength = iridiumSignalStrength;
  }

  public synchronized void setCheckingMessages(boolean isCheckingMessages) {
    m_isCheckingMessages = isCheckingMessages;
  }

  public synchronized void setSendingMessage(boolean isSendingMessage) {
    m_isSendingMessage = isSendingMessage;
  }

  public synchronized void setEmergencyActive(boolean isEmergencyActive) {
    m_emergencyStatus.setEnabled(isEmergencyActive);
    // Turning emergency on also turns tracking off. Turning it off leaves tracking disabled, so
    // tracking must be switched back on through setTrackingActive.
    if (isEmergencyActive) {
      m_trackingStatus.setEnabled(false);
    }
  }

  public synchronized void setEmergencyFix(long startTime, long nextSendTime, long lastSendTime, long lastSendDelta, int sentNum) {
    // Forwards the five values unchanged to the emergency schedule; setTrackingFix does the same
    // for the tracking schedule.
    m_emergencyStatus.setSendState(startTime, nextSendTime, lastSendTime, lastSendDelta, sentNum);
  }

  public synchronized void updateTotalTrip(long duration,
                            long avgSpeedDuration,
                            float distance,
                            float avgSpeedDistance,
                            long startTime,
                            float maxSpeed) {
    // Takes the same arguments as updateTrip but writes them into the total-trip record instead of
    // the current one.
    m_totalTripInfo.setTripInfo(duration,
        avgSpeedDuration,
        distance,
        avgSpeedDistance,
        startTime,
        maxSpeed);
  }

  public synchronized void setTrackingActive(boolean isTrackingActive) {
    m_trackingStatus.setEnabled(isTrackingActive);
  }

  public synchronized void setTrackingFix(long startTime, long nextSendTime, long lastSendTime, long lastSendDelta, int sentNum) {
    m_trackingStatus.setSendState(startTime, nextSendTime, lastSendTime, lastSendDelta, sentNum);
  }

  public synchronized void updateTrip(long duration,
                       long avgSpeedDuration,
                       float distance,
                       float avgSpeedDistance,
                       long startTime,
                       float maxSpeed) {
    m_tripInfo.setTripInfo(duration,
        avgSpeedDuration,
        distance,
        avgSpeedDistance,
        startTime,
        maxSpeed);
  }
}
