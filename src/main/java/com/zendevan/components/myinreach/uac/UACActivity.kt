/*
 * Runs one account-management web flow inside a web view: a plan change, a cancellation, an
 * activation, a service transfer, or an update of emergency contacts or billing, chosen by the
 * FLOW_INTENT_EXTRA string. onCreate reads the intent extras and attaches a web view callback. It
 * then works on the IO dispatcher to build an access token, resolve the package instance id and
 * ask draftUacUrlForFlow for a result. From that result it either shows an error dialog, or
 * records an activation job and loads the URL on the main thread. The callbacks update that job,
 * switch the spinner, log timing and outcome analytics, and on success save a pending operation
 * and set RESULT_OK. One random referenceId per instance ties the job record, the URL request and
 * the callback updates together.
 */
package com.zendevan.components.myinreach.uac

import analytics.EventAnalytics
import android.app.Activity
import android.os.Bundle
import android.view.MenuItem
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.zendevan.appcore.DialogFactory
import com.zendevan.components.analytics.EarthmateAnalytics.Event
import com.zendevan.components.analytics.EarthmateAnalytics.UacFlowParameter.UacFlowType
import com.zendevan.components.analytics.EarthmateAnalytics.UacResolutionParameter.Resolution
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.AccessToken
import com.zendevan.components.login.util.getAccessTokenAuthorization
import com.zendevan.components.login.util.getAccessTokenFromCredentials
import com.zendevan.components.myinreach.MyInReachActivity
import com.zendevan.components.myinreach.uac.webview.UACWebView
import com.zendevan.components.myinreach.uac.webview.UACWebViewCallback
import com.zendevan.components.myinreach.uac.webview.UACWebViewManager
import com.zendevan.components.myinreach.uac.webview.UacAction
import com.zendevan.components.pairing.conflict.UacOperationStore
import com.zendevan.components.web.uac.SubscriptionsManager
import com.zendevan.earthmate.ZendeVanApplication
import com.zendevan.earthmate.R
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity
import java.util.Date
import java.util.UUID
import javax.inject.Inject
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import parameters.SecondsParameter

class UACActivity : AppCompatActivity() {

    /**
     * Field-injected in onCreate right after super.onCreate, so none of these lateinit fields may
     * be read before that inject call.
     */
    @Inject lateinit var logInManager: LogInManager
    @Inject lateinit var eventAnalytics: EventAnalytics
    @Inject lateinit var uacWebViewManager: UACWebViewManager
    @Inject lateinit var subscriptionsManager: SubscriptionsManager

    /**
     * Created once per activity instance and used as the key for creating, updating, deleting and
     * polling the activation job, and passed along when the URL is prepared; a recreated activity
     * builds a new id.
     */
    private val referenceId: String = UUID.randomUUID().toString()
    /**
     * Stays -1 when the IMEI extra is absent; activation then sends "-1" as its IMEI string.
     */
    private var intentImei : Long  = -1L
    /**
     * Stays -1 when no target extra is given; the transfer flow refuses to load with -1.
     */
    private var targetImei : Long  = -1L
    /**
     * When no source extra is given, the transfer instruction uses intentImei instead.
     */
    private var sourceImeiAsString : String = ""
    /**
     * Null means the id is looked up through subscriptionsManager by intentImei once the coroutine
     * starts.
     */
    private var packageInstanceId : String? = null
    /**
     * When true, a Finished action from the web view neither updates the job nor starts polling.
     */
    private var isOldDeviceFlow : Boolean = false
    /**
     * Nullable so that onCancel can clear both timestamps after logging, which makes its logging
     * run at most once.
     */
    private var uacFlowStartedDate : Long? = System.currentTimeMillis()
    /**
     * Reset again just before each loadUacUrl call, so page time is measured from the actual load.
     */
    private var uacPageLoadingStartedDate : Long? = System.currentTimeMillis()

    private lateinit var webView : UACWebView
    private lateinit var webViewSpinner: ProgressBar

    /**
     * The spinner and the web view are never shown together; exactly one of them is visible.
     */
    private fun setLoadingState(isLoading: Boolean) {
        webViewSpinner.isVisible = isLoading
        webView.isVisible = !isLoading
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ZendeVanApplication).applicationComponent.inject(this)

        // Restarts the full-flow clock at onCreate instead of at construction.
        uacFlowStartedDate = System.currentTimeMillis()

        // Stays empty until the resolved flow sets its own title on the main thread.
        title = null
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        setContentView(R.layout.activity_uac)

        //  Intent extras
        intentImei = intent?.getLongExtra("IMEI", INTENT_EXTRA_DEFAULT_VALUE)
            ?: INTENT_EXTRA_DEFAULT_VALUE
        // Read with a -1 default so that targetImei keeps the sentinel when the extra is missing.
        targetImei = intent?.getLongExtra(TARGET_IMEI_EXTRA_KEY, INTENT_EXTRA_DEFAULT_VALUE)
            ?: INTENT_EXTRA_DEFAULT_VALUE
        sourceImeiAsString = intent?.getStringExtra(SOURCE_IMEI_AS_STRING_FLOW_EXTRA) ?: ""
        packageInstanceId = intent?.getStringExtra(PACKAGE_INSTANCE_ID_EXTRA)
        isOldDeviceFlow = intent?.getBooleanExtra(IS_OLD_DEVICE_FLOW_EXTRA, false) ?: false

        // Captured by the callbacks below; a null value makes the coroutine close the screen
        // without loading anything.
        val flowExtra = intent?.getStringExtra(FLOW_INTENT_EXTRA)

        //  Load WebView
        webView = findViewById<UACWebView>(R.id.uac_webview)!!
        // The screen starts in the loading state until onLoadingChanged reports otherwise.
        webViewSpinner = findViewById<ProgressBar>(R.id.progress_bar)!!
        webView.isVisible = false
        webViewSpinner.isVisible = true

        // Every callback reads flowExtra and referenceId as they were set in this onCreate.
        webView.setUacWebViewListener(object : UACWebViewCallback {

            override fun onAction(action: ActivationJobEntity.UACAction) {
                // Job updates go through subscriptionsManager off the main thread.
                lifecycleScope.launch(Dispatchers.IO) {
                    when(action){
                        // Finished continues to the update and polling below, unless this is the
                        // old-device flow or the job for this referenceId is already marked
                        // finished.
                        ActivationJobEntity.UACAction.Finished -> {
                            if(isOldDeviceFlow) return@launch
                            if(subscriptionsManager.isReferenceIdUacFinished(referenceId)) return@launch
                        }
                        // These actions remove the job record for this referenceId, so no action
                        // date is stored and no polling starts.
                        ActivationJobEntity.UACAction.Opened,
                        ActivationJobEntity.UACAction.Failed,
                        ActivationJobEntity.UACAction.Exited -> {
                            subscriptionsManager.deleteActivationJob(referenceId)
                            return@launch //  no further actions required
                        }
                    }

                    // For a Finished action that passed both guards, the action is stored with the
                    // current time and polling for the same job starts afterwards.
                    val actionDate = Date()
                    subscriptionsManager.updateActivationJobAction(
                        referenceId,
                        action,
                        actionDate
                    )
                    subscriptionsManager.startPollingForActivationJob(referenceId)
                }
            }

            override fun onLoadingChanged(loading: Boolean) {
                setLoadingState(loading)
            }

            // The guard works because both timestamps are set to null at the end of the first run,
            // so later calls skip all logging.
            override fun onCancel() {
                // Make sure were not entering here more than once...
                if (uacFlowStartedDate != null && uacPageLoadingStartedDate != null) {
                    // Same mapping as in finished; any unrecognised flow string is reported as
                    // UNKNOWN.
                    val flowType = when(flowExtra) {
                        CHANGE_PLAN_INTENT_EXTRA -> UacFlowType.UpdatePlan
                        CANCEL_PLAN_INTENT_EXTRA -> UacFlowType.Cancel
                        ACTIVATION_INTENT_EXTRA -> UacFlowType.SOSActivation
                        UPDATE_EMERGENCY_CONTACTS -> UacFlowType.UpdateSOSInfo
                        UPDATE_BILLING_INFO_INTENT_EXTRA -> UacFlowType.UpdatePayment
                        TRANSFER_SERVICE_INTENT_EXTRA -> UacFlowType.TransferService
                        else -> UacFlowType.UNKNOWN
                    }
                    // Whole seconds, truncated by integer division: a flow started 12,345 ms ago
                    // is logged as 12.
                    val timeElapsed = (System.currentTimeMillis() - uacFlowStartedDate!!).toDuration(
                        DurationUnit.MILLISECONDS).inWholeMilliseconds.toInt() / 1000
                    // Measured from the most recent loadUacUrl, so it is at most the full-flow
                    // time; for example, 9,800 ms gives 9.
                    val pageLoadingTimeElapsed = (System.currentTimeMillis() - uacPageLoadingStartedDate!!).toDuration(
                        DurationUnit.MILLISECONDS).inWholeMilliseconds.toInt() / 1000

                    uacFlowStartedDate = null
                    uacPageLoadingStartedDate = null
                    eventAnalytics.logEventWithParameters(
                        Event.UacWebLoadingTime,
                        flowType,
                        SecondsParameter(pageLoadingTimeElapsed)
                    )
                    eventAnalytics.logEventWithParameters(
                        Event.UacFullLoadingTime,
                        flowType,
                        SecondsParameter(timeElapsed)
                    )
                }
            }

            override fun finished(success: Boolean, shouldFinish: Boolean, cancelled: Boolean) {
                // Reports how the flow ended and closes the screen when required
                val flowType = when(flowExtra) {
                    CHANGE_PLAN_INTENT_EXTRA -> UacFlowType.UpdatePlan
                    CANCEL_PLAN_INTENT_EXTRA -> UacFlowType.Cancel
                    ACTIVATION_INTENT_EXTRA -> UacFlowType.SOSActivation
                    UPDATE_EMERGENCY_CONTACTS -> UacFlowType.UpdateSOSInfo
                    UPDATE_BILLING_INFO_INTENT_EXTRA -> UacFlowType.UpdatePayment
                    TRANSFER_SERVICE_INTENT_EXTRA -> UacFlowType.TransferService
                    else -> UacFlowType.UNKNOWN
                }
                // Success takes priority over cancelled: success=false with cancelled=true logs
                // Cancelled, and both false logs Failed.
                eventAnalytics.logEventWithParameters(
                    Event.UacFlowEnded,
                    flowType,
                    if(success) Resolution.Success else if(cancelled) Resolution.Cancelled else Resolution.Failed
                )

                // Sets RESULT_OK and may save a pending operation before any finish below, so the
                // caller receives the result.
                if(success) finishWithOperation(targetImei, intentImei, flowExtra)
                // The emergency-contact and billing flows close on any finished call, even a
                // failed one; other flows close only when the web view already reached its
                // pre-success page or shouldFinish is true.
                if(webView.wasPreSuccessPageReachedAlready || shouldFinish ||
                    flowExtra == UPDATE_EMERGENCY_CONTACTS || flowExtra == UPDATE_BILLING_INFO_INTENT_EXTRA
                ) finish()
            }
        })

        // The token, the id lookup and the URL preparation run on IO, and each UI change switches
        // to Main through withContext.
        lifecycleScope.launch(Dispatchers.IO) {
            if (flowExtra == null) {
                finish()
                return@launch
            }

            //  Check if we have packageInstanceId
            val token = logInManager.garminCredentials?.run {
                // token is null when there are no stored credentials, and the URL is still
                // requested without it.
                AccessToken(
                    getAccessTokenAuthorization(
                        getAccessTokenFromCredentials(this).value
                    )
                )
            }

            // An explicit extra wins over the lookup, which is keyed by intentImei as a string.
            val localPackageInstanceId = packageInstanceId ?: subscriptionsManager.getPackageInstanceId(intentImei.toString())

            //  Get UAC url based on the UAC instruction request
            val uacUrlResult = draftUacUrlForFlow(
                flowExtra,
                token,
                localPackageInstanceId
            )

            // There are three outcomes: no result (draftUacUrlForFlow returns null for an
            // unrecognised flow), an Error carrying the requested action, or a Success carrying
            // the URL.
            when (uacUrlResult) {
                null -> {
                    withContext(Dispatchers.Main) {
                        DialogFactory.createMessageOkDialog(
                            this@UACActivity,
                            ""
                        ) { _, _ ->
                            finish()
                        }.show()
                    }
                }
                is UacResult.Error -> {
                    withContext(Dispatchers.Main) {
                        // The message depends on the action the error carries, and every dialog
                        // closes the screen when OK is pressed.
                        when (uacUrlResult.uacFlow) {
                            is UacAction.ChangePlan -> DialogFactory.createMessageOkDialog(
                                this@UACActivity,
                                getString(R.string.uac_flow_update_plan_no_package_instance_id_error)
                            ) { _, _ ->
                                finish()
                            }.show()
                            is UacAction.SosActivation -> DialogFactory.createMessageOkDialog(
                                this@UACActivity,
                                getString(R.string.uac_flow_sos_activation_no_package_instance_id_error)
                            ) { _, _ ->
                                finish()
                            }.show()
                            is UacAction.CancelPlan -> DialogFactory.createMessageOkDialog(
                                this@UACActivity,
                                getString(R.string.uac_flow_cancel_plan_no_package_instance_id_error)
                            ) { _, _ ->
                                finish()
                            }.show()
                            is UacAction.TransferService -> DialogFactory.createMessageOkDialog(
                                this@UACActivity,
                                getString(R.string.uac_flow_transfer_service_no_package_instance_id_error)
                            ) { _, _ ->
                                finish()
                            }.show()
                            UacAction.UpdateSosInfoAction -> DialogFactory.createMessageOkDialog(
                                this@UACActivity,
                                ""
                            ) { _, _ ->
                                finish()
                            }.show()
                            UacAction.UpdatePaymentAction -> DialogFactory.createMessageOkDialog(
                                this@UACActivity,
                                ""
                            ) { _, _ ->
                                finish()
                            }.show()
                        }
                    }
                }
                is UacResult.Success -> {
                    //  Load url on WebView
                    when (flowExtra) {
                        // Without a package instance id this branch returns early, loading nothing
                        // and creating no job.
                        CHANGE_PLAN_INTENT_EXTRA -> {
                            if (localPackageInstanceId == null)
                                return@launch

                            // The job record is created before the URL loads, so callback actions
                            // for referenceId have a record to update.
                            withContext(Dispatchers.Main) {
                                this@UACActivity.title = getString(R.string.uac_screen_title_update_plan)
                                this@UACActivity.actionBar?.setDisplayHomeAsUpEnabled(true)
                                // Create entry on DB...
                                subscriptionsManager.createActivationJob(
                                    ActivationJobEntity.ActivityType.ChangePlan,
                                    referenceId
                                )
                                // Restarting the page clock right before the load keeps the
                                // earlier id lookup and URL preparation out of the page time.
                                uacPageLoadingStartedDate = System.currentTimeMillis()
                                webView.loadUacUrl(uacUrlResult.value)
                            }
                        }
                        CANCEL_PLAN_INTENT_EXTRA -> {
                            if (localPackageInstanceId == null)
                                return@launch

                            withContext(Dispatchers.Main) {
                                this@UACActivity.title = getString(R.string.uac_screen_title_cancel_plan)
                                this@UACActivity.actionBar?.setDisplayHomeAsUpEnabled(true)

                                //  Create entry on DB
                                subscriptionsManager.createActivationJob(
                                    ActivationJobEntity.ActivityType.CancelPlan,
                                    referenceId
                                )
                                uacPageLoadingStartedDate = System.currentTimeMillis()
                                webView.loadUacUrl(uacUrlResult.value)
                            }
                        }
                        // Activation needs no package instance id, so its job is created straight
                        // away on IO before switching to Main.
                        ACTIVATION_INTENT_EXTRA -> {
                            //  Create entry on DB
                            subscriptionsManager.createActivationJob(
                                ActivationJobEntity.ActivityType.Activation,
                                referenceId
                            )
                            withContext(Dispatchers.Main) {
                                this@UACActivity.title = getString(R.string.uac_screen_title_service_activation)
                                this@UACActivity.actionBar?.setDisplayHomeAsUpEnabled(true)
                                uacPageLoadingStartedDate = System.currentTimeMillis()
                                webView.loadUacUrl(uacUrlResult.value)
                            }
                        }
                        // No activation job is created for this flow or for billing; the callback
                        // still uses the same referenceId.
                        UPDATE_EMERGENCY_CONTACTS -> {
                            withContext(Dispatchers.Main) {
                                this@UACActivity.title = getString(R.string.uac_screen_title_update_emergency_contacts)
                                this@UACActivity.actionBar?.setDisplayHomeAsUpEnabled(true)

                                uacPageLoadingStartedDate = System.currentTimeMillis()
                                webView.loadUacUrl(uacUrlResult.value)
                            }
                        }
                        UPDATE_BILLING_INFO_INTENT_EXTRA -> {
                            withContext(Dispatchers.Main) {
                                this@UACActivity.title = getString(R.string.uac_screen_title_update_payment_info)
                                this@UACActivity.actionBar?.setDisplayHomeAsUpEnabled(true)
                                uacPageLoadingStartedDate = System.currentTimeMillis()
                                webView.loadUacUrl(uacUrlResult.value)
                            }
                        }
                        // A transfer needs both a real target IMEI and a package instance id;
                        // otherwise nothing loads.
                        TRANSFER_SERVICE_INTENT_EXTRA -> {
                            if (targetImei == -1L || localPackageInstanceId == null)
                                return@launch

                            // Create entry on DB...
                            subscriptionsManager.createActivationJob(
                                ActivationJobEntity.ActivityType.TransferService,
                                referenceId,
                                targetImei.toString()
                            )

                            withContext(Dispatchers.Main) {
                                uacPageLoadingStartedDate = System.currentTimeMillis()
                                webView.loadUacUrl(uacUrlResult.value)
                                // During a transfer the Up arrow is hidden and the title is
                                // cleared.
                                this@UACActivity.supportActionBar?.setDisplayHomeAsUpEnabled(false)
                                this@UACActivity.title = ""
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases the login manager together with this screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        logInManager.dispose()
    }

    /**
     * Chooses which pending operation to save after a successful flow, refreshes Bluetooth
     * connections for the transfer-style case, and marks the result OK without closing the screen.
     */
    private fun finishWithOperation(targetImei: Long, intentImei: Long?, flowIntentExtra: String?) {

        val operationParameters = when {

            // Checked first, so the transfer record is chosen whenever the constant is null or
            // targetImei differs from it, even when the flow was activation.
            MyInReachActivity.INVALID_UAC_PREF_VALUE == null || targetImei != MyInReachActivity.INVALID_UAC_PREF_VALUE ->
                mapOf(
                    "UAC_OPERATION_CODE" to TRANSFER_SERVICE_OPERATION_CODE,
                    "UAC_OPERATION_TARGET_IMEI" to targetImei,
                    "UAC_OPERATION_STARTED_TIMESTAMP" to System.currentTimeMillis()
                )

            // Reached only when the first condition fails; it saves the activation code with
            // intentImei as the target.
            flowIntentExtra != null && flowIntentExtra == ACTIVATION_INTENT_EXTRA ->
                mapOf(
                    "UAC_OPERATION_CODE" to ACTIVATION_OPERATION_CODE,
                    "UAC_OPERATION_TARGET_IMEI" to intentImei,
                    "UAC_OPERATION_STARTED_TIMESTAMP" to System.currentTimeMillis()
                )

            else -> null
        }

        // When neither branch matches, nothing is saved and the result is still set to OK.
        operationParameters?.let {
            UacOperationStore(this).save(it)
        }

        // Same condition as the transfer branch above, so the refresh follows exactly the cases
        // that saved a transfer record.
        if (MyInReachActivity.INVALID_UAC_PREF_VALUE == null || targetImei != MyInReachActivity.INVALID_UAC_PREF_VALUE) {
            logInManager.forceBluetoothConnectionsRefresh()
        }

        setResult(Activity.RESULT_OK)
    }

    /**
     * Up navigation closes the screen; the method returns true for every item, so the selection
     * always counts as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        if(item.itemId == android.R.id.home) {
            finish()
        }
        return true
    }

    /**
     * Builds the action for the requested flow and asks uacWebViewManager to prepare the URL under
     * referenceId. The plan change, cancellation and transfer flows return an Error without
     * calling the manager when packageInstanceId is null. An unrecognised flow string gives null.
     */
    private suspend fun draftUacUrlForFlow(flowIntentExtra: String?, token: AccessToken?, packageInstanceId: String?) : UacResult? {
        return when (flowIntentExtra) {
            CHANGE_PLAN_INTENT_EXTRA -> {
                val uacInstruction = UacAction.ChangePlan(packageInstanceId)

                if (packageInstanceId == null) {
                    UacResult.Error(uacInstruction)
                }
                else {
                    uacWebViewManager.prepareUacFlowAndGetUacUrl(
                        token?.value.orEmpty(),
                        uacInstruction,
                        referenceId
                    )
                }
            }
            ACTIVATION_INTENT_EXTRA -> {
                // Uses intentImei only; with no IMEI extra this sends "-1".
                val activationInstruction = UacAction.SosActivation(intentImei.toString())
                uacWebViewManager.prepareUacFlowAndGetUacUrl(
                    token?.value.orEmpty(),
                    activationInstruction,
                    referenceId
                )
            }
            CANCEL_PLAN_INTENT_EXTRA -> {
                val cancelPlanInstruction = UacAction.CancelPlan(packageInstanceId)
                if (packageInstanceId == null)
                    UacResult.Error(cancelPlanInstruction)
                else {
                    uacWebViewManager.prepareUacFlowAndGetUacUrl(
                        token?.value.orEmpty(),
                        cancelPlanInstruction,
                        referenceId
                    )
                }
            }
            UPDATE_EMERGENCY_CONTACTS -> {
                uacWebViewManager.prepareUacFlowAndGetUacUrl(
                    token?.value.orEmpty(),
                    UacAction.UpdateSosInfoAction,
                    referenceId
                )
            }
            UPDATE_BILLING_INFO_INTENT_EXTRA -> {
                uacWebViewManager.prepareUacFlowAndGetUacUrl(
                    token?.value.orEmpty(),
                    UacAction.UpdatePaymentAction,
                    referenceId
                )
            }
            TRANSFER_SERVICE_INTENT_EXTRA -> {

                // The source is sourceImeiAsString when one was given, otherwise intentImei; for
                // example, no source extra and intentImei 123 give "123".
                val transferServiceInstruction = UacAction.TransferService(
                    if (sourceImeiAsString == "") intentImei.toString() else sourceImeiAsString,
                    targetImei.toString(),
                    packageInstanceId
                )

                // The instruction is built first so that the Error can carry it, letting onCreate
                // pick the transfer-specific message.
                if (packageInstanceId == null){
                    UacResult.Error(transferServiceInstruction)
                }
                else {
                    uacWebViewManager.prepareUacFlowAndGetUacUrl(
                        token?.value.orEmpty(),
                        transferServiceInstruction, referenceId
                    )
                }
            }
            else -> null
        }
    }

    /**
     * Intent keys, the sentinel value and operation codes shared with callers that start this
     * screen.
     */
    companion object {
        const val CHANGE_PLAN_INTENT_EXTRA = "CHANGE_PLAN_INTENT_EXTRA"
        const val CANCEL_PLAN_INTENT_EXTRA = "CANCEL_PLAN_INTENT_EXTRA"
        const val ACTIVATION_INTENT_EXTRA = "ACTIVATION_INTENT_EXTRA"
        const val TRANSFER_SERVICE_INTENT_EXTRA = "TRANSFER_SERVICE_INTENT_EXTRA"
        const val UPDATE_EMERGENCY_CONTACTS = "UPDATE_EMERGENCY_CONTACTS"
        const val SOURCE_IMEI_AS_STRING_FLOW_EXTRA = "SOURCE_IMEI_AS_STRING_FLOW_EXTRA"
        const val PACKAGE_INSTANCE_ID_EXTRA = "PACKAGE_INSTANCE_ID"
        /**
         * Sentinel for missing IMEI extras; the transfer flow compares targetImei against -1.
         */
        const val INTENT_EXTRA_DEFAULT_VALUE = -1L
        const val IS_OLD_DEVICE_FLOW_EXTRA = "IS_OLD_DEVICE_FLOW"

        const val TARGET_IMEI_EXTRA_KEY = "TARGET_IMEI"

        const val WHITELIST_CURRENT_INACTIVE_PAIRED_DEVICE_OPERATION_CODE = 3L
        /**
         * Saved under UAC_OPERATION_CODE by finishWithOperation, as is the transfer code below.
         */
        const val ACTIVATION_OPERATION_CODE = 1L
        const val TRANSFER_SERVICE_OPERATION_CODE = 2L
        const val UPDATE_BILLING_INFO_INTENT_EXTRA = "UPDATE_BILLING_INFO_INTENT_EXTRA"
        const val SSO_REQUEST_TOKEN_API_VERSION = "4"


        const val FLOW_INTENT_EXTRA = "FLOW_INTENT_EXTRA" //  Activation/ChangePlan/CancelPlan/TransferService
    }
}
