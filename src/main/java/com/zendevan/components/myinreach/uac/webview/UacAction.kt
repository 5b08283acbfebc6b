package com.zendevan.components.myinreach.uac.webview

/**
 * UAC actions, each identified by its value in the webview.
 */
sealed class UacAction(private val uacValue: String) {

    /**
     * The value identifying the UacAction in the webview.
     */
    fun getUacValue() = uacValue

    /**
     * Actions carrying identifiers are data classes, so two with the same values compare equal;
     * the webview value depends only on the subclass.
     */
    data class CancelPlan(val packageInstanceId: String?) : UacAction("Cancel")

    data class ChangePlan(val packageInstanceId: String?) : UacAction("UpdatePlan")

    data class SosActivation(val deviceIdentifier: String) : UacAction("sosActivation")

    data class TransferService(
        val sourceDeviceIdentifier: String,
        val targetDeviceIdentifier: String,
        val packageInstanceId: String?
    ) : UacAction("TransferService")

    object UpdatePaymentAction : UacAction("UpdatePayment")

    object UpdateSosInfoAction : UacAction("UpdateSOSInfo")
}
