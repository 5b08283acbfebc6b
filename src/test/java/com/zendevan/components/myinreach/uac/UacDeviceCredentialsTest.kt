package com.zendevan.components.myinreach.uac

import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.zendevan.components.pairing.PairingInstructionsActivity
import com.zendevan.components.pairing.PairingTestSupport
import com.zendevan.earthmate.AppSignIn
import com.zendevan.earthmate.R
import localserver.LocalServiceServer
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** Subscription flows (J14): the pairing screen's activation asks for the device's IMEI and authorization code, checked by the server. */
@RunWith(RobolectricTestRunner::class)
class UacDeviceCredentialsTest {
    private val imei = "300234010012345"
    private lateinit var server: LocalServiceServer
    private lateinit var credentials: ImeiAuthCodeCredentialsActivity

    @Before
    fun openFromPairing() {
        server = AppSignIn.startServer()
        AppSignIn.signIn(server)
        PairingTestSupport.bluetoothOn()
        val pairing = Robolectric.buildActivity(PairingInstructionsActivity::class.java,
            PairingTestSupport.intents().openTabWithOptions(0, true, false)).setup().get()
        pairing.findViewById<android.view.View>(R.id.activate_button)!!.performClick()
        credentials = Robolectric.buildActivity(ImeiAuthCodeCredentialsActivity::class.java,
            shadowOf(pairing).nextStartedActivityForResult.intent).setup().get()
    }

    @After
    fun stop() = server.stop()

    private fun submit(authCode: String) {
        credentials.findViewById<TextInputLayout>(R.id.imei)!!.editText!!.setText(imei)
        credentials.findViewById<TextInputLayout>(R.id.authCode)!!.editText!!.setText(authCode)
        credentials.findViewById<android.view.View>(R.id.next)!!.performClick()
    }

    private fun <T> await(value: () -> T?): T {
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            value()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("nothing arrived")
    }

    private fun texts(view: android.view.View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun wrongAuthorizationCodeIsExplained() {
        submit("54321")
        val dialog = await { ShadowDialog.getLatestDialog() }
        val expected = ValidationErrorMapper.messageFor("VALDEV_INVALIDAUTHCODE", credentials)
        assertTrue(texts(dialog.window!!.decorView).contains(expected))
    }
}
