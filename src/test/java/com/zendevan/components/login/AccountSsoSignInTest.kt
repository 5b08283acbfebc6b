/*
 * Runs sign-in under Robolectric against a local service server that each test instance starts and
 * stop() ends after the test. One test runs the whole launcher sign-in and checks the main-screen
 * intent, the system account list and the server's record. The other two open the login screen,
 * press the external sign-in button and act on the web page it shows, with either a Bluetooth
 * broadcast or a redirect carrying a ticket the server does not know.
 */
package com.zendevan.components.login

import android.Manifest
import android.accounts.AccountManager
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.zendevan.appcore.IntentFactoryImpl
import com.zendevan.components.map.MapActivity
import com.zendevan.earthmate.AppSignIn
import com.zendevan.earthmate.R
import localserver.LocalServiceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Sign in from the app's start, through the SSO page's ticket, against the local server; a refused ticket. */
@RunWith(RobolectricTestRunner::class)
class AccountSsoSignInTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server: LocalServiceServer = AppSignIn.startServer()

    @After
    fun stop() = server.stop()

    @Test
    fun signInFromTheLauncherAddsTheSystemAccountAndReachesTheMainScreen() {
        val main = AppSignIn.signIn(server)

        assertEquals(MapActivity::class.java.name, main.component!!.className)
        // single() fails on zero or several accounts of the app's type, so the sign-in must add
        // exactly one.
        val accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.accountType))
        assertEquals(AppSignIn.LOGIN, accounts.single().name)
        assertEquals(true, server.account(AppSignIn.LOGIN).provisioned)
    }

    @Test
    fun bluetoothTurnedOnWhileTheSignInPageIsShownKeepsThePage() {
        val login = Robolectric.buildActivity(LoginActivity::class.java, IntentFactoryImpl(app, app.resources).openLogin(true)).setup().get()
        // The click's work is posted, so the main looper is idled before the page is looked for.
        login.findViewById<View>(R.id.sign_in_external_button)!!.performClick()
        ShadowLooper.idleMainLooper()

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON))
        ShadowLooper.idleMainLooper()

        assertNotNull(login.findViewById<WebView>(R.id.web_page))
        assertFalse(login.isFinishing)
    }

    @Test
    fun refusedTicketShowsTheErrorScreenAndTryAgainReturnsToTheOptions() {
        val login = Robolectric.buildActivity(LoginActivity::class.java, IntentFactoryImpl(app, app.resources).openLogin(true)).setup().get()
        login.findViewById<View>(R.id.sign_in_external_button)!!.performClick()
        ShadowLooper.idleMainLooper()
        val page = login.findViewById<WebView>(R.id.web_page)!!
        val redirect = Uri.parse(server.baseUrl() + "/sso/embed?ticket=ST-unknown")
        // Calling the web client directly with a hand-built main-frame GET redirect acts as the
        // page navigating to the server's ticket URL.
        page.webViewClient.shouldOverrideUrlLoading(page, object : WebResourceRequest {
            override fun getUrl() = redirect
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })

        // The refusal may take several looper turns to show, so the looper is idled until the
        // try-again button appears or ten seconds pass; on time-out the click below fails on a
        // null view.
        val end = System.currentTimeMillis() + 10_000
        while (login.findViewById<View>(R.id.button_error_try_again) == null && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
        }
        assertFalse(login.isFinishing)
        login.findViewById<View>(R.id.button_error_try_again)!!.performClick()
        ShadowLooper.idleMainLooper()
        assertNotNull(login.findViewById<View>(R.id.sign_in_external_button))
    }
}
