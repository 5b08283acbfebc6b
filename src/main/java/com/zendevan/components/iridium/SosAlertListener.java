package com.zendevan.components.iridium;

public interface SosAlertListener {
    // Define supported SOS alert modes
    int ALERT_IF_NEW = 0;
    int ALERT_FORCED = 1;

    // Define supported SOS states
    int SOS_ACTIVE = 0;
    int SOS_CANCEL_PENDING = 1;
    int SOS_CANCEL_CONFIRMED = 2;

    /**
     * Set the active alert mode for this listener
     * @param mode One of ALERT_IF_NEW or ALERT_FORCED
     */
    void setAlertMode(int mode);

    /**
     * Set the alert level for this listener
     * @param level Alert level
     */
    void setAlertLevel(int level);

    /**
     * Sets the current SOS state to the specified state.
     * @param currState State to set
     */
    void setSosState(int currState);

    /**
     * Called whenever SOS is activated.
     */
    void onSosActivated();

    /**
     * Called whenever SOS is cancelled.
     */
    void onSosCancelled();

    /**
     * Called to cause the SOS screen to be shown.
     */
    void showSosScreen();

    /**
     * Called to dismiss the SOS alert.
     */
    void dismissAlert();
}
