/*
 * Runs the subscription wizards end to end against the local server. Each test opens the wizard
 * screen with the app's intent, drives its web view by hand and checks the activation job the app
 * records. startPage waits for the auto-login URL, and visit and follow pass page changes and link
 * taps to the web view's client as a browser would. submitFlow chains these from the start page
 * through the submit page to its closing redirect, then polls the manager until the job is
 * resolved. The other tests reach a wizard from the plan screen menu or the status screen's
 * transfer offer, or leave it by its exit link, and one checks the credential fields' lengths.
 */
package com.zendevan.components.myinreach.uac

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import com.google.android.material.textfield.TextInputLayout
import com.squareup.picasso.PicassoProvider
import com.zendevan.components.myinreach.MyInReachActivity
import com.zendevan.components.myinreach.PlanDetailsActivity
import com.zendevan.components.myinreach.uac.webview.UACWebView
import com.zendevan.components.pairing.PairingTestSupport
import com.zendevan.components.util.JavaSuspendHelper
import com.zendevan.components.web.uac.SubscriptionsManager
import com.zendevan.earthmate.AppSignIn
import com.zendevan.earthmate.R
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import localserver.LocalServiceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** Subscription flows: activation, cancellation (plan screen menu) and transfer (status screen) wizards end with their jobs polled and the plan changed. */
@RunWith(RobolectricTestRunner::class)
class UacActivationFlowTest {
    private val imei = 300234010012345L
    private lateinit var server: LocalServiceServer

    @Before
    fun signIn() {
        server = AppSignIn.startServer()
        PairingTestSupport.signInWithDevice(server, imei)
    }

    @After
    fun stop() = server.stop()

    /** The wizard's start page, once the screen has prepared and loaded the flow's auto-login URL. */
    private fun startPage(activity: UACActivity): Pair<UACWebView, Uri> {
        val webView = activity.findViewById<UACWebView>(R.id.uac_webview)!!
        var loaded: String? = null
        // Up to 200 tries at 50 ms, about ten seconds. Each try idles the main looper, so the
        // posted work that loads the URL can run.
        for (i in 0 until 200) {
            ShadowLooper.idleMainLooper()
            loaded = shadowOf(webView).lastLoadedUrl
            if (loaded != null) break
            Thread.sleep(50)
        }
        // The auto-login page hands the browser on to the flow URL it was given as its service.
        return webView to Uri.parse(Uri.parse(loaded).getQueryParameter("service"))
    }

    private fun visit(webView: WebView, url: String) {
        // Robolectric's web view does not navigate, so a page change is reported to the client
        // directly; idling the looper lets the screen act on it.
        shadowOf(webView).webViewClient.doUpdateVisitedHistory(webView, url, false)
        ShadowLooper.idleMainLooper()
    }

    private fun follow(webView: WebView, url: String) =
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })

    /**
     * Returns the href of the anchor with the given id. It expects id to come right before href
     * with double quotes, and !! fails the test if no such link exists.
     */
    private fun link(page: String, id: String) = Regex("id=\"$id\" href=\"([^\"]+)\"").find(page)!!.groupValues[1]

    /** Runs the wizard the app's intent opens through its submit page; its job once polled to its end. */
    private fun submitFlow(intent: Intent, flow: String): ActivationJobEntity {
        // The controller is kept so the same activity's result and finishing state can be read
        // after the flow.
        val controller = Robolectric.buildActivity(UACActivity::class.java, intent).setup()
        val (webView, start) = startPage(controller.get())
        assertEquals(flow, start.getQueryParameter("flow"))
        // The submit link is relative, so the server's base URL is prepended.
        val submit = server.baseUrl() + link(PairingTestSupport.page(start.toString()), "submit")
        // The tap goes to the client first, then the submit page is fetched from the server, and
        // only then is the visit reported; the screen's OK result is checked after that.
        follow(webView, submit)
        val done = PairingTestSupport.page(submit)
        visit(webView, submit)
        assertEquals(Activity.RESULT_OK, shadowOf(controller.get()).resultCode)

        // The done page names its next address after url=. The client must take over that load,
        // and the screen is expected to be finishing after it does.
        assertTrue(follow(webView, Regex("url=([^\"]+)\"").find(done)!!.groupValues[1]))
        assertTrue(controller.get().isFinishing)
        val subscriptions: SubscriptionsManager = PairingTestSupport.component("subscriptionsManagerProvider")
        var job: ActivationJobEntity? = null
        // Up to 120 polls at 500 ms; single() fails if the flow left no job or more than one.
        for (i in 0 until 120) {
            job = runBlocking { subscriptions.getAllActivationJobs() }.single()
            if (job.resolution != null) break
            Thread.sleep(500)
        }
        assertEquals(ActivationJobEntity.Resolution.Finished, job!!.resolution)
        return job
    }

    /** The plan screen once the app has fetched the plan of the paired device. */
    private fun planScreen(): PlanDetailsActivity {
        val subscriptions: SubscriptionsManager = PairingTestSupport.component("subscriptionsManagerProvider")
        JavaSuspendHelper.fetchPlanInfoAndSaveInDatabaseRx(subscriptions)
        // Waits until the plan store holds data before opening the screen, so the screen starts
        // with a plan.
        PairingTestSupport.waitFor { runBlocking { subscriptions.subscriptionsDataUseFlow.first() }.isNotEmpty() }
        return Robolectric.buildActivity(PlanDetailsActivity::class.java, PairingTestSupport.intents().openPlanDetails()).setup().get()
    }

    @Test
    fun submittedActivationIsPolledToSuccess() {
        val job = submitFlow(PairingTestSupport.intents().openActivationFlow(imei, false), "sosActivation")
        assertEquals(ActivationJobEntity.ActivityType.Activation, job.activityType)
    }

    @OptIn(InternalComposeUiApi::class, ExperimentalComposeUiApi::class)
    @Test
    fun cancelledPlanLeavesThePlanScreen() {
        server.subscribe(imei.toString())
        // Robolectric's clock stands still while frames run: animations off, as in the phone's settings, so the menu opens at
        // once, and, as Compose's test rule does, no endless frame loop (the menu's popup follows its anchor on every frame).
        Settings.Global.putFloat(PairingTestSupport.app().contentResolver, Settings.Global.ANIMATOR_DURATION_SCALE, 0f)
        // The recomposer factory is global, so it is set before planScreen creates the windows it
        // must apply to.
        WindowRecomposerPolicy.setFactory { it.createLifecycleAwareWindowRecomposer(object : InfiniteAnimationPolicy {
            // Throwing cancellation stops any infinite animation at its first frame instead of
            // letting it loop.
            override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = throw CancellationException("no endless frames")
        }) }
        val plan = planScreen()
        // The menu on the plan screen: Cancel subscription opens the cancel wizard.
        PairingTestSupport.click(plan, plan.getString(R.string.menu))
        PairingTestSupport.click(plan, plan.getString(R.string.cancel_subscription))
        // The menu item started the cancel wizard; its intent is taken from the plan screen and
        // run through the same submit path.
        submitFlow(shadowOf(plan).nextStartedActivity, "Cancel")
        PairingTestSupport.waitFor { plan.isFinishing }
    }

    /** The intent of the screen the screen has started for a result, once it has: the next screen. */
    private fun started(screen: Activity, next: Class<*>): Intent {
        // peek leaves the intent queued, so the wait does not use it up; the next line takes it
        // and checks its class.
        PairingTestSupport.waitFor { shadowOf(screen).peekNextStartedActivityForResult() != null }
        return shadowOf(screen).nextStartedActivityForResult.intent.also { assertEquals(next.name, it.component!!.className) }
    }

    @Test
    fun transferFromTheStatusScreenMovesThePlan() {
        val old = 300234010054321L
        server.addDevice(server.account(AppSignIn.LOGIN), old, 7)
        server.subscribe(old.toString())
        // Activate on the status screen offers the plans of the account's other devices for the paired one: transfer, the old device.
        val status = Robolectric.buildActivity(MyInReachActivity::class.java, PairingTestSupport.intents().openMyInReach()).setup().get()
        // Starts queued while the status screen set itself up are cleared, so the start found next
        // comes from the Activate click.
        shadowOf(status).clearNextStartedActivities()
        status.findViewById<View>(R.id.my_inreach_2_activate_uac)!!.performClick()
        val offer = Robolectric.buildActivity(AdditionalServiceProposalActivity::class.java, started(status, AdditionalServiceProposalActivity::class.java)).setup().get()
        offer.findViewById<View>(R.id.action_button_second)!!.performClick()
        // The device list's pictures load through Picasso, whose provider a process start creates.
        Robolectric.setupContentProvider(PicassoProvider::class.java, status.packageName + ".com.squareup.picasso")
        val devices = Robolectric.buildActivity(TransferServiceSelectionActivity::class.java, started(offer, TransferServiceSelectionActivity::class.java)).setup().get()
        // The first row of the device list must be the old device added above.
        val item = devices.findViewById<RecyclerView>(R.id.recyclerViewDevices)!!.getChildAt(0)
        assertEquals(old.toString(), item.findViewById<TextView>(R.id.textViewIdNumber)!!.text.toString())
        item.performClick()
        submitFlow(started(devices, UACActivity::class.java), "TransferService")
        assertTrue(PairingTestSupport.texts(planScreen()).any { it.contains("Safety") })
    }

    @Test
    fun exitedActivationDropsItsJob() {
        val controller = Robolectric.buildActivity(UACActivity::class.java, PairingTestSupport.intents().openActivationFlow(imei, false)).setup()
        val (webView, start) = startPage(controller.get())
        // follow returning true shows the client took over the exit link instead of letting the
        // web view load it.
        assertTrue(follow(webView, link(PairingTestSupport.page(start.toString()), "exit")))
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).resultCode)
        val subscriptions: SubscriptionsManager = PairingTestSupport.component("subscriptionsManagerProvider")
        // Allows about two seconds, 40 tries at 50 ms, for the job to be dropped; the assertion
        // after the loop checks once more in case the loop ran out.
        for (i in 0 until 40) {
            if (runBlocking { subscriptions.getAllActivationJobs() }.isEmpty()) break
            Thread.sleep(50)
        }
        assertTrue(runBlocking { subscriptions.getAllActivationJobs() }.isEmpty())
    }

    @Test
    fun imeiAndAuthCodeTakeTheirFullLengthButNoMore() {
        val screen = Robolectric.buildActivity(ImeiAuthCodeCredentialsActivity::class.java).setup().get()
        val imeiField = screen.findViewById<TextInputLayout>(R.id.imei)!!.editText!!
        // The 15-digit IMEI plus one digit makes 16 digits, and that input leaves the field empty
        // rather than truncating it.
        imeiField.setText(imei.toString() + "6")
        assertEquals("", imeiField.text.toString())
        imeiField.setText(imei.toString())
        // Idling lets the field's watchers run before the next field is set.
        ShadowLooper.idleMainLooper()
        screen.findViewById<TextInputLayout>(R.id.authCode)!!.editText!!.setText("12345")
        ShadowLooper.idleMainLooper()
        // With a 15-digit IMEI and a 5-character code, the Next button is enabled.
        assertTrue(screen.findViewById<View>(R.id.next)!!.isEnabled)
    }
}
