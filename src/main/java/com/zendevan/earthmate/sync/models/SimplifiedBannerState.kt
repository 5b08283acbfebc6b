/*
 * Describes which plan-change banner to show and the dates it refers to, decoded by Moshi from
 * capitalized keys; only the renewal date is nullable.
 */
package com.zendevan.earthmate.sync.models

import com.squareup.moshi.Json
import java.util.Date

data class SimplifiedBannerState(
    @Json(name = "BannerState") val bannerState: BannerState,
    @Json(name = "PlansAvailableOnDate") val plansAvailableOnDate: Date,
    @Json(name = "AnnualRenewalDate") val annualRenewalDate: Date?
) {

    enum class BannerState {
        Hide,
        NewPlansAvailable,
        ChangedPlansAlready,
        PlanWillChangeOnRenewDate
    }
}
