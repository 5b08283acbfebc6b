/*
 * Hosts the check-in screen: a Compose UI driven by CheckinsViewModel that lists stored preset
 * messages, lets the user change their language, and sends a chosen check-in through the inherited
 * messaging flow. Click events from the view model go to EventCollector, which calls back into
 * this activity's public members such as sendCheckin, savePresets and openConversation. Injection
 * in onCreate must run first, because the lateinit services, the view-model factory and the
 * message controller all depend on it. Connectivity changes reach the view model only between
 * onResume and onPause. Recipients are rebuilt from stored presets and contacts at start, after
 * each save, and when contacts permission is granted.
 */
package com.zendevan.components.presets

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import com.zendevan.appcore.PermissionRequestHelper
import com.zendevan.components.iridium.DeviceConfigurationRepository
import com.zendevan.components.login.LogInManager
import com.zendevan.components.messaging.AbstractMessageActivity
import com.zendevan.components.messaging.ConversationManager
import com.zendevan.components.messaging.MessageCreationController
import com.zendevan.components.myinreach.firmware.ActivationState
import com.zendevan.components.util.NetworkConnectivityMonitor
import com.zendevan.components.web.uac.SubscriptionsManager
import com.zendevan.datacore.messaging.MessagesDatabase
import com.zendevan.datacore.messaging.PresetMessage
import com.zendevan.datacore.messaging.Recipient
import com.zendevan.datacore.messaging.RecipientFactory
import com.zendevan.earthmate.ZendeVanApplication
import com.zendevan.earthmate.sync.SyncTimestamps
import com.zendevan.inreachcore.InReachManager
import androidx.core.content.ContextCompat
import app.account.sync.AccountFeatureStore
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date
import javax.inject.Inject

class CheckinsActivity : AbstractMessageActivity(), MessageCreationController.MessageConfigurationProvider {

    /**
     * Only the presets web-sync time is written here, stamped with the current time in
     * savePresets.
     */
    @Inject
    lateinit var lastWebSyncSettings: SyncTimestamps

    @Inject
    lateinit var conversationManager: ConversationManager

    @Inject
    lateinit var exploreFeatureManager: AccountFeatureStore

    @Inject
    lateinit var activationStateProvider: ActivationState

    @Inject
    lateinit var subscriptionManager: SubscriptionsManager

    @Inject
    lateinit var logInManager: LogInManager

    @Inject
    lateinit var recipientFactory: RecipientFactory

    @Inject
    lateinit var deviceConfigurationManager: DeviceConfigurationRepository

    @Inject
    lateinit var viewModelFactory: EditCheckinsViewModelFactory

    /**
     * Pushes each connectivity change into the view model. It is registered in onResume and
     * unregistered in onPause.
     */
    private val internetConnectivityUtil = NetworkConnectivityMonitor { connected ->
        viewModel.setHasInternetConnection(connected)
    }

    /**
     * Created lazily by the factory from the injected viewModelFactory, so it must not be read
     * before injection in onCreate. The connectivity lambda reads it only after onResume has
     * registered the receiver.
     */
    val viewModel: CheckinsViewModel by viewModels { viewModelFactory.factory() }

    /**
     * Null until onCreate builds it; getMessagingService returns this field, so callers use ?. on
     * it.
     */
    private var messageController: MessageCreationController? = null
    /**
     * Stays null if opening the database throws in onCreate, and is then passed as null to
     * saveMessages.
     */
    private var messagesDatabase: MessagesDatabase? = null

    // Exposes the inherited intent builder to the event collector
    val activityIntents
        get() = m_activityIntents

    override fun getMessageType(): Int = 6

    override fun getMessagingService() = messageController

    /**
     * Follows the live permission state rather than any stored flag, which is why
     * setIncludeLocation has an empty body.
     */
    override fun isIncludeLocation(): Boolean {
        return hasLocationPermissionNow()
    }

    /**
     * Both fine and coarse location must be granted; with only coarse granted this returns false.
     */
    fun hasLocationPermissionNow(): Boolean {
        return checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && checkSelfPermission(
            android.Manifest.permission.ACCESS_COARSE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    override fun setIncludeLocation(enabled: Boolean) { }

    /**
     * This value is passed as maxMessageSize to updateBodyText in sendCheckin.
     */
    override fun getMaxMessageSize(): Int = -1
    /**
     * Builds the recipient list, saves it through conversationManager into messagesDatabase, and
     * returns the id it gets back. Any exception is printed and -1 is returned; openConversation
     * passes this id to the conversation intent.
     */
    override fun getAddressId(): Long {
        try {
            val recipients: ArrayList<Recipient> = recipientList

            return conversationManager.saveMessages(ArrayList(recipients), messagesDatabase)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return -1
    }

    /**
     * Loads the stored presets and merges contact recipients into them using the assigned device
     * IMEI, the account name and the recipient factory. The result is copied into a new ArrayList.
     */
    override fun getRecipientList(): ArrayList<Recipient> {
        val presets = getPresets(this)

        return ArrayList(
            presets.mergeContactRecipients(
                this,
                logInManager.assignedDeviceImei,
                logInManager.accountInfo.accountName(),
                recipientFactory
            )
        )
    }

    override fun onComplete(id: Int, success: Boolean) {
        Timber.d("Task completed with success: %s", success)
    }

    /**
     * Order matters: the services must be injected before the controller is built, before the view
     * model is first read, and before setContent reads the device configuration.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as ZendeVanApplication).applicationComponent.inject(this)

        ViewCompat.setImportantForAccessibility(window.decorView, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO)

        // The controller is built first and is wired to this activity as delegate, sent listener
        // and config provider only after the database has been opened.
        messageController = MessageCreationController(
            this,
            null,
            activationStateProvider,
            exploreFeatureManager,
            deviceConfigurationManager
        )

        // A failure is only logged; the activity carries on with a null database.
        try {
            messagesDatabase = MessagesDatabase.openInstance(this)
        } catch (_: Exception) {
            Timber.d("Message database aquirying exception")
        }

        messageController?.setDelegate(this)
        messageController?.setMessageSentListener(this)
        messageController?.setConfigProvider(this)

        // EDIT_CHECKINS_REQUEST_CODE is passed here as well; a RESULT_OK coming back with it
        // closes this activity in onActivityResult.
        PermissionRequestHelper.requestPermissionsIfNeeded(
            this,
            listOf(Manifest.permission.READ_CONTACTS),
            REQUEST_PERMISSION_TO_ACCESS_CONTACTS,
            EDIT_CHECKINS_REQUEST_CODE
        )

        setContent {
            // The second argument tells the UI whether the current device configuration can send
            // presets and check-ins over Bluetooth.
            CheckinsContent(
                viewModel = viewModel,
                deviceConfigurationManager.getCurrentConfiguration().supportsSendingPresetsCheckinsViaBluetooth()
            )
        }

        initFlows()

        observePresetRequests()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so the receiver is registered only while the
        // activity is resumed.
        unregisterReceiver(internetConnectivityUtil.mConnReceiver)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The edit screen is started with code 1 from the Undo event; RESULT_OK finishes this
        // activity, and any other result leaves it open.
        if (requestCode == EDIT_CHECKINS_REQUEST_CODE && resultCode == RESULT_OK) {
            finish()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Ignores the request code and checks READ_CONTACTS directly. When it is granted, the
        // recipients are rebuilt so the merge can use contacts.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            viewModel.setCheckinRecipients(recipientList)
        }
    }

    override fun isLocationAvailable(): Boolean {
        return hasLocationPermissionNow()
    }

    override fun onResume() {
        super.onResume()
        // Listens for the CONNECTIVITY_ACTION broadcast; each change goes through
        // NetworkConnectivityMonitor to the view model.
        ContextCompat.registerReceiver(
            this,
            internetConnectivityUtil.mConnReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
            RECEIVER_EXPORTED
        )
    }

    /**
     * The order matters: the code and body must be set before sending. Opening the
     * conversation then reads addressId, which saves the recipients.
     */
    fun sendCheckin(index: Int, checkin: String) {
        // The preset index is mapped to its type code before the body is set.
        setMessageCode(getPresetTypeCode(index))
        // If the controller is still null, ?. skips the body update.
        messagingService?.updateBodyText(checkin, maxMessageSize)
        onSendReady()
        Toast.makeText(this, "Sending Check-In...", Toast.LENGTH_SHORT).show()
        openConversation()
    }

    /**
     * Writes the presets under the current configuration's IMEI, stamps the presets web-sync time,
     * stores the language code, and then pushes both the presets and the rebuilt recipients into
     * the view model.
     */
    fun savePresets(presets: List<PresetMessage>, languageCode: String) {
        savePresets(deviceConfigurationManager.getCurrentConfiguration().imei(), ArrayList(presets), this)
        lastWebSyncSettings.setPresetsLastWebSyncTime(Date())
        setCheckinsLanguageCode(languageCode, this)
        viewModel.setCheckins(presets)
        viewModel.setCheckinRecipients(recipientList)
    }

    /**
     * Saves the presets and then asks InReachManager to sync them;
     * EventCollector.savePresetsAndShow does the same and also returns the UI to the check-ins
     * state.
     */
    private fun onPresetsSelected(
        presetMessages: List<PresetMessage>,
        languageCode: String
    ) {
        savePresets(presetMessages, languageCode)
        InReachManager.getInstance().syncPresetMessages()
    }

    fun openConversation() {
        // Reading addressId saves the current recipients and yields the conversation id, or -1 on
        // failure.
        val intent = m_activityIntents.openConversation(addressId)

        // Assigning the flags replaces any flags the builder set instead of adding to them.
        intent.flags = Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP

        startActivity(intent)
    }

    fun observePresetRequests() {
        viewModel.loadCheckins { presets, languageCode ->
            onPresetsSelected(presets, languageCode)
        }
    }

    /**
     * The collector runs in lifecycleScope and stops when the activity is destroyed. The stored
     * check-ins and their recipients are seeded at once rather than waiting for a permission
     * result; savePresets refreshes both.
     */
    fun initFlows() {
        // collect suspends for as long as the flow runs, so it gets its own coroutine instead of
        // blocking onCreate.
        lifecycleScope.launch {
            viewModel.checkinsClickEventFlow.collect(
                EventCollector(this@CheckinsActivity)
            )
        }
        viewModel.setCheckins(getPresets(this))
        viewModel.setCheckinRecipients(recipientList)
    }

    /**
     * Codes 1 and 2 are repeated as literals in EventCollector's Undo branch; both places must
     * change together.
     */
    companion object {
        private const val EDIT_CHECKINS_REQUEST_CODE = 1
        private const val REQUEST_PERMISSION_TO_ACCESS_CONTACTS = 2

        const val MAX_NUMBER_OF_AVATARS = 3
    }
}
