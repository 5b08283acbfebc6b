/*
 * Hosts the UAC web flow in a WebView and turns navigations into listener callbacks. The
 * constructor sets up the settings and the client. The caller then registers a callback and calls
 * loadUacUrl, which clears cookies before loading. History updates look for pre-success and
 * first-page URLs, while shouldOverrideUrlLoading catches the three outcome URLs by exact match.
 * The pre-success flag links the two paths, so a later cancel is reported as a success.
 */
package com.zendevan.components.myinreach.uac.webview

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity

class UACWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs) {
    private var listener: UACWebViewCallback? = null
    /**
     * Only a history update that hits a pre-success URL sets this, and nothing in this class
     * clears it, so it stays true for the rest of the view's life.
     */
    var wasPreSuccessPageReachedAlready = false
        private set

    fun clearCookies() {
        // Clear all cookies so that no earlier session is reused
        val cookieManager = CookieManager.getInstance()
        // Passing null skips the completion callback, and flush then persists the cleared store.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()
    }

    fun setUpWebView() {
        isFocusable = true
        isFocusableInTouchMode = true

        val webSettings = settings
        webSettings.javaScriptEnabled = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webViewClient = object : WebViewClient() {
            override fun doUpdateVisitedHistory(view: WebView?, url: String?, isReload: Boolean) {
                listener?.onLoadingChanged(false)

                val currentUrl = url.toString()
                // Remember that the success pre-outcome page was reached, so a later cancel is treated as a success
                val successPreOutcome = UACSuccessPreOutcome.values().firstOrNull { currentUrl.contains(it.url, ignoreCase = true) }
                if (successPreOutcome != null) {
                    listener?.finished(true, false, false)
                    listener?.onAction(ActivationJobEntity.UACAction.Finished)
                    wasPreSuccessPageReachedAlready = true
                }
                // This check runs independently of the pre-success match above, so a URL
                // containing both patterns triggers both sets of callbacks.
                val isFirstPage = UacFirstPage.values().firstOrNull { currentUrl.contains(it.url, ignoreCase = true) }
                if (isFirstPage != null) {
                    listener?.onCancel()
                }
                super.doUpdateVisitedHistory(view, url, isReload)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            // Outcome URLs must equal the request string exactly, and returning true for them
            // stops the WebView from loading that page.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                request?.url?.let { url ->
                    when (url.toString()) {
                        UACOutcome.SUCCESS.url -> {
                            listener?.finished(true, false, false)
                            return true
                        }
                        UACOutcome.FAILURE.url -> {
                            listener?.finished(false, false, false)
                            listener?.onAction(ActivationJobEntity.UACAction.Failed)
                            return true
                        }
                        UACOutcome.CANCELLED.url -> {
                            // A cancel after the pre-success page reports success with only the
                            // third flag true. Otherwise it reports failure with the second and
                            // third flags true, plus an Exited action.
                            if (wasPreSuccessPageReachedAlready) {
                                listener?.finished(true, false, true)
                            } else {
                                listener?.finished(false, true, true)
                                listener?.onAction(ActivationJobEntity.UACAction.Exited)
                            }
                            return true
                        }
                    }
                    loadUrl(url.toString())
                }
                return false
            }
        }
    }

    fun loadUacUrl(uacUrlWithAutoLogin: String) {
        clearCookies()
        loadUrl(uacUrlWithAutoLogin)
    }

    /**
     * Kotlin runs initializers in declaration order, so listener and the flag are already set when
     * this runs. Callbacks fired before setUacWebViewListener are dropped by the null-safe calls.
     */
    init {
        setUpWebView()
    }

    fun setUacWebViewListener(listener: UACWebViewCallback) {
        this.listener = listener
    }
}
