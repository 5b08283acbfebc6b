/*
 * Models the outcome of an HTTP call as a success carrying data, an error carrying status code,
 * body and optional trace id, or a thrown exception. Error and Exception extend
 * HttpClientResponse<Nothing>, so with the out variance they fit any result type.
 */
package com.zendevan.components.login.util

sealed class HttpClientResponse<out T> {
    data class Success<T>(val data: T) : HttpClientResponse<T>()
    data class Error(val code: Int, val errorBody: String?, val requestTraceId: RequestTraceId? = null) :
        HttpClientResponse<Nothing>() {
        // The error body is left out of the string form.
        override fun toString(): String =
            "HttpClientResponse.Error(code=$code, requestTraceId=$requestTraceId)"
    }
    data class Exception(val e: Throwable) : HttpClientResponse<Nothing>()
    @JvmInline value class RequestTraceId(
        val value: String
    )
}
