/*
 * Runnable that, when run, calls MapActivity.updateView on the activity passed to its constructor.
 */
package com.zendevan.components.map;

public class MapActivityUpdater implements Runnable {
    final MapActivity activity;

    public MapActivityUpdater(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MapActivity.updateView(activity);
    }

}
