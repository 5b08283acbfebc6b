/*
 * Shows a contact passed in the launching intent and acts on what the user taps. onCreate injects
 * the fields first, then builds the Compose screen, then starts collecting click events. Taps go
 * from the view to viewModel.postClick and come back through contactDetailsClickEventFlow, where
 * initFlow turns each one into an action: returning the address to the caller, closing, opening
 * contact editing, or opening the emergency contacts update screen. An OK result from the edit
 * screen is passed on to the caller and closes this activity.
 */
package com.zendevan.components.messaging.contacts

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zendevan.appcore.IntentFactory
import com.zendevan.appcore.UserTypeChecks
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.datacore.messaging.Contact
import com.zendevan.earthmate.ZendeVanApplication
import com.google.android.material.composethemeadapter.MdcTheme
import javax.inject.Inject
import kotlinx.coroutines.launch

class ContactDetailsActivity : AppCompatActivity() {
    @Inject
    lateinit var activityIntents: IntentFactory

    @Inject
    lateinit var urlFactory: UrlFactory

    @Inject
    lateinit var viewModelFactory: ContactDetailsViewModelFactoryProvider

    /**
     * The factory is only read on the first access to viewModel, which happens after injection in
     * onCreate, so viewModelFactory is already set by then.
     */
    private val viewModel by viewModels<ContactDetailsViewModel> {
        viewModelFactory.getViewModelFactory()
    }

    private fun initFlow() {
        lifecycleScope.launch {
            // Collection runs in lifecycleScope, so it stops when the activity is destroyed.
            viewModel.contactDetailsClickEventFlow.collect { event ->
                event?.getContentIfNotHandled()?.also { contactDetailsClick ->
                    when (contactDetailsClick) {
                        is ContactDetailsClick.Address ->
                            Intent().apply {
                                // The caller receives the address under the key "address" with
                                // RESULT_OK, and then this screen closes.
                                putExtra(
                                    "address",
                                    contactDetailsClick.address
                                )
                                setResult(Activity.RESULT_OK, this)
                                finish()
                            }
                        is ContactDetailsClick.Back -> finish()
                        is ContactDetailsClick.Edit -> startActivityForResult(
                            activityIntents.openPairingWith(
                                "CONTACTS_MANAGEMENT",
                                urlFactory.editContactUrl(contactOf()?.contactId.toString())
                                    .toString()
                            ), EDIT_CONTACT_REQUEST_CODE
                        )
                        is ContactDetailsClick.EmergencyInfo ->
                            startActivity(activityIntents.openUpdateEmergencyContacts())
                        is ContactDetailsClick.Delete -> Unit
                    }
                }
            }
        }
    }

    /**
     * requestCode is not checked because the only request started here is the edit launch. An OK
     * result is passed on without its data and closes this screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ZendeVanApplication).applicationComponent.inject(this)
        setContent {
            MdcTheme {
                // Bundle.getBoolean gives false for a missing key, so this is null only when the
                // intent has no extras.
                val isPersonalContact = intent.extras?.getBoolean(INTENT_EXTRA_PERSONAL_CONTACT)
                val startedFromPickRecipientFlow =
                    intent.extras?.getBoolean("IS_PICK_RECIPIENT_FLOW")
                // The screen stays empty when the extras are missing or the contact extra cannot
                // be read as a Contact.
                isPersonalContact?.also {
                    contactOf()?.also { contact ->
                        ContactDetailsView(
                            contact = contact,
                            isPersonalContact = it,
                            hasManageContactsFeature = UserTypeChecks.isApprovedUser(this@ContactDetailsActivity),
                            isPickRecipientFlow = startedFromPickRecipientFlow ?: false,
                            onClick = { click -> viewModel.postClick(click) }
                        )
                    }
                }
            }
        }
        initFlow()
    }

    // Reads the contact passed in the launching intent's extras.
    private fun contactOf(): Contact? {
        intent.extras?.run {
            // On TIRAMISU and later the typed getParcelable is used. Earlier versions read a plain
            // Parcelable, and the safe cast turns a value of the wrong type into null.
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                getParcelable(INTENT_EXTRA_CONTACT, Contact::class.java)
            } else {
                getParcelable<Parcelable>(INTENT_EXTRA_CONTACT) as? Contact
            }
        }
        // Reached only when extras are null, because the return inside run exits contactOf.
        return null
    }

    companion object {
        const val INTENT_EXTRA_CONTACT = "CONTACT_EXTRA"
        const val INTENT_EXTRA_PERSONAL_CONTACT = "IS_PERSONAL_CONTACT_EXTRA"
        /**
         * Sent with the edit launch.
         */
        private const val EDIT_CONTACT_REQUEST_CODE = 0
    }
}
