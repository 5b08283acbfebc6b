/*
 * Closed set of actions the manage screen can emit. Each is a singleton object, matched by
 * identity in the collector.
 */
package com.zendevan.components.myinreach.manageinreach

sealed class ManageInreachAction {
    object DismissedAction : ManageInreachAction()
    object RefreshedAction : ManageInreachAction()
    object PositionReportingAction : ManageInreachAction()
    object SmsMessageConfigAction : ManageInreachAction()
}
