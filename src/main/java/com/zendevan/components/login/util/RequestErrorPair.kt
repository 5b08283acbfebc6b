package com.zendevan.components.login.util

import android.webkit.WebResourceRequest
import android.webkit.WebResourceError

/**
 * Keeps a failed WebView request together with the error it produced.
 */
internal data class RequestErrorPair(val request: WebResourceRequest, val error: WebResourceError)
