package com.zendevan.components.messaging.contacts

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.material.composethemeadapter.MdcTheme
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.earthmate.ZendeVanApplication
import com.zendevan.earthmate.sync.AccountSyncAdapter
import com.zendevan.earthmate.sync.SyncTimestamps
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The synced contacts of the account, split into the user's own card and the others. Opened from
 * the nav drawer, or for a result in the pick-recipients flow: then the chosen address goes back
 * to the caller in the "address" extra.
 */
class ContactsActivity : BaseNavDrawerActivity() {
    @Inject
    lateinit var logInManager: LogInManager

    @Inject
    lateinit var urlFactory: UrlFactory

    @Inject
    lateinit var syncAdapter: AccountSyncAdapter

    @Inject
    lateinit var lastWebSyncSettings: SyncTimestamps

    @Inject
    lateinit var viewModelFactory: ContactsViewModelFactory

    // Without a device on the account no synced contacts match, so the list stays empty.
    private val viewModel: ContactsViewModel by viewModels {
        viewModelFactory.createViewModelFactory(logInManager.assignedDeviceImei ?: 0L)
    }

    private val isPickRecipientsFlow: Boolean
        get() = intent.getBooleanExtra(INTENT_EXTRA_PICK_RECIPIENT_FLOW, false)

    // The user's own card is the synced contact whose e-mail is the account name.
    private val personalContactAddress: String
        get() = logInManager.accountInfo?.accountName() ?: ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ZendeVanApplication).applicationComponent.inject(this)
        setContent {
            MdcTheme {
                ContactsView(personalContactAddress, isPickRecipientsFlow, viewModel)
            }
        }
        initFlow()
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadContacts()
    }

    private fun initFlow() {
        lifecycleScope.launch {
            viewModel.contactsClickEventFlow.collect { event ->
                event?.getContentIfNotHandled()?.also { click ->
                    when (click) {
                        is ContactsClickEvent.ContactClick -> startActivityForResult(
                            m_activityIntents.openContactDetails(
                                click.contact,
                                click.contact.getAddress() == personalContactAddress,
                                isPickRecipientsFlow
                            ), PICK_ADDRESS_REQUEST_CODE
                        )
                        is ContactsClickEvent.RequestContactsPermissionClick -> startActivityForResult(
                            m_activityIntents.recipientSelector(), PICK_ADDRESS_REQUEST_CODE
                        )
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // In the pick-recipients flow an address chosen on the details or phone contacts screen
        // is handed on to the caller.
        if (requestCode == PICK_ADDRESS_REQUEST_CODE && resultCode == RESULT_OK && isPickRecipientsFlow) {
            setResult(RESULT_OK, data)
            finish()
        }
    }

    companion object {
        const val INTENT_EXTRA_PICK_RECIPIENT_FLOW = "IS_PICK_RECIPIENT_FLOW"
        private const val PICK_ADDRESS_REQUEST_CODE = 1
    }
}
