/*
 * Holds the unit ID decoded from the response's UnitID field.
 */
package com.zendevan.components.web.uac.models

import com.squareup.moshi.Json

data class FindByDeviceIdentifierModel(
    @Json(name = "UnitID") val unitId: String
)
