package com.zendevan.components.presets

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.provider.ContactsContract
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.account.sync.ContactMimeTypes
import com.zendevan.components.MapmoreScreens
import com.zendevan.components.iridium.IridiumService
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.UpdateCheckInRequest
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.components.messaging.MessageRecipientsActivity
import com.zendevan.components.messaging.MessagingAppStart
import com.zendevan.components.messaging.MessagingEventService
import com.zendevan.components.pairing.PairingTestSupport
import com.zendevan.datacore.messaging.Address
import com.zendevan.datacore.messaging.Contact
import com.zendevan.datacore.messaging.MessageThread
import com.zendevan.datacore.messaging.MessagesDatabase
import com.zendevan.earthmate.AppSignIn
import com.zendevan.earthmate.R
import com.zendevan.inreachcore.DeviceCoreStandIn
import com.zendevan.sensorcore.iridium.IridiumManager
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration
import java.util.Locale
import systemcontacts.LocalContactsProvider

/**
 * Check-ins: the check-ins screen of a signed-in user loads them from the messenger server and keeps them as the
 * presets (on a device with none yet, contacts allowed), reads their team group as Group and opens the recipients list
 * from a finger on its contacts picture; check-ins turned on in the edit screen (MapShare among the recipients) are
 * saved on the server and read back, one tapped is sent to the device, and refused once the device is not activated;
 * on an account that never turned them on, contacts picked through the check-ins screen's edit button are saved and
 * shown, MapShare read as MapShare.
 */
@RunWith(RobolectricTestRunner::class)
class PresetsCheckinsScreenTest {
    private val server = AppSignIn.startServer()

    @After
    fun stopServer() = server.stop()

    @Test
    @Config(qualifiers = "w411dp-h891dp-port-xxhdpi")
    fun checkinsAreLoadedFromTheServerAndKeptAsPresets() {
        signInWithActivatedDevice()
        val app = PairingTestSupport.app()
        // The user has turned check-ins on (as the edit screen does), in French; the site holds them for the team group.
        val logInManager: LogInManager = ReflectionHelpers.getField(app, "m_logInManager")
        val client: GarminMessengerClient = ReflectionHelpers.getField(app, "m_messengerClient")
        val token = AccessToken(getAccessTokenAuthorization(logInManager.garminCredentials!!.accessToken.value))
        runBlocking {
            assertTrue(client.enableCheckIns(token, Locale.FRANCE) != null)
            assertTrue(client.updateCheckIns(token, UpdateCheckInRequest("fr-FR", ContactMimeTypes.GROUP_CONTACT_ADDRESS, false, false, false)) != null)
        }
        // The device holds no presets yet, and the contacts permission the composer asks for is granted.
        assertTrue(getPresets(app).isEmpty())
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)

        val screen = Robolectric.buildActivity(CheckinsActivity::class.java,
            PairingTestSupport.intents().openCheckins()).setup().get()
        PairingTestSupport.waitFor { getPresets(app).size == 3 }
        assertEquals(listOf("Check-in 1", "Check-in 2", "Check-in 3"), getPresets(app).map { it.message })
        val shown = PairingTestSupport.texts(screen)
        assertTrue(shown.toString(), shown.any { it.contains("Check-in 1") } && shown.contains("Send to Group"))

        // Opened again, the check-ins read their group as Group; a finger on its contacts picture opens the recipients list.
        val again = Robolectric.buildActivity(CheckinsActivity::class.java,
            PairingTestSupport.intents().openCheckins()).setup().get()
        assertTrue(PairingTestSupport.texts(again).toString(), PairingTestSupport.texts(again).contains("Send to Group"))
        val picture = PairingTestSupport.nodes(again).first {
            it.config.contains(SemanticsActions.OnClick) && it.config.getOrNull(SemanticsProperties.Text) == null
        }.boundsInWindow
        assertTrue(picture.width >= 48 * again.resources.displayMetrics.density)
        MapmoreScreens.touch(again, picture.center.x, picture.center.y, 0f)
        val recipients = shadowOf(again).nextStartedActivity
        assertEquals(MessageRecipientsActivity::class.java.name, recipients.component!!.className)
        // The recipients list opens and lists the group.
        val list = Robolectric.buildActivity(MessageRecipientsActivity::class.java, recipients).setup().get()
        assertTrue(PairingTestSupport.texts(list).toString(), PairingTestSupport.texts(list).contains("Group"))
    }

    @Test
    fun aRecipientSyncedWithAFirstNameOnlyIsShownByItsName() {
        signInWithActivatedDevice()
        val app = PairingTestSupport.app()
        // The account's contacts, as the sync stores them, hold Dana under her first name only.
        val db = MessagesDatabase.openInstance(app)
        try {
            db.replaceSyncedContacts(0L, MessageThread.create(emptyList<Address>(), listOf(Contact.builder().accountImei(0L).contactId(1)
                .modDate(1000L).firstName("Dana").lastName("").email("dana@example.com").build())))
        } finally {
            db.release()
        }
        val logInManager: LogInManager = ReflectionHelpers.getField(app, "m_logInManager")
        val client: GarminMessengerClient = ReflectionHelpers.getField(app, "m_messengerClient")
        val token = AccessToken(getAccessTokenAuthorization(logInManager.garminCredentials!!.accessToken.value))
        runBlocking {
            assertTrue(client.enableCheckIns(token, Locale.US) != null)
            assertTrue(client.updateCheckIns(token, UpdateCheckInRequest("en-US", "dana@example.com", false, false, false)) != null)
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.buildActivity(CheckinsActivity::class.java, PairingTestSupport.intents().openCheckins()).setup()
        PairingTestSupport.waitFor { getPresets(app).size == 3 }

        // Opened again, the check-ins are sent to Dana, her initial on the contacts picture.
        val again = Robolectric.buildActivity(CheckinsActivity::class.java,
            PairingTestSupport.intents().openCheckins()).setup().get()
        assertTrue(PairingTestSupport.texts(again).toString(), PairingTestSupport.texts(again).contains("Send to Dana"))
    }

    /** Signs in with an activated inReach paired (state 2; the check-ins screen refuses state 1) that takes check-ins from the app. */
    private fun signInWithActivatedDevice(): DeviceCoreStandIn {
        val imei = 300234010088888L
        server.addDevice(server.account(AppSignIn.LOGIN), imei, 7)
        val device = MessagingAppStart.pairDevice(imei)
        device.setActivationState(2)
        device.addConfigurationFlags(0x400)
        val app = MessagingAppStart.startApp()
        // Animations off, as a phone may have them: the edit screen's progress spinner then holds still between frames.
        Settings.Global.putFloat(app.contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        PairingTestSupport.signInWithDevice(server, imei)
        Robolectric.setupContentProvider(LocalContactsProvider::class.java, ContactsContract.AUTHORITY)
        MessagingAppStart.startServices(IridiumService::class.java, MessagingEventService::class.java)
        PairingTestSupport.waitFor { IridiumManager.getInstance(app).isConnected }
        return device
    }

    /** In the edit screen, ann@example.com and MapShare picked, then OK: it saves them on the server, reads them back and closes. */
    private fun pickAnnAndMapShare(edit: Activity) {
        PairingTestSupport.waitFor { edit.findViewById<View>(R.id.view_contacts_plus_button) != null }
        edit.findViewById<View>(R.id.view_contacts_plus_button)!!.performClick()
        PairingTestSupport.waitFor { shadowOf(edit).peekNextStartedActivityForResult() != null }
        val picker = shadowOf(edit).nextStartedActivityForResult.intent
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, Intent().putExtra("address", "ann@example.com"))
        // MapShare picked too: the presets keep it among the recipients under its name.
        edit.findViewById<View>(R.id.view_contacts_plus_button)!!.performClick()
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().putExtra("address", ContactMimeTypes.MAPSHARE_CONTACT_ADDRESS).putExtra("mime_type", ContactMimeTypes.MAPSHARE_CONTACT_MIMETYPE))
        PairingTestSupport.click(edit, edit.getString(R.string.okay))
        // The screen polls the server's job every 4 s: the clock runs on.
        PairingTestSupport.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); edit.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(edit).resultCode)
        assertEquals(setOf("ann@example.com", "MapShare"), getPresets(edit)[0].recipients.toSet())
    }

    @Test
    fun checkinsSavedOnTheServerFromTheEditScreenAreReadBackAndOneIsSentToTheDevice() {
        val device = signInWithActivatedDevice()
        val app = PairingTestSupport.app()
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)

        // Turning check-ins on: recipients picked, then OK (the job polled once for turning on and once for the update).
        val edit = Robolectric.buildActivity(EditCheckinsActivity::class.java,
            PairingTestSupport.intents().openEditCheckins(false)).setup().get()
        pickAnnAndMapShare(edit)

        // The check-ins screen the edit screen opens: the first check-in tapped, sent without location.
        val screen = Robolectric.buildActivity(CheckinsActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()
        PairingTestSupport.click(screen, "Check-in 1")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        PairingTestSupport.waitFor { device.sentMessages.isNotEmpty() }
        val sent = device.sentMessages[0]
        assertEquals("Check-in 1", sent.text)
        assertEquals(14, sent.messageCode)
        assertEquals(setOf("ann@example.com", "MapShare"), sent.addresses.toSet())
        val db = MessagesDatabase.openInstance(app)
        try {
            assertEquals(listOf(6), db.getConversation(screen.addressId).messages.map { it.messageType })
        } finally {
            db.release()
        }

        // The device reports itself not activated (state 1): the next check-in tapped is refused.
        device.setActivationState(1)
        device.setLinkConnected(true)
        PairingTestSupport.waitFor { screen.deviceConfigurationManager.getCurrentConfiguration().activationState() == 1 }
        PairingTestSupport.click(screen, "Check-in 2")
        val refusal = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.error_occured_desc), refusal.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertEquals(1, device.sentMessages.size)
    }

    @Test
    fun contactsPickedOnAnAccountWithoutCheckinsAreSavedAndShownUnderTheirKinds() {
        signInWithActivatedDevice()
        // The presets screen's note under the presets tells what check-ins are for.
        val presets = Robolectric.buildActivity(PresetsActivity::class.java, PairingTestSupport.intents().openPresets()).setup().get()
        assertTrue(PairingTestSupport.texts(presets).contains("To send one message to several contacts at once, use check-ins."))

        // Check-ins of an account that never turned them on: its button to edit contacts opens the contacts editor.
        val screen = Robolectric.buildActivity(CheckinsActivity::class.java,
            PairingTestSupport.intents().openCheckins()).setup().get()
        PairingTestSupport.waitFor { getPresets(screen).size == 3 }
        // The contacts permission it asks for is granted.
        shadowOf(PairingTestSupport.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        PairingTestSupport.click(screen, "Edit contacts")
        val editor = shadowOf(screen).nextStartedActivityForResult.intent
        assertTrue(editor.component!!.className == EditCheckinsActivity::class.java.name && editor.getBooleanExtra("IS_EDIT_CHECKINS", false))
        val edit = Robolectric.buildActivity(EditCheckinsActivity::class.java, editor).setup().get()
        pickAnnAndMapShare(edit)

        // The check-ins screen the editor opens reads MapShare as MapShare; its language button opens the language choice.
        val shown = Robolectric.buildActivity(CheckinsActivity::class.java, shadowOf(edit).nextStartedActivity).setup().get()
        assertTrue(PairingTestSupport.texts(shown).toString(), PairingTestSupport.texts(shown).contains("Send to MapShare, ann@example.com"))
        PairingTestSupport.click(shown, "Change language")
        assertTrue(PairingTestSupport.texts(shown).contains(shown.getString(R.string.select_language_description)))
    }
}
