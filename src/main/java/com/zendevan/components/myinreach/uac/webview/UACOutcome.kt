/*
 * Pairs each subscription flow outcome with the subscriptions-scheme URL that signals it.
 */
package com.zendevan.components.myinreach.uac.webview

enum class UACOutcome(val url: String) {
    SUCCESS(url = "subscriptions://subscription_success"), FAILURE(url =
        "subscriptions://subscription_failure"
    ),
    CANCELLED(url = "subscriptions://cancelled");
}
