package com.zendevan.components.login.util

import com.squareup.moshi.Json
import java.util.UUID

/**
 * A struct describing a web customer id.
 */
data class WebCustomerId(
    @Json(name = "value")
    val value: UUID
) {
    /**
     * The string version of the UUID.
     */
    val stringValue: String
        get() = value.toString()

    /**
     * Constructs a WebCustomerId from the string format.
     * @param stringValue the string.
     */
    constructor(stringValue: String) : this(UUID.fromString(stringValue))
}
