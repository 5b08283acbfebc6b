/*
 * Watches a sign-in WebView for navigations carrying a ticket query parameter and hands the
 * ticket, with the query-free page URL, to the callback instead of loading the page. It also
 * gathers resource errors during a load and reports them once at page finish as Success or
 * WithErrors, then clears them. Both shouldOverrideUrlLoading overloads share the same ticket
 * extraction.
 */
package com.zendevan.components.login

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.webkit.WebResourceErrorCompat
import androidx.webkit.WebViewClientCompat
import androidx.webkit.WebViewFeature
import com.zendevan.components.login.util.RequestErrorPair
import com.zendevan.components.login.util.ServiceTicket
import com.zendevan.components.login.util.ServiceTicketUrlPair
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class GarminAuthWebViewClient : WebViewClientCompat() {
    interface Callback {
        fun onServiceTicketReceived(serviceTicketUrlPair: ServiceTicketUrlPair)

        fun onPageFinished(value: PageFinished)
    }

    sealed class PageFinished {
        object Success : PageFinished()

        data class WithErrors(
            val errors: List<RequestErrorPair>
        ) : PageFinished()
    }

    var callback: Callback? = null

    /**
     * Each append builds a new list, so a list already handed to the callback never changes
     * afterward.
     */
    var errors: List<RequestErrorPair> = emptyList()

    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val uri = request.url
        val serviceTicketUrlPair = serviceTicketUrlPairOrNull(uri)
        if (serviceTicketUrlPair != null) {
            callback?.onServiceTicketReceived(serviceTicketUrlPair)
            // Returning true stops the WebView from loading the URL, even when no callback is set
            // and the ticket goes nowhere.
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }

    @Suppress("DEPRECATION")
    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // Redirects are handled by the request-based overload when the feature is supported.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.SHOULD_OVERRIDE_WITH_REDIRECTS)) {
            return false
        }
        val uri = Uri.parse(url)
        val serviceTicketUrlPair = serviceTicketUrlPairOrNull(uri)
        if (serviceTicketUrlPair != null) {
            callback?.onServiceTicketReceived(serviceTicketUrlPair)
            return true
        }
        return false
    }

    private fun serviceTicketUrlPairOrNull(uri: Uri): ServiceTicketUrlPair? {
        val serviceTicket = uri.getQueryParameter("ticket") ?: return null
        val serviceUrl = Uri.Builder().apply {
            scheme(uri.scheme)
            encodedAuthority(uri.encodedAuthority)
            uri.pathSegments.forEach {
                appendPath(it)
            }
        }.build().toString().toHttpUrlOrNull() ?: return null
        return ServiceTicketUrlPair(ServiceTicket(serviceTicket), serviceUrl)
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        // The errors are taken and the field is cleared before the callback runs, so errors from a
        // load started inside the callback count toward the next page.
        errors.also {
            errors = emptyList()
        }.also {
            callback?.onPageFinished(
                if (it.isEmpty()) PageFinished.Success else PageFinished.WithErrors(it)
            )
        }
    }

    override fun onReceivedError(
        view: WebView,
        request: WebResourceRequest,
        error: WebResourceErrorCompat
    ) {
        super.onReceivedError(view, request, error)
        errors = errors + RequestErrorPair(request, error)
    }
}
