package com.zendevan.components.myinreach;

import static com.zendevan.components.iridium.DeviceTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.zendevan.appcore.IntentFactory;
import com.zendevan.components.iridium.DeviceTestSupport;
import com.zendevan.components.iridium.IridiumService;
import com.zendevan.components.login.LoginActivity;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.InReachManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * Device status screen (J11): MyInReachActivity, opened with the app's own intent, shows the
 * connected device's status, battery and firmware, follows the device's battery reports, and its
 * sign-in button opens the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusScreenTest {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void statusScreenShowsConnectedDeviceAndOpensSignIn() throws Exception {
        DeviceCoreStandIn device = DeviceTestSupport.pairWithoutAccount(300234010012345L);
        IridiumService service = DeviceTestSupport.startIridiumService();
        InReachManager manager = InReachManager.getInstance();
        waitFor(manager::isDeviceConnected);
        device.reportBattery(60, false, false);
        waitFor(() -> manager.getBatteryStatus() != null);

        IntentFactory intents = ReflectionHelpers.getField(service, "m_activityIntents");
        MyInReachActivity screen = Robolectric.buildActivity(MyInReachActivity.class, intents.openNavigation()).setup().get();
        waitFor(() -> "Paired".equals(text(screen, R.id.my_inreach_2_firmware_status_text)));
        assertEquals("Device connected", text(screen, R.id.my_inreach_2_status));
        assertEquals("60%", text(screen, R.id.my_inreach_2_battery_status_text));
        assertEquals("Version 3.10", text(screen, R.id.my_inreach_2_firmware_version_info));

        device.reportBattery(30, false, false);
        waitFor(() -> "30%".equals(text(screen, R.id.my_inreach_2_battery_status_text)));

        screen.findViewById(R.id.my_inreach_2_sign_in_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
