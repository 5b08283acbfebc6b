/*
 * Gives WorkManager a way to build workers that carry the held LogInManager and
 * GarminMessengerClient, which a no-argument worker constructor could not receive.
 */
package com.zendevan.components.accountandsync

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

import com.zendevan.components.login.LogInManager
import com.zendevan.components.presets.GarminMessengerClient

class FavoriteActivitiesWorkerFactory(
    private val logInManager: LogInManager,
    private val messengerClient: GarminMessengerClient
) : WorkerFactory() {

    /**
     * The workerClassName is not consulted. Every request returns a new FavoriteActivitiesWorker
     * built from the supplied context and parameters.
     */
    override fun createWorker(
        appContext: Context,
        workerClassName: String,
        workerParameters: WorkerParameters
    ): ListenableWorker {
        return FavoriteActivitiesWorker(
            ctx = appContext,
            params = workerParameters,
            logInManager = logInManager,
            messengerClient = messengerClient
        )
    }

}
