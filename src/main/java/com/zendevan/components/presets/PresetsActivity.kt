package com.zendevan.components.presets

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity
import com.zendevan.components.util.NetworkConnectivityMonitor
import com.zendevan.datacore.messaging.PresetMessagePreferences
import com.zendevan.earthmate.ZendeVanApplication
import com.google.android.material.composethemeadapter.MdcTheme
import javax.inject.Inject
import kotlinx.coroutines.launch

class PresetsActivity : BaseNavDrawerActivity() {
    /**
     * Created lazily on first access; its factory reads the injected viewModelFactory, so nothing
     * may touch viewModel before inject runs in onCreate.
     */
    private val viewModel: PresetsViewModel by viewModels { createViewModelFactory() }

    @Inject
    lateinit var viewModelFactory: PresetsViewModelFactory
    /**
     * The callback reads viewModel only when a connectivity broadcast arrives, which can happen
     * only after onResume registers the receiver.
     */
    private val internetConnectivityUtil =
        NetworkConnectivityMonitor { isConnected -> viewModel.setHasInternetConnection(isConnected) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        (application as ZendeVanApplication).applicationComponent.inject(this)

        setContent {
            MdcTheme {
                PresetsView(viewModel = viewModel)
            }
        }

        initFlow()
    }

    private fun createViewModelFactory() =
        viewModelFactory.createViewModelFactory(PresetMessagePreferences(this))

    private fun initFlow() {
        // Collection stops when the lifecycle scope is cancelled as the activity is destroyed.
        lifecycleScope.launch {
            viewModel.presetsCheckinsClickEventFlow.collect {
                // Navigation proceeds only when getContentIfNotHandled returns an event; a null
                // result is ignored.
                it.getContentIfNotHandled()?.let { event ->
                    when (event) {
                        is PresetsEvent.NavigateToCheckins -> {
                            startActivityForResult(
                                m_activityIntents.openPrivacy(isModal = false),
                                CHECKINS_SWITCH
                            )
                        }
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful return from the screen launched with CHECKINS_SWITCH closes this activity
        // too.
        if (requestCode == CHECKINS_SWITCH && resultCode == RESULT_OK) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(internetConnectivityUtil.connectivityReceiver)
    }

    override fun onResume() {
        super.onResume()
        val networkFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        networkFilter.apply {
            ContextCompat.registerReceiver(
                this@PresetsActivity,
                internetConnectivityUtil.connectivityReceiver,
                networkFilter,
                ContextCompat.RECEIVER_EXPORTED
            )
        }
    }

    companion object {
        /**
         * Request code linking the privacy screen launch to its result in onActivityResult.
         */
        const val CHECKINS_SWITCH = 1
    }
}
