package com.zendevan.components.accountandsync

/**
 * The set of actions that move the user through the email preference experience
 */
sealed class EmailPreferenceAction {

    /**
     * The user clicked the back arrow in the toolbar
     */
    object NavigateBack : EmailPreferenceAction()

    /**
     * The user clicked the submit button
     */
    object SubmitClicked : EmailPreferenceAction()

    /**
     * The user has changed the checkbox option and passes back the value
     */
    data class CheckBox(val value: Boolean) : EmailPreferenceAction()
}
