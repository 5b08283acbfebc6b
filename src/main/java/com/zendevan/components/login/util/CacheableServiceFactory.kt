/*
 * Builds a T for a base URL, and being a fun interface it accepts lambdas.
 */
package com.zendevan.components.login.util

import okhttp3.HttpUrl

internal fun interface CacheableServiceFactory<T> {
    fun createCached(baseUrl: HttpUrl): T
}
