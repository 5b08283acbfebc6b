package com.zendevan.components.web.uac;

import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity;

import kotlin.coroutines.Continuation;

/**
 * A repository to store activation information needing to be processed at some point in the future.
 */
public interface ActivationJobRepository {
    /**
     * Call when activation needs to be sent either now or at some point in the future.
     * @param deviceIdentifier the identifier of the device
     * @param productId the product id of the SKU
     * @param continuation the coroutine continuation
     */
    Object activate(String deviceIdentifier, long productId, Continuation continuation);

    /**
     * Call when de-activation needs to be sent either now or at some point in the future.
     * @param deviceIdentifier the identifier of the device
     * @param productId the product id of the SKU
     * @param continuation the coroutine continuation
     */
    Object deactivate(String deviceIdentifier, long productId, Continuation continuation);

    /**
     * Call when an activation update needs to be sent either now or at some point in the future.
     * @param deviceIdentifier the identifier of the device
     * @param activity the activity type
     * @param productId the product id of the SKU
     * @param continuation the coroutine continuation
     */
    Object updateActivity(String deviceIdentifier, ActivationJobEntity.ActivityType activity, long productId, Continuation continuation);

    /**
     * Call when an activation refresh needs to be sent either now or at some point in the future.
     * @param deviceIdentifier the identifier of the device
     * @param productId the product id of the SKU
     * @param continuation the coroutine continuation
     */
    Object refresh(String deviceIdentifier, long productId, Continuation continuation);
}
