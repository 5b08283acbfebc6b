/*
 * Extension that deletes every occurrence of the given substring.
 */
package com.zendevan.earthmate.util

object StringCleaner{
    fun String.removeCharacters(character: String): String {
        return this.replace(character, "")
    }
}
