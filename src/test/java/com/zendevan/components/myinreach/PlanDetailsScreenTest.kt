package com.zendevan.components.myinreach

import com.zendevan.components.pairing.PairingTestSupport
import com.zendevan.components.util.JavaSuspendHelper
import com.zendevan.components.web.uac.SubscriptionsManager
import com.zendevan.earthmate.AppSignIn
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
import java.util.Date

/** Plan details (J13): the plan the server holds for the signed-in account's device is shown. */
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

    private fun planScreen(): PlanDetailsActivity {
        val subscriptions: SubscriptionsManager = PairingTestSupport.component("subscriptionsManagerProvider")
        // The refresh the main and device screens start.
        JavaSuspendHelper.fetchPlanInfoAndSaveInDatabaseRx(subscriptions)
        runBlocking {
            for (i in 0 until 100) {
                if (subscriptions.subscriptionsDataUseFlow.first().isNotEmpty()) break
                Thread.sleep(50)
            }
        }
        return Robolectric.buildActivity(PlanDetailsActivity::class.java, PairingTestSupport.intents().openProfile()).setup().get()
    }

    @Test
    fun subscribedDeviceShowsItsPlan() {
        server.subscribe(imei.toString())
        val plan = planScreen()
        assertTrue(PairingTestSupport.texts(plan).joinToString(), PairingTestSupport.texts(plan).any { it.contains("Safety") })
        assertFalse(plan.isFinishing)
    }

    @Test
    fun activationLeftUnpolledIsPolledAtTheAppsStartAndItsPlanShown() {
        // The wizard was submitted and left (UAC action Finished), and the app stopped before it polled the job.
        val subscriptions: SubscriptionsManager = PairingTestSupport.component("subscriptionsManagerProvider")
        runBlocking {
            subscriptions.createActivationJob(ActivationJobEntity.ActivityType.Activation, "ref-1")
            subscriptions.updateActivationJobAction("ref-1", ActivationJobEntity.UACAction.Finished, Date())
        }
        PairingTestSupport.page(server.baseUrl() + "/uac/wizard/submitSOSActivation?referenceId=ref-1&returnUrl=done")
        server.subscribe(imei.toString())

        // The process lifecycle starts: the subscription store's observer polls the job, which stores the plan.
        val app = PairingTestSupport.app()
        Robolectric.setupContentProvider(androidx.startup.InitializationProvider::class.java, app.packageName + ".androidx-startup")
        var job: ActivationJobEntity? = null
        for (i in 0 until 120) {
            job = runBlocking { subscriptions.getAllActivationJobs() }.single()
            if (job.resolution != null) break
            Thread.sleep(500)
        }
        assertEquals(ActivationJobEntity.Resolution.Finished, job!!.resolution)
        val plan = Robolectric.buildActivity(PlanDetailsActivity::class.java, PairingTestSupport.intents().openProfile()).setup().get()
        assertTrue(PairingTestSupport.texts(plan).joinToString(), PairingTestSupport.texts(plan).any { it.contains("Safety") })
    }

    @Test
    fun deviceWithoutPlanClosesTheScreen() {
        val plan = planScreen()
        for (i in 0 until 40) {
            if (plan.isFinishing) break
            PairingTestSupport.texts(plan)
            Thread.sleep(50)
        }
        assertTrue(plan.isFinishing)
    }
}
