package com.zendevan.components.login

import android.accounts.AccountManager
import com.zendevan.components.map.MapActivity
import com.zendevan.earthmate.AppSignIn
import com.zendevan.earthmate.R
import localserver.LocalServiceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Sign in (job J3) from the app's start, through the SSO page's ticket, against the local server. */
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
        val accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.accountType))
        assertEquals(AppSignIn.LOGIN, accounts.single().name)
        assertEquals(true, server.account(AppSignIn.LOGIN).provisioned)
    }
}
