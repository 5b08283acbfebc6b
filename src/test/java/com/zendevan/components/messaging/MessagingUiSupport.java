package com.zendevan.components.messaging;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.zendevan.datacore.messaging.Message2;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.datacore.messaging.RecipientFactory;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.Date;
import java.util.function.BooleanSupplier;

/** Set-up shared by the messaging screen tests: stored conversations and waiting on the screens' background work. */
final class MessagingUiSupport {
    private static long s_lastGuid;

    private MessagingUiSupport() {
    }

    /** Stores one message in the conversation with the address, as the messaging service stores it; returns its thread id. */
    static long storeMessage(Context context, String address, String text, boolean received, Location location) {
        MessagesDatabase db = MessagesDatabase.openInstance(context);
        try {
            Recipient recipient = new RecipientFactory().createRecipientFromUri(null, address);
            long threadId = db.getOrCreateGroupId(new ArrayList<>(Collections.singletonList(recipient)));
            BitSet flags = Message2.createFlags();
            flags.set(Message2.MF_Received, received);
            Message2 message = new Message2(threadId, new Date(), flags, Message2.MS_Sent, Message2.TYPE_NORMAL, text,
                    location, location != null);
            message.setMessageGuid(++s_lastGuid);
            db.insertMessage(message);
            return threadId;
        } finally {
            db.release();
        }
    }

    /**
     * Robolectric hands bindService callers no binder of its own: the app's MessagingEventService is
     * created and its binder is what the screens' bindService calls receive.
     */
    static MessagingEventService bindMessagingService(Context context) {
        Intent intent = new Intent(context, MessagingEventService.class);
        MessagingEventService service = Robolectric.buildService(MessagingEventService.class, intent).create().startCommand(0, 1).get();
        shadowOf((Application) context.getApplicationContext()).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(context, MessagingEventService.class), service.onBind(intent));
        return service;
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
