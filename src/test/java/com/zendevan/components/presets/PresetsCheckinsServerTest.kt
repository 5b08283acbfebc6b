/*
 * Tests the messenger client's check-in calls against a LocalServiceServer started on port 0.
 * Setup builds the app's URL factory and overrides only the messenger base URL, so every request
 * goes to that server. Each test signs in an account on the server to get a bearer token. The
 * first test then enables, polls, reads, updates and re-reads check-ins and saves them as presets.
 * The second covers an account that has not enabled check-ins and a token the server never issued.
 */
package com.zendevan.components.presets

import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.UpdateCheckInRequest
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.components.login.util.UrlFactoryImpl
import com.zendevan.components.web.messenger.MessengerService
import com.zendevan.earthmate.sync.DeploymentEnvironmentStringUtils
import com.zendevan.earthmate.sync.SharedPreferencesDeploymentEnvironmentStore
import android.preference.PreferenceManager
import kotlinx.coroutines.runBlocking
import localserver.LocalServiceServer
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

/** Check-ins enabled, read and updated on the local messenger server through GarminMessengerClient. */
@RunWith(RobolectricTestRunner::class)
class PresetsCheckinsServerTest {
    private lateinit var server: LocalServiceServer
    private lateinit var client: GarminMessengerClient

    @Before
    fun startServer() {
        server = LocalServiceServer(0).start()
        val context = RuntimeEnvironment.getApplication()
        val urls = UrlFactoryImpl(context, SharedPreferencesDeploymentEnvironmentStore(
            context, PreferenceManager.getDefaultSharedPreferences(context), DeploymentEnvironmentStringUtils(context)))
        // The app's URL factory, with the messenger host pointed at this machine.
        val localUrls = object : UrlFactory by urls {
            override fun messengerServicesBaseUrl() = (server.baseUrl() + "/").toHttpUrl()
        }
        // The client gets a plain OkHttpClient and the overridden URL factory.
        client = GarminMessengerClient(MessengerService.Factory(OkHttpClient()), localUrls)
    }

    @After
    fun stopServer() = server.stop()

    @Test
    fun enabledCheckInsAreReadBackAndAnUpdateIsSavedOnTheServer() = runBlocking {
        // The server returns a bare token; the "Bearer " prefix makes the header value that
        // checkUsesCheckins also takes as token.value.
        val token = AccessToken("Bearer " + server.signIn(server.account("hiker@example.com")))
        // Before check-ins are enabled, the server reports that the account does not use them.
        assertEquals(false, client.checkUsesCheckins(token.value).blockingGet().get())

        assertTrue(client.enableCheckIns(token, Locale.FRANCE) != null)
        assertTrue(client.pollEnableOrUpdateCheckinsStatus(true, token))
        val enabled = client.getCheckins(token)!!
        // Enabling creates three check-ins numbered 1 to 3, and the language follows Locale.FRANCE
        // as "fr-FR".
        assertEquals(listOf(1, 2, 3), enabled.map { it.checkInMessageEnum })
        assertEquals("fr-FR", enabled.last().languageCode)

        // The request carries a language, comma-separated recipients and three flags. The
        // assertions expect two sharing flags set and twitter off.
        client.updateCheckIns(token, UpdateCheckInRequest("de-DE", "ann@example.com,5551234567", true, false, true))
        // The app polls an update job with usesCheckIns = false.
        assertTrue(client.pollEnableOrUpdateCheckinsStatus(false, token))
        val updated = client.getCheckins(token)!!
        // The recipients come back exactly as the comma-separated string that was sent.
        assertEquals("ann@example.com,5551234567", updated[0].recipients)
        assertEquals("de-DE", updated[2].languageCode)
        assertTrue(updated[1].facebook && updated[1].mapShare && !updated[1].twitter)
        assertEquals(true, client.checkUsesCheckins(token.value).blockingGet().get())

        // Saved as the device's presets, as the check-ins screens do after an update.
        val context = RuntimeEnvironment.getApplication()
        // The updated check-ins are converted to presets and saved under IMEI 42.
        savePresets(42L, ArrayList(updated.toPresetCheckIns()), context)
        val presets = getPresets(context)
        assertEquals(listOf("Check-in 1", "Check-in 2", "Check-in 3"), presets.map { it.message })
        // The preset's recipient list holds both addresses taken from the comma-separated string.
        assertTrue(presets[0].recipients.containsAll(listOf("ann@example.com", "5551234567")))
        // The sharing flags are stored as a map keyed by upper-case names.
        assertEquals(mapOf("MAPSHARE" to true, "FACEBOOK" to true, "TWITTER" to false), getSocialShareSettings(context))
    }

    @Test
    fun refusedOrFailedCallsGiveNoCheckIns() = runBlocking {
        val token = AccessToken("Bearer " + server.signIn(server.account("hiker@example.com")))
        // Not enabled yet: the account's check-ins read empty of recipients.
        assertEquals(listOf("", "", ""), client.getCheckins(token)!!.map { it.recipients })
        // A token the server never issued is rejected.
        assertNull(client.getCheckins(AccessToken("Bearer AT-unknown")))
        // For the same rejected token, checkUsesCheckins yields an empty Optional.
        assertFalse(client.checkUsesCheckins("Bearer AT-unknown").blockingGet().isPresent)
    }
}
