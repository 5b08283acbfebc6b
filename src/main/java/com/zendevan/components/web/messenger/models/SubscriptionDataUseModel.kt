/*
 * Carries JSON-read usage counts for messages, media, presets and track points, plus the time they
 * were valid at. The companion provides NoDataUseModel, a sentinel that holds -1 in each count.
 */
package com.zendevan.components.web.messenger.models

import com.squareup.moshi.Json
import java.util.Date

data class SubscriptionDataUseModel(@Json(name = "MessagesUsed") val messagesUsed: Int,
                                    @Json(name = "MediaUsed") val mediaUsed: Int,
                                    @Json(name = "PresetsUsed") val presetsUsed: Int,
                                    @Json(name = "TrackPointsUsed") val trackPointsUsed: Int,
                                    @Json(name = "ValidAt") val validAt: Date?) {
    companion object {
        // Field value used when no data use is known.
        private const val INVALID_FIELD_FOR_NO_SUBSCRIPTION_OBJECT = -1

        // ValidAt field is NULL for no data model that we can create.
        val NoDataUseModel = SubscriptionDataUseModel(messagesUsed = INVALID_FIELD_FOR_NO_SUBSCRIPTION_OBJECT, mediaUsed = INVALID_FIELD_FOR_NO_SUBSCRIPTION_OBJECT,
                                                      presetsUsed = INVALID_FIELD_FOR_NO_SUBSCRIPTION_OBJECT, trackPointsUsed = INVALID_FIELD_FOR_NO_SUBSCRIPTION_OBJECT,
                                                      validAt = null)
    }
}
