/*
 * A screen for composing a new message: recipients are collected in a contact autocomplete view
 * and sent through a MessageCreationController that wraps the bound composer. onCreate injects
 * dependencies, opens the messages database, seeds the include-location flag from preferences and
 * builds the views. It then runs onNewIntent on the launch intent, so a MessageConfiguration
 * parcelable or a contacts VIEW URI prefills recipients, instructions, title, type, reference
 * point, code and body. The activity is the controller's delegate, sent listener and configuration
 * provider, and answers its queries for recipients, address id and location. Recipients survive
 * recreation through the saved-state bundle, and onDestroy stops signal acquisition and releases
 * the database.
 */
package com.zendevan.components.messaging;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zendevan.appcore.BorderDrawableFactory;
import com.zendevan.appcore.GeometryProvider;
import com.zendevan.appcore.KeyboardVisibility;
import com.zendevan.appcore.LoginPreferences;
import com.zendevan.appcore.PermissionRequestHelper;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.messaging.contactautocomplete.ContactAutoCompleteView;
import com.zendevan.components.messaging.contactautocomplete.RecipientsTextView;
import com.zendevan.components.presets.PresetsCheckinsUtilKt;
import com.zendevan.components.systemcontacts.ContactUtils;
import com.zendevan.components.tracking.TrackingActivity;
import com.zendevan.datacore.messaging.Address;
import com.zendevan.datacore.messaging.MessagesDatabase;
import com.zendevan.datacore.messaging.Recipient;
import com.zendevan.earthmate.ZendeVanApplication;
import com.zendevan.earthmate.R;
import com.zendevan.inreachcore.InReachManager;
import com.zendevan.libcore.ImageViewTint;
import com.zendevan.sensorcore.iridium.IridiumManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import javax.inject.Inject;

import timber.log.Timber;

@SuppressWarnings({"deprecation", "WeakerAccess"})
public class NewMessageActivity extends AbstractMessageActivity implements
        MessageCreationController.MessageConfigurationProvider,
        ContactAutoCompleteView.OnRecipientsChangedListener {

    public abstract class LoadRecipientsTask extends AsyncTask<Void, Void, ArrayList<Recipient>> {
    }

    public static final String INSTRUCTION_TEXT_EXTRA_KEY = "instructions";
    public static final String REFERENCE_POINT_EXTRA_KEY = "referencePoint";
    public static final String MESSAGE_TYPE_EXTRA_KEY = "messageType";
    public static final String TITLE_EXTRA_KEY = "title";

    public static final String EXTRA_MESSAGE_TEXT = "messageText";
    public static final String EXTRA_ALLOW_EMPTY_MESSAGE = "allowEmptyMessage";
    public static final String EXTRA_MESSAGE_CODE = "messageCode";

    // Bundle key for the recipient list, stored as a Serializable in onSaveInstanceState and read
    // back in onRestoreInstanceState.
    private static final String KEY_LIST_RECIPIENTS = "listRecipients";
    // Extra holding a parcelable MessageConfiguration; when it is absent, onNewIntent falls back
    // to MessageConfiguration.DEFAULT.
    public static final String NEW_MESSAGE_CONFIGURATION_KEY = "newMessageConfiguration";

    // onActivityResult handles this request code from startRecipientPicker and no other.
    private static final int RECIPIENT_PICKER_INTENT_CODE = 2;
    // Permission request codes: only REQUEST_CONTACTS_TO_USE_ADD_RECIPIENT_BUTTON leads to the
    // picker in onRequestPermissionsResult; the sync code asked for in onCreate gets no follow-up
    // there.
    private static final int REQUEST_CONTACTS_TO_SYNC_WITH_EXPLORE = 0;
    private static final int REQUEST_CONTACTS_TO_USE_ADD_RECIPIENT_BUTTON = 1;

    // Filled by inject(this) in onCreate, so it is null until then; setupViews and the end of
    // onCreate read it and must run after injection.
    @Inject
    LogInManager logInManager;
    @Inject
    LoginPreferences exploreAccountStore;

    // Instance Vars
    // --------------

    private final KeyboardVisibility.KeyboardVisibilityListener m_softKeyboardListener = new KeyboardVisibility.KeyboardVisibilityListener() {

        @Override
        public void onVisibilityChanged(boolean keyboardVisible) {

            // The instructions container is hidden while the keyboard is shown and shown again
            // when it hides, but only when the current intent carries the instructions extra.
            if (hasInstructionsExtra()) {
                getInstructionsLayout(NewMessageActivity.this)
                        .setVisibility(keyboardVisible ? View.GONE : View.VISIBLE);
            }

            // m_iridiumManager is assigned at the end of onCreate and cleared in onDestroy, so
            // keyboard events outside that window skip this block; signal acquisition then runs
            // only while the keyboard is visible and the InReach session is running.
            if (getIridiumManager(NewMessageActivity.this) != null) {
                InReachManager iridiumSession = InReachManager.getInstance();
                if (iridiumSession.isRunning()) {
                    if (keyboardVisible) {
                        iridiumSession.startAcquiringSignalStrength();
                    } else {
                        iridiumSession.stopAcquiringSignalStrength();
                    }
                }
            }
        }
    };

    private ImageButton m_addressBookButton = null;
    private ContactAutoCompleteView m_autoCompleteView = null;
    private MessageCreationController m_messageCreationController = null;

    private LinearLayout m_instructionsLayout;
    private TextView m_instructionsView;
    private int m_messageType;
    private IridiumManager m_iridiumManager;
    // Opened in onCreate and released in onDestroy; it stays null when opening fails, and several
    // paths below check for that.
    private MessagesDatabase m_db;
    // -1 means no address has been saved yet; getAddressId fills it in lazily.
    private long m_addressId;
    private LoadRecipientsTask m_loadRecipientsTask;
    // Include-location choice for this screen, seeded from preferences in onCreate and handed to
    // setConversationMuted in onComplete.
    private boolean m_tempMessageLocation;

    public NewMessageActivity() {
        m_messageType = 0;
        m_iridiumManager = null;
        m_db = null;
        m_addressId = -1;
    }

    // Public Methods
    // --------------
    public static ContactAutoCompleteView getAutoCompleteView(NewMessageActivity newMessageActivity) {
        // These static accessors let the anonymous listeners in this class reach the activity's
        // fields.
        return newMessageActivity.m_autoCompleteView;
    }

    public static LinearLayout getInstructionsLayout(NewMessageActivity newMessageActivity) {
        return newMessageActivity.m_instructionsLayout;
    }

    public static IridiumManager getIridiumManager(NewMessageActivity newMessageActivity) {
        return newMessageActivity.m_iridiumManager;
    }

    public static void launchRecipientPicker(NewMessageActivity newMessageActivity) {
        newMessageActivity.startRecipientPicker();
    }


    // A null text gives null; any other text is passed as the format argument of the
    // edit_message_header string resource.
    public static String formatText(Context context, String text) {

        if (text == null) {
            return null;
        }
        else {
            return context.getString(R.string.edit_message_header, text);
        }
    }

    private void setupAddressBookButton() {

        // Must run after setupViews has looked up the button; with a null button, no listener is
        // installed.
        if (m_addressBookButton != null) {
            m_addressBookButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // When the helper returns true, the picker opens at once; otherwise a grant
                    // reported to onRequestPermissionsResult under this same request code opens
                    // it.
                    if (PermissionRequestHelper.requestPermissionsIfNeeded(NewMessageActivity.this,
                            Collections.singletonList(Manifest.permission.READ_CONTACTS), REQUEST_CONTACTS_TO_USE_ADD_RECIPIENT_BUTTON, 1)) {
                        launchRecipientPicker(NewMessageActivity.this);
                    }
                }
            });
        }
    }

    private void setupViews() {

        setTitle(R.string.title_activity_edit_new_message);

        m_addressBookButton = (ImageButton) findViewById(R.id.address_book_button);
        m_autoCompleteView = (ContactAutoCompleteView) findViewById(R.id.recipients_auto_complete);
        m_instructionsView = (TextView) findViewById(R.id.message_instructions);

        m_instructionsLayout = (LinearLayout) findViewById(R.id.message_instructions_container);
        MessageComposer messageComposer = MessageComposer.bind(findViewById(R.id.zendevan_send_message_editor_container));

        // The controller calls back into this activity as its delegate, sent listener and config
        // provider, so the activity must be set up before the controller is used.
        m_messageCreationController = new MessageCreationController(this, messageComposer, this.m_activationStateProvider, this.m_exploreFeatureManager, this.m_deviceConfigurationManager);
        m_messageCreationController.setDelegate(this);
        m_messageCreationController.setMessageSentListener(this);
        m_messageCreationController.setConfigProvider(this);
        m_autoCompleteView.setOnRecipientsChangedListener(this);

        RecipientsTextView recipientsTextView = m_autoCompleteView.getRecipientsTextView();

        // Suggestions are prefilled only when a device IMEI is assigned and the logged-in status
        // has an explore account; otherwise the field starts empty.
        if (logInManager.getAssignedDeviceImei() != null && logInManager.getLoggedInStatus().exploreAccount() != null) {
            recipientsTextView.setRecipients(RecipientUtils.getContactSuggestions(this, logInManager.getAssignedDeviceImei(), logInManager.getLoggedInStatus().exploreAccount()));
        }

        recipientsTextView.setHint(getString(R.string.hint_recipient_entry));

        // The parents of the field and the button are made non-clickable and, when the application
        // supplies a BorderDrawableFactory, get border backgrounds; the two create calls differ
        // only in their first flag.
        View addParent = (View) m_autoCompleteView.getParent();
        addParent.setClickable(false);
        View addButtonParent = (View) m_addressBookButton.getParent();
        addButtonParent.setClickable(false);

        // An application context that is not a GeometryProvider throws ClassCastException, which
        // is swallowed, so the parents keep their default backgrounds.
        try {
            GeometryProvider gp = (GeometryProvider) getApplicationContext();
            BorderDrawableFactory bdf = gp.geometry();
            if (bdf != null) {
                addParent.setBackground(bdf.create(this, false, true, true, true));
                addButtonParent.setBackground(bdf.create(this, true, true, true, true));
            }
        } catch (ClassCastException e) {
            // ignore
        }

        ImageViewTint.tintImage(m_addressBookButton, R.color.button_blue);
    }

    @Override
    public int getMessageType() {
        return m_messageType;
    }

    @Override
    public void onRecipientRemoved(Recipient r) {
        // Each removal, like each addition in onRecipientAdded, asks the controller to update its
        // size calculator list.
        m_messageCreationController.updateSizeCalculatorList();
    }

    @Override
    public MessageCreationController getMessagingService() {
        return m_messageCreationController;
    }

    @Override
    public boolean isIncludeLocation() {
        // The flag only lives on this screen: setIncludeLocation changes the field and nothing
        // here writes it back to preferences.
        return m_tempMessageLocation;
    }

    // Adds the synced address for this IMEI and code as a recipient, taking contact details from
    // the device only when READ_CONTACTS is granted; a code of -1 means no entry, and the method
    // returns at once.
    public final void loadContactRecipient(long imei, long smsCode) {
        if (smsCode == -1)
            return;

        // Any exception, including one from a null m_db after a failed open, is caught below and
        // printed, and no recipient is added.
        try {
            if (m_conversationManager == null)
                return;

            Address address = m_db.findSyncedAddressByCode(imei, (int) smsCode);
            Uri personUri = null;
            // Without the permission, personUri stays null and the recipient is built from the
            // stored label alone.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                personUri = ContactUtils.findContactUri(this, address);
            }

            Recipient r = null;
            if (null != address) {
                r = m_recipientFactory.createRecipientFromUri(personUri, address.getLabel());
            }

            if (r != null)
                m_autoCompleteView.addRecipient(r);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecipientAdded(Recipient r) {
        m_messageCreationController.updateSizeCalculatorList();
    }

    @Override
    public void setIncludeLocation(boolean includeLocation) {
        m_tempMessageLocation = includeLocation;
    }

    @Override
    public int getMaxMessageSize() {
        return super.getMaxMessageSize();
    }

    // Reads whatever intent is currently set, which onNewIntent replaces, so the answer follows
    // the latest intent.
    public boolean hasInstructionsExtra() {
        Intent myIntent = getIntent();
        if (null == myIntent)
            return false;

        return myIntent.hasExtra(INSTRUCTION_TEXT_EXTRA_KEY);
    }

    @Override
    public long getAddressId() {
        // Once an id is cached, later calls return it even if the recipients have changed since.
        if (m_addressId != -1)
            return m_addressId;

        // Returns -1 without caching when there is no conversation manager.
        if (m_conversationManager == null)
            return -1;

        // getRecipientList also writes each recipient to the database before the address is saved.
        ArrayList<Recipient> listRecipients = getRecipientList();
        // Returning here leaves the cache at -1, so a later call tries again. An exception from
        // saveMessages also leaves the previous value.
        if((listRecipients == null) || (listRecipients.isEmpty()))
            return -1;

        try {
            // The recipients are reordered by sortRecipientsDescending, then saveMessages stores
            // them and returns the id that is cached.
            m_addressId = m_conversationManager.saveMessages(PresetsCheckinsUtilKt.sortRecipientsDescending(listRecipients), m_db);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return m_addressId;
    }

    @Override
    public ArrayList<Recipient> getRecipientList() {
        // Besides returning the view's recipients, this saves each of them to the database
        // whenever it is open; onSaveInstanceState and getAddressId both trigger these writes.
        ArrayList<Recipient> recipients = m_autoCompleteView.getRecipients();
        if (recipients != null) {
            if (m_db != null) {
                for (Recipient r : recipients)
                    m_conversationManager.saveRecipient(r, m_db);
            }
        }
        return recipients;
    }

    @Override
    public void onComplete(int action, boolean messageSent) {
        // Only action 1 is handled; any other action leaves the screen open.
        if (action != 1) {
            return;
        }

        // For type-0 messages that have a last sent message, that message's conversation is opened
        // after the include-location flag is passed to setConversationMuted. Other types simply
        // finish.
        if (m_messageType == 0 && getLastSentMessage() != null){
            long conversationId = m_conversationManager
                    .loadConversation(getLastSentMessage().getAddressId(), m_db, m_service)
                    .getConversationId();

            m_conversationManager.setConversationMuted(conversationId, m_db, m_tempMessageLocation);
            Intent intent = m_activityIntents.openConversation(conversationId);
            // This activity finishes right after; FLAG_ACTIVITY_PREVIOUS_IS_TOP makes the launch
            // treat it as already gone rather than as the top of the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
            startActivity(intent);
            finish();
        }else {
            finish();
        }
    }

    public final void startRecipientPicker() {
        Intent i = m_activityIntents.recipientPickerIntent();
        // The result comes back in onActivityResult under RECIPIENT_PICKER_INTENT_CODE.
        startActivityForResult(i, RECIPIENT_PICKER_INTENT_CODE);
    }

    // ---------------------------------------------------------------------------------------------
    // State
    // ---------------------------------------------------------------------------------------------

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent is ignored, whatever the request code.
        if (data == null)
            return;
        switch (requestCode) {
            case RECIPIENT_PICKER_INTENT_CODE:
                // The picker returns an optional contactURI string and the raw address; with no
                // URI, the recipient is built from the address alone.
                String strURI = data.getStringExtra("contactURI");
                Uri address_uri = null;
                if (strURI != null) {
                    address_uri = Uri.parse(strURI);
                }

                String number = data.getStringExtra("address");
                Recipient r = null;
                try {
                    r = m_recipientFactory.createRecipientFromUri(address_uri, number);
                } catch (Recipient.InvalidSmsFormatException ifex) {

                    // For an address in invalid SMS format, a correction dialog opens while the
                    // raw text stays in the field; a confirmed address is added as a recipient
                    // without a URI and the field is cleared.
                    AddressEntryDialog addressEntryDialog = new AddressEntryDialog(this, number, m_recipientAddressParser);
                    addressEntryDialog.setListener(new AddressEntryDialog.AddressCorrectedListener() {
                        @Override
                        public void onAddressConfirmed(String correctedAddress) {
                            Recipient recipient = m_recipientFactory.createRecipientFromUri(null, correctedAddress);
                            getAutoCompleteView(NewMessageActivity.this).addRecipient(recipient);
                            getAutoCompleteView(NewMessageActivity.this).setText("");
                        }
                    });
                    addressEntryDialog.show();
                    m_autoCompleteView.setText(number);
                    return;
                } catch (Exception e) {
                    // Any other failure leaves the raw text in the field and shows an
                    // invalid-address toast. This catch must follow the InvalidSmsFormatException
                    // one so that case still gets the dialog.
                    m_autoCompleteView.setText(number);
                    Toast.makeText(this, R.string.invalid_address, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when createRecipientFromUri succeeded, since both catch branches return.
                m_autoCompleteView.addRecipient(r);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZendeVanApplication zendeVanApplication = (ZendeVanApplication) getApplication();
        // Injection must come before setupViews, which reads logInManager.
        zendeVanApplication.getApplicationComponent().inject(this);
        setContentView(R.layout.activity_message_edit);
        KeyboardVisibility.observeKeyboard(this, m_softKeyboardListener);

        // A failed open is logged and leaves m_db null; recipient saves and address-code lookups
        // are then skipped or fail inside their own catches.
        m_db = null;
        try {
            m_db = MessagesDatabase.openInstance(this);
        } catch (Exception e) {
            Timber.e(e);
        }

        m_tempMessageLocation = m_messagePrefs.isAvailable();

        // setupViews must come before onNewIntent, which returns early while the controller is
        // null and otherwise writes into the views; the address book button is wired last.
        setupViews();
        onNewIntent(getIntent());
        setupAddressBookButton();

        // Assigned after onNewIntent, so keyboard events before this point skip signal handling.
        m_iridiumManager = IridiumManager.getInstance(this);
        // Short-circuit order: contacts permissions are requested only when nothing was prefilled,
        // and suggestions are reloaded only when the helper reports the permissions usable now.
        if(m_autoCompleteView.getRecipients().isEmpty() && PermissionRequestHelper.requestPermissionsIfNeeded(this,
                Arrays.asList(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS), REQUEST_CONTACTS_TO_SYNC_WITH_EXPLORE, 1) &&
                m_autoCompleteView.getRecipientsTextView() != null) {
            m_autoCompleteView.getRecipientsTextView().setRecipients(RecipientUtils.getContactSuggestions(this, logInManager.getAssignedDeviceImei(), logInManager.getLoggedInStatus().exploreAccount()));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Clears the focus listeners on both the field and its inner text view.
        m_autoCompleteView.setOnFocusChangeListener(null);
        m_autoCompleteView.getRecipientsTextView().setOnFocusChangeListener(null);

        // Signal acquisition is stopped only if onCreate got as far as assigning the Iridium
        // manager.
        if (m_iridiumManager != null) {
            InReachManager.getInstance().stopAcquiringSignalStrength();
            m_iridiumManager = null;
        }

        // Releases the instance opened in onCreate; skipped when opening failed.
        if (m_db != null)
            m_db.release();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent makes getIntent, hasInstructionsExtra and the extras read below use this
        // intent instead of the launch one.
        setIntent(intent);

        // Nothing is applied until setupViews has created the controller.
        if (intent == null || m_messageCreationController == null) {
            return;
        }

        // Handle action if we came from a contacts selector
        String action = intent.getAction();
        Uri data = intent.getData();
        // A VIEW intent with a data URI is read as a contacts row: one recipient is built from the
        // first row's number, contact id, lookup key and MIME type.
        if (action != null && data != null &&
                action.equalsIgnoreCase(Intent.ACTION_VIEW)) {
            Cursor c =
                    getContentResolver().query(intent.getData(), null, null, null, null);

            if (c != null) {
                if (c.moveToNext()) {
                    // The data is TEXT (phone number)...this should be what we want
                    // to display.
                    try {
                        // getColumnIndexOrThrow throws when a column is missing; that failure and
                        // any other are swallowed, so no recipient is added, but the cursor is
                        // still closed below.
                        int nDataIndex = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int nContactIdIndex = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
                        int nLookupIndex = c.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY);
                        int nMimeTypeIndex = c.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.MIMETYPE);
                        String strData = c.getString(nDataIndex);
                        long cContactId = c.getLong(nContactIdIndex);
                        String strMimeType = c.getString(nMimeTypeIndex);
                        String strKey = c.getString(nLookupIndex);
                        Uri lookupUri = ContactsContract.Contacts.getLookupUri(cContactId, strKey);
                        Recipient r = m_recipientFactory.createRecipient(lookupUri, strData, 0, strMimeType);
                        m_autoCompleteView.addRecipient(r);
                    } catch (Exception e) {

                    }
                }
                c.close();
            }
        }

        MessageConfiguration messageConfiguration = null;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            messageConfiguration = (MessageConfiguration) extras.getParcelable(NEW_MESSAGE_CONFIGURATION_KEY);
        }

        if (messageConfiguration == null) {
            messageConfiguration = MessageConfiguration.DEFAULT;
        }

        // Needs a non-empty address and a known IMEI. If the database has a code for the address
        // under that IMEI, loadContactRecipient builds the recipient from the synced entry;
        // otherwise a plain recipient is made from the address text.
        String recipientAddressRaw = messageConfiguration.getAddress();
        if (recipientAddressRaw != null) {
            String address = messageConfiguration.getAddress();
            Long imei = m_inReachDeviceImeiProvider.imei();
            if (!TextUtils.isEmpty(address) && imei != null) {
                // We want to update the recipient name if we have a local copy of contact data. So, check the
                // database first and pull the name from there if we have one.
                long smsCode = m_db != null ? m_db.getAddressCodeByValue(address, imei) : -1;
                if (smsCode != -1)
                    loadContactRecipient(imei, smsCode);
                else {
                    Recipient r = m_recipientFactory.createRecipient(null, address, 0, null);
                    m_autoCompleteView.addRecipient(r);
                }

                // resetBodyView runs only when an address was applied in this call.
                m_messageCreationController.resetBodyView();
            }
        }

        // Option 0 hides the instructions, and 1 shows the tracking status text for the account
        // flag; any other value leaves the visibility as it was.
        int showInstructionsOption = messageConfiguration.getInstructions();
        switch (showInstructionsOption) {
            case 0:
                m_instructionsLayout.setVisibility(View.GONE);
                break;
            case 1:
                m_instructionsView.setText(TrackingActivity.buildStatusText(getResources(), exploreAccountStore.getAccountFlag()));
                m_instructionsLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        Integer title = messageConfiguration.getTitle();
        // A null title restores the default title string.
        setTitle(title == null ? R.string.title_activity_edit_new_message : title);

        Integer messageType = messageConfiguration.getMessageType();

        // A null type keeps the previous m_messageType, which starts at 0 from the constructor.
        if (messageType != null) {
            m_messageType = messageType;
        }

        Location referencePoint = messageConfiguration.getReferencePoint();

        if (referencePoint != null) {
            m_messageCreationController.setReferencePoint(referencePoint);
        }

        Integer messageCode = messageConfiguration.getMessageCode();
        if (messageCode != null) {
            setMessageCode(messageCode);
        }

        // Only true is forwarded, so a configuration without the allowance never turns off one set
        // earlier.
        if (messageConfiguration.allowsEmptyMessage()) {
            m_messageCreationController.setAllowEmptyMessage(messageConfiguration.allowsEmptyMessage());
        }

        // The body is set after the address step's resetBodyView call in the same pass.
        String messageText = messageConfiguration.getBody();
        if (messageText != null) {
            m_messageCreationController.setBodyText(messageText);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up navigation opens the messages list with FLAG_ACTIVITY_CLEAR_TOP, so an existing
            // instance in the task is brought forward and the activities above it are cleared;
            // this screen then finishes.
            case android.R.id.home:
                Intent intent = m_activityIntents.openMessages();
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Opens the picker only for the add-button request code, and only if READ_CONTACTS is now
        // granted.
        if(ContextCompat.checkSelfPermission(NewMessageActivity.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED && requestCode == REQUEST_CONTACTS_TO_USE_ADD_RECIPIENT_BUTTON) {
            startRecipientPicker();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The recipients saved in onSaveInstanceState are passed to addRecipients after onCreate
        // has already run setupViews and onNewIntent.
        ArrayList<Recipient> arr = (ArrayList<Recipient>) savedInstanceState.getSerializable(KEY_LIST_RECIPIENTS);
        m_autoCompleteView.addRecipients(arr);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // getRecipientList also writes each recipient to the database when it is open, so saving
        // state stores them there as well.
        outState.putSerializable(KEY_LIST_RECIPIENTS, getRecipientList());
    }


    @Override
    public boolean isLocationAvailable() {
        // Always reports location as available, whatever the device state.
        return true;
    }
}
