/*
 * Builds the web addresses that open subscription (UAC) flows, optionally wrapped in an SSO
 * auto-login address. The entry point is prepareUacFlowAndGetUacUrl. For device-based actions it
 * first resolves the device identifiers through the subscriptions client. It then calls
 * buildUacFlowUrl to add the shared and per-action query parameters, and getAutoLoginUrl to
 * request a login token and, if one comes back, wrap the flow address with buildSsoUrl. A failed
 * device lookup yields UacResult.Error, while a failed token request quietly falls back to the
 * plain flow address; credentials are read from LogInManager on each call and the class holds no
 * mutable state.
 */
package com.zendevan.components.myinreach.uac.webview

import android.content.Context
import android.net.Uri
import com.zendevan.components.login.GarminSsoClient
import com.zendevan.components.login.LogInManager
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.components.myinreach.uac.UacResult
import com.zendevan.components.web.uac.SubscriptionsClient
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import locale.LocaleUtils
import timber.log.Timber

/** 
 * Responsible for managing UAC WebView interactions.
 */
class UACWebViewManager internal constructor(
    private val subscriptionsClient: SubscriptionsClient,
    private val garminSsoClient: GarminSsoClient,
    private val context: Context,
    private val urlFactory: UrlFactory,
    private val logInManager: LogInManager
) {
    companion object {
        /**
         * Sent as the clientName value on every flow address built by buildUacFlowUrl.
         */
        private const val EarthmateClientName = "earthmate"

        private const val SmcPlanPath = "account/subscriptions/details"

        // URL query parameters for the UAC web experience.
        private const val QUERY_PARAM_CULTURE_CODE = "cultureCode"
        private const val QUERY_PARAM_CLIENT_NAME = "clientName"
        private const val QUERY_PARAM_RETURN_URL = "returnUrl"
        private const val QUERY_PARAM_FAILED_RETURN_URL = "failedReturnUrl"
        private const val QUERY_PARAM_FLOW = "flow"
        private const val QUERY_PARAM_SHOW_HEADER = "showHeader"
        private const val QUERY_PARAM_SHOW_FOOTER = "showFooter"
        private const val QUERY_PARAM_TIMESTAMP = "timestamp"
        private const val QUERY_PARAM_EXIT_FLOW_URL = "exitFlowUrl"
        private const val QUERY_PARAM_CSS_URL = "cssUrl"
        private const val QUERY_PARAM_UPC_CSS_URL = "upcCssUrl"
        private const val QUERY_PARAM_REFERENCE_ID = "referenceId"
        private const val QUERY_PARAM_UNIT_ID = "unitId"
        private const val QUERY_PARAM_SOURCE_UNIT_ID = "sourceUid"
        private const val QUERY_PARAM_TARGET_UNIT_ID = "targetUid"
        private const val QUERY_PARAM_SUBSCRIPTION_INSTANCE_ID = "packageInstanceId"
        private const val QUERY_PARAM_LOGIN_TOKEN = "logintoken"
        private const val QUERY_PARAM_SERVICE = "service"
        private const val QUERY_PARAM_MFA_TOKEN = "mfaToken"
        private const val QUERY_PARAM_SUB_ID = "subId"
        private const val QUERY_PARAM_METAPACKAGE_SKU = "metapackageSku"
    }

    /** Builds an SSO URL with the login token and service parameter. */
    fun buildSsoUrl(
        service: String,
        logintoken: String,
        mfaToken: String?
    ): String {
        // Uri.Builder percent-encodes each appended value, so a full flow address passed as
        // service travels as one query value rather than breaking the outer query string.
        val baseUrl = urlFactory.ssoBaseUrlWithLogin().toString()
        val uac = Uri.parse(baseUrl).buildUpon()
            .appendQueryParameter(QUERY_PARAM_LOGIN_TOKEN, logintoken)
            .appendQueryParameter(QUERY_PARAM_SERVICE, service)
            .appendQueryParameter(QUERY_PARAM_CSS_URL, urlFactory.ssoCssUrl().toString())

        // When there is no MFA token, the mfaToken key is left out entirely rather than sent
        // empty.
        mfaToken?.let { uac.appendQueryParameter(QUERY_PARAM_MFA_TOKEN, mfaToken) }

        return uac.build().toString()
    }

    /** Gets the auto-login URL from the SSO API, falling back to the original URL on failure. */
    suspend fun getAutoLoginUrl(initialUrl: String): String = withContext(Dispatchers.IO) {
        // Runs on the IO dispatcher; initialUrl serves both as the service the token is requested
        // for and as the service parameter of the resulting SSO address.
        getAutologinToken(initialUrl)?.let { logintoken ->
            val mfaToken = logInManager.getGarminCredentials()?.mfaToken?.value
            return@withContext buildSsoUrl(initialUrl, logintoken, mfaToken)
        }
        // Returning the unchanged flow address means the caller still gets a usable address, only
        // without auto-login.
        Timber.i("Autologin failed, navigating to $initialUrl")
        initialUrl
    }

    /** Requests an SSO token for the given service URL. Returns null on failure. */
    suspend fun getAutologinToken(service: String): String? {
        // Both values may be null when no credentials are stored; they are passed to the SSO
        // client as they are.
        val accessToken = logInManager.getGarminCredentials()?.accessToken?.value
        val customerId = logInManager.getGarminCredentials()?.customerId?.value
        try {
            // Any exception from the request is caught below and turned into null, which
            // getAutoLoginUrl treats as the fallback case.
            val ssoModel = garminSsoClient.requestToken(
                null,
                null,
                accessToken,
                customerId.toString(),
                "MESSENGER_MOBILE_ANDROID",
                service,
                null,
                "4"
            )
            // Both a null response and a response without a token produce null here.
            return ssoModel?.logintoken
        } catch (e: Exception) {
            Timber.d("Autologin token not received with exception: ${e.message}")
            return null
        }
    }

    /** Constructs the UAC flow URL with query parameters for the given flow type. */
    fun buildUacFlowUrl(uacFlowType: UacAction, referenceId: String): String {
        val baseUrl = urlFactory.subscriptionsBaseUrlWithStartPath().toString()
        // Only the language part of the locale is sent, e.g. a de_DE locale yields "de".
        val cultureCode = LocaleUtils.currentLocale(context).language
        // Each ending of the web flow gets its own address: success goes to returnUrl, failure to
        // failedReturnUrl and leaving the flow to exitFlowUrl.
        val successUrl = UACOutcome.SUCCESS.url
        val failureUrl = UACOutcome.FAILURE.url
        val cancelledUrl = UACOutcome.CANCELLED.url

        // appendQueryParameter returns the same builder, so the per-action parameters appended
        // further down end up on this object even though the chain's result is not stored.
        val flowUrl = Uri.parse(baseUrl).buildUpon()
        flowUrl.appendQueryParameter(QUERY_PARAM_CULTURE_CODE, cultureCode)
            .appendQueryParameter(QUERY_PARAM_CLIENT_NAME, EarthmateClientName)
            .appendQueryParameter(QUERY_PARAM_RETURN_URL, successUrl)
            .appendQueryParameter(QUERY_PARAM_FAILED_RETURN_URL, failureUrl)
            .appendQueryParameter(QUERY_PARAM_FLOW, uacFlowType.getUacValue())
            .appendQueryParameter(QUERY_PARAM_SHOW_HEADER, false.toString())
            .appendQueryParameter(QUERY_PARAM_SHOW_FOOTER, false.toString())
            .appendQueryParameter(QUERY_PARAM_TIMESTAMP, Date().time.toString())
            .appendQueryParameter(QUERY_PARAM_EXIT_FLOW_URL, cancelledUrl)
            .appendQueryParameter(QUERY_PARAM_CSS_URL, urlFactory.subscriptionsUacStartCssUrl().toString())
            .appendQueryParameter(QUERY_PARAM_UPC_CSS_URL, urlFactory.subscriptionsUpcUacStartCssUrl().toString())
            .appendQueryParameter(QUERY_PARAM_REFERENCE_ID, referenceId)

        // Adds the action-specific parameters after the shared ones; actions without extra data
        // leave the address unchanged.
        when (uacFlowType) {
            is UacAction.SosActivation -> {
                flowUrl.appendQueryParameter(QUERY_PARAM_UNIT_ID, uacFlowType.deviceIdentifier)
            }

            is UacAction.TransferService -> {
                // A transfer needs both devices plus the subscription instance being moved.
                flowUrl.appendQueryParameter(
                    QUERY_PARAM_SOURCE_UNIT_ID,
                    uacFlowType.sourceDeviceIdentifier
                )
                flowUrl.appendQueryParameter(
                    QUERY_PARAM_TARGET_UNIT_ID,
                    uacFlowType.targetDeviceIdentifier
                )
                flowUrl.appendQueryParameter(
                    QUERY_PARAM_SUBSCRIPTION_INSTANCE_ID,
                    uacFlowType.packageInstanceId
                )
            }

            is UacAction.UpdatePaymentAction -> {
                // No additional parameters needed for update payment flow
            }

            is UacAction.UpdateSosInfoAction -> {
                // No additional parameters needed for update SOS info flow
            }

            is UacAction.ChangePlan -> {
                flowUrl.appendQueryParameter(
                    QUERY_PARAM_SUBSCRIPTION_INSTANCE_ID,
                    uacFlowType.packageInstanceId
                )
            }

            is UacAction.CancelPlan -> {
                flowUrl.appendQueryParameter(
                    QUERY_PARAM_SUBSCRIPTION_INSTANCE_ID,
                    uacFlowType.packageInstanceId
                )
            }
        }

        return flowUrl.build().toString()
    }

    /** Looks up device IDs, builds the UAC flow URL, and returns the auto-login URL wrapped in a [UacResult]. */
    suspend fun prepareUacFlowAndGetUacUrl(
        authToken: String,
        initialUacAction: UacAction,
        referenceId: String
    ): UacResult {
        // Returns Error only when a device lookup fails; a failed auto-login still yields Success
        // carrying the plain flow address.
        return when (initialUacAction) {
            is UacAction.SosActivation -> {
                // A null lookup result stops the flow before any address is built.
                val sosDeviceId = subscriptionsClient.getFindByDeviceIdentifier(
                    authToken,
                    initialUacAction.deviceIdentifier
                ) ?: return UacResult.Error(initialUacAction)
                // The resolved identifier replaces the caller's, so unitId in the flow address
                // carries the value returned by the lookup.
                val updatedUacFlowType = initialUacAction.copy(deviceIdentifier = sosDeviceId)
                val flowUrl = buildUacFlowUrl(updatedUacFlowType, referenceId)
                val url = getAutoLoginUrl(flowUrl)
                UacResult.Success(url)
            }

            is UacAction.TransferService -> {
                // Both lookups run one after another even when the first returns null; the check
                // only comes afterwards.
                val findSourceDevice = subscriptionsClient.getFindByDeviceIdentifier(
                    authToken,
                    initialUacAction.sourceDeviceIdentifier
                )
                val findTargetDevice = subscriptionsClient.getFindByDeviceIdentifier(
                    authToken,
                    initialUacAction.targetDeviceIdentifier
                )
                // If either device cannot be resolved, the whole transfer is reported as an Error
                // for the original action.
                if (findSourceDevice == null || findTargetDevice == null) {
                    return UacResult.Error(initialUacAction)
                }
                val updatedUacFlowType = initialUacAction.copy(
                    sourceDeviceIdentifier = findSourceDevice,
                    targetDeviceIdentifier = findTargetDevice
                )
                val flowUrl = buildUacFlowUrl(updatedUacFlowType, referenceId)
                val url = getAutoLoginUrl(flowUrl)
                UacResult.Success(url)
            }

            is UacAction.UpdatePaymentAction,
            is UacAction.UpdateSosInfoAction,
            is UacAction.ChangePlan,
            is UacAction.CancelPlan -> {
                // These actions need no lookup and are passed to the builder unchanged.
                val flowUrl = buildUacFlowUrl(initialUacAction, referenceId)
                val url = getAutoLoginUrl(flowUrl)
                UacResult.Success(url)
            }
        }
    }
}
