/*
 * Consent screen choices; Back leaves stored state unchanged, and each of the others sets one.
 */
package com.zendevan.earthmate.sync.cloudstorage

sealed class ConsentAction {
    object Back : ConsentAction()

    object NotNow : ConsentAction()

    object Disabled : ConsentAction()

    object Enabled : ConsentAction()

    object Dismissed : ConsentAction()
}
