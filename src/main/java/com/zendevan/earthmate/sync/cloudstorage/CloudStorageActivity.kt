/*
 * Hosts the cloud storage consent screen and turns the user's choice into a stored acceptance
 * state. onCreate injects dependencies before anything touches the view model, because the view
 * model's factory comes from injection. It then starts collecting click events and sets the
 * Compose content. Each consent event is handled once and saved through AcceptanceStore, and then
 * the activity finishes; enabling also starts the sync service. While no acceptance has been
 * saved, the system back button is ignored, so the user must make a choice.
 */
package com.zendevan.earthmate.sync.cloudstorage

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.zendevan.appcore.IntentFactory
import com.zendevan.appcore.ServiceIntentFactory
import com.zendevan.components.login.util.Event
import com.zendevan.earthmate.ZendeVanApplication
import com.google.android.material.composethemeadapter.MdcTheme
import javax.inject.Inject
import kotlinx.coroutines.launch

class CloudStorageActivity : AppCompatActivity() {

    @Inject
    lateinit var activityIntents: IntentFactory

    @Inject
    lateinit var serviceIntents: ServiceIntentFactory

    @Inject
    lateinit var viewModelFactory: CloudStorageViewModelFactoryProvider

    /**
     * The factory is read lazily on first access, so viewModelFactory must already be injected
     * before viewModel is used.
     */
    private val viewModel: CloudStorageViewModel by viewModels(
        factoryProducer = {
            viewModelFactory.createFactory()
        },
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ZendeVanApplication)
            .getApplicationComponent()
            .inject(this)
        // Collection starts before setContent and runs in lifecycleScope, so it is cancelled when
        // the activity is destroyed.
        initializeFlows()
        setContent {
            MdcTheme {
                CloudStorageView(viewModel)
            }
        }
    }

    private fun initializeFlows() {
        lifecycleScope.launch {
            viewModel
                .cloudStorageClickEventFlow
                .collect { clickEvent: Event<ConsentAction>? ->
                    clickEvent
                        ?.getContentIfNotHandled()
                        ?.let { consentAction: ConsentAction ->
                            when (consentAction) {
                                ConsentAction.NotNow -> AcceptanceStore.setAcceptance(
                                    this@CloudStorageActivity,
                                    AcceptanceState.NotNow,
                                )
                                ConsentAction.Disabled -> AcceptanceStore.setAcceptance(
                                    this@CloudStorageActivity,
                                    AcceptanceState.Disabled,
                                )
                                ConsentAction.Enabled -> {
                                    AcceptanceStore.setAcceptance(
                                        this@CloudStorageActivity,
                                        AcceptanceState.Enabled,
                                    )
                                    this@CloudStorageActivity.startService(
                                        serviceIntents.createSyncServiceIntent(),
                                    )
                                }
                                // Dismissing is stored as NotNow, so back is no longer blocked on
                                // later visits.
                                ConsentAction.Dismissed -> AcceptanceStore.setAcceptance(
                                    this@CloudStorageActivity,
                                    AcceptanceState.NotNow,
                                )
                                // Goes around the onBackPressed override, so back works even while
                                // acceptance is still None; no state is stored.
                                ConsentAction.Back -> {
                                    superOnBackPressed()
                                }
                            }

                            // Runs for every handled action, including Back.
                            finish()
                        }
                }
        }
    }

    override fun onBackPressed() {
        if (
            AcceptanceStore.getAcceptance(this) == AcceptanceState.None
        ) {
            // do nothing
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Lets the click handler reach the base back behavior without the None check in onBackPressed.
     */
    private fun superOnBackPressed() {
        super.onBackPressed()
    }
}
