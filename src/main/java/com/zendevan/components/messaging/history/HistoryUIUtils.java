package com.zendevan.components.messaging.history;

import com.zendevan.earthmate.R;

/**
 * This class works as a helper class for History objects related to the UI
 * and specific operations that need to be made by those objects.
 */
public abstract class HistoryUIUtils {

    /**
     * Enumeration for different UI history label associations.
     */
    public enum HistoryItemLabelType {
        From,
        To,
        Track;

        /**
         * Returns a new array on each call, in declaration order, so callers may modify it.
         */
        public static HistoryItemLabelType[] getAll() {
            return new HistoryItemLabelType[] {
                From,
                To,
                Track
            };
        }
    }

    /**
     * Returns the icon resource associated with a history item type.
     *
     * @param type Integer type of the history item
     * @return Integer resource id of the proper icon for the type, -1 for an unknown type.
     */
    public static int getIconResource(int type) {

        // Returns -1 for unknown types. Callers must check for it before using the result as a
        // resource id.
        switch (type) {

            case 0:
            case 8:
            case 12:
            case 20:
                return R.drawable.history_sent_message;

            case 1:
            case 5:
            case 9:
            case 13:
            case 17:
            case 21:
                return R.drawable.history_received_message;

            case 2:
            case 6:
            case 10:
            case 14:
            case 18:
            case 22:
                return R.drawable.history_sent_reference_point;

            case 3:
            case 7:
            case 11:
            case 15:
            case 19:
            case 23:
                return R.drawable.history_received_reference_point;

            // Only types 4 and 16 share this icon. Types 24 and 25 each get their own.
            case 4:
            case 16:
                return R.drawable.history_sos_message;

            case 24:
                return R.drawable.history_track_point;

            case 25:
                return R.drawable.history_sos_track_point;

            default:
                return -1;
        }
    }

    /**
     * Returns From/To/Track history association labels based on the type
     *
     * @param type Type of the item that is going to be represented with the label
     * @return HistoryUIUtils.HistoryItemLabelType.__ which type of label to use, null for an unknown type
     */
    public static HistoryItemLabelType getLabelType(final int type) {
        // The rule is not plain even/odd. Types 21 and 23 are odd but map to To, while 24 and 25
        // map to Track. Unknown types return null.
        switch (type) {

            case 0:
            case 2:
            case 4:
            case 6:
            case 8:
            case 10:
            case 12:
            case 14:
            case 16:
            case 18:
            case 20:
            case 21:
            case 22:
            case 23:
                return HistoryItemLabelType.To;

            case 1:
            case 3:
            case 5:
            case 7:
            case 9:
            case 11:
            case 13:
            case 15:
            case 17:
            case 19:
                return HistoryItemLabelType.From;

            case 24:
            case 25:
                return HistoryItemLabelType.Track;

            // Unknown label return value
            default:
                return null;
        }
    }
}
