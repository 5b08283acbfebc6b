/*
 * Shows a Compose list of favorite activities, watches network state, and on stop hands any
 * selection changes to a background WorkManager job. onCreate injects the view-model factory, sets
 * the content and starts flow collectors that load favorites, react to click events and show an
 * offline dialog. The connectivity receiver is registered in onResume and unregistered in onPause,
 * and its callback drives the view model's error flag. onStop turns the view model's activity diff
 * into added and removed id arrays and enqueues one worker with them.
 */
package com.zendevan.components.accountandsync

import com.zendevan.components.R
import android.content.DialogInterface
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.zendevan.components.util.NetworkConnectivityMonitor
import androidx.core.content.ContextCompat
import com.zendevan.earthmate.ZendeVanApplication
import com.google.android.material.composethemeadapter.MdcTheme
import javax.inject.Inject
import kotlinx.coroutines.launch

class FavoriteActivitiesActivity : AppCompatActivity() {
    /**
     * Filled by the inject call in onCreate; the lazy viewModel reads it on first access, so
     * viewModel must not be touched before injection.
     */
    @Inject
    lateinit var viewModelFactory: FavoriteActivitiesViewModelFactory

    val viewModel: FavoriteActivitiesViewModel by viewModels {
        this.viewModelFactory.createViewModelFactory()
    }

    /**
     * Built with the activity, but it only receives broadcasts between onResume and onPause.
     */
    private val internetConnectivityUtil =
        NetworkConnectivityMonitor(::onConnectivityChanged)

    /**
     * Going offline raises the error flag; coming back clears it and reloads favorites only if an
     * error dialog was shown earlier.
     */
    private fun onConnectivityChanged(isConnected: Boolean) {
        if (!isConnected) viewModel.shouldShowErrorDialog.value = true
        else {
            viewModel.shouldShowErrorDialog.value = false
            if (viewModel.wasErrorDialogShown) viewModel.getFavoriteActivities()
        }
    }

    /** initializes activity click flow from viewModel */
    private fun initFlows() {
        // The first load runs once per onCreate, before either collector starts.
        viewModel.getFavoriteActivities()
        lifecycleScope.launch {
            viewModel.favoriteActivitiesClickFlow.collect {
                // If the event or the value it yields is null, nothing happens; NoActivity closes
                // the screen and Activity toggles that activity type.
                it?.getContentIfNotHandled()?.let {
                    when (it) {
                        is SyncEvent.NoActivity -> finish()
                        is SyncEvent.Activity ->
                            viewModel.toggleActivity(
                                it.activityType
                            )
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.shouldShowErrorDialog.collect {
                // Only true values act, and each one builds a new dialog; marking it shown lets a
                // later reconnect reload, and the loading indicator is hidden.
                if (it) {
                    showDialog()
                    viewModel.wasErrorDialogShown = true
                    viewModel.shouldShowLoadingIndicator.value = false
                }
            }
        }
    }

    /** displays error dialog */
    private fun showDialog() {
        val dialog = AlertDialog.Builder(this)
            .setMessage(getString(R.string.sync_no_connection_error))
            .setPositiveButton(getString(R.string.ok), ::dismissDialog)
            .create()
        dialog.show()
    }

    /** dismisses dialog */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /** saves workmanager data and enqueues a sync */
    fun enqueueSyncWork() {
        val allActivities =
            viewModel.getActivityDiff()
        // Example: diff ids [1, 2, 3] with selected ids [2] gives added [2] and removed [1, 3].
        var activitiesToBeAdded = mutableListOf<Int>()
        var activitiesToBeRemoved = mutableListOf<Int>()
        val selectedActivities =
            viewModel.selectedActivitiesFlow.value
        allActivities.forEach {
            // Membership is tested by ids. If selectedActivities is null, every item is
            // skipped, so both lists stay empty and the work is still enqueued.
            if (it.id in selectedActivities?.map { a -> a.id }
                    ?: return@forEach)
                activitiesToBeAdded.add(it.id)
            else activitiesToBeRemoved.add(it.id)
        }
        // Both arrays are stored under the companion's keys, so the same strings must be used to
        // read them back.
        val favoriteActivitiesWorkData: Data =
            Data.Builder()
                .putIntArray(
                    ActivityKeys.getAddedIdsKey(),
                    activitiesToBeAdded.toIntArray()
                )
                .putIntArray(
                    ActivityKeys.getRemovedIdsKey(),
                    activitiesToBeRemoved.toIntArray()
                )
                .build()
        val favoriteActivitiesWorkRequest = OneTimeWorkRequestBuilder<FavoriteActivitiesWorker>()
            .setInputData(favoriteActivitiesWorkData)
            .build()
        // Plain enqueue without a unique name, so each call adds a separate request.
        val instance = WorkManager.getInstance(this)
        instance.enqueue(favoriteActivitiesWorkRequest)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ZendeVanApplication).applicationComponent.inject(this)
        setContent {
            MdcTheme {
                FavoriteActivitiesView(viewModel)
            }
        }
        initFlows()
    }

    override fun onPause() {
        super.onPause()
        // Pairs with the registration in onResume, so connectivity changes while paused are not
        // seen.
        unregisterReceiver(internetConnectivityUtil.mConnReceiver)
    }

    override fun onResume() {
        super.onResume()
        ContextCompat.registerReceiver(
            this,
            internetConnectivityUtil.mConnReceiver,
            IntentFilter().apply {
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
            },
            ContextCompat.RECEIVER_EXPORTED
        )
    }

    override fun onStop() {
        super.onStop()
        // Each stop while hasChanges is true enqueues another sync request.
        if (viewModel.hasChanges()) {
            enqueueSyncWork()
        }
    }

    companion object ActivityKeys {
        private val KEY_ACTIVITIES_TO_BE_ADDED_IDS = "KEY_ACTIVITIES_TO_BE_ADDED_IDS"
        fun getAddedIdsKey() = KEY_ACTIVITIES_TO_BE_ADDED_IDS

        private val KEY_ACTIVITIES_TO_BE_REMOVED_IDS = "KEY_ACTIVITIES_TO_BE_REMOVED_IDS"
        fun getRemovedIdsKey() = KEY_ACTIVITIES_TO_BE_REMOVED_IDS
    }
}
