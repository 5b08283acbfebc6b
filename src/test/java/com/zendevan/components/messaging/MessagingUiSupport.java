package com.zendevan.components.messaging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.platform.ViewRootForTest;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import com.zendevan.components.iridium.IridiumService;
import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessageIdGenerator;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientFactory;
import com.zendevan.inreachcore.DeviceCoreStandIn;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Set-up shared by the messaging screen tests: the app's start (with or without the paired device),
 * stored conversations, waiting on the screens' background work and reading Compose screens.
 */
final class MessagingUiSupport {
    static final long DEVICE_IMEI = 300234010077777L;

    private MessagingUiSupport() {
    }

    /** Stores one message in the conversation with the addresses, as the messaging service stores it. */
    static Message2 storeMessage(Context context, String text, boolean received, Location location, String... addresses) {
        MessagesDatabase db = MessagesDatabase.openInstance(context);
        try {
            ArrayList<Recipient> recipients = new ArrayList<>();
            for (String address : addresses) {
                recipients.add(new RecipientFactory().createRecipientFromUri(null, address));
            }
            long threadId = db.getOrCreateGroupId(recipients);
            BitSet flags = Message2.createFlags();
            flags.set(Message2.MF_Received, received);
            Message2 message = new Message2(threadId, new Date(), flags, Message2.MS_Sent, Message2.TYPE_NORMAL, text,
                    location, location != null);
            message.setMessageGuid(MessageIdGenerator.generateMessageId());
            db.insertMessage(message);
            return message;
        } finally {
            db.release();
        }
    }

    /**
     * The app started as the system starts it, with its messaging service running; the screens its
     * start opened are left behind, so a test sees only what its own screen starts.
     */
    static Application startApp() {
        Application app = MessagingAppStart.startApp();
        MessagingAppStart.startServices(MessagingEventService.class);
        shadowOf(app).clearNextStartedActivities();
        return app;
    }

    /** The app started with the device stand-in paired; its IridiumService links to it. */
    static DeviceCoreStandIn startAppWithDevice() throws InterruptedException {
        DeviceCoreStandIn device = MessagingAppStart.pairDevice(DEVICE_IMEI);
        Application app = MessagingAppStart.startApp();
        MessagingAppStart.startServices(IridiumService.class, MessagingEventService.class);
        MessagingAppStart.waitFor(() -> IridiumManager.getInstance(app).isConnected());
        shadowOf(app).clearNextStartedActivities();
        return device;
    }

    /** The texts and descriptions a Compose screen shows, from its semantics tree. */
    static List<String> composeTexts(Activity screen) {
        List<String> texts = new ArrayList<>();
        View content = screen.findViewById(android.R.id.content);
        ViewRootForTest root = findComposeRoot(content);
        collectTexts(root.getSemanticsOwner().getUnmergedRootSemanticsNode(), texts);
        return texts;
    }

    private static ViewRootForTest findComposeRoot(View view) {
        if (view instanceof ViewRootForTest) {
            return (ViewRootForTest) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewRootForTest root = findComposeRoot(((ViewGroup) view).getChildAt(i));
                if (root != null) {
                    return root;
                }
            }
        }
        return null;
    }

    private static void collectTexts(SemanticsNode node, List<String> texts) {
        SemanticsConfiguration config = node.getConfig();
        if (config.contains(SemanticsProperties.INSTANCE.getText())) {
            for (AnnotatedString text : config.get(SemanticsProperties.INSTANCE.getText())) {
                texts.add(text.getText());
            }
        }
        if (config.contains(SemanticsProperties.INSTANCE.getContentDescription())) {
            texts.addAll(config.get(SemanticsProperties.INSTANCE.getContentDescription()));
        }
        for (SemanticsNode child : node.getChildren()) {
            collectTexts(child, texts);
        }
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it). */
    static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return condition.getAsBoolean();
    }
}
