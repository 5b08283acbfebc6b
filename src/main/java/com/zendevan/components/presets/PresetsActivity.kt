/*
 * Shows the preset message screen and links it to the check-ins editor. PresetsActivity injects
 * its factory, builds a PresetsViewModel and hands it to the PresetsView composable. It then
 * collects the view model's click events to launch the editor. A connectivity receiver, registered
 * only between onResume and onPause, feeds the connection state back into the view model. The
 * composable reads that state to enable the multiple-messages button and to close its bottom sheet
 * when the connection drops. When the editor returns RESULT_OK, this screen finishes.
 */
package com.zendevan.components.presets

import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material3.Divider
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.google.android.material.composethemeadapter.MdcTheme
import com.zendevan.appcore.CheckinsUtil
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity
import com.zendevan.components.R
import com.zendevan.components.compose.PrimaryButton
import com.zendevan.components.compose.SecondaryButton
import com.zendevan.components.util.NetworkConnectivityMonitor
import com.zendevan.components.util.TypographySizes
import com.zendevan.datacore.messaging.PresetMessage
import com.zendevan.datacore.messaging.PresetMessagePreferences
import com.zendevan.earthmate.ZendeVanApplication
import javax.inject.Inject
import kotlinx.coroutines.launch

class PresetsActivity : BaseNavDrawerActivity() {
    /**
     * The viewModels delegate is lazy, so the factory lambda runs on first access; that access
     * comes only after inject in onCreate, while viewModelFactory is set.
     */
    private val viewModel: PresetsViewModel by viewModels { createViewModelFactory() }

    @Inject
    lateinit var viewModelFactory: PresetsViewModelFactory
    /**
     * Each connectivity change reported by the monitor's receiver is pushed into the view model,
     * which PresetsView observes.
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

        // Started after setContent on lifecycleScope, so collection lasts until the activity is
        // destroyed.
        initFlow()
    }

    /**
     * Gives the injected factory a PresetMessagePreferences bound to this activity, so the view
     * model is built with it.
     */
    private fun createViewModelFactory() =
        viewModelFactory.createViewModelFactory(PresetMessagePreferences(this))

    private fun initFlow() {
        lifecycleScope.launch {
            viewModel.presetsCheckinsClickEventFlow.collect {
                // getContentIfNotHandled hands out each event once, so re-collecting the same
                // event does not launch the editor twice; null events are skipped.
                it?.getContentIfNotHandled()?.let { event ->
                    when (event) {
                        is PresetsEvent.NavigateToCheckins -> {
                            // The request code lets onActivityResult recognise the editor's
                            // answer.
                            startActivityForResult(
                                m_activityIntents.openEditCheckins(false),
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
        // Finishes only for this request code with RESULT_OK; a cancelled editor leaves the
        // presets screen open.
        if (requestCode == CHECKINS_SWITCH && resultCode == RESULT_OK) finish()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume; unregistering a receiver that is not registered
        // throws, so the two must stay symmetric.
        unregisterReceiver(internetConnectivityUtil.mConnReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Registering on each resume means connectivity changes are delivered only while the
        // screen is in the foreground.
        val networkFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        networkFilter.apply {
            ContextCompat.registerReceiver(
                this@PresetsActivity,
                internetConnectivityUtil.mConnReceiver,
                networkFilter,
                ContextCompat.RECEIVER_EXPORTED
            )
        }
    }

    companion object {
        /**
         * Request code passed to startActivityForResult and matched in onActivityResult.
         */
        const val CHECKINS_SWITCH = 1
    }
}

/**
 * Renders one preset as a row with a "to" label and the recipients, the message text below it, and
 * a full-width divider.
 */
@Composable
fun PresetMessage(presetMessage: PresetMessage) {
    Column(
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(
            verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.space_small)),
            modifier = Modifier.padding(
                dimensionResource(R.dimen.space_large),
                dimensionResource(R.dimen.space_medium)
            )
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.space_medium)),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.to),
                    color = Color.Gray,
                    fontSize = TypographySizes.paragraph2,
                    fontWeight = FontWeight.Bold
                )

                // The returned pair holds the visible recipient text first and its spoken
                // description second; clearAndSetSemantics replaces the text's own semantics, so
                // screen readers read only the second.
                val contactsNameAndAddresses = presetMessage.recipients.formatPresetRecipientsWithAccessibilityString(2)
                Text(
                    text = contactsNameAndAddresses.first,
                    modifier = Modifier.clearAndSetSemantics { this.contentDescription =
                        contactsNameAndAddresses.second },
                    fontSize = TypographySizes.paragraph2,
                    fontWeight = FontWeight.Bold
                )
            }
            Text(text = presetMessage.message, fontSize = TypographySizes.paragraph1)
        }
        Divider(modifier = Modifier.fillMaxWidth(), thickness = Dp(1.0f), color = Color.LightGray)
    }
}

/**
 * Lists every preset and, when the user has check-ins, offers a button that opens a bottom sheet
 * leading to the check-ins editor.
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun PresetsView(viewModel: PresetsViewModel) {
    // rememberSaveable keeps the sheet open across configuration changes such as rotation.
    var showBottomSheet by rememberSaveable { mutableStateOf(false) }
    // skipPartiallyExpanded opens the sheet straight to full height, and confirmValueChange
    // returning false vetoes every state change that asks for confirmation, such as a drag.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true, confirmValueChange = {
        false
    })
    val coroutineScope = rememberCoroutineScope()
    // The flow value is a nullable Boolean, and null is treated as not yet known throughout this
    // composable.
    val hasInternetConnectionState = viewModel.hasInternetConnectionStateFlow.collectAsState()
    // Read from the context on every recomposition rather than held as observed state.
    val userHasCheckins: Boolean = CheckinsUtil.hasCheckins(LocalContext.current)
    // Compared with false explicitly, so an unknown (null) state leaves the sheet as it is.
    if (hasInternetConnectionState.value == false) {
        //Collapse the panel when the connection is lost.
        showBottomSheet = false
    }

    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .fillMaxWidth()
            .padding(
                dimensionResource(R.dimen.space_large),
                dimensionResource(R.dimen.space_standard)
            ),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.space_large)),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = stringResource(R.string.canned_messages),
            fontSize = TypographySizes.titleLarge,
            textAlign = TextAlign.Center
        )

        Text(
            text = stringResource(R.string.presets_note),
            fontSize = TypographySizes.paragraph1,
            textAlign = TextAlign.Center
        )

        //iterate over the messages with a forEach closure
        viewModel.getPresets().forEach {
            // Each preset is composed inside the scrolling column, so the whole list is built at
            // once.
            PresetMessage(it)
        }

        Text(
            text = stringResource(R.string.outbreak_emails),
            fontSize = TypographySizes.paragraph1,
            modifier = Modifier.padding(top = dimensionResource(R.dimen.space_xxxlarge)),
            textAlign = TextAlign.Center
        )

        //Show the button to launch the checkins workflow only if the user has any checkins configured.
        if(userHasCheckins) {
            // Enabled only when the connection is known to be up; null counts as offline via the
            // elvis fallback.
            PrimaryButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = dimensionResource(R.dimen.button_medium)),
                title = stringResource(R.string.multiple_messages),
                onClick = { showBottomSheet = true },
                enabled = hasInternetConnectionState.value ?: false
            )

            // The sheet is in the composition only while this flag is true; clearing the flag
            // removes it.
            if (showBottomSheet) {
                // An empty dragHandle shows no grab bar, which matches the vetoed drag gestures.
                ModalBottomSheet(
                    onDismissRequest = { showBottomSheet = false },
                    modifier = Modifier.fillMaxWidth(),
                    sheetState = sheetState,
                    shape = RectangleShape,
                    dragHandle = {}
                ) {
                    // Sheet content
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                            .fillMaxWidth()
                            .padding(
                                start = dimensionResource(R.dimen.space_large),
                                top = dimensionResource(R.dimen.space_large),
                                end = dimensionResource(R.dimen.space_large),
                                bottom = dimensionResource(R.dimen.space_xxxxlarge)
                            ),
                        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.space_standard)),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {

                        Text(
                            text = stringResource(R.string.multiple_messages_sheet_title),
                            fontSize = TypographySizes.title4,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center
                        )

                        Text(
                            text = stringResource(R.string.multiple_messages_sheet_message),
                            fontSize = TypographySizes.paragraph1,
                            textAlign = TextAlign.Center
                        )

                        Column(
                            modifier = Modifier.padding(top = dimensionResource(R.dimen.space_large)),
                            verticalArrangement = Arrangement.Top
                        ) {
                            // Sends NavigateToCheckins through the view model; PresetsActivity
                            // collects it and starts the editor for a result.
                            PrimaryButton(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = dimensionResource(R.dimen.button_medium)),
                                title = stringResource(R.string.presets_multiple_messages_sheet_cta_button),
                                onClick = { viewModel.onPresetsCheckinsClick(PresetsEvent.NavigateToCheckins) }
                            )
                            // Animates the sheet closed first, then clears the flag only if the
                            // sheet really ended up hidden, so it leaves the composition after the
                            // animation rather than vanishing mid-way.
                            SecondaryButton(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .heightIn(min = dimensionResource(R.dimen.button_medium)),
                                title = stringResource(R.string.cancel),
                                onClick = { coroutineScope.launch {  sheetState.hide() }.invokeOnCompletion { if (!sheetState.isVisible) { showBottomSheet = false } }
                                })
                        }
                    }
                }
            }
        }

    }
}
