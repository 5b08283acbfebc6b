/*
 * Couples a failed WebView request with the error reported for it.
 */
package com.zendevan.components.login.util

import android.webkit.WebResourceRequest
import androidx.webkit.WebResourceErrorCompat

data class RequestErrorPair(val request: WebResourceRequest, val error: WebResourceErrorCompat)
