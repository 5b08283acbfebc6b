/*
 * Tests how presets saved through PresetMessagePreferences appear on PresetsActivity, and how
 * quick texts are ordered and deleted in MessagesDatabase. The first test saves presets under an
 * IMEI, opens the screen and reads its texts, then saves a new list and opens a fresh screen to
 * check the old presets are gone. The second test clears both sources, inserts rows out of index
 * order, reads them back through getCannedMessages and deletes by source.
 */
package com.zendevan.components.presets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;

import com.zendevan.components.messaging.MessagingAppStart;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.PresetMessage;
import com.zendevan.datacore.messaging.PresetMessagePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Presets saved and shown on the presets screen and quick texts kept in canned_messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagingPresetsTest {

    /**
     * Copies the recipients into a mutable ArrayList, passes the two flags through and always
     * passes false as the last argument.
     */
    private static PresetMessage preset(int id, String text, boolean facebook, boolean mapShare, String... recipients) {
        return new PresetMessage(id, text, new ArrayList<>(Arrays.asList(recipients)), facebook, mapShare, false);
    }

    @Test
    public void savedPresetsAreWhatThePresetsScreenShows() {
        Application app = MessagingAppStart.startApp();
        PresetMessagePreferences prefs = new PresetMessagePreferences(app);
        ArrayList<PresetMessage> presets = new ArrayList<>();
        presets.add(preset(1, "Start", true, false, "ann@example.com"));
        presets.add(preset(2, "Okay", false, true, "5551234567"));
        // The third entry has id 4; the test expects it to be left off the screen while ids 1 and
        // 2 are shown.
        presets.add(preset(4, "Beyond the three slots", false, false, "bob@example.com"));
        // Presets are saved under IMEI 42, and getImei is expected to return that value
        // afterwards.
        prefs.savePresets(42L, presets);

        PresetsActivity screen = Robolectric.buildActivity(PresetsActivity.class,
                PairingTestSupport.intents().openPresets()).setup().get();
        List<String> shown = PairingTestSupport.texts(screen);
        assertTrue(shown.toString(), shown.contains("Start") && shown.contains("Okay"));
        assertFalse(shown.contains("Beyond the three slots"));
        assertEquals(42L, prefs.getImei());

        ArrayList<PresetMessage> edited = new ArrayList<>();
        edited.add(preset(3, "Done", false, false, "ann@example.com"));
        // Saving again replaces the whole list: the reopened screen must show "Done" and no longer
        // show "Start".
        prefs.savePresets(42L, edited);
        shown = PairingTestSupport.texts(Robolectric.buildActivity(PresetsActivity.class,
                PairingTestSupport.intents().openPresets()).setup().get());
        assertTrue(shown.contains("Done") && !shown.contains("Start"));
    }

    @Test
    public void quickTextsComeBackInTheirOrderAndGoBySource() {
        MessagesDatabase db = MessagesDatabase.openInstance(RuntimeEnvironment.getApplication());
        try {
            // Both sources are cleared first so that rows from other tests cannot change the order
            // or the delete count.
            db.deleteCannedMessagesBySource(0);
            db.deleteCannedMessagesBySource(1);
            // Each row holds an index, a message and a source. They are inserted as index 2, 1, 3.
            for (Object[] row : new Object[][] {{2, "On my way", 0}, {1, "All good", 1}, {3, "Late", 1}}) {
                ContentValues values = new ContentValues();
                values.put(MessagesDatabase.QUICKTEXT_INDEX_FIELD, (Integer) row[0]);
                values.put(MessagesDatabase.MESSAGE_FIELD, (String) row[1]);
                values.put(MessagesDatabase.QUICKTEXT_SOURCE_FIELD, (Integer) row[2]);
                db.insertCannedMessage(values);
            }
            List<String> texts = new ArrayList<>();
            // try-with-resources closes the cursor before the delete below.
            try (Cursor cursor = db.getCannedMessages()) {
                while (cursor.moveToNext()) {
                    texts.add(cursor.getString(cursor.getColumnIndexOrThrow(MessagesDatabase.MESSAGE_FIELD)));
                }
            }
            // The expected order follows the index (1, 2, 3) rather than insertion order or
            // source.
            assertEquals(Arrays.asList("All good", "On my way", "Late"), texts);
            // The delete returns the number of rows removed: the two source-1 rows, "All good" and
            // "Late".
            assertEquals(2, db.deleteCannedMessagesBySource(1));
        } finally {
            // Released in finally, so the instance from openInstance is released even when an
            // assertion fails.
            db.release();
        }
    }
}
