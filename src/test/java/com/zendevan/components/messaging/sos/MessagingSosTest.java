/*
 * Walks the SOS flow with a paired device, once for each orientation. SOSConversationActivity
 * opens with a SlideToConfirmDialog, sending the message starts a countdown activity for a result,
 * and that result puts the device into an active emergency. Taps and slides go through
 * MapmoreScreens touches on the views rather than direct clicks. Each activity the flow starts is
 * built from its started intent, and the countdown's result is handed back by hand with
 * receiveResult.
 */
package com.zendevan.components.messaging.sos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;

import com.zendevan.components.MapmoreScreens;
import com.zendevan.components.messaging.MessagingAppStart;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.inreachcore.InReachManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * SOS, by a finger at phone sizes: the warning's Cancel closes the screen; the warning confirmed by sliding, the
 * countdown's Cancel stops it, the 20 s countdown run out, the emergency declared on the device; its ending closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagingSosTest {

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    public void confirmedAndCountedDownSosClosesWhenTheDeviceEndsIt() throws Exception {
        declareAndEndSos();
    }

    /**
     * Runs the same flow as the portrait test; only the screen qualifiers differ.
     */
    @Test
    @Config(qualifiers = "w891dp-h411dp-land-xxhdpi")
    public void sosIsDeclaredAndCancelledInLandscape() throws Exception {
        declareAndEndSos();
    }

    private static void declareAndEndSos() throws Exception {
        DeviceCoreStandIn device = MessagingAppStart.startAppWithDevice(300234010066666L);
        Intent sosIntent = PairingTestSupport.intents().openSosConversation();
        // This first screen is used only to test the warning's Cancel. A second screen is built
        // from the same intent for the rest of the flow.
        SOSConversationActivity cancelled = Robolectric.buildActivity(SOSConversationActivity.class, sosIntent).setup().get();
        SlideToConfirmDialog warning = (SlideToConfirmDialog) ShadowDialog.getLatestDialog();
        Button cancel = warning.getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("Cancel", cancel.getText().toString());
        // The touch is placed at the button's horizontal middle.
        MapmoreScreens.touch(cancel, cancel.getWidth() / 2f, 0);
        assertTrue(!warning.isShowing() && cancelled.isFinishing());

        SOSConversationActivity sos = Robolectric.buildActivity(SOSConversationActivity.class, sosIntent).setup().get();
        warning = (SlideToConfirmDialog) ShadowDialog.getLatestDialog();
        SeekBar slider = warning.findViewById(R.id.slider);
        // Sliding the thumb along the slider confirms the warning: afterwards the dialog is gone
        // and the screen stays open.
        MapmoreScreens.touch(slider, slider.getThumb().getBounds().exactCenterX(), slider.getWidth());
        assertTrue(!warning.isShowing() && !sos.isFinishing());

        ((EditText) sos.findViewById(R.id.message_edit_text)).setText("Broken leg at the ridge");
        Button send = sos.findViewById(R.id.send_button);
        assertEquals("Send message", send.getText().toString());
        MapmoreScreens.touch(sos, send, 0);
        // Sending starts SOSCountdownActivity for a result. The same intent builds two countdowns:
        // one is cancelled and one runs out.
        Intent countdownIntent = shadowOf(sos).getNextStartedActivityForResult().intent;
        Activity stopped = Robolectric.buildActivity(SOSCountdownActivity.class, countdownIntent).setup().get();
        Button stop = stopped.findViewById(R.id.countdown_cancel_button);
        assertEquals("Cancel", stop.getText().toString());
        MapmoreScreens.touch(stopped, stop, 0);
        assertTrue(stopped.isFinishing());
        // The cancelled countdown finishes with result code 100 and the expired one with 101; only
        // 101 is passed back to the SOS screen.
        assertEquals(100, shadowOf(stopped).getResultCode());
        Activity countdown = Robolectric.buildActivity(SOSCountdownActivity.class, countdownIntent).setup().get();
        // 21 s of main-looper time passes the 20 s countdown by one second, so the countdown has
        // finished.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        assertTrue(countdown.isFinishing());
        assertEquals(101, shadowOf(countdown).getResultCode());

        // The countdown's result sends the SOS: the device declares the emergency and takes the user's message.
        shadowOf(sos).receiveResult(countdownIntent, 101, null);
        // Waits until both the device and InReachManager report the emergency before checking for
        // the message.
        PairingTestSupport.waitFor(() -> device.isSosActive() && InReachManager.getInstance().isEmergencyActive());
        PairingTestSupport.waitFor(() -> device.getSentMessages().stream().anyMatch(m -> "Broken leg at the ridge".equals(m.getText())));
        assertTrue(!sos.isFinishing());
        // The device ends the emergency: the SOS screen closes.
        device.setSos(false);
        // Polls until the SOS screen is finishing.
        PairingTestSupport.waitFor(sos::isFinishing);
    }
}
