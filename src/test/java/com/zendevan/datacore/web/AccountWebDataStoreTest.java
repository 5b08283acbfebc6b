/*
 * Checks that WebDataStore keeps devices per account name: saving a new list for one account
 * replaces only that account's rows, and other accounts are left as they were.
 */
package com.zendevan.datacore.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** web.db keeps each account's devices as the last sync left them. */
@RunWith(RobolectricTestRunner.class)
public class AccountWebDataStoreTest {

    @Test
    public void savingDevicesReplacesOnlyThatAccountsRows() {
        // Built on the application context; saveDevices and getDevices are keyed by the account
        // name string.
        WebDataStore store = new WebDataStore(RuntimeEnvironment.getApplication());
        store.saveDevices("hiker", Arrays.asList(
                DeviceRow.create(300434060000001L, 5, "Mini", new Date(1000L)),
                DeviceRow.create(300434060000002L, 7, "Messenger", new Date(2000L))));
        store.saveDevices("climber", Collections.singletonList(DeviceRow.create(300434060000003L, 6, "SE", new Date(3000L))));

        // Saving a shorter list for the same account replaces the whole list: the device left out
        // is gone, and the kept one returns with its new name.
        store.saveDevices("hiker", Collections.singletonList(DeviceRow.create(300434060000002L, 7, "Renamed", new Date(2000L))));

        List<DeviceRow> hikers = store.getDevices("hiker");
        assertEquals(1, hikers.size());
        assertEquals("Renamed", hikers.get(0).getDisplayName());
        // The activation date passed with the replacement list is the one read back.
        assertEquals(new Date(2000L), hikers.get(0).getActivationDate());
        assertEquals(1, store.getDevices("climber").size());
        // An account that was never saved gives an empty list, not null.
        assertTrue(store.getDevices("nobody").isEmpty());
    }
}
