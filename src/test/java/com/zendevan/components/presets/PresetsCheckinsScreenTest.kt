package com.zendevan.components.presets

import com.zendevan.appcore.IntentFactoryImpl
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.components.messaging.MessagingAppStart
import com.zendevan.components.messaging.MessagingEventService
import com.zendevan.earthmate.AppSignIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers
import java.util.Locale

/** Check-ins (J27): the check-ins screen of a signed-in user loads them from the messenger server and keeps them as the presets. */
@RunWith(RobolectricTestRunner::class)
class PresetsCheckinsScreenTest {
    private val server = AppSignIn.startServer()

    @After
    fun stopServer() = server.stop()

    @Test
    fun checkinsAreLoadedFromTheServerAndKeptAsPresets() {
        val app = MessagingAppStart.startApp()
        AppSignIn.signIn(server)
        MessagingAppStart.startServices(MessagingEventService::class.java)
        // The user has turned check-ins on (as the edit screen does), in French.
        val logInManager: LogInManager = ReflectionHelpers.getField(app, "m_logInManager")
        val client: GarminMessengerClient = ReflectionHelpers.getField(app, "m_messengerClient")
        val token = AccessToken(getAccessTokenAuthorization(logInManager.garminCredentials!!.accessToken.value))
        runBlocking { assertTrue(client.enableCheckIns(token, Locale.FRANCE) != null) }

        val screen = Robolectric.buildActivity(CheckinsActivity::class.java,
            IntentFactoryImpl(app, app.resources).openTutorial()).setup().get()
        MessagingAppStart.waitFor { getPresets(app).size == 3 }
        assertEquals(listOf("Check-in 1", "Check-in 2", "Check-in 3"), getPresets(app).map { it.message })
        val shown = MessagingAppStart.textsShown(screen)
        assertTrue(shown.toString(), shown.any { it.contains("Check-in 1") })
    }
}
