/*
 * Holds a sync URL and a provisioned flag in public fields, with a toString that prints both.
 */
package com.zendevan.earthmate.sync.models;

public final class SyncInfoModel {

    public String SyncURL;

    public boolean Provisioned;

    @Override public String toString() {
        return "SyncInfoModel" +
                "{SyncURL='" + SyncURL + '\'' +
                ", Provisioned=" + Provisioned +
                '}';
    }
}
