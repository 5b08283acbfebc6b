/*
 * Identifies a device by IMEI and unit id; either may be null.
 */
package com.zendevan.components.web.messenger.models

import com.squareup.moshi.Json

data class DeviceIdentifier(@Json(name = "Imei") val imei: String?, @Json(name = "UnitId") val unitId: String?)
