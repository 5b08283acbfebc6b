/*
 * Holds one service for one base URL and returns it only on an exact match.
 */
package com.zendevan.components.login.util

import okhttp3.HttpUrl

internal class ServiceWithUrl<T>(private val baseUrl: HttpUrl, private val service: T) {
    fun serviceMatchingBaseUrl(baseUrl: HttpUrl): T? {
        return if (baseUrl == this.baseUrl) {
            service
        } else {
            null
        }
    }
}
