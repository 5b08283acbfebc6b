/*
 * Hosts the account deletion web flow in a WebView and reports the outcome to the calling activity
 * through its result code. onCreate injects dependencies, reads the expected customer GUID from
 * the intent and builds the WebView. loadStartingUrl then asks the SSO client for a login token
 * off the main thread; if one arrives it loads an SSO login URL that wraps the deletion page,
 * otherwise it loads the plain deletion page. The WebViewClient watches each load: a URL
 * containing "ticket=" ends the activity after comparing the cookie GUID with the expected one,
 * and a finished URL containing "deletethankyou" ends it with RESULT_OK.
 */
package com.zendevan.components.webview

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.zendevan.components.login.GarminSsoClient
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.earthmate.R
import com.zendevan.earthmate.ZendeVanApplication
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class DeleteAccountWebviewActivity : AppCompatActivity() {
    /**
     * Set in onCreate after the layout is inflated and cleared in onDestroy; onPageStarted touches
     * the progress bar only while it is true.
     */
    private var isCreated = false

    /**
     * Expected GUID from the CUSTOMER_GUID extra, or empty when the extra is missing;
     * checkCustomerGuid compares it with the cookie value.
     */
    private lateinit var customerGUID: String

    @Inject
    lateinit var urlFactory: UrlFactory

    @Inject
    internal lateinit var garminSsoClient: GarminSsoClient

    @Inject
    lateinit var loginManager: LogInManager

    companion object {
        private const val SSO_REQUEST_TOKEN_API_VERSION = "4"
        private const val QUERY_PARAM_LOGIN_TOKEN = "logintoken"
        private const val QUERY_PARAM_SERVICE = "service"
        private const val QUERY_PARAM_MFA_TOKEN = "mfaToken"
        private const val COOKIE_KEY_CUSTOMER_GUID = "GARMIN-SSO-CUST-GUID"
        /**
         * Public key that callers use to pass the GUID extra read in onCreate.
         */
        const val CUSTOMER_GUID = "CustomerGUID"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ZendeVanApplication).applicationComponent.inject(this)

        setContentView(R.layout.webview_simple)
        isCreated = true

        findViewById<Toolbar>(R.id.toolbar)!!.apply {
            setNavigationOnClickListener { finish() }
            title = ""
        }

        customerGUID = intent.extras?.getString(CUSTOMER_GUID).orEmpty()

        setUpWebView()
    }

    private fun setUpWebView() {
        // This is a static call, so it turns off remote debugging for every WebView in the
        // process, not only this one.
        WebView.setWebContentsDebuggingEnabled(false)
        val webView = findViewById<WebView>(R.id.simpleWeb)!!
        webView.clearCache(true)
        webView.webViewClient = object : WebViewClient() {
            // One-shot flag: it is set in shouldOverrideUrlLoading and reset by the next
            // onPageFinished after clearing history, so Back cannot return to pages before that
            // load.
            private var clearHistory: Boolean = false

            fun markClearHistory() {
                clearHistory = true
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                // This runs for every resource, not only top-level pages, and the match ignores
                // case, so any request URL carrying "ticket=" ends the activity.
                if (url?.contains("ticket=", true) == true) {
                    finishWithCustomerGuidCheck(url)
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                if (clearHistory) {
                    clearHistory = false
                    view?.clearHistory()
                }
                super.onPageFinished(view, url)
                url?.let {
                    // A case-insensitive substring match on the finished URL; reaching this page
                    // is treated as completion, so the activity stops loading and returns
                    // RESULT_OK.
                    if (url.contains("deletethankyou", true)) {
                        finishAfterDelete(view)
                    }
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // Hides the spinner shown by loadStartingUrl as soon as any page starts; the guard
                // skips this once onDestroy has run.
                if (isCreated) {
                    findViewById<ProgressBar>(R.id.webviewProgressBar)!!.isVisible = false
                }
                super.onPageStarted(view, url, favicon)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val uri = request.url
                // Returning false lets the WebView load the URL itself, while true means
                // openExternally launched another app. If no app can handle the URL,
                // openExternally returns false and the WebView loads it in place.
                return when {
                    uri.isTwitterLinkingUri() -> {
                        markClearHistory()
                        Timber.i("Twitter linking finished, cleared history inside webview")
                        false
                    }
                    classifyExternalLink(uri) != null ->
                        openExternally(uri)
                    else -> false
                }
            }
        }

        val webSettings = webView.settings
        configureWebSettings(webSettings)
        loadStartingUrl(webView)
    }

    private fun finishAfterDelete(view: WebView?) {
        view?.stopLoading()
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun loadStartingUrl(webView: WebView) {
        // The token request runs on Default, and only the view work switches to Main, since the
        // WebView and other views must be touched on the UI thread.
        lifecycleScope.launch(Dispatchers.Default) {
            val startingUrl = getAutoLoginUrl(urlFactory.deleteAccountBaseUrl().toUrl().toString())
            withContext(Dispatchers.Main) {
                // getAutoLoginUrl returns its input unchanged on failure, so inequality means an
                // SSO login URL was built. Only in that case are the cookies wiped before loading,
                // so stored cookies do not carry into the token login.
                if (startingUrl != urlFactory.deleteAccountBaseUrl().toUrl().toString()) {
                    clearCookies()
                }
                webView.loadUrl(startingUrl)
                findViewById<ProgressBar>(R.id.webviewProgressBar)!!.isVisible = true
            }
        }
    }

    private fun clearCookies() {
        CookieManager.getInstance().run {
            // With a null callback, the removal result is ignored; flush then persists the cleared
            // cookie store.
            removeAllCookies(null)
            flush()
        }
    }

    private fun configureWebSettings(webSettings: WebSettings) {
        webSettings.apply {
            domStorageEnabled = true
            javaScriptEnabled = true
            setDisplayZoomControls(false)
            builtInZoomControls = false
            mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Allows cookies from hosts other than the loaded page's host, for this WebView only.
        CookieManager.getInstance().setAcceptThirdPartyCookies(findViewById(R.id.simpleWeb), true)
    }

    private fun finishWithCustomerGuidCheck(url: String) {
        // The activity ends either way, and only the result code differs: RESULT_OK when the GUIDs
        // match, otherwise 3.
        if (checkCustomerGuid(url)) {
            setResult(Activity.RESULT_OK)
            finish()
        } else {
            setResult(3)
            finish()
        }
    }

    private suspend fun getAutoLoginUrl(initialUrl: String): String = withContext(Dispatchers.Default) {
        // Request a login token
        val loginToken = getAutologinToken(initialUrl)

        // Build full sso/login url with token
        return@withContext if (loginToken != null) {
            // The MFA token is optional; when it is null, buildSsoLoginUrl leaves out the mfaToken
            // parameter.
            val currentBaseMfaToken = loginManager.getGarminCredentials()?.mfaToken?.value
            buildSsoLoginUrl(initialUrl, loginToken, currentBaseMfaToken)
        } else {
            Timber.i("Autologin failed, navigating to $initialUrl")
            initialUrl
        }
    }

    private suspend fun getAutologinToken(url: String): String? {
        // No username or password is sent; the stored access token and customer id identify the
        // user. Any exception from the request is logged and turned into null, which makes
        // getAutoLoginUrl fall back to the plain URL.
        val garminOauthResponse = loginManager.getGarminCredentials()?.accessToken?.value
        val customerId = loginManager.getGarminCredentials()?.customerId?.value
        return try {
            val ssoTokenRequestResponse = garminSsoClient.requestToken(
                username = null,
                password = null,
                accessToken = garminOauthResponse,
                guid = customerId.toString(),
                appId = "MESSENGER_MOBILE_ANDROID",
                serviceUrl = url,
                mfaToken = null,
                version = SSO_REQUEST_TOKEN_API_VERSION
            )
            ssoTokenRequestResponse?.logintoken
        } catch (e: Exception) {
            Timber.d("Autologin token not received with exception: ${e.message}")
            null
        }
    }

    private fun buildSsoLoginUrl(url: String, token: String, mfaToken: String?): String {
        // Uri.Builder percent-encodes each value, so the full service URL becomes a single
        // parameter: base?logintoken=T&service=<encoded url>, with &mfaToken=M added only when M
        // is not null.
        return Uri.parse(urlFactory.ssoBaseUrlWithLogin().toString())
            .buildUpon()
            .appendQueryParameter(QUERY_PARAM_LOGIN_TOKEN, token)
            .appendQueryParameter(QUERY_PARAM_SERVICE, url)
            .apply {
                if (mfaToken != null) {
                    appendQueryParameter(QUERY_PARAM_MFA_TOKEN, mfaToken)
                }
            }
            .build()
            .toString()
    }

    /**
     * For example, a URI on a matching host with newTwit=true or newTwit=TRUE matches, while
     * newTwit=1, a missing parameter or another host does not.
     */
    private fun Uri.isTwitterLinkingUri(): Boolean {
        return this.host?.endsWith("garmin.com") == true &&
            this.getQueryParameter("newTwit")?.toBoolean() == true
    }

    /**
     * Open the Uri in an external package.
     */
    private fun openExternally(uri: Uri): Boolean {
        return try {
            // Any exception, such as no activity matching the intent, yields false, so the caller
            // lets the WebView load the URL instead.
            startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setData(uri)
                    .setFlags(0)
            )
            true
        } catch (ex: Exception) {
            /* No package was able to open the Uri */
            false
        }
    }

    /**
     * Back walks the WebView history first and closes the activity only when there is nothing left
     * to go back to; clearHistory in onPageFinished limits how far back this can go.
     */
    override fun onBackPressed() = if (this.findViewById<WebView>(R.id.simpleWeb)!!.canGoBack()) {
        this.findViewById<WebView>(R.id.simpleWeb)!!.goBack()
    } else {
        finish()
    }

    override fun onStop() {
        super.onStop()
        // Hides the spinner if the user leaves while the first page is still loading.
        findViewById<ProgressBar>(R.id.webviewProgressBar)!!.isVisible = false
    }

    override fun onDestroy() {
        isCreated = false
        super.onDestroy()
        // The login manager is disposed after super.onDestroy; the coroutine from loadStartingUrl
        // runs in lifecycleScope and is cancelled with the activity.
        loginManager.dispose()
    }

    private fun checkCustomerGuid(url: String): Boolean {
        var isGuidsMatching = false
        // These cookies come from the URL that carried "ticket=". The result stays false when they
        // are null or lack the GUID key, and finishWithCustomerGuidCheck reports that as result 3.
        val urlCookies = parseCookies("doCustomerGUIDsMatch", url, false)
        when {
            urlCookies == null -> {
                Timber.d("doCustomerGUIDsMatch: not expecting 'null' cookies")
            }
            urlCookies.containsKey(COOKIE_KEY_CUSTOMER_GUID) -> {
                val receivedGUID = urlCookies[COOKIE_KEY_CUSTOMER_GUID]
                // An exact, case-sensitive string comparison against the GUID from the intent.
                isGuidsMatching = receivedGUID == customerGUID
                if (!isGuidsMatching) {
                    Timber.i("doCustomerGUIDsMatch: FALSE -> app[$customerGUID], amc[$receivedGUID]")
                }
            }
            else ->
                Timber.d("doCustomerGUIDsMatch: cookie entry '$COOKIE_KEY_CUSTOMER_GUID' not found")
        }
        return isGuidsMatching
    }
}
