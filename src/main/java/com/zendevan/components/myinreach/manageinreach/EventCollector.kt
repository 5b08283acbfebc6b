/*
 * Turns click events from the manage screen into navigation. An event whose content was already
 * taken is ignored. The two settings actions each open a web page built by the activity's intent
 * factory, while dismiss and refresh start nothing.
 */
package com.zendevan.components.myinreach.manageinreach

import com.zendevan.components.login.util.Event
import kotlinx.coroutines.flow.FlowCollector

class EventCollector(private val activity: ManageInreachActivity) :
    FlowCollector<Event<ManageInreachAction>> {

    override suspend fun emit(event: Event<ManageInreachAction>) {
        // When getContentIfNotHandled returns null, run is skipped and no activity is started.
        event.getContentIfNotHandled()?.run {
            when (this) {
                ManageInreachAction.SmsMessageConfigAction -> {
                    activity.startActivity(activity.activityIntents.openWebPage("SMS_MESSAGE_CONFIG"))
                }
                ManageInreachAction.PositionReportingAction -> {
                    activity.startActivity(activity.activityIntents.openWebPage("POSITION_REPORTING"))
                }
                // Every subtype is listed so the when stays exhaustive over the sealed class;
                // these two branches do nothing.
                ManageInreachAction.DismissedAction -> {}
                ManageInreachAction.RefreshedAction -> {}
            }
        }
    }
}
