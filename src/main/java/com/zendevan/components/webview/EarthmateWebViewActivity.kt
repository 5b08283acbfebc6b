/*
 * Shows a web page inside this activity's WebView, picking the address from intent extras.
 * onCreate injects dependencies and sets up the toolbar, then getUrlAndSetupWebView looks up
 * credentials on an IO thread, chooses the URL and headers on the main thread, and hands them to
 * setupWebView. The client installed there steers navigation: a Twitter-linking URL clears
 * history, a custom contacts link closes the activity with RESULT_OK, and links that
 * classifyExternalLink recognises are opened in other apps. The isCreated flag is shared between
 * the lifecycle methods and the client callbacks.
 */
package com.zendevan.components.webview

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.lifecycleScope

import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.earthmate.ZendeVanApplication
import com.zendevan.earthmate.R

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

import timber.log.Timber

class EarthmateWebViewActivity : AppCompatActivity() {
    /**
     * Set by the inject call in onCreate, so it must not be read before that call.
     */
    @Inject
    lateinit var urlFactory: UrlFactory

    @Inject
    lateinit var loginManager: LogInManager

    /**
     * True from onCreate until onDestroy; onPageStarted checks it so a late callback does not
     * touch views after the activity is torn down.
     */
    private var isCreated: Boolean = false

    companion object {
        const val EARTHMATE_WEB_VIEW_LINK_EXTRA = "EARTHMATE_WEB_VIEW_LINK"
        const val EARTHMATE_FULL_WEB_VIEW_LINK_EXTRA = "EARTHMATE_FULL_WEB_VIEW_LINK"
        const val AUTHORIZATION = "Authorization"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ZendeVanApplication).applicationComponent.inject(this)
        setContentView(R.layout.earthmate_web_view_activity)
        isCreated = true
        findViewById<Toolbar>(R.id.toolbar)!!.setNavigationOnClickListener {
            finish()
        }
        // Without this extra nothing is loaded and only the toolbar is shown.
        intent.extras?.getString(EARTHMATE_WEB_VIEW_LINK_EXTRA)?.let { exploreDomainWebSiteLink ->
            if (exploreDomainWebSiteLink.findLinkByName() == ExploreDomainWebSiteLink.PLAN_CHANGE_DETAILS) {
                findViewById<Toolbar>(R.id.toolbar)!!.setNavigationIcon(R.drawable.ic_close)
            }
            val watermarkLink = intent.extras?.getString(EARTHMATE_FULL_WEB_VIEW_LINK_EXTRA)

            findViewById<Toolbar>(R.id.toolbar)!!.title =
                exploreDomainWebSiteLink.getLinkTitle(this, watermarkLink)
            getUrlAndSetupWebView(exploreDomainWebSiteLink, watermarkLink)
        }
    }

    override fun onDestroy() {
        isCreated = false
        super.onDestroy()
        loginManager.dispose()
    }

    fun getUrlAndSetupWebView(link: String, fullLink: String?) {
        // lifecycleScope cancels this work when the activity is destroyed; the credential lookup
        // runs on IO and all view work switches back to Main.
        lifecycleScope.launch(Dispatchers.IO) {
            val headers = HashMap<String, String>()
            val authorization = loginManager.getGarminCredentials()?.let {
                getAccessTokenAuthorization(it.accessToken.value)
            }
            // The header is only added when credentials exist, so a signed-out user sends no
            // Authorization header.
            authorization?.let { headers[AUTHORIZATION] = it }
            withContext(Dispatchers.Main) {
                // toHttpUrlOrNull gives null for a malformed or non-http(s) string, which makes
                // the choice below fall through to the factory URL.
                val parsedFullLink: HttpUrl? = fullLink?.let { it.toHttpUrlOrNull() }
                // Choice order: signed out on PLAN_CHANGE_DETAILS gives the not-signed plan change
                // URL even when a full link was passed; otherwise a valid full link wins;
                // otherwise the direct login URL for the link is used.
                val urlToLoad: HttpUrl = if (authorization == null && link.findLinkByName() == ExploreDomainWebSiteLink.PLAN_CHANGE_DETAILS
                ) {
                    urlFactory.notSignedPlanChangeUrl()
                } else if (parsedFullLink != null) {
                    parsedFullLink
                } else {
                    urlFactory.exploreDirectLoginUrl(link.findLinkByName())
                }

                // The identity check is true only when the parsed full link was chosen; if its
                // lowercased host differs from the direct login URL's host, it is loaded with no
                // headers, so the token is not sent to that host.
                val requestHeaders = if (urlToLoad === parsedFullLink &&
                    hostOf(urlToLoad) != hostOf(urlFactory.exploreDirectLoginUrl(link.findLinkByName()))
                ) {
                    HashMap<String, String>()
                } else {
                    headers
                }

                setupWebView(urlToLoad, requestHeaders)
            }
        }
    }

    override fun onStop() {
        super.onStop()
        findViewById<ProgressBar>(R.id.url_loading)!!.visibility = View.GONE
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun setupWebView(urlToLoad: HttpUrl, headers: HashMap<String, String>) {
        // This is a static switch, so it turns off web contents debugging for every WebView in the
        // process.
        WebView.setWebContentsDebuggingEnabled(false)
        findViewById<WebView>(R.id.web_view)!!.apply {
            clearCache(true)
            webViewClient = object : WebViewClient() {
                // hands off recognised external links to another app
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: WebResourceRequest
                ): Boolean {
                    val url = request.url
                    // Returning false lets the WebView load the URL itself; true means the
                    // navigation was handled here.
                    return if (isTwitterLinkingUrl(url)) {
                        // clear browser history inside webview after linking a Twitter account
                        clearHistoryOnNextPage()
                        Timber.d("Twitter linking finished, cleared history inside webview")
                        false
                    } else if (url.toString() == "earthmate://contacts") {
                        setResult(Activity.RESULT_OK)
                        finish()
                        true
                    } else {
                        // When an external link cannot be opened, tryOpenExternal returns false
                        // and the WebView loads it instead.
                        classifyExternalLink(url)?.let {
                            tryOpenExternal(url)
                        } ?: false
                    }
                }

                // Set during navigation and consumed by the next onPageFinished, so history is
                // cleared only once.
                private var clearHistory = false
                fun clearHistoryOnNextPage() {
                    clearHistory = true
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    if (clearHistory) {
                        clearHistory = false
                        // Clearing after the new page finishes makes it the first history entry,
                        // so back then closes the activity.
                        view?.clearHistory()
                    }
                    super.onPageFinished(view, url)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    if (isCreated) {
                        this@EarthmateWebViewActivity.findViewById<ProgressBar>(R.id.url_loading)!!.visibility =
                            View.GONE
                    }
                    super.onPageStarted(view, url, favicon)
                }
            }

            val settings = settings
            configureWebSettings(settings)

            // The headers go with this initial load request.
            loadUrl(urlToLoad.toUrl().toString(), headers)

            // Shown after the load starts; onPageStarted and onStop hide it again.
            this@EarthmateWebViewActivity.findViewById<ProgressBar>(R.id.url_loading)!!.visibility = View.VISIBLE
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configureWebSettings(settings: WebSettings) {
        settings.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            displayZoomControls = false
            builtInZoomControls = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Third-party cookies are allowed for this WebView only.
            CookieManager.getInstance().setAcceptThirdPartyCookies(findViewById<WebView>(R.id.web_view), true)
        }
    }

    /**
     * Lowercased so hosts compare without regard to case; null when the URL has no host.
     */
    private fun hostOf(url: HttpUrl): String? = Uri.parse(url.toUrl().toString()).host?.lowercase()

    private fun isTwitterLinkingUrl(url: Uri): Boolean =
        url.host?.contains("garmin.com") == true && url.getQueryParameter("newTwit").toBoolean()

    /**
     * startActivity throws when no app handles the intent; catching it returns false so the caller
     * falls back to loading in the WebView.
     */
    private fun tryOpenExternal(url: Uri): Boolean = try {
        Intent(Intent.ACTION_VIEW).setData(url).setFlags(0)
            .let {
                startActivity(it)
            }; true
    } catch (e: Exception) {
        false
    }

    override fun onBackPressed() {
        // Back steps through WebView history first and only closes the activity when there is
        // nothing to go back to.
        with(findViewById<WebView>(R.id.web_view)!!) {
            if (canGoBack()) {
                goBack()
            } else {
                finish()
            }
        }
    }
}
