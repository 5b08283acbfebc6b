package com.zendevan.components.login

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.net.Uri
import android.preference.PreferenceManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.zendevan.components.login.util.AuthenticateWithServiceTicketInput
import com.zendevan.components.login.util.AuthenticateWithServiceTicketResult
import com.zendevan.components.login.util.ServiceTicketUrlPair
import com.zendevan.components.login.util.UrlFactoryImpl
import com.zendevan.components.login.util.WebClientId
import com.zendevan.earthmate.R
import com.zendevan.earthmate.sync.DeploymentEnvironmentStringUtils
import com.zendevan.earthmate.sync.SharedPreferencesDeploymentEnvironmentStore
import kotlinx.coroutines.runBlocking
import localserver.LocalServiceServer
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.util.Locale

/** Sign in (job J3): the SSO page's ticket, caught by the web view client, becomes tokens. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AccountSsoSignInTest {
    private val server = LocalServiceServer(0).start()

    /** The app's context with the local-server setting pointed at this test's server. */
    private val context: Context = object : ContextWrapper(RuntimeEnvironment.getApplication()) {
        private val base = baseContext.resources
        private val resources = object : Resources(base.assets, base.displayMetrics, base.configuration) {
            override fun getString(id: Int): String =
                if (id == R.string.local_server_url) server.baseUrl() else base.getString(id)
        }
        override fun getResources(): Resources = resources
    }
    private val urls = UrlFactoryImpl(
        context,
        SharedPreferencesDeploymentEnvironmentStore(context, PreferenceManager.getDefaultSharedPreferences(context), DeploymentEnvironmentStringUtils(context))
    )
    private val exchanger = GarminTokenExchangerClient(
        urls, GarminSsoClient(GarminSsoService.Factory(), urls), GarminAccountClient(GarminAccountService.Factory(), urls)
    )

    @After
    fun stop() = server.stop()

    /** Loads the SSO page and hands its redirect to the app's web view client, as the WebView would. */
    private fun ticketFromSsoPage(email: String): ServiceTicketUrlPair {
        val page = urls.ssoSignInWidgetUrl(Locale.US, WebClientId("MESSENGER_MOBILE_ANDROID"), false, email)
        val html = OkHttpClient().newCall(Request.Builder().url(page).build()).execute().body!!.string()
        val redirect = Regex("url=([^\"]+)\"").find(html)!!.groupValues[1]
        var caught: ServiceTicketUrlPair? = null
        val client = GarminAuthWebViewClient().apply {
            callback = object : GarminAuthWebViewClient.Callback {
                override fun onServiceTicketReceived(serviceTicketUrlPair: ServiceTicketUrlPair) { caught = serviceTicketUrlPair }
                override fun onPageFinished(value: GarminAuthWebViewClient.PageFinished) {}
            }
        }
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse(redirect)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders(): Map<String, String> = emptyMap()
        }
        assertTrue(client.shouldOverrideUrlLoading(WebView(context), request))
        return caught!!
    }

    @Test
    fun ticketFromTheSsoPageIsExchangedForTokens() = runBlocking {
        val ticket = ticketFromSsoPage("hiker@example.com")

        val result = exchanger.authenticateWithServiceTicket(AuthenticateWithServiceTicketInput(ticket.ticket, ticket.url))

        val credentials = (result as AuthenticateWithServiceTicketResult.Success).credentials
        assertEquals(server.account("hiker@example.com").customerId, credentials.customerId.stringValue)
        assertEquals(server.baseUrl() + "/sso/embed", ticket.url.toString())
    }

    @Test
    fun usedTicketIsRefused() = runBlocking {
        val ticket = ticketFromSsoPage("hiker@example.com")
        exchanger.authenticateWithServiceTicket(AuthenticateWithServiceTicketInput(ticket.ticket, ticket.url))

        val again = exchanger.authenticateWithServiceTicket(AuthenticateWithServiceTicketInput(ticket.ticket, ticket.url))

        assertEquals(AuthenticateWithServiceTicketResult.Error, again)
    }
}
