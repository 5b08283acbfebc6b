/*
 * Checks the plan details screen against a local server that holds the signed-in account and its
 * paired device. The Before method starts the server and signs in with the device, and the After
 * method stops it. Each test sets up the server's subscription state before planScreen refreshes
 * the plan store, waits for data and opens the screen. The tests cover reaching the screen from
 * the status screen, the rows' links, a pending suspension notice, a job left unpolled being
 * picked up at startup, and the screen closing when the device has no plan.
 */
package com.zendevan.components.myinreach

import android.content.Intent
import android.view.View
import com.zendevan.components.myinreach.manageinreach.ManageInreachPagesTest
import com.zendevan.components.pairing.PairingTestSupport
import com.zendevan.components.util.JavaSuspendHelper
import com.zendevan.components.web.uac.SubscriptionsManager
import com.zendevan.earthmate.AppSignIn
import com.zendevan.earthmate.R
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import localserver.LocalServiceServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Date

/** Plan details: the plan the server holds for the signed-in account's device is shown. */
@RunWith(RobolectricTestRunner::class)
class PlanDetailsScreenTest {
    private val imei = 300234010012345L
    private lateinit var server: LocalServiceServer

    @Before
    fun signIn() {
        server = AppSignIn.startServer()
        PairingTestSupport.signInWithDevice(server, imei)
    }

    @After
    fun stop() = server.stop()

    private fun planScreen(intent: Intent = PairingTestSupport.intents().openPlanDetails()): PlanDetailsActivity {
        // The manager is taken from the app's components by its provider name, and its refresh is
        // started the way the app's screens start it.
        val subscriptions: SubscriptionsManager = PairingTestSupport.component("subscriptionsManagerProvider")
        // The refresh the main and device screens start.
        JavaSuspendHelper.fetchPlanInfoAndSaveInDatabaseRx(subscriptions)
        // Polls the data-use flow up to 100 times at 50 ms, about five seconds, and opens the
        // screen even if the flow stays empty; the no-plan test relies on that.
        runBlocking {
            for (i in 0 until 100) {
                if (subscriptions.subscriptionsDataUseFlow.first().isNotEmpty()) break
                Thread.sleep(50)
            }
        }
        return Robolectric.buildActivity(PlanDetailsActivity::class.java, intent).setup().get()
    }

    @Test
    fun planIndicatorAndManageSubscriptionShowThePlan() {
        server.subscribe(imei.toString())
        val status = Robolectric.buildActivity(MyInReachActivity::class.java, PairingTestSupport.intents().openMyInReach()).setup().get()
        // Reading nextStartedActivity takes this start off the queue, so the intent read after the
        // indicator click is that click's own.
        status.findViewById<View>(R.id.myinreach_2_manage_subscription_layout)!!.performClick()
        assertEquals(PlanDetailsActivity::class.java.name, shadowOf(status).nextStartedActivity.component!!.className)
        status.findViewById<View>(R.id.myinreach_2_plan_indicator_layout)!!.performClick()
        // The intent the indicator started is passed to planScreen, so the screen opened is
        // exactly what the click asked for.
        val plan = planScreen(shadowOf(status).nextStartedActivity)
        // The message joins all the screen's texts, so a failure shows what was shown instead.
        assertTrue(PairingTestSupport.texts(plan).joinToString(), PairingTestSupport.texts(plan).any { it.contains("Safety") })
        // Staying open shows the screen found a plan, unlike the no-plan case below, where the
        // screen finishes itself.
        assertFalse(plan.isFinishing)
    }

    @Test
    fun eachRowOpensItsFlow() {
        // The device is also added to the account on the server, so the partner page below can
        // list it.
        server.addDevice(server.account(AppSignIn.LOGIN), imei, 7)
        server.subscribe(imei.toString())
        val plan = planScreen()
        // Maps each row's label to the flow extra its click must put on the started activity.
        val flows = mapOf(R.string.edit_plan to "CHANGE_PLAN_INTENT_EXTRA", R.string.subscription_financing to "UPDATE_BILLING_INFO_INTENT_EXTRA",
            R.string.my_inreach_notifications to "UPDATE_EMERGENCY_CONTACTS")
        // Each read of nextStartedActivity removes that intent, so each row's check sees only the
        // start its own click made.
        for ((row, flow) in flows) {
            PairingTestSupport.click(plan, plan.getString(row))
            assertEquals(flow, shadowOf(plan).nextStartedActivity.getStringExtra("FLOW_INTENT_EXTRA"))
        }
        PairingTestSupport.click(plan, plan.getString(R.string.earthmate_partner))
        // Partner offers: the account's search and rescue insurance page, which lists its device holding a plan.
        val partner = ManageInreachPagesTest.assertPage(shadowOf(plan).nextStartedActivity, "SEARCH_AND_RESCUE_INSURANCE", "/Users/SARInformation")
        assertTrue(partner, partner.contains(imei.toString()))
        PairingTestSupport.click(plan, plan.getString(R.string.upgrade_your_plan))
        // The upgrade row opens a URL from resources rather than a flow, so its data string is
        // compared with the same resource.
        assertEquals(plan.getString(R.string.upgrade_url), shadowOf(plan).nextStartedActivity.dataString)
    }

    @Test
    fun pendingMoveToTheProfessionalFlexSuspendPlanShowsTheSuspensionNotice() {
        server.subscribe(imei.toString())
        // The change wizard submitted with the Professional Flex suspend plan (11), which starts on the next billing day.
        PairingTestSupport.page(server.baseUrl() + "/uac/wizard/submitUpdatePlan?packageInstanceId=package-$imei&planId=11&returnUrl=done")
        val plan = planScreen()
        assertTrue(PairingTestSupport.texts(plan).joinToString(), PairingTestSupport.texts(plan).any { it.startsWith("Your plan will be suspended on") })
    }

    @Test
    fun activationLeftUnpolledIsPolledAtTheAppsStartAndItsPlanShown() {
        // The wizard was submitted and left (UAC action Finished), and the app stopped before it polled the job.
        val subscriptions: SubscriptionsManager = PairingTestSupport.component("subscriptionsManagerProvider")
        runBlocking {
            // The job is created and marked finished through the manager with no resolution, so
            // only a poll can settle it.
            subscriptions.createActivationJob(ActivationJobEntity.ActivityType.Activation, "ref-1")
            subscriptions.updateActivationJobAction("ref-1", ActivationJobEntity.UACAction.Finished, Date())
        }
        PairingTestSupport.page(server.baseUrl() + "/uac/wizard/submitSOSActivation?referenceId=ref-1&returnUrl=done")
        server.subscribe(imei.toString())

        // The process lifecycle starts: the subscription store's observer polls the job, which stores the plan.
        val app = PairingTestSupport.app()
        // Setting up the androidx startup provider runs the app's initializers as a process start
        // would; nothing polls the job before this point.
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, app.packageName + ".androidx-startup")
        var job: ActivationJobEntity? = null
        // Up to 120 tries at 500 ms, about a minute. single() fails if the store holds no job or
        // more than one.
        for (i in 0 until 120) {
            job = runBlocking { subscriptions.getAllActivationJobs() }.single()
            if (job.resolution != null) break
            Thread.sleep(500)
        }
        assertEquals(ActivationJobEntity.Resolution.Finished, job!!.resolution)
        // The screen is opened without planScreen's refresh, so the plan shown must be the one the
        // poll stored.
        val plan = Robolectric.buildActivity(PlanDetailsActivity::class.java, PairingTestSupport.intents().openPlanDetails()).setup().get()
        assertTrue(PairingTestSupport.texts(plan).joinToString(), PairingTestSupport.texts(plan).any { it.contains("Safety") })
    }

    @Test
    fun deviceWithoutPlanClosesTheScreen() {
        // With no subscribe call the server holds no plan, so planScreen's wait runs out and the
        // screen opens with nothing to show.
        val plan = planScreen()
        // 40 tries at 50 ms allow about two seconds for the screen to finish itself.
        for (i in 0 until 40) {
            if (plan.isFinishing) break
            PairingTestSupport.texts(plan)
            Thread.sleep(50)
        }
        assertTrue(plan.isFinishing)
    }
}
