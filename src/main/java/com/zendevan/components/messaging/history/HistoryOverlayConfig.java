/*
 * An immutable set of three display flags, compared by value so that HistoryConfigManager can skip
 * notifying when the flags have not changed.
 */
package com.zendevan.components.messaging.history;

public class HistoryOverlayConfig {
    private final boolean displayMessages;
    private final boolean displayTrackPoints;
    private final boolean displayTrackLine;

    public HistoryOverlayConfig(boolean displayMessages, boolean displayTrackPoints, boolean displayTrackLine) {
        this.displayMessages = displayMessages;
        this.displayTrackPoints = displayTrackPoints;
        this.displayTrackLine = displayTrackLine;
    }

    public boolean isDisplayMessages() {
        return this.displayMessages;
    }

    public boolean isDisplayTrackLine() {
        return this.displayTrackLine;
    }

    public boolean isDisplayTrackPoints() {
        return this.displayTrackPoints;
    }

    /**
     * Equal only for the same exact class with all three flags matching; for example, (true, true,
     * false) differs from (true, true, true) on the track line flag alone.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (this.getClass() != obj.getClass()) {
            return false;
        } else {
            HistoryOverlayConfig other = (HistoryOverlayConfig)obj;
            if (this.displayMessages != other.displayMessages) {
                return false;
            } else if (this.displayTrackLine != other.displayTrackLine) {
                return false;
            } else {
                return this.displayTrackPoints == other.displayTrackPoints;
            }
        }
    }

    /**
     * This text appears in the old and new config debug logs of
     * HistoryConfigManager.loadPreferences.
     */
    public String toString() {
        return "HistoryItemMapOverlayConfiguration [displayMessages=" + this.displayMessages + ", displayTrackPoints=" + this.displayTrackPoints + ", displayTrackLine=" + this.displayTrackLine + "]";
    }
}
