/*
 * Turns each check-in screen event from the view model's click flow into actions on
 * CheckinsActivity and its view model. emit passes every event to handleEvent, which takes its
 * content once and branches on the EditCheckinsEvent subtype. Cancel, retry, reset and language
 * picks only change view-model state. Save runs a language update and then persists and syncs the
 * presets. A check-in is sent after activation and location checks, while done and undo open other
 * screens.
 */
package com.zendevan.components.presets

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.zendevan.appcore.DialogFactory
import com.zendevan.appcore.PermissionRequestHelper
import com.zendevan.components.login.util.Event
import com.zendevan.datacore.messaging.PresetMessage
import com.zendevan.inreachcore.InReachManager
import kotlinx.coroutines.flow.FlowCollector
import java.util.Locale

class EventCollector(private val activity: CheckinsActivity) : FlowCollector<Event<*>> {
    override suspend fun emit(value: Event<*>) {
        handleEvent(value)
    }

    private fun handleEvent(event: Event<*>) {
        // When no content comes back, the let block is skipped and the event is ignored.
        val eventValue = event.getContentIfNotHandled() as EditCheckinsEvent?

        eventValue?.let {
            when (eventValue) {
                is EditCheckinsEvent.Cancel -> {
                    // Cancel drops an unsaved language pick by restoring the stored language code,
                    // then returns to the check-ins list.
                    activity.viewModel.setSelectedLanguage(getCheckinsLanguageCode(activity))
                    activity.viewModel.setCheckinsUiState(CheckinsUiState.CHECKINS)
                }
                is EditCheckinsEvent.Save -> {
                    // The UI shows LOADING while the update runs. It is given the share settings,
                    // the recipients of the first stored preset (an empty list when there are no
                    // presets), and the chosen language tag as a Locale.
                    activity.viewModel.setCheckinsUiState(CheckinsUiState.LOADING)
                    activity.viewModel.updateCheckinLanguage(
                        getSocialShareSettings(activity),
                        getPresets(activity).firstOrNull()?.recipients.orEmpty().toList(),
                        Locale.forLanguageTag(eventValue.language)
                    ) { presets, language -> savePresetsAndShow(presets, language) }

                }
                is EditCheckinsEvent.Checkin -> {
                    // When the configuration reports activation state 1, only an OK dialog is
                    // shown and the check-in is not sent.
                    if (activity.deviceConfigurationManager.getCurrentConfiguration().activationState() == 1) {
                        DialogFactory.createOkDialog(activity) { dialog, _ -> dialog.dismiss() }
                            .show()
                        return
                    }

                    // Show dialog to enable location for this app
                    if (!activity.hasLocationPermissionNow()) {
                        // The first button opens this app's system settings page and sends
                        // nothing. The second button dismisses the dialog and sends without
                        // location, since isIncludeLocation reads the permission.
                        DialogFactory.createSwappedTwoButtonDialog(
                            activity, { dialog, _ ->
                                activity.startActivity(
                                    Intent(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.fromParts("package", activity.packageName, null)
                                    )
                                )
                                dialog.dismiss()
                            },
                            { dialog, _ ->
                                activity.setIncludeLocation(false)
                                dialog.dismiss()
                                activity.sendCheckin(eventValue.index, eventValue.checkin)
                            }
                        ).show()
                    } else {
                        activity.sendCheckin(eventValue.index, eventValue.checkin)
                    }
                }
                is EditCheckinsEvent.Retry -> {
                    // Retry and Reset both return the screen to language selection.
                    activity.viewModel.setCheckinsUiState(CheckinsUiState.LANGUAGE)
                }
                is EditCheckinsEvent.Done -> {
                    // Opens the recipients screen with the current recipient list after hidden
                    // recipients are removed.
                    val intent = activity.activityIntents.openMessageRecipients(
                        activity.recipientList.withoutHiddenRecipients(activity)
                    )
                    activity.startActivity(intent)
                }
                is EditCheckinsEvent.Reset -> {
                    activity.viewModel.setCheckinsUiState(CheckinsUiState.LANGUAGE)
                }
                is EditCheckinsEvent.LanguageItem -> {
                    activity.viewModel.setSelectedLanguage(eventValue.language)
                }
                is EditCheckinsEvent.Undo -> {
                    // The edit screen opens only when the helper returns true. It is started with
                    // code 1, so RESULT_OK makes CheckinsActivity finish.
                    if (PermissionRequestHelper.requestPermissionsIfNeeded(
                            activity,
                            listOf(Manifest.permission.READ_CONTACTS),
                    2, // contacts permission request code
                    1 // edit check-ins request code
                        )
                    ) {
                        activity.startActivityForResult(
                            activity.activityIntents.openEditCheckins(true),
                    1
                        )
                    }
                }
            }
        }
    }

    /**
     * Runs as the callback of updateCheckinLanguage: it saves, syncs with the device, and then
     * leaves the LOADING state for the check-ins list.
     */
    private fun savePresetsAndShow(presets: List<PresetMessage>, language: String) {
        activity.savePresets(presets, language)
        InReachManager.getInstance().syncPresetMessages()
        activity.viewModel.setCheckinsUiState(CheckinsUiState.CHECKINS)
    }
}
