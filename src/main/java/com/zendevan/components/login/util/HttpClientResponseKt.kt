/*
 * Wraps Retrofit calls in HttpClientResponse and provides helpers to read, transform and combine
 * the results. Each wrapper runs the call and turns a thrown error into Exception. A successful
 * response with a body becomes Success, and anything else goes through toError. The extension
 * helpers act on Success values and hand non-success results on unchanged, so they can be chained.
 */
@file:JvmName("HttpClientResponseKt")

package com.zendevan.components.login.util

import okhttp3.Headers
import okhttp3.HttpUrl
import retrofit2.Response

fun <T> httpClientResponse(body: () -> Response<T>): HttpClientResponse<T> {
    // Only failures of the call itself become an Exception response.
    val response = try {
        body()
    } catch (e: Throwable) {
        return HttpClientResponse.Exception(e)
    }
    return if (response.isSuccessful) {
        val data = response.body()
        // A 2xx response with a null body, such as a 204, still becomes an Error carrying that
        // status code.
        if (data != null) {
            HttpClientResponse.Success(data)
        } else {
            response.toError()
        }
    } else {
        response.toError()
    }
}

fun <T, R> httpClientResponse(
    body: () -> Response<T>,
    mapper: (T, headers: Headers) -> R
): HttpClientResponse<R> {
    val response = try {
        body()
    } catch (e: Throwable) {
        return HttpClientResponse.Exception(e)
    }
    return if (response.isSuccessful) {
        val data = response.body()
        if (data != null) {
            // The mapper runs outside the try, so anything it throws reaches the caller instead of
            // becoming an Exception.
            val t = mapper(data, response.headers())
            HttpClientResponse.Success(t)
        } else {
            response.toError()
        }
    } else {
        response.toError()
    }
}

val <T> HttpClientResponse<T>.successOrNull: T?
    get() = when (this) {
        is HttpClientResponse.Success -> data
        else -> null
    }

fun <T> HttpClientResponse<T>.onSuccess(body: (T) -> Unit): HttpClientResponse<T> {
    if (this is HttpClientResponse.Success) {
        body(data)
    }
    return this
}

/**
 * Non-success cases hold no T value, so the cast here and in flatMapSuccess only retypes the
 * result.
 */
fun <T, R> HttpClientResponse<T>.mapSuccess(mapper: (T) -> R): HttpClientResponse<R> {
    return when (this) {
        is HttpClientResponse.Success -> HttpClientResponse.Success(mapper(data))
        else -> this as HttpClientResponse<R>
    }
}

fun <T, R> HttpClientResponse<T>.flatMapSuccess(mapper: (T) -> HttpClientResponse<R>): HttpClientResponse<R> {
    return when (this) {
        is HttpClientResponse.Success -> mapper(data)
        else -> this as HttpClientResponse<R>
    }
}

/**
 * Returns the first non-success: this if it failed, otherwise other if that failed. Body merges
 * the two values only when both are Success.
 */
fun <T> HttpClientResponse<T>.combineSuccess(
    other: HttpClientResponse<T>,
    body: (T, T) -> T
): HttpClientResponse<T> {
    if (this is HttpClientResponse.Success) {
        if (other is HttpClientResponse.Success) {
            val data = body(data, other.data)
            return HttpClientResponse.Success(data)
        } else {
            return other
        }
    }
    return this
}

fun <T> Response<T>.toError(): HttpClientResponse.Error {
    // Reads the error body as UTF-8 text, or gives null when there is no error body.
    val errorBody = errorBody()?.source()?.readString(Charsets.UTF_8)
    // The trace id comes from the Request-Trace-Id header and is null when that header is absent.
    val requestTraceId = headers()["Request-Trace-Id"]?.let {
        HttpClientResponse.RequestTraceId(it)
    }
    return HttpClientResponse.Error(code = code(), errorBody, requestTraceId)
}

/**
 * Passes the URL in its string form, and the builder encodes it like any other query value.
 */
fun HttpUrl.Builder.addQueryParameter(name: String, url: HttpUrl): HttpUrl.Builder {
    return addQueryParameter(name, url.toString())
}
