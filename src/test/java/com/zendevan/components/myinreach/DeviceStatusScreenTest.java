/*
 * Drives the device status screen end to end with a paired device object and, in the second test,
 * a local web service. Each test pairs a device, starts the device service and waits for the
 * connection. It then opens the screen with the intent factory taken from that service, so the
 * screen is reached with the app's own intent. The first test checks that the status texts follow
 * battery reports and that a touch on sign-in starts the login screen. The second checks that the
 * check-messages and settings-update buttons reach the device. All asynchronous effects are
 * awaited with waitFor rather than asserted at once.
 */
package com.zendevan.components.myinreach;

import static com.zendevan.components.iridium.DeviceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.iridium.DeviceTestSupport;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.login.LoginActivity;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.earthmate.AppSignIn;
import com.zendevan.earthmate.R;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.sync.AccountSyncAdapter;
import com.zendevan.earthmate.sync.ExploreAccountStubProvider;
import com.zendevan.earthmate.sync.ExploreAccountSyncAdapterService;
import com.zendevan.earthmate.sync.ExploreAsyncDataRequestIntentService;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.InReachManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import localserver.LocalServiceServer;

/**
 * Device status screen: MyInReachActivity, opened with the app's own intent, shows the
 * connected device's status, battery and firmware, follows the device's battery reports, and its
 * sign-in button, tapped by a finger in landscape, opens the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusScreenTest {

    /**
     * Only the second test starts a server, so the field stays null in the first and stopServer
     * skips it.
     */
    private LocalServiceServer m_server;

    @After
    public void stopServer() {
        if (m_server != null) {
            m_server.stop();
        }
    }

    /**
     * Reads a view's text by id. A missing view throws a NullPointerException, and a view that is
     * not a TextView throws a ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * The qualifiers give a landscape screen of 891 by 411 dp at xxhdpi, the layout the sign-in
     * touch is made on.
     */
    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void statusScreenShowsConnectedDeviceAndOpensSignIn() throws Exception {
        DeviceCoreStandIn device = DeviceTestSupport.pairWithoutAccount(300234010012345L);
        IridiumService service = DeviceTestSupport.startIridiumService();
        InReachManager manager = InReachManager.getInstance();
        waitFor(manager::isDeviceConnected);
        // The battery is reported only once the connection is up, and its status is awaited, so
        // the screen opens with a known 60%.
        device.reportBattery(60, false, false);
        waitFor(() -> manager.getBatteryStatus() != null);

        // The intent factory is read from the service's private field by reflection, so the intent
        // is the one the app builds; renaming that field breaks the test here.
        IntentFactory intents = ReflectionHelpers.getField(service, "m_activityIntents");
        MyInReachActivity screen = Robolectric.buildActivity(MyInReachActivity.class, intents.openMyInReach()).setup().get();
        // The firmware status turning to Paired marks the screen as filled in, so the other texts
        // can be asserted directly after it.
        waitFor(() -> "Paired".equals(text(screen, R.id.my_inreach_2_firmware_status_text)));
        assertEquals("Device connected", text(screen, R.id.my_inreach_2_status));
        assertEquals("60%", text(screen, R.id.my_inreach_2_battery_status_text));
        assertEquals("Version 3.10", text(screen, R.id.my_inreach_2_firmware_version_info));
        assertEquals("IMEI: 300234010012345", text(screen, R.id.my_inreach_2_firmware_version_info_imei));

        // A second report while the screen is open checks that the screen follows changes rather
        // than showing a value read once.
        device.reportBattery(30, false, false);
        waitFor(() -> "30%".equals(text(screen, R.id.my_inreach_2_battery_status_text)));

        assertEquals("Activate", text(screen, R.id.my_inreach_2_activate_uac));
        assertEquals("Sign In", text(screen, R.id.my_inreach_2_sign_in_btn));
        // The button is pressed through a touch rather than performClick, so the click has to come
        // through the view's touch handling.
        MapmoreScreens.touch(screen, screen.findViewById(R.id.my_inreach_2_sign_in_btn), 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A signed-in account's subscribed inReach: the check messages button has the device check its
     * mailbox, and the settings changed on the account's web site, learnt by the account sync, are
     * sent to the device from the settings update button.
     */
    @Test
    public void checkMessagesAndSettingsUpdateButtonsReachTheDevice() throws Exception {
        long imei = 300234010054321L;
        m_server = AppSignIn.startServer();
        PairingTestSupport.signInWithDevice(m_server, imei);
        LocalServiceServer.Account account = m_server.account(AppSignIn.LOGIN);
        m_server.addDevice(account, imei, 7);
        m_server.subscribe(String.valueOf(imei));
        // The server holds the account with the device, a subscription on its IMEI and a pending
        // settings change carrying AQID; the device must later receive exactly that text.
        m_server.changeDeviceSettings(account, "AQID");
        // The sync framework runs the account sync the app asked for: the first learns the
        // account's device, the next its pending settings.
        ZendeVanApplication app = DeviceTestSupport.app();
        // Clearing the static adapter makes the service created next build a fresh one for this
        // test's app, instead of reusing one left in the field by an earlier test.
        ReflectionHelpers.setStaticField(ExploreAccountSyncAdapterService.class, "ms_syncAdapter", null);
        AccountSyncAdapter adapter = Robolectric.buildService(ExploreAccountSyncAdapterService.class).create().get().getSyncAdapter();
        // One pass would leave the pending settings unknown, and the settings update row checked
        // below would not be visible.
        for (int i = 0; i < 2; i++) {
            adapter.onPerformSync(AccountManager.get(app).getAccounts()[0], new Bundle(),
                    ExploreAccountStubProvider.getAuthority(app), null, new SyncResult());
        }
        // The bond is made before pairing and starting the service, so the service finds a bonded
        // device to connect to.
        DeviceTestSupport.bond(DeviceTestSupport.ADDRESS, "inReach Mini 2");
        DeviceCoreStandIn device = DeviceCoreStandIn.pair(imei);
        // The screen offers the message check to a device whose activation state is not 1.
        device.setActivationState(2);
        IridiumService service = DeviceTestSupport.startIridiumService();
        waitFor(InReachManager.getInstance()::isDeviceConnected);

        IntentFactory intents = ReflectionHelpers.getField(service, "m_activityIntents");
        MyInReachActivity screen = Robolectric.buildActivity(MyInReachActivity.class, intents.openMyInReach()).setup().get();
        View checkMessages = screen.findViewById(R.id.my_inreach_2_check_messages_layout);
        waitFor(() -> checkMessages.getVisibility() == View.VISIBLE
                && "Check messages".equals(text(screen, R.id.my_inreach_2_check_messages_button_label)));
        checkMessages.performClick();
        // The counter must reach exactly one, so one click that sent two mailbox checks would not
        // satisfy the wait.
        waitFor(() -> device.getMailboxChecks() == 1);
        waitFor(() -> "Checking messages...".equals(text(screen, R.id.my_inreach_2_check_messages_button_label)));

        View settingsUpdate = screen.findViewById(R.id.my_inreach_2_settings_update_available_layout);
        // Asserted without waiting, because the sync learnt the settings before the screen opened.
        assertEquals(View.VISIBLE, settingsUpdate.getVisibility());
        settingsUpdate.performClick();
        // The confirmation is a dialog fragment tagged settingsUpdateDialog that is shown
        // asynchronously, so it is awaited before its positive button is pressed.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("settingsUpdateDialog") != null);
        AlertDialog confirm = (AlertDialog) ((DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("settingsUpdateDialog")).getDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A one-element array lets the lambda keep the intent it finds, since Java lambdas capture
        // only effectively final locals.
        Intent[] get = new Intent[1];
        waitFor(() -> {
            // Each poll takes the next queued service start and drops any that lack the
            // deviceCommandsGet action, until the wanted one appears.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null && "deviceCommandsGet".equals(started.getAction())) {
                get[0] = started;
            }
            return get[0] != null;
        });
        // Robolectric only records started services, so the request is handled here by hand; this
        // is what sends the pending commands on to the device.
        Robolectric.buildIntentService(ExploreAsyncDataRequestIntentService.class, get[0]).create().handleIntent();
        waitFor(() -> device.getDeviceCommands().size() == 1);
        // The command holds the same Base64 text the server was given, so the settings passed
        // through unchanged.
        assertEquals("AQID", device.getDeviceCommands().get(0).getDeviceDataBase64());
    }
}
