/*
 * Builds the subscription database the way the app's provider builds it and runs its DAO against
 * that database under Robolectric, closing it after each test. One test stores plans per device
 * and reads them back through the observed flow. The other walks a single activation job from
 * insert, through its updates, to delete.
 */
package com.zendevan.earthmate.database.subscriptions

import org.robolectric.RuntimeEnvironment
import app.subscription.SubscriptionInfoEntity
import com.zendevan.components.web.messenger.models.SubscriptionInfoModel
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** The subscription store (subscriptions.db) keeps plans and activation jobs. */
@RunWith(RobolectricTestRunner::class)
class AccountSubscriptionStoreTest {
    /**
     * A new database for each test instance, which close() releases after each test.
     */
    private val database = SubscriptionStoreProvider(RuntimeEnvironment.getApplication()).buildDatabase()
    private val dao = database.subscriptionsDao()

    @After
    fun close() = database.close()

    /**
     * Only the device and the plan id vary: plan("300434", 2) stores "Plan 2", "package-1" and the
     * same fixed values as every other plan.
     */
    private fun plan(imei: String, planId: Int) = SubscriptionInfoEntity(
        imei, planId, "Plan $planId", false, true, 12, 40, null, null, 600, 3,
        SubscriptionInfoModel.RiskOrByte.Risk, SubscriptionInfoModel.EnterpriseOrConsumer.Consumer,
        "package-1", "unit-1", null, null, null, null, null, null, null, null, null, null, null, null
    )

    @Test
    fun storedPlanShowsAndReplacesTheOldOneForItsDeviceOnly() = runBlocking {
        dao.upsertSubscriptionInfo(plan("300434", 1))
        // The same device twice, so the second upsert replaces the first instead of adding a row.
        dao.upsertSubscriptionInfo(plan("300434", 2))
        dao.upsertSubscriptionInfo(plan("300999", 3))

        // first() takes the flow's current list once, and keying it by device leaves one entry per
        // device.
        val plans = dao.observeSubscriptionInfo().first().associateBy { it.imei }
        assertEquals(2, plans["300434"]!!.planId)
        assertEquals(true, plans["300434"]!!.isUserWithSimplifiedPlan)
        // getQuery runs on an IO thread instead of the runBlocking thread, and it must return the
        // plan's "package-1" value.
        assertEquals("package-1", withContext(Dispatchers.IO) { dao.getQuery("300434") })

        dao.deleteSubscriptionInfo("300434")
        // Deleting by device leaves only the other device's plan.
        assertEquals(listOf("300999"), dao.observeSubscriptionInfo().first().map { it.imei })
    }

    @Test
    fun activationJobKeepsItsActionAndResolutionUntilDeleted() = runBlocking {
        // Milliseconds since the epoch; the update below is 60 000 ms, one minute, later.
        val start = Date(1_700_000_000_000)
        dao.insertActivationJob(
            ActivationJobEntity("ref-1", ActivationJobEntity.ActivityType.ChangePlan, "customer", "300434",
                start, ActivationJobEntity.UACAction.Opened, start)
        )
        dao.updateActivationJobUacAction("ref-1", ActivationJobEntity.UACAction.Finished, Date(1_700_000_060_000))
        // The UAC action and the resolution are set by separate calls, and both must stick.
        dao.updateActivationJobResolution("ref-1", ActivationJobEntity.Resolution.Finished)

        val job = dao.getActivationJob("ref-1")!!
        assertEquals(ActivationJobEntity.UACAction.Finished, job.uacAction)
        assertEquals(Date(1_700_000_060_000), job.uacActionDate)
        assertEquals(ActivationJobEntity.Resolution.Finished, job.resolution)

        dao.deleteActivationJob("ref-1")
        // After the delete, lookup by reference gives null and the full list is empty.
        assertNull(dao.getActivationJob("ref-1"))
        assertEquals(0, dao.getAllActivationJobs().size)
    }
}
