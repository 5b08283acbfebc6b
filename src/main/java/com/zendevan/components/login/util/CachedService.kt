/*
 * Keeps one service with the base URL it was built for and reuses it while later calls find a
 * match in that entry.
 */
package com.zendevan.components.login.util

import okhttp3.HttpUrl
import java.util.concurrent.atomic.AtomicReference

internal class CachedService<T> {
    val cachedService = AtomicReference<ServiceWithUrl<T>?>(null)

    fun getOrCreate(
        baseUrl: HttpUrl,
        createServiceWithBaseUrl: (HttpUrl) -> T
    ): T {
        // An empty cache or no match from serviceMatchingBaseUrl runs the factory, and lazySet
        // then replaces the entry, so racing callers may each build a service.
        return cachedService
            .get()
            ?.serviceMatchingBaseUrl(baseUrl)
            ?: createServiceWithBaseUrl(baseUrl)
                .also { cachedService.lazySet(ServiceWithUrl(baseUrl, it)) }
    }
}
