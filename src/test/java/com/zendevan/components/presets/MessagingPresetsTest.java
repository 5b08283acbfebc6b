package com.zendevan.components.presets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.zendevan.components.iridium.DeviceConfigurationRepository;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.device.DeviceConfiguration;
import com.zendevan.datacore.messaging.PresetMessage;
import com.zendevan.datacore.messaging.PresetMessagePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.List;

/** Presets saved and shown (J27) and quick texts kept in canned_messages. */
@RunWith(RobolectricTestRunner.class)
public class MessagingPresetsTest {

    private static PresetMessage preset(int id, String text, boolean facebook, boolean mapShare, String... recipients) {
        return new PresetMessage(id, text, new ArrayList<>(Arrays.asList(recipients)), facebook, mapShare, false);
    }

    @Test
    public void savedPresetsAreWhatThePresetsScreenShows() {
        Context context = RuntimeEnvironment.getApplication();
        PresetMessagePreferences prefs = new PresetMessagePreferences(context);
        ArrayList<PresetMessage> presets = new ArrayList<>();
        presets.add(preset(1, "Start", true, false, "ann@example.com"));
        presets.add(preset(2, "Okay", false, true, "5551234567"));
        presets.add(preset(4, "Beyond the three slots", false, false, "bob@example.com"));
        prefs.savePresets(42L, presets);

        PresetsViewModel viewModel = new PresetsViewModel(prefs, new DeviceConfigurationRepository() {
            @Override public void setCurrentImei(Long imei) { }
            @Override public void cacheConfiguration(DeviceConfiguration configuration) { }
            @Override public Map getAllConfigurations() { return Collections.emptyMap(); }
            @Override public DeviceConfiguration getCurrentConfiguration() { return DEFAULT_DEVICE_CONFIGURATION; }
        });
        List<PresetMessage> shown = viewModel.getPresets();
        assertEquals(2, shown.size());
        assertEquals(42L, prefs.getImei());
        PresetMessage first = shown.get(0);
        assertEquals("Start", first.getMessage());
        assertTrue(first.isFacebook());
        assertEquals(Arrays.asList("ann@example.com"), first.getRecipients());
        assertTrue(shown.get(1).isMapShare());
        assertTrue(shown.get(1).getRecipients().contains("MapShare"));

        ArrayList<PresetMessage> edited = new ArrayList<>();
        edited.add(preset(3, "Done", false, false, "ann@example.com"));
        prefs.savePresets(42L, edited);
        shown = viewModel.getPresets();
        assertEquals(1, shown.size());
        assertEquals(3, shown.get(0).getId());
        assertFalse(shown.get(0).isFacebook());
    }

    @Test
    public void quickTextsComeBackInTheirOrderAndGoBySource() {
        MessagesDatabase db = MessagesDatabase.openInstance(RuntimeEnvironment.getApplication());
        try {
            db.deleteCannedMessagesBySource(0);
            db.deleteCannedMessagesBySource(1);
            for (Object[] row : new Object[][] {{2, "On my way", 0}, {1, "All good", 1}, {3, "Late", 1}}) {
                ContentValues values = new ContentValues();
                values.put(MessagesDatabase.QUICKTEXT_INDEX_FIELD, (Integer) row[0]);
                values.put(MessagesDatabase.MESSAGE_FIELD, (String) row[1]);
                values.put(MessagesDatabase.QUICKTEXT_SOURCE_FIELD, (Integer) row[2]);
                db.insertCannedMessage(values);
            }
            List<String> texts = new ArrayList<>();
            try (Cursor cursor = db.getCannedMessages()) {
                while (cursor.moveToNext()) {
                    texts.add(cursor.getString(cursor.getColumnIndexOrThrow(MessagesDatabase.MESSAGE_FIELD)));
                }
            }
            assertEquals(Arrays.asList("All good", "On my way", "Late"), texts);
            assertEquals(2, db.deleteCannedMessagesBySource(1));
        } finally {
            db.release();
        }
    }
}
