/*
 * Subscription outcome: not subscribed, activation failed, or subscribed with its status.
 */
package com.zendevan.components.web.uac.models

sealed class SubscriptionState {
    object NotSubscribed : SubscriptionState()
    object ActivationFailed: SubscriptionState()
    data class Subscribed(
        val status: SubscriptionStatus
    ) : SubscriptionState()
}
