package com.zendevan.components.myinreach

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.LayoutDirection
import androidx.lifecycle.lifecycleScope
import com.zendevan.appcore.IntentFactory
import com.zendevan.appcore.SimplifiedBannerPrefs
import com.zendevan.components.login.util.Event
import com.zendevan.components.myinreach.models.SubscriptionInfoUiState
import com.zendevan.components.login.util.UrlFactory
import com.zendevan.components.myinreach.uac.webview.UACWebViewManager
import com.zendevan.components.web.uac.SubscriptionsManager
import com.zendevan.components.web.uac.models.SubscriptionState
import com.zendevan.earthmate.ZendeVanApplication
import com.zendevan.earthmate.sync.models.SimplifiedBannerState
import com.google.android.material.composethemeadapter.MdcTheme
import com.google.android.material.composethemeadapter.createMdcTheme
import app.rma.device.SubscriptionMapper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

class PlanDetailsActivity : AppCompatActivity() {

    private val viewModel by viewModels<PlanDetailsViewModel> { viewModelFactory.factory() }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var activityIntents: IntentFactory

    @Inject
    lateinit var uacWebViewManager: UACWebViewManager

    @Inject
    lateinit var urlFactory: UrlFactory

    @Inject
    lateinit var subscriptionsManager: SubscriptionsManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (application as ZendeVanApplication).applicationComponent.inject(this)

        // The view model is created lazily, so this first access runs the factory lambda, which
        // reads the lateinit viewModelFactory. Injection on the line above must therefore come
        // first, or this throws. This also seeds the banner from the text stored last time, before
        // any new banner state arrives.
        viewModel.updateSimplifiedBannerText(SimplifiedBannerPrefs.getSimplifiedBannerStateText(this))

        setContent {
            createMdcTheme(LocalContext.current, LayoutDirection.Ltr)
            MdcTheme {
                val subscriptionInfoUiState by viewModel.subscriptionInfoUiState.collectAsState()
                val simplifiedBannerText by viewModel.simplifiedBannerText.collectAsState()
                // Both flows show null until their first emission.
                val activityType by viewModel.subscriptionUpdates.collectAsState(initial = null)
                val activationJob by viewModel.subscriptionChanges.collectAsState(initial = null)
                // Without subscription info there is nothing to show, so the screen closes
                subscriptionInfoUiState?.let { state ->
                    planDetailsView(
                        state,
                        simplifiedBannerText,
                        activityType,
                        activationJob,
                        { finish() },
                        { click -> viewModel.onPlanDetailsClick(click) }
                    )
                } ?: finish()
            }
        }

        initFlow()
    }

    private fun initFlow() {

        // These collectors live in lifecycleScope. They stop when the activity is destroyed, not
        // when it stops.
        lifecycleScope.launch {
            viewModel.planDetailsClickEvents.collect { event ->
                handleEvent(event)
            }
        }

        lifecycleScope.launch {
            // Every emission of the cached subscription state rebuilds the whole UI state from
            // scratch.
            subscriptionsManager.cachedSubscriptionsStateFlow.collect { subscriptionState ->
                updateSubscriptionState(subscriptionState)
            }
        }

        lifecycleScope.launch {
            viewModel.simplifiedBannerState.collect { state -> showBanner(state) }
        }
    }

    private fun handleEvent(event: Event<PlanDetailsClick>) {
        // Each Event gives its content only once and returns null after that. A click that was
        // already handled, for example one seen again by a new collector, opens nothing.
        val content = event.contentIfNotHandled ?: return
        when (content) {
            PlanDetailsClick.OpenContacts,
            PlanDetailsClick.EditContacts -> {
                startActivity(activityIntents.openContact(viewModel.deviceImei))
            }
            PlanDetailsClick.DeviceInfo,
            PlanDetailsClick.DeviceDetails -> {
                startActivity(activityIntents.openDeviceInfo(viewModel.deviceImei))
            }
            PlanDetailsClick.Register -> {
                startActivity(activityIntents.openRegistration())
            }
            PlanDetailsClick.SearchAndRescueSupport -> {
                val supportSearchAndRescueUri = Uri.parse(getString(R.string.support_search_and_rescue_url))
                val supportSearchAndRescueIntent = Intent(Intent.ACTION_VIEW, supportSearchAndRescueUri)
                // The page opens only if some app can handle the URI. Otherwise the click does
                // nothing, instead of raising ActivityNotFoundException.
                if (supportSearchAndRescueIntent.resolveActivity(packageManager) != null) {
                    startActivity(supportSearchAndRescueIntent)
                }
            }
            PlanDetailsClick.Upgrade -> {
                val upgradeUri = Uri.parse(getString(R.string.upgrade_url))
                startActivity(Intent(Intent.ACTION_VIEW, upgradeUri))
            }
            PlanDetailsClick.SearchAndRescueInsurance -> {
                startActivity(activityIntents.openWebPage("SEARCH_AND_RESCUE_INSURANCE"))
            }
            PlanDetailsClick.PlanChangeDetails -> {
                startActivity(activityIntents.openWebPage("PLAN_CHANGE_DETAILS"))
            }
            PlanDetailsClick.ManageOnline -> {
                // The URL is built inside a coroutine, and the browser is started from the main
                // dispatcher once it is ready.
                lifecycleScope.launch(Dispatchers.Main) {
                    val smcRootUrl = urlFactory.smcBaseUrl().toUrl().toString()
                    val url = uacWebViewManager.getAutoLoginUrl(smcRootUrl)
                    val uri = Uri.parse(url)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }
            PlanDetailsClick.Filters -> {
                startActivity(activityIntents.openFilters())
            }
        }
    }

    private fun updateSubscriptionState(subscriptionState: SubscriptionState) {

        // Every state other than Subscribed publishes null. The composable then calls finish(), so
        // losing the subscription closes the screen.
        if (subscriptionState is SubscriptionState.Subscribed) {
            val daysUntilExpiration = DaysUntilDayOfMonthCalculator.daysUntilDayOfMonth(subscriptionState.status.subscriptionInfo.renewalDayOfMonth())
            viewModel.updateSubscriptionInfoUiState(
                SubscriptionInfoUiState(
                    subscriptionState.status.subscriptionInfo.coverageRadius(),
                    subscriptionState.status.subscriptionInfo.canRegister() || subscriptionState.status.isSosOnly(),
                    subscriptionState.status.subscriptionInfo.messagingType(),
                    SubscriptionMapper.mapRiskOrByte(subscriptionState.status.subscriptionInfo.riskOrByte()),
                    SubscriptionMapper.mapEnterpriseOrConsumer(subscriptionState.status.subscriptionInfo.enterpriseOrConsumer()),
                    subscriptionState.status.subscriptionDataUse?.messagesUsed,
                    subscriptionState.status.subscriptionDataUse?.presetsUsed,
                    subscriptionState.status.subscriptionDataUse?.trackPointsUsed,
                    subscriptionState.status.subscriptionDataUse?.validAt,
                    daysUntilExpiration,
                    subscriptionState.status.subscriptionInfo.daysAllowed(),
                    subscriptionState.status.planChangeBannerText(this),
                    subscriptionState.status.subscriptionInfo.pendingNextYear(),
                    subscriptionState.status.subscriptionInfo.planChangeInfo() != null,
                    subscriptionState.status.pendingPlanChangeType()
                )
            )
        } else {
            viewModel.updateSubscriptionInfoUiState(null)
        }
    }

    private fun showBanner(state: SimplifiedBannerState?) {
        // A null state changes neither the stored text nor the shown text.
        state?.let {
            when (state.bannerState) {
                SimplifiedBannerState.BannerState.Hide -> SimplifiedBannerPrefs.setSimplifiedBannerStateText(this, "")
                SimplifiedBannerState.BannerState.NewPlansAvailable -> {
                    // The date is formatted as a long date in the default locale.
                    val dateAsString = DateTime(state.plansAvailableOnDate).toString(DateTimeFormat.longDate())
                    val stateText = getString(R.string.purchase_banner_updates_available, dateAsString)
                    SimplifiedBannerPrefs.setSimplifiedBannerStateText(this, stateText)
                }
                SimplifiedBannerState.BannerState.PlanWillChangeOnRenewDate -> {
                    val stateText: String
                    // Without a renewal date, the shorter text with no date is used.
                    if (state.annualRenewalDate != null) {
                        val date = DateTime(state.annualRenewalDate).toString(DateTimeFormat.longDate())
                        stateText = getString(R.string.purchase_banner_changing_plans_largeText, date)
                    } else {
                        stateText = getString(R.string.purchase_banner_changing_plans_mediumText)
                    }
                    SimplifiedBannerPrefs.setSimplifiedBannerStateText(this, stateText)
                }
                SimplifiedBannerState.BannerState.ChangedPlansAlready -> {
                    SimplifiedBannerPrefs.setSimplifiedBannerStateText(this, getString(R.string.purchase_banner_changed_plans_mediumText))
                }
            }
            // The banner text is written to prefs and then read back. This keeps the view model in
            // step with what onCreate will load on the next launch.
            viewModel.updateSimplifiedBannerText(SimplifiedBannerPrefs.getSimplifiedBannerStateText(applicationContext))
        }
    }
}
