/*
 * Exercises how recipients are chosen and shown. Recipients come from contact autocomplete against
 * a LocalContactsProvider registered under the contacts authority, from a system picker result
 * returned to RecipientSelectorActivity, and from typed text that is parsed directly or corrected
 * in an AddressEntryDialog. A final test shows a conversation's recipients on their own screen.
 * Each test starts the app through MessagingAppStart and fills in the data the screen reads,
 * either contact rows or a stored message. It then builds the activity from an intent made by
 * PairingTestSupport.intents() and acts on its views directly.
 */
package com.zendevan.components.messaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.zendevan.components.messaging.contactautocomplete.ContactAutoCompleteView;
import com.zendevan.components.messaging.contactautocomplete.RecipientsTextView;
import com.zendevan.components.pairing.PairingTestSupport;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.DeviceCoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import systemcontacts.LocalContactsProvider;

/** Recipients: a contact picked by autocomplete, and a thread's recipients screen. */
@RunWith(RobolectricTestRunner.class)
public class MessagingRecipientsTest {

    @Test
    public void contactPickedByAutocompleteReceivesTheMessage() throws Exception {
        DeviceCoreStandIn device = MessagingAppStart.startAppWithDevice(300234010077777L);
        Application app = RuntimeEnvironment.getApplication();
        // Both contact permissions are granted before the screen opens, because the autocomplete
        // reads contacts through the resolver.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The provider must be registered before the insert below, which reaches it through the
        // content resolver.
        Robolectric.setupContentProvider(LocalContactsProvider.class, ContactsContract.AUTHORITY);
        ContentValues bob = new ContentValues();
        // A single Data row carries the contact id, the email and the display name together.
        bob.put(ContactsContract.Data.CONTACT_ID, 7);
        bob.put(ContactsContract.Data.MIMETYPE, Email.CONTENT_ITEM_TYPE);
        bob.put(Email.ADDRESS, "bob@example.com");
        bob.put(ContactsContract.Data.DISPLAY_NAME, "Bob Smith");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, bob);
        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class,
                PairingTestSupport.intents().openNewMessage(null)).setup().get();

        ContactAutoCompleteView recipients = screen.findViewById(R.id.recipients_auto_complete);
        RecipientsTextView typed = recipients.getRecipientsTextView();
        // Only part of the last name is typed, so the one expected match comes from the display
        // name Bob Smith.
        typed.setText("Smi");
        // Filtering runs asynchronously, so the test waits for exactly one adapter item before
        // clicking position 0.
        PairingTestSupport.waitFor(() -> typed.getAdapter().getCount() == 1);
        // A null parent and a null view with position 0 select the first adapter item, as a tap on
        // it would.
        typed.onItemClick(null, null, 0, 0);
        assertEquals("bob@example.com", recipients.getRecipients().get(0).getAddress());

        ((EditText) screen.findViewById(R.id.message_edit_text)).setText("Trail is open");
        screen.findViewById(R.id.send_button).performClick();

        // The message leaves through the paired device, and its first address must be the
        // contact's email, not the display name.
        PairingTestSupport.waitFor(() -> device.getSentMessages().size() == 1);
        assertEquals("bob@example.com", device.getSentMessages().get(0).getAddresses().get(0));
    }

    @Test
    public void addressChosenFromTheSystemPickerIsReturned() {
        Application app = MessagingAppStart.startWithMessaging();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(LocalContactsProvider.class, ContactsContract.AUTHORITY);
        ContentValues carl = new ContentValues();
        carl.put(ContactsContract.Data.CONTACT_ID, 9);
        carl.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
        carl.put(Phone.NUMBER, "5551234567");
        carl.put(ContactsContract.Data.DISPLAY_NAME, "Carl Jones");
        app.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, carl);
        RecipientSelectorActivity screen = Robolectric.buildActivity(RecipientSelectorActivity.class,
                PairingTestSupport.intents().recipientSelector()).setup().get();

        // Other activities started for a result are passed over until the ACTION_PICK intent comes
        // up.
        Intent picker;
        do {
            picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        } while (!Intent.ACTION_PICK.equals(picker.getAction()));
        // The returned data is the lookup URI for contact 9 with lookup key "9", which matches the
        // contact id of the inserted row.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(ContactsContract.Contacts.getLookupUri(9, "9")));
        // The contact's addresses are offered in a ContactRecipientDialog, and position 0 is the
        // only entry, the phone number.
        RecipientSelectorActivity.ContactRecipientDialog addresses = (RecipientSelectorActivity.ContactRecipientDialog) ShadowDialog.getLatestDialog();
        addresses.getListView().performItemClick(null, 0, 0);

        // Picking an address finishes the selector and returns the address as a string extra.
        assertTrue(screen.isFinishing());
        assertEquals("5551234567", shadowOf(screen).getResultIntent().getStringExtra(RecipientSelectorActivity.ADDRESS_EXTRA_KEY));
    }

    @Test
    public void malformedNumberIsCorrectedInTheAddressDialog() {
        Application app = MessagingAppStart.startWithMessaging();
        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class,
                PairingTestSupport.intents().openNewMessage(null)).setup().get();
        ContactAutoCompleteView recipients = screen.findViewById(R.id.recipients_auto_complete);

        // With the trailing comma the malformed fragment is not accepted as a recipient; the
        // AddressEntryDialog opens instead.
        recipients.getRecipientsTextView().setText("555-12,");
        AddressEntryDialog dialog = (AddressEntryDialog) ShadowDialog.getLatestDialog();
        assertTrue(recipients.getRecipients().isEmpty());
        Button continueButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Continue stays disabled while the field holds the malformed number and becomes enabled
        // once a full number is typed.
        assertTrue(!continueButton.isEnabled());
        // The dialog's field is not looked up by id here; it is found by walking the decor view.
        EditText address = firstEditText(dialog.getWindow().getDecorView());
        address.setText("555-123-4567");
        assertTrue(continueButton.isEnabled());
        continueButton.performClick();
        // Idling the main looper runs any work queued by the click before the recipients are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, recipients.getRecipients().size());
        // Only digits are compared, and only as a suffix, so formatting and a leading country code
        // do not matter. For example, "+1 (555) 123-4567" reduces to 15551234567, which ends with
        // 5551234567.
        assertTrue(recipients.getRecipients().get(0).getAddress().replaceAll("[^0-9]", "").endsWith("5551234567"));
    }

    @Test
    public void pastedAddressesAllBecomeRecipients() {
        MessagingAppStart.startWithMessaging();
        NewMessageActivity screen = Robolectric.buildActivity(NewMessageActivity.class,
                PairingTestSupport.intents().openNewMessage(null)).setup().get();
        ContactAutoCompleteView recipients = screen.findViewById(R.id.recipients_auto_complete);

        // Both entries end in a comma, so both are taken, in the order typed, with bob second.
        recipients.getRecipientsTextView().setText("ann@example.com, bob@example.com,");

        assertEquals(2, recipients.getRecipients().size());
        assertEquals("bob@example.com", recipients.getRecipients().get(1).getAddress());
    }

    /**
     * Depth-first search that returns the first EditText in child order, or null if there is none.
     * A view that is not a ViewGroup ends its branch because the loop condition fails at once.
     */
    private static EditText firstEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void recipientsScreenListsTheThreadsRecipients() throws Exception {
        Application app = MessagingAppStart.startWithMessaging();
        // Stores one message with two recipients. Its address id is used as the thread id the
        // conversation is opened with.
        long threadId = MessagingAppStart.storeMessage(app, "Meet at noon", true, null, "ann@example.com", "bob@example.com").getAddressId();
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class,
                PairingTestSupport.intents().openConversation(threadId)).setup().get();
        // Waits until the conversation has loaded both recipients before using its menu.
        PairingTestSupport.waitFor(() -> conversation.getRecipientList().size() == 2);

        // In this test the menu_view_on_map item is what starts MessageRecipientsActivity. The
        // started intent is read back and built by hand.
        shadowOf(conversation).clickMenuItem(R.id.menu_view_on_map);
        Intent next = shadowOf(conversation).getNextStartedActivity();
        MessageRecipientsActivity screen = Robolectric.buildActivity(MessageRecipientsActivity.class, next).setup().get();

        // Texts are matched with contains, so an address inside a longer label still counts. The
        // whole list is used as the failure message.
        List<String> shown = PairingTestSupport.texts(screen);
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.contains("ann@example.com")));
        assertTrue(shown.toString(), shown.stream().anyMatch(text -> text.contains("bob@example.com")));
    }
}
