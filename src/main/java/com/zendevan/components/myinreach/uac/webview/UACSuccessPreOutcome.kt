/*
 * Pairs each wizard action with its submit path under /uac/wizard, one path per constant.
 */
package com.zendevan.components.myinreach.uac.webview

enum class UACSuccessPreOutcome(val url: String) {
    ACTIVATION(url = "/uac/wizard/submitSOSActivation"), TRANSFER_SERVICE(url =
        "/uac/wizard/submitTransferService"
    ),
    CHANGE_PLAN(url = "/uac/wizard/submitUpdatePlan"), CANCEL_PLAN(url =
        "/uac/wizard/submitCancellation"
    );
}
