/*
 * Loads the current device's quick texts in the background as two lists from the canned-message
 * table. Source 1 is passed as the created messages and source 0 as the exchanged ones. The
 * BroadcastLoader base gets two action lists: one holds the database-update filter and the
 * device-configuration action, and the other holds the quick-texts-received action.
 * loadInBackground returns null when there is no IMEI, when the database cannot be opened, or when
 * either query gives a null cursor.
 */
package com.zendevan.components.messaging;

import com.zendevan.earthmate.R;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.zendevan.appcore.BroadcastLoader;
import com.zendevan.components.iridium.DeviceImeiProvider;
import com.zendevan.datacore.messaging.MessagesDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public final class QuickTextLoader extends BroadcastLoader {
    /**
     * Rows sort by canned_index and then by display_index, and each list keeps that order.
     */
    private static final String ASCENDING_BY_QUICKTEXT_ID = "canned_index ASC, display_index ASC";

    /**
     * Rows with no IMEI match any device; the two placeholders take the IMEI and the source, in
     * that order.
     */
    private static final String SELECTION = "(imei IS NULL OR imei = ? ) AND source = ?";

    private final DeviceImeiProvider m_inReachDeviceImeiProvider;

    public QuickTextLoader(Context context, DeviceImeiProvider inReachManager) {
        super(context,
                Arrays.asList(context.getString(R.string.filter_update_database),
                        "com.zendevan.intent.action.INREACH_DEVICE_CONFIGURATION_RECEIVED"),
                Collections.singletonList("com.zendevan.intent.action.INREACH_QUICK_TEXTS_RECEIVED"));

        m_inReachDeviceImeiProvider = inReachManager;
    }

    @Override
    public QuickTextLists loadInBackground() {
        Long imei = m_inReachDeviceImeiProvider.imei();

        if (imei == null) {
            return null;
        }

        MessagesDatabase messagesDb;

        try {
            messagesDb = MessagesDatabase.openInstance(getContext());
        } catch (SQLiteException ex) {
            return null;
        }

        try {
            List<String> userCreated = queryQuickTextsBySource(messagesDb, imei, 1);
            List<String> exchanged = queryQuickTextsBySource(messagesDb, imei, 0);

            // Both lists are needed; if either query gave null, the other list is dropped and null
            // is returned after the database is released.
            if (null != userCreated && null != exchanged) {
                return QuickTextLists.of(userCreated, exchanged);
            }

        } finally {
            // Runs on every way out of the try, including the early return, so each successful
            // open is released exactly once.
            messagesDb.release();
        }

        return null;
    }

    public List<String> queryQuickTextsBySource(MessagesDatabase messagesDb, Long imei, int source) {
        final String[] SELECTION_ARGS = new String[]{imei.toString(), Integer.toString(source)};
        final String[] PROJECTION = new String[]{"message"};

        final int MESSAGE_COLUMN = 0;

        Cursor cursor = messagesDb.queryCannedMessages(PROJECTION, SELECTION, SELECTION_ARGS, ASCENDING_BY_QUICKTEXT_ID);

        if (null != cursor) {
            try {
                // The cursor count only sizes the list up front; the rows are still read by
                // stepping through the cursor.
                List<String> messages = new ArrayList<>(cursor.getCount());

                while (cursor.moveToNext()) {
                    String customQuickText = cursor.getString(MESSAGE_COLUMN);
                    messages.add(customQuickText);
                }

                return messages;
            } finally {
                cursor.close();
            }
        }

        // Reaching this point means the query gave no cursor; the null return makes
        // loadInBackground give up on both lists.
        Timber.d("Unexpected null cursor when searching for quicktexts with source (%d)", source);

        return null;
    }
}
