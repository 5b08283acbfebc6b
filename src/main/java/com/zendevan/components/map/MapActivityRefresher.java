/*
 * Runnable that, when run, calls MapActivity.refreshWaypoints on the activity passed to its
 * constructor.
 */
package com.zendevan.components.map;

public class MapActivityRefresher implements Runnable {
    final MapActivity activity;

    public MapActivityRefresher(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        MapActivity.refreshWaypoints(activity);
    }

}
