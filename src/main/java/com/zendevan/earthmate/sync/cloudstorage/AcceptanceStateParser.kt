/*
 * Parses a stored state name; unknown or malformed names yield None.
 */
package com.zendevan.earthmate.sync.cloudstorage

object AcceptanceStateParser {

    fun parseAcceptanceState(string: String): AcceptanceState =
        runCatching { AcceptanceState.valueOf(string) }
            .getOrDefault(AcceptanceState.None)
}
