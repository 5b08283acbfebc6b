package com.zendevan.earthmate.database.subscriptions;

import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity;

import java.util.Date;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

import app.subscription.DataUseInfo;
import subscription.SubscriptionInfo;

/**
 * Methods taking a Continuation are Kotlin suspend functions and must be called from a coroutine.
 * Their Object return is not the plain result.
 */
public interface SubscriptionDao {

	Object upsertSubscriptionInfo(SubscriptionInfo subscriptionInfo, Continuation continuation);

	Object upsertDataUseInfo(DataUseInfo dataUseInfo, Continuation continuation);

	Object insertActivationJob(ActivationJobEntity activationJob, Continuation continuation);

	Object getActivationJob(String referenceId, Continuation continuation);

	Object getAllActivationJobs(Continuation continuation);

	/**
	 * Sets the action and its date together, found by reference id.
	 */
	Object updateActivationJobUacAction(String referenceId, ActivationJobEntity.UACAction uacAction, Date uacActionDate, Continuation continuation);

	Object resolveActivationJob(String referenceId, ActivationJobEntity.Resolution resolution, Continuation continuation);

	Object deleteActivationJob(String referenceId, Continuation continuation);

	/**
	 * Returns a Flow and takes no Continuation, unlike the lookups.
	 */
	Flow observeSubscriptionInfo();

	Object getSubscriptionInfo(String imei, Continuation continuation);

	Object deleteSubscriptionInfo(Continuation continuation);

	Flow observeDataUseInfo();

	Object getDataUseInfo(String imei, Continuation continuation);

	Object deleteDataUseInfo(Continuation continuation);

	Flow observeActivationJobs();

	// Synchronous lookup, unlike the suspending methods above
	String getStringValue(String key);
}
