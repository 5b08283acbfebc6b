package com.zendevan.earthmate;

/**
 * The start-up listener bound where no instrumentation set-up is wanted: it does nothing.
 */
public class NoOpApplicationCreateCallback implements ZendeVanApplication.OnCreateListener {
    @Override
    public void onCreate() {
    }
}
