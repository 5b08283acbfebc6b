/*
 * Activity that lets the user choose recipients for check-ins, hosting a Compose screen that
 * embeds an inflated contact autocomplete view. onCreate injects dependencies and sets the
 * content. initUiState then picks edit or add mode from the IS_EDIT_CHECKINS extra. initFlow
 * collects one-shot click events from the view model and maps them to actions: UiState.Content
 * finishes, Loading opens the recipient picker, Empty restores the mode and Error starts the save.
 * The recipient list lives in two places: the autocomplete view reports each change to the view
 * model through the listener callbacks, and onSaveInstanceState copies the view's list back so it
 * can be restored after recreation.
 */
package com.zendevan.components.presets

import com.zendevan.earthmate.R

import android.Manifest
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zendevan.appcore.IntentFactory
import com.zendevan.appcore.PermissionRequestHelper
import com.zendevan.components.iridium.DeviceConfigurationRepository
import com.zendevan.components.login.LogInManager
import com.zendevan.components.messaging.RecipientUtils
import com.zendevan.components.messaging.contactautocomplete.ContactAutoCompleteView
import com.zendevan.components.systemcontacts.SystemContactsScheduler
import com.zendevan.components.util.NetworkConnectivityMonitor
import com.zendevan.datacore.messaging.PresetMessage
import com.zendevan.datacore.messaging.Recipient
import com.zendevan.datacore.messaging.RecipientAddressParser
import com.zendevan.datacore.messaging.RecipientFactory
import com.zendevan.earthmate.ZendeVanApplication
import com.zendevan.earthmate.sync.SyncTimestamps
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The listener interface lets the autocomplete view report each added or removed recipient, which
 * is toggled in the view model.
 */
class EditCheckinsActivity : AppCompatActivity(), ContactAutoCompleteView.OnRecipientsChangedListener {
    @Inject
    lateinit var deviceConfigurationManager: DeviceConfigurationRepository

    @Inject
    lateinit var activityIntents: IntentFactory

    @Inject
    lateinit var systemContactsSyncManager: SystemContactsScheduler

    @Inject
    lateinit var lastWebSyncSettings: SyncTimestamps

    @Inject
    lateinit var recipientFactory: RecipientFactory

    @Inject
    lateinit var recipientAddressParser: RecipientAddressParser

    @Inject
    lateinit var logInManager: LogInManager

    @Inject
    lateinit var viewModelFactory: EditCheckinsViewModelFactory2

    /**
     * The view model is created lazily on first access. Its factory is injected in onCreate, so
     * reading it before that injection throws UninitializedPropertyAccessException. The monitor
     * lambda below only reads it when a broadcast arrives.
     */
    private val viewModel: EditCheckinsViewModel by viewModels { viewModelFactory.createFactory() }
    /**
     * Forwards each connectivity change to the view model. It is registered in onResume and
     * unregistered in onPause.
     */
    private val internetConnectivityUtil: NetworkConnectivityMonitor = NetworkConnectivityMonitor { isInternetConnected ->
        viewModel.setHasInternetConnection(isInternetConnected)
    }

    /**
     * The view is null until inflateRecipientView runs inside the composition. Every use goes
     * through a safe call, so earlier calls do nothing.
     */
    private var contactAutoCompleteView: ContactAutoCompleteView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as ZendeVanApplication).applicationComponent.inject(this)

        setContent {
            // The plus button in the inflated view posts UiState.Loading, which initFlow turns
            // into launchRecipientPicker.
            val recipientView = inflateRecipientView { viewModel.postClick(UiState.Loading) }
            EditCheckinsView(recipientView, viewModel)
        }

        initUiState()
        initFlow()
    }

    private fun initUiState() {
        val extras = intent.extras
        // The state check limits this setup to the first creation. After recreation the view model
        // still holds a mode, so the presets are not merged again. Without extras, no mode is set
        // here.
        if(extras != null && viewModel.editCheckinsUiStateFlow.value == null){
            if (extras.getBoolean(IS_EDIT_CHECKINS)) {
                // Edit Checkins UI
                if(viewModel.recipientsListFlow.value.isEmpty()){
                    val recipientList = getPresets(this).mergeContactRecipients(
                        this,
                        logInManager.getAssignedDeviceImei(),
                        logInManager.accountInfo.accountName(),
                        recipientFactory
                    )
                    viewModel.setRecipientsList(recipientList)
                }
                viewModel.setEditCheckinsUiState(EditCheckinsUiState.EDIT_CONTACTS)
            } else {
                // Enable Checkins UI w/Contact Validation
                viewModel.setEditCheckinsUiState(EditCheckinsUiState.ADD_CONTACTS)
            }
        }
    }

    private fun initFlow(){
        lifecycleScope.launch {
            viewModel.editCheckinsClickEventFlow.collect {
                // getContentIfNotHandled yields each event's content only once, so a collector
                // that restarts does not replay an earlier click.
                it?.getContentIfNotHandled()?.let { uiState ->
                    when (uiState) {
                        is UiState.Content ->{
                            finish()
                        }
                        is UiState.Loading ->{
                            launchRecipientPicker()
                        }
                        is UiState.Empty ->{
                            // Reads the same extra as initUiState to return the screen to edit or
                            // add mode.
                            val extras = intent.extras
                            if (extras != null) {
                                if (extras.getBoolean(IS_EDIT_CHECKINS)) {
                                    viewModel.setEditCheckinsUiState(EditCheckinsUiState.EDIT_CONTACTS)
                                } else {
                                    viewModel.setEditCheckinsUiState(EditCheckinsUiState.ADD_CONTACTS)
                                }
                            }

                        }
                        is UiState.Error ->{
                            dismissKeyboard()
                            // LOADING also makes onBackPressed ignore back presses while the save
                            // runs.
                            viewModel.setEditCheckinsUiState(EditCheckinsUiState.LOADING)

                            val extras = intent.extras
                            if (extras != null) {
                                if (extras.getBoolean(IS_EDIT_CHECKINS)) {
                                    // The recipients are read from the view, not the view model.
                                    // If the view was never inflated, an empty list is saved.
                                    val contactsToSave = contactAutoCompleteView?.recipients ?: listOf()
                                    // Edit mode reuses the stored language code, while enable mode
                                    // uses checkinsLocale. Both report back through
                                    // onSuccessEnableOrUpdate with an operation code.
                                    val languageCodeToSave: Locale =
                                        Locale.forLanguageTag(getCheckinsLanguageCode(this@EditCheckinsActivity))
                                    viewModel.updateCheckins(
                                        contactsToSave,
                                        languageCodeToSave,
                                        ::onSuccessEnableOrUpdate
                                    )
                                } else {
                                    val contactsToSave = contactAutoCompleteView?.recipients ?: listOf()
                                    val languageCodeToSave = checkinsLocale
                                    viewModel.enableAndUpdateCheckIns(
                                        contactsToSave,
                                        languageCodeToSave,
                                        ::onSuccessEnableOrUpdate
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onRecipientAdded(recipient: Recipient) {
        viewModel.toggleRecipient(recipient)
    }

    fun inflateRecipientView(enableAndUpdateCheckins: () -> Unit) : View {
        val inflater: LayoutInflater = LayoutInflater.from(this)
        // The layout is inflated without a parent because Compose hosts the returned view.
        val rootView = inflater.inflate(R.layout.list_entry_presets, null)

        contactAutoCompleteView = rootView.findViewById(R.id.contact_autocomplete_view)

        // Restores the recipients stored by onSaveInstanceState. The listener is attached
        // afterwards, so this restore does not reach onRecipientAdded here.
        if(viewModel.recipientsListFlow.value.isNotEmpty()){
            contactAutoCompleteView?.addRecipients(ArrayList(viewModel.recipientsListFlow.value))
        }

        contactAutoCompleteView?.setOnRecipientsChangedListener(this)
        refreshRecipients()

        // The double-bang throws if the layout has no view with this id.
        rootView.findViewById<android.widget.ImageButton>(R.id.view_contacts_plus_button)!!.setOnClickListener{
            enableAndUpdateCheckins()
        }

        return rootView
    }


    private fun dismissKeyboard() {
        val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager?
        if (currentFocus != null && imm != null) {
            imm.hideSoftInputFromWindow(currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The method checks the current permission state instead of grantResults, so any request
        // code that leaves READ_CONTACTS granted reloads the suggestions.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_CONTACTS
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            refreshRecipients()
        }
    }

    private fun refreshRecipients() {
        val permissions: MutableList<String> = ArrayList()
        permissions.add(Manifest.permission.READ_CONTACTS)
        permissions.add(Manifest.permission.WRITE_CONTACTS)
        // Contact suggestions load only when the helper returns true. Otherwise,
        // onRequestPermissionsResult calls this method again once READ_CONTACTS has been granted.
        if (PermissionRequestHelper.requestPermissionsIfNeeded(
                this,
                permissions,
                REQUEST_CONTACTS_TO_SYNC_WITH_EXPLORE,
                REQUEST_CONTACTS_TO_USE_ADD_RECIPIENT_BUTTON
            )
        ) {
            contactAutoCompleteView?.recipientsTextView?.setRecipients(
                RecipientUtils.getContactSuggestions(
                    this,
                    logInManager.getAssignedDeviceImei(),
                    logInManager.loggedInStatus.exploreAccount()
                )
            )
        }
    }


    override fun onRecipientRemoved(recipient: Recipient) {
        viewModel.toggleRecipient(recipient)
    }

    /**
     * Operation 0 stores the enabled flag and the checkinsLocale tag but leaves the activity open.
     * Operation 1 saves the presets under the current device IMEI, stamps the sync time, opens the
     * check-ins screen and finishes with RESULT_OK. Any other value does nothing.
     */
    private fun onSuccessEnableOrUpdate(recipientsToSave: List<PresetMessage>, operation: Int) {
        when (operation) {
            // Checkins were enabled
            0 -> {
                setCheckinsEnabled(true, this)
                val languageCode = checkinsLocale.toLanguageTag()
                setCheckinsLanguageCode(languageCode, this)
            }

            // Checkins were updated
            1 -> {
                savePresets(
                    deviceConfigurationManager.currentConfiguration.imei(),
                    ArrayList(recipientsToSave),
                    this
                )
                // Date() records the current time as the last presets sync.
                lastWebSyncSettings.presetsLastWebSyncTime = Date()
                startActivity(activityIntents.openCheckins())
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    /**
     * Called when createRecipient rejects an address with InvalidSmsFormatException. The dialog
     * only displays the number under the contact's name.
     */
    private fun showPhoneNumberDialog(phoneNumber: String, displayName: String) {
        val dialogBuilder = AlertDialog.Builder(this)
            .setTitle(displayName)
        val inflater = this.layoutInflater
        val dialog = inflater.inflate(R.layout.dialog_phone_number, null)
        dialogBuilder.setView(dialog)

        val numberTextView = dialog.findViewById<TextView>(R.id.number_text)
        numberTextView!!.text = phoneNumber
        val alert = dialogBuilder.create()
        alert.show()
    }

    private fun launchRecipientPicker() {
        val intent = activityIntents.recipientSelector()
        startActivityForResult(intent, RECIPIENT_PICKER_INTENT_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // A null result intent, as from a cancelled picker, is ignored for every request code.
        if (intent == null) return

        if (requestCode == RECIPIENT_PICKER_INTENT_CODE) {
            val uri = intent.getStringExtra("contactURI")
            // The contact URI extra is optional, and a missing one is passed on as null.
            val contactUri = if (uri == null) null else Uri.parse(uri)
            val address = intent.getStringExtra("address")
            val mimeType = intent.getStringExtra("mime_type")
            val displayName = intent.getStringExtra("display_name")
            val recipient: Recipient
            try {
                recipient = recipientFactory.createRecipient(contactUri, address, 0, mimeType)
            } catch (e: Recipient.InvalidSmsFormatException) {
                if (address != null && displayName != null) {
                    showPhoneNumberDialog(address, displayName)
                }
                return
            } catch (e: Exception) {
                // Any other creation failure shows a validation toast and adds nothing.
                Toast.makeText(this, R.string.iridium_sms_validation, Toast.LENGTH_SHORT).show()
                return
            }
            // Adding through the view fires onRecipientAdded, which toggles the recipient in the
            // view model.
            contactAutoCompleteView?.addRecipient(recipient)
        }
    }

    public override fun onBackPressed() {
        // Back is blocked while the state is ERROR or LOADING, so the screen cannot be left during
        // a save.
        if(!listOf(EditCheckinsUiState.ERROR, EditCheckinsUiState.LOADING).contains(viewModel.editCheckinsUiStateFlow.value)){
            super.onBackPressed()
        }
    }


    override fun onPause() {
        super.onPause()
        // This call pairs with the registration in onResume. Unregistering a receiver that is not
        // registered throws IllegalArgumentException, so the two calls must stay balanced.
        unregisterReceiver(internetConnectivityUtil.mConnReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Registering on every resume keeps the view model's connectivity flag current only while
        // the activity is in the foreground.
        ContextCompat.registerReceiver(
            this,
            internetConnectivityUtil.mConnReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The view model outlives configuration changes, so copying the view's recipients here
        // lets inflateRecipientView restore them.
        contactAutoCompleteView?.recipients?.let{
            viewModel.setRecipientsList(it)
        }
    }

    companion object {
        /**
         * Request codes must differ so that onActivityResult and the permission callbacks can tell
         * their results apart.
         */
        private const val RECIPIENT_PICKER_INTENT_CODE = 2
        private const val REQUEST_CONTACTS_TO_SYNC_WITH_EXPLORE = 3
        private const val REQUEST_CONTACTS_TO_USE_ADD_RECIPIENT_BUTTON = 1
        /**
         * The key for a boolean extra: true opens edit mode; false or missing opens add mode.
         */
        const val IS_EDIT_CHECKINS: String = "IS_EDIT_CHECKINS"
    }
}
