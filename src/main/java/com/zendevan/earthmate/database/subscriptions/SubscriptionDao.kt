package com.zendevan.earthmate.database.subscriptions

import app.subscription.DataUseInfo
import app.subscription.SubscriptionInfoEntity
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity
import kotlinx.coroutines.flow.Flow
import java.util.Date

/**
 * Reads and writes subscriptions.db. The suspend functions run on Room's executor; the Flows
 * emit again whenever their table changes.
 */
interface SubscriptionDao {

    suspend fun upsertSubscriptionInfo(subscriptionInfo: SubscriptionInfoEntity)

    suspend fun upsertDataUseInfo(dataUseInfo: DataUseInfo)

    suspend fun insertActivationJob(activationJob: ActivationJobEntity)

    suspend fun getActivationJob(referenceId: String?): ActivationJobEntity?

    suspend fun getAllActivationJobs(): List<ActivationJobEntity>

    /**
     * Sets the action and its date together, found by reference id.
     */
    suspend fun updateActivationJobUacAction(referenceId: String, uacAction: ActivationJobEntity.UACAction, timestamp: Date)

    suspend fun updateActivationJobResolution(referenceId: String, resolution: ActivationJobEntity.Resolution)

    suspend fun deleteActivationJob(referenceId: String)

    fun observeSubscriptionInfo(): Flow<List<SubscriptionInfoEntity>>

    suspend fun deleteSubscriptionInfo(imei: String)

    suspend fun deleteAllSubscriptionInfo()

    fun observeDataUseInfo(): Flow<List<DataUseInfo>>

    suspend fun deleteDataUseInfo(imei: String)

    suspend fun deleteAllDataUseInfo()

    fun observeActivationJobs(): Flow<List<ActivationJobEntity>>

    /**
     * Synchronous lookup of the package instance id stored for an imei, unlike the suspending
     * methods above.
     */
    fun getQuery(imei: String?): String?
}
