/*
 * Pairs each page the UAC wizard can start on with its wizard path string.
 */
package com.zendevan.components.myinreach.uac.webview

enum class UacFirstPage(val url: String) {
    PLAN_SELECTION(url = "/uac/wizard/planselection"), REVIEW_TRANSFER_SERVICE(url =
        "/uac/wizard/reviewtransferservice"
    ),
    REVIEW_CANCELLATION(url = "/uac/wizard/reviewcancellation"), BILLING_INFORMATION(url =
        "uac/wizard/billingInformation"
    );
}
