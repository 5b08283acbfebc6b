/*
 * Background job that sends favorite activity changes to the messenger client. It reads added and
 * removed activity type ids from its input data, turns them into selected or unselected responses
 * and submits them with the stored access token. The work result reflects that single submission.
 */
package com.zendevan.components.accountandsync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.SurveyActivityResponse
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.components.presets.GarminMessengerClient

/**
 * The extra constructor parameters mean WorkManager needs a custom WorkerFactory to create this
 * worker.
 */
class FavoriteActivitiesWorker(
    ctx: Context,
    params: WorkerParameters,
    private val logInManager: LogInManager,
    private val messengerClient: GarminMessengerClient
) : CoroutineWorker(ctx, params) {

    override suspend fun doWork(): Result {
        val addedActivities =
            inputData.getIntArray(
                FavoriteActivitiesActivity.getAddedIdsKey()
            )
        val removedActivities =
            inputData.getIntArray(
                FavoriteActivitiesActivity.getRemovedIdsKey()
            )
        val garminCredentials = logInManager.getGarminCredentials()

        // Missing credentials or a missing added-id array fail the work, while a missing
        // removed-id array is treated as empty.
        return if (garminCredentials == null || addedActivities == null) {
            Result.failure()
        } else {
            // Added ids come first with selected = true, then removed ids with selected = false;
            // e.g. added [3] and removed [5] send two responses.
            val activityResponses = mutableListOf<SurveyActivityResponse>().apply {
                addAll(
                    addedActivities.map {
                        SurveyActivityResponse(activityTypeId = it, selected = true)
                    }
                )
                addAll(removedActivities?.map {
                    SurveyActivityResponse(activityTypeId = it, selected = false)
                } ?: emptyList())
            }

            val authorization =
                AccessToken(getAccessTokenAuthorization(garminCredentials.accessToken.value))
            val wasSuccessful = messengerClient.setFavoriteActivities(
                authorization,
                activityResponses
            )

            return if (wasSuccessful) {
                Result.success()
            } else {
                Result.failure()
            }
        }
    }
}
