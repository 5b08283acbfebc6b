/*
 * Copies a web usage model into a stored DataUseInfo row, keyed by the IMEI the caller passes.
 */
package app.subscription

import com.zendevan.components.web.messenger.models.SubscriptionDataUseModel

fun SubscriptionDataUseModel.toDataUseInfo(imei: String) = DataUseInfo(
    imei = imei,
    messagesUsed = messagesUsed,
    mediaUsed = mediaUsed,
    presetsUsed = presetsUsed,
    trackPointsUsed = trackPointsUsed,
    validAt = validAt
)
