package com.zendevan.components.messaging.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.zendevan.components.messaging.MessagingAppStart;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.InReachManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/** SOS (J23): the warning confirmed by sliding, the 20 s countdown run out, the emergency declared on the device; its ending closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagingSosTest {

    @Test
    public void confirmedAndCountedDownSosClosesWhenTheDeviceEndsIt() throws Exception {
        DeviceCoreStandIn device = MessagingAppStart.startAppWithDevice(300234010066666L);
        Intent sosIntent = PairingTestSupport.intents().openDashboard();
        SOSConversationActivity sos = Robolectric.buildActivity(SOSConversationActivity.class, sosIntent).setup().get();
        SlideToConfirmDialog warning = (SlideToConfirmDialog) ShadowDialog.getLatestDialog();
        SeekBar slider = warning.findViewById(R.id.slider);
        slider.setProgress(slider.getMax());
        ShadowLooper.idleMainLooper();
        assertTrue(!warning.isShowing() && !sos.isFinishing());

        ((EditText) sos.findViewById(R.id.message_edit_text)).setText("Broken leg at the ridge");
        ((Button) sos.findViewById(R.id.send_button)).performClick();
        ShadowLooper.idleMainLooper();
        Intent countdownIntent = shadowOf(sos).getNextStartedActivityForResult().intent;
        Activity countdown = Robolectric.buildActivity(SOSCountdownActivity.class, countdownIntent).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(countdown.isFinishing());
        assertEquals(101, shadowOf(countdown).getResultCode());

        // The countdown's result sends the SOS: the device declares the emergency and takes the user's message.
        shadowOf(sos).receiveResult(countdownIntent, 101, null);
        PairingTestSupport.waitFor(() -> device.isSosActive() && InReachManager.getInstance().isEmergencyActive());
        PairingTestSupport.waitFor(() -> device.getSentMessages().stream().anyMatch(m -> "Broken leg at the ridge".equals(m.getText())));
        assertTrue(!sos.isFinishing());
        // The device ends the emergency: the SOS screen closes.
        device.setSos(false);
        PairingTestSupport.waitFor(sos::isFinishing);
    }
}
