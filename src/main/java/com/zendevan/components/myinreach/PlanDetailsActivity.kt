/*
 * Shows a device's subscription plan screen in Compose and sends each tap on it to another screen
 * or web page. onCreate injects dependencies, seeds the view model with the stored banner text,
 * sets the Compose content and then starts initFlow. initFlow runs three collectors. One turns
 * click events into navigation. One turns cached subscription state into a SubscriptionInfoUiState
 * and hands it to the view model. One rewrites the stored banner text and hands it back to the
 * view model. The content collects those view model flows and renders PlanDetailsView, whose rows,
 * menu and banners report each tap as a PlanDetailsClick through the view model.
 */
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
import com.zendevan.earthmate.R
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
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.zendevan.appcore.composeviews.PlanIndicator
import com.zendevan.components.compose.SettingsPreferenceStyleRow
import com.zendevan.components.compose.TopBar
import com.zendevan.components.util.DateFormatter
import com.zendevan.components.util.TypographySizes
import com.zendevan.components.web.uac.models.PendingPlanChangeType
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity

/**
 * Hosts the plan details screen. Data goes one way, from the subscriptions manager through this
 * activity to the view model and then to Compose. Taps come back through the view model's click
 * event flow.
 */
class PlanDetailsActivity : AppCompatActivity() {

    /**
     * viewModels is lazy, so the injected factory is only read when viewModel is first used, and
     * that happens after injection in onCreate.
     */
    private val viewModel by viewModels<PlanDetailsViewModel> { viewModelFactory.getViewModelFactory() }

    @Inject
    lateinit var viewModelFactory: PlanDetailsViewModelFactory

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

        // This first use of viewModel creates it through the injected factory, so injection must
        // come first. The stored banner text is pushed now so the banner can show before
        // showBanner writes any new text.
        viewModel.setSimplifiedBannerText(SimplifiedBannerPrefs.getSimplifiedBannerStateText(this))

        // Every value the content reads comes from view model flows, so updates pushed by the
        // collectors in initFlow cause recomposition.
        setContent {
            createMdcTheme(LocalContext.current, LayoutDirection.Ltr)
            MdcTheme {
                // A null value from this flow makes the block below call finish during
                // composition, and the screen closes.
                val subscriptionInfoUiState by viewModel.subscriptionInfoUiStateFlow.collectAsState()
                val simplifiedBannerText by viewModel.simplifiedBannerTextFlow.collectAsState()
                // These two flows start as null until they emit. A null activity type means no job
                // is in progress, and a null job means no failed or timed-out job is shown.
                val activityType by viewModel.subscriptionUpdates.collectAsState(initial = null)
                val activationJob by viewModel.subscriptionChanges.collectAsState(initial = null)
                // Without subscription info there is nothing to show, so the screen closes
                subscriptionInfoUiState?.let { state ->
                    PlanDetailsView(
                        state,
                        simplifiedBannerText,
                        activityType,
                        activationJob,
                        { finish() },
                        { click -> click?.let { viewModel.onPlanDetailsClick(it) } }
                    )
                } ?: finish()
            }
        }

        // Started after setContent. The collectors write into the same view model flows that the
        // content already observes.
        initFlow()
    }

    /**
     * Each collector gets its own launch because collect suspends while the flow keeps emitting. A
     * second collect in the same coroutine would not start until the first one ended. All three
     * end when lifecycleScope is cancelled.
     */
    private fun initFlow() {

        lifecycleScope.launch {
            // Click events come wrapped in Event, so handleEvent acts on each one at most once.
            viewModel.planDetailsClickEventFlow.collect { event ->
                handleEvent(event)
            }
        }

        lifecycleScope.launch {
            // Every cached subscription state is turned into UI state. A state that is not
            // Subscribed clears the UI state, which closes the screen.
            subscriptionsManager.getCachedSubscriptionStateFlow().collect { subscriptionState ->
                updateSubscriptionState(subscriptionState)
            }
        }

        lifecycleScope.launch {
            // Banner state is written to preferences first and then read back into the view model
            // inside showBanner.
            viewModel.simplifiedBannerStateFlow.collect { state -> showBanner(state) }
        }
    }

    /**
     * Turns a click into navigation. getContentIfNotHandled returns the click only the first time,
     * so a null event or an event already handled returns early and does nothing.
     */
    private fun handleEvent(event: Event<PlanDetailsClick>?) {
        val content = event?.getContentIfNotHandled() ?: return
        when (content) {
            // Both cancel taps and the more-menu item open the contact screen for the device IMEI
            // held by the view model.
            PlanDetailsClick.CancelSubscription,
            PlanDetailsClick.MoreMenuItem -> {
                startActivity(activityIntents.openContact(viewModel.deviceImei))
            }
            // Editing and suspending both open the device info screen. Reactivating a suspended
            // plan also arrives here as SuspendSubscription, from the menu in PlanDetailsView.
            PlanDetailsClick.EditPlan,
            PlanDetailsClick.SuspendSubscription -> {
                startActivity(activityIntents.openDeviceInfo(viewModel.deviceImei))
            }
            PlanDetailsClick.Notifications -> {
                startActivity(activityIntents.openUpdateEmergencyContacts())
            }
            PlanDetailsClick.ActivationJobError -> {
                // Opens a URL from string resources in any app that can view it.
                val supportSearchAndRescueUri = Uri.parse(getString(R.string.support_search_and_rescue_url))
                val supportSearchAndRescueIntent = Intent(Intent.ACTION_VIEW, supportSearchAndRescueUri)
                // If no installed activity can handle the view intent, the tap does nothing.
                if (supportSearchAndRescueIntent.resolveActivity(packageManager) != null) {
                    startActivity(supportSearchAndRescueIntent)
                }
            }
            PlanDetailsClick.UpgradePlan -> {
                val upgradeUri = Uri.parse(getString(R.string.upgrade_url))
                startActivity(Intent(Intent.ACTION_VIEW, upgradeUri))
            }
            PlanDetailsClick.Partner -> {
                startActivity(activityIntents.openWebPage("SEARCH_AND_RESCUE_INSURANCE"))
            }
            PlanDetailsClick.SimplifiedBanner -> {
                startActivity(activityIntents.openWebPage("PLAN_CHANGE_DETAILS"))
            }
            PlanDetailsClick.SubscriptionManagement -> {
                // The URL is built inside a coroutine on the main thread, so startActivity runs on
                // the main thread once getAutoLoginUrl returns the auto-login URL built from the
                // base URL.
                lifecycleScope.launch(Dispatchers.Main) {
                    val smcRootUrl = urlFactory.smcBaseUrl().toUrl().toString()
                    val url = uacWebViewManager.getAutoLoginUrl(smcRootUrl)
                    val uri = Uri.parse(url)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                }
            }
            PlanDetailsClick.Financing -> {
                startActivity(activityIntents.openUpdateBillingInfo())
            }
            // Opening the menu opens no screen from here.
            PlanDetailsClick.MenuOpened -> Unit
        }
    }

    /**
     * Maps cached subscription state onto the screen's UI state. Only the Subscribed case yields
     * data. Every other state sets null, and the Compose content then finishes the activity.
     */
    private fun updateSubscriptionState(subscriptionState: SubscriptionState) {

        if (subscriptionState is SubscriptionState.Subscribed) {
            // The days count comes from the plan's billing day of month and is shown as the days
            // remaining in the cycle.
            val daysUntilExpiration = DaysUntilDayOfMonthCalculator.INSTANCE.daysUntilDayOfMonth(subscriptionState.status.subscriptionInfo.billingDayOfMonth)
            // The arguments are positional, so their order must match the constructor of
            // SubscriptionInfoUiState. The plan counts as suspended when it is suspended or when
            // the status is SOS only. The four usage values are null when there is no data-use
            // record. The plan-change flag is true whenever a plan change id exists.
            viewModel.setSubscriptionInfoUiState(
                SubscriptionInfoUiState(
                    subscriptionState.status.subscriptionInfo.shortPlanName,
                    subscriptionState.status.subscriptionInfo.isSuspended || subscriptionState.status.isSosOnly(),
                    subscriptionState.status.subscriptionInfo.monthlyMessageCountLimit,
                    SubscriptionMapper.mapRiskOrByte(subscriptionState.status.subscriptionInfo.riskOrByte),
                    SubscriptionMapper.mapEnterpriseOrConsumer(subscriptionState.status.subscriptionInfo.enterpriseOrConsumer),
                    subscriptionState.status.subscriptionDataUse?.messagesUsed,
                    subscriptionState.status.subscriptionDataUse?.presetsUsed,
                    subscriptionState.status.subscriptionDataUse?.trackPointsUsed,
                    subscriptionState.status.subscriptionDataUse?.validAt,
                    daysUntilExpiration,
                    subscriptionState.status.subscriptionInfo.planId,
                    subscriptionState.status.planChangeBannerText(this),
                    subscriptionState.status.subscriptionInfo.isUserWithSimplifiedPlan,
                    subscriptionState.status.subscriptionInfo.planChangePlanId != null,
                    subscriptionState.status.pendingPlanChangeType()
                )
            )
        } else {
            // A null here makes the content call finish.
            viewModel.setSubscriptionInfoUiState(null)
        }
    }

    /**
     * Turns banner state into the text shown in ExclamationMarkBanner. Preferences hold the text
     * so it outlives this activity, and a null state changes nothing.
     */
    private fun showBanner(state: SimplifiedBannerState?) {
        state?.let {
            when (state.bannerState) {
                // Hide stores an empty string, and ExclamationMarkBanner draws nothing for empty
                // text.
                SimplifiedBannerState.BannerState.Hide -> SimplifiedBannerPrefs.setSimplifiedBannerStateText(this, "")
                SimplifiedBannerState.BannerState.NewPlansAvailable -> {
                    // Dates use Joda's long date style, and the formatted date fills the string
                    // resource's placeholder.
                    val dateAsString = DateTime(state.plansAvailableOnDate).toString(DateTimeFormat.longDate())
                    val stateText = getString(R.string.purchase_banner_updates_available, dateAsString)
                    SimplifiedBannerPrefs.setSimplifiedBannerStateText(this, stateText)
                }
                SimplifiedBannerState.BannerState.PlanWillChangeOnRenewDate -> {
                    val stateText: String
                    // With a renewal date the dated text is used. Without one, the medium text
                    // with no date is used.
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
            // The view model always gets the text read back from preferences, so the screen
            // matches what is stored.
            viewModel.setSimplifiedBannerText(SimplifiedBannerPrefs.getSimplifiedBannerStateText(applicationContext))
        }
    }
}

/**
 * Card that is clickable over its whole area and leads to subscription management. It shows a key
 * icon, a title and subtitle, and an arrow.
 */
@Composable
internal fun SubscriptionManagementCard(onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF5F5F5)),
        elevation = CardDefaults.cardElevation(2.dp),
    ) {
        Row(modifier = Modifier.padding(16.dp)) {
            Icon(painter = painterResource(id = R.drawable.icon_default_key), contentDescription = null, tint = Color.Black)
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1 gives the text column all the width left over, which pushes the arrow to
            // the far edge.
            Column(modifier = Modifier.weight(1f).align(Alignment.CenterVertically)) {
                Text(
                    text = stringResource(id = R.string.subscription_card_title),
                    fontSize = TypographySizes.title4,
                    fontWeight = FontWeight.Bold,
                    color = Color.Black
                )
                Text(
                    text = stringResource(id = R.string.subscription_card_subtitle),
                    fontSize = TypographySizes.subtitle4,
                    fontWeight = FontWeight.Normal,
                    color = Color.Black
                )
            }
            Icon(Icons.Filled.KeyboardArrowRight, contentDescription = null, tint = Color.Black, modifier = Modifier.align(Alignment.CenterVertically))
        }
    }
}

/**
 * One usage topic: an icon with its title, then a paragraph 5dp below.
 */
@Composable
fun UsageParagraph(
    iconId: Int,
    title: String,
    paragraph: String
) {
    Column(
        verticalArrangement = Arrangement.spacedBy(5.dp)
    ) {
        IconWithUsageTitle(
            iconId = iconId,
            title = title
        )
        Text(
            text = paragraph,
            fontSize = TypographySizes.paragraph1,
            fontWeight = FontWeight(400)
        )
    }
}

/**
 * Content of the "what counts as a message" sheet: a heading and three usage paragraphs in a
 * column that scrolls when the sheet is shorter than its content.
 */
@Composable
fun BottomSheetContent(
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = 20.dp)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(id = R.string.what_counts_as_a_message),
            fontSize = TypographySizes.title3,
            fontWeight = FontWeight(600),
            textAlign = TextAlign.Center
        )
        UsageParagraph(
            iconId = R.drawable.icon_dark,
            title = stringResource(R.string.texting_title),
            paragraph = stringResource(R.string.texting_description)
        )
        UsageParagraph(
            iconId = R.drawable.icon_help,
            title = stringResource(R.string.sos_title),
            paragraph = stringResource(R.string.sos_description)
        )
        UsageParagraph(
            iconId = R.drawable.icon_ok_c,
            title = stringResource(R.string.ok_title),
            paragraph = stringResource(R.string.ok_description)
        )
    }
}

/**
 * Fills a plain ComposeView with a modal sheet holding BottomSheetContent, for callers outside
 * Compose. Dismissing the sheet calls hideBottomSheet. The sheet's own visibility is left to that
 * caller.
 */
@OptIn(ExperimentalMaterial3Api::class)
fun setBottomSheetInJava(composeView: ComposeView, hideBottomSheet: () -> Unit) {
    composeView.setContent {
        MdcTheme {
            ModalBottomSheet(onDismissRequest = hideBottomSheet) {
                BottomSheetContent()
            }
        }
    }
}

/**
 * Draws the whole plan screen from the given state. Its only local state belongs to the usage
 * bottom sheet and the top-bar menu. Every action goes out through onClick, or through onNavigate
 * for the back icon.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlanDetailsView(
    subscriptionInfoUiState: SubscriptionInfoUiState,
    simplifiedBannerText: String,
    jobInProgressActivityType: ActivationJobEntity.ActivityType?,
    failedOrTimeoutJob: ActivationJobEntity?,
    onNavigate: () -> Unit,
    onClick: (buttonClicked: PlanDetailsClick?) -> Unit,
) {
    // The flag decides whether the sheet is in composition at all, while sheetState drives its
    // show and hide animation.
    var showBottomSheet by remember { mutableStateOf(false) }
    val sheetState = rememberModalBottomSheetState()
    val scope = rememberCoroutineScope()

    Scaffold(
        topBar = {
            TopBar(
                title = "",
                navigationIcon = R.drawable.icon_back_2,
                navigationAccessibilityText = stringResource(R.string.back),
                onNavigate = onNavigate,
                actions = {
                    val openedFrontMenu = remember(subscriptionInfoUiState) { mutableStateOf(false) }
                    PopupMenuWithIcon(openedFrontMenu, stringResource(R.string.menu), dimensionResource(R.dimen.spacer_4), {
                        // Opening the menu is reported as MenuOpened, which handleEvent ignores.
                        // openedFrontMenu is remembered with subscriptionInfoUiState as its key,
                        // so each new state object starts with the menu closed.
                        onClick(PlanDetailsClick.MenuOpened)
                    }) {
                        Column(
                            modifier = Modifier
                                .padding(horizontal = dimensionResource(R.dimen.spacer_default).value.dp)
                                .defaultMinSize(
                                    minWidth = dimensionResource(R.dimen.width_view_pager_thumbnail).value.dp,
                                    minHeight = dimensionResource(R.dimen.min_height_default).value.dp
                                )
                                .padding(
                                    top = dimensionResource(R.dimen.default_padding_8).value.dp,
                                    bottom = dimensionResource(R.dimen.spacer_minimum).value.dp
                                ),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            // Entries are string resource ids. The first is null unless a
                            // cancellation is pending. For example, a suspended plan with a
                            // pending cancellation gives queued, reactivate and cancel. An active
                            // plan with nothing pending gives suspend and cancel.
                            val options = listOf(
                                when (subscriptionInfoUiState.pendingPlanChangeType) {
                                    PendingPlanChangeType.CANCELLATION -> R.string.subscription_cancellation_queued
                                    else -> null
                                },
                                if (subscriptionInfoUiState.isSuspended) R.string.reactivate_subscription else R.string.suspend_subscription,
                                R.string.cancel_subscription
                            )
                            // Null entries are skipped, so the menu shows two or three rows.
                            options.forEach { option ->
                                option?.let {
                                    PopupMenuOptionRow(stringResource(it)) {
                                        // The menu is closed before the click is reported.
                                        openedFrontMenu.value = false
                                        // The chosen string id is mapped back to a click. Queued
                                        // and cancel both give CancelSubscription, and reactivate
                                        // and suspend both give SuspendSubscription.
                                        onClick(when (option) {
                                            R.string.subscription_cancellation_queued -> PlanDetailsClick.CancelSubscription
                                            R.string.reactivate_subscription -> PlanDetailsClick.SuspendSubscription
                                            R.string.suspend_subscription -> PlanDetailsClick.SuspendSubscription
                                            R.string.cancel_subscription -> PlanDetailsClick.CancelSubscription
                                            else -> null
                                        })
                                    }
                                }
                            }
                        }
                    }
                }
            )
        }
    ) { paddingValues ->
        if (showBottomSheet) {
            // On dismiss the hide animation runs first. The sheet leaves composition only once the
            // state reports it hidden, so the closing animation can finish.
            ModalBottomSheet(
                onDismissRequest = {
                    scope.launch { sheetState.hide() }.invokeOnCompletion {
                        if ( !sheetState.isVisible ) showBottomSheet = false
                    }
                },
                sheetState = sheetState,
                content = {
                    BottomSheetContent()
                }
            )
        }
        // The outer column takes the Scaffold padding so content stays clear of the top bar, and
        // it scrolls as a whole.
        Column(
            modifier = Modifier
                .padding(paddingValues)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
        ) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(dimensionResource(R.dimen.list_item_horizontal_padding).value.dp),
                verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.spacer_5_5).value.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                /* Top section displaying subscription summary such as the short plan name,
                 * message/usage indicators, a warning when no monthly messages remain,
                 * days until next reset, a suspended status notice and a date line. */
                subscriptionInfoUiState.shortPlanName?.let {
                    Text(
                        text = it,
                        fontSize = TypographySizes.title3,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                }
                // The indicator gets the raw usage values. Its showBottomSheet callback opens the
                // usage explanation sheet.
                PlanIndicator(
                    modifier = Modifier
                        .wrapContentSize()
                        .align(Alignment.CenterHorizontally),
                    // usage data for indicators and suspended plan
                    messagesUsed = subscriptionInfoUiState.messagesUsed,
                    presetsOrCheckinsUsed = subscriptionInfoUiState.presetsOrCheckinsUsed,
                    trackPointsUsed = subscriptionInfoUiState.trackPointsUsed,
                    messageLimit = subscriptionInfoUiState.monthlyMessageCountLimit,
                    isSuspended = subscriptionInfoUiState.isSuspended,
                    isMyInreachPage = false,
                    showBottomSheet = {
                        scope.launch { sheetState.show() }.invokeOnCompletion {
                            // The flag that puts the sheet into composition is set only after show
                            // completes and the state reports the sheet visible.
                            if (sheetState.isVisible) showBottomSheet = true
                        }
                    }
                )
                val maxMessages = subscriptionInfoUiState.monthlyMessageCountLimit
                val usedMessages = subscriptionInfoUiState.messagesUsed
                // If the limit or the used count is null, remaining defaults to 1 so the warning
                // stays hidden. For example, limit 10 and used 10 gives 0, and limit 10 and used
                // 12 gives -2; both show the warning.
                val remaining = if (maxMessages != null && usedMessages != null) maxMessages - usedMessages else 1

                // No warning is shown for a suspended plan or when there is no limit.
                if (!subscriptionInfoUiState.isSuspended && maxMessages != null) {
                    // A limit of 0 never shows the warning, even though remaining would be 0 or
                    // less.
                    if (maxMessages != 0 && remaining <= 0) {
                        Row(
                            horizontalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.icon_text_spacing).value.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Icon(
                                painter = painterResource(R.drawable.icon_warning),
                                tint = Color.Red,
                                contentDescription = null
                            )
                            Text(
                                text = stringResource(R.string.no_messages),
                                color = colorResource(R.color.red),
                                fontSize = TypographySizes.paragraph1,
                                textAlign = TextAlign.Start
                            )
                        }
                    }
                }

                // A suspended plan shows the suspended notice in place of the days-remaining line.
                if (subscriptionInfoUiState.isSuspended) {
                    Text(
                        text = stringResource(R.string.suspended_on_until),
                        color = colorResource(R.color.red),
                        fontSize = TypographySizes.paragraph1,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Start
                    )
                } else {
                    subscriptionInfoUiState.daysRemainingInCycle?.let {
                        // The value is converted to Int to fill the format argument of the string
                        // resource.
                        Text(
                            text = stringResource(R.string.days_remaining_in_cycle, (subscriptionInfoUiState.daysRemainingInCycle as Number).toInt()),
                            color = colorResource(R.color.red),
                            fontSize = TypographySizes.paragraph1,
                            fontWeight = FontWeight.Bold,
                            textAlign = TextAlign.Start
                        )
                    }
                }
                // The date line appears only when the usage data carries a validAt value,
                // formatted through DateFormatter.
                subscriptionInfoUiState.validAt?.let {
                    Text(
                        text = stringResource(R.string.next_payment_on, DateFormatter(LocalContext.current).formatDate(it)),
                        color = colorResource(R.color.red),
                        fontSize = TypographySizes.paragraph1,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Start
                    )
                }
            }

            /* Middle section with the banners for the device, pending plan changes and
             * running or failed activation jobs, followed by the plan management rows. */
            Column(
                modifier = Modifier.padding(top = dimensionResource(R.dimen.spacer_default).value.dp)
            ) {
                Column(
                    modifier = Modifier.padding(bottom = dimensionResource(R.dimen.spacer_default).value.dp)
                ) {
                    // The simplified banner comes first. It takes no space when its text is empty.
                    ExclamationMarkBanner(text = simplifiedBannerText, onClick = {
                        onClick(PlanDetailsClick.SimplifiedBanner)
                    })

                    // While a job is in progress, its progress view replaces the plan-change
                    // banner.
                    if (jobInProgressActivityType == null) {
                        if (subscriptionInfoUiState.hasPlanChange) {
                            // PlanChangeBanner picks its own click from pendingPlanChangeType, and
                            // it draws nothing if the banner text is empty.
                            PlanChangeBanner(
                                text = subscriptionInfoUiState.planChangeBannerText,
                                manageYourPlanString = stringResource(R.string.plan_details),
                                pendingPlanChangeType = subscriptionInfoUiState.pendingPlanChangeType,
                                onClick = onClick
                            )
                        }
                    } else {
                        // CancelPlan uses the same in-progress title as ChangePlan.
                        ActivationJobView(
                            when(jobInProgressActivityType) {
                                ActivationJobEntity.ActivityType.Activation -> stringResource(R.string.activating_plan)
                                ActivationJobEntity.ActivityType.TransferService -> stringResource(R.string.transferring_service)
                                ActivationJobEntity.ActivityType.ChangePlan -> stringResource(R.string.changing_plan)
                                ActivationJobEntity.ActivityType.CancelPlan -> stringResource(R.string.changing_plan)
                            }
                        )
                        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.spacer_5_5).value.dp))
                    }

                    // The failure banner appears only when no job is running and the last job has
                    // a resolution.
                    if(failedOrTimeoutJob != null && failedOrTimeoutJob.resolution != null && jobInProgressActivityType == null) {
                        val activityType = failedOrTimeoutJob.activityType
                        val resolution = failedOrTimeoutJob.resolution
                        // The message depends on both resolution and activity type. For example,
                        // Timeout with TransferService gives the service-transfer-timed-out text.
                        // Any other resolution gives null, so no banner is shown.
                        val message = when(resolution) {
                            ActivationJobEntity.Resolution.Timeout -> {
                                when(activityType) {
                                    ActivationJobEntity.ActivityType.Activation -> R.string.plan_activation_timed_out
                                    ActivationJobEntity.ActivityType.TransferService -> R.string.service_transfer_timed_out
                                    ActivationJobEntity.ActivityType.ChangePlan, ActivationJobEntity.ActivityType.CancelPlan -> R.string.plan_change_timed_out
                                }
                            }
                            ActivationJobEntity.Resolution.Failed -> {
                                when(activityType) {
                                    ActivationJobEntity.ActivityType.Activation -> R.string.plan_activation_failed
                                    ActivationJobEntity.ActivityType.TransferService -> R.string.service_transfer_failed
                                    ActivationJobEntity.ActivityType.ChangePlan, ActivationJobEntity.ActivityType.CancelPlan -> R.string.plan_change_failed
                                }
                            }
                            else -> null
                        }
                        if (message != null) {
                            // The chosen message and the subscription status label fill the two
                            // placeholders of the try-again text. A tap opens the support page
                            // through handleEvent.
                            ExclamationMarkBanner(
                                text = stringResource(
                                    R.string.error_reason_try_again_message,
                                    stringResource(message),
                                    stringResource(R.string.subscription_status)
                                ),
                                onClick = {
                                    onClick(PlanDetailsClick.ActivationJobError)
                                }
                            )
                        }
                    }

                    /* Preference rows for plan management; two of them are disabled while a
                     * plan change or cancellation is in progress. */
                    val isPlanChanging = jobInProgressActivityType != null && listOf(ActivationJobEntity.ActivityType.ChangePlan, ActivationJobEntity.ActivityType.CancelPlan).contains(jobInProgressActivityType)
                    // isPlanChanging is true only for a ChangePlan or CancelPlan job. An
                    // Activation or TransferService job leaves these rows enabled.
                    SettingsPreferenceStyleRow(
                        text = stringResource(id = R.string.edit_plan),
                        textColor = if (isPlanChanging) Color.Gray else Color.Black,
                        enabled = !isPlanChanging,
                        showDivider = true,
                        onClick = { onClick(PlanDetailsClick.EditPlan) }
                    )
                    // The partner row has no enabled flag here, so it stays active during any job.
                    SettingsPreferenceStyleRow(
                        text = stringResource(id = R.string.earthmate_partner),
                        onClick = { onClick(PlanDetailsClick.Partner) }
                    )
                    // Disabled rows use gray text, and enabled ones use the primary text color.
                    SettingsPreferenceStyleRow(
                        text = stringResource(id = R.string.upgrade_your_plan),
                        textColor = if (isPlanChanging) Color.Gray else colorResource(R.color.textPrimary),
                        enabled = !isPlanChanging,
                        onClick = { onClick(PlanDetailsClick.UpgradePlan) }
                    )
                }

                /* Group for financing, notifications and the subscription management card. */
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.spacer_default).value.dp)
                ) {
                    // These rows and the card stay active whatever job state the screen is in.
                    SettingsPreferenceStyleRow(
                        text = stringResource(id = R.string.subscription_financing),
                        showDivider = true,
                        onClick = { onClick(PlanDetailsClick.Financing) }
                    )
                    SettingsPreferenceStyleRow(
                        text = stringResource(id = R.string.my_inreach_notifications),
                        showDivider = true,
                        onClick = { onClick(PlanDetailsClick.Notifications) }
                    )
                    SubscriptionManagementCard(onClick = { onClick(PlanDetailsClick.SubscriptionManagement) })
                }
            }
        }
    }
}

/**
 * Progress view for a running job: a spinner, the given title and a fixed please-wait message,
 * centered.
 */
@Composable
fun ActivationJobView(
    title : String,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = dimensionResource(R.dimen.default_padding_8).value.dp),
        verticalArrangement = Arrangement.spacedBy(dimensionResource(R.dimen.spacer_minimum).value.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The modifier given to the column is also applied to the spinner, together with the
        // spinner's size.
        CircularProgressIndicator(
            modifier = modifier
                .size(dimensionResource(R.dimen.progress_indicator_size).value.dp),
            color = colorResource(R.color.brand)
        )
        Text(
            text = title,
            color = Color.Black,
            fontSize = TypographySizes.title3,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Start
        )
        Text(
            text = stringResource(R.string.please_wait_while_transaction_is_processed),
            color = Color.Black,
            fontSize = TypographySizes.subtitle3,
            fontWeight = FontWeight(400),
            textAlign = TextAlign.Start
        )
    }
}

/**
 * Full-width clickable banner with a warning icon and white text on the brand color. It is used
 * both for the simplified banner and for job errors.
 */
@Composable
fun ExclamationMarkBanner(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Empty text draws nothing, not even the trailing spacer. showBanner relies on this to hide
    // the banner.
    if (text.isNotEmpty()) {
        Row(
            modifier = modifier
                .background(colorResource(R.color.brand))
                .heightIn(min = dimensionResource(R.dimen.min_height_default).value.dp)
                .fillMaxWidth()
                .clickable { onClick() },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                painter = painterResource(id = R.drawable.icon_alert_triangle),
                contentDescription = null,
                modifier = modifier.padding(
                    start = dimensionResource(R.dimen.list_item_horizontal_padding).value.dp
                ),
                tint = Color.White
            )
            Text(
                text = text,
                modifier = modifier.padding(dimensionResource(R.dimen.spacer_5_5).value.dp),
                color = Color.White,
                fontSize = TypographySizes.subtitle3,
                fontWeight = FontWeight.SemiBold
            )
        }
        // The spacer sits outside the Row, so it separates the banner from whatever follows it.
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.spacer_5_5).value.dp))
    }
}

/**
 * Row with a brand-tinted icon and a title 10dp apart. It is the heading of each usage paragraph.
 */
@Composable
fun IconWithUsageTitle(
    iconId: Int,
    title: String
) {
    Row(
        modifier = Modifier
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.Start),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            modifier = Modifier.padding(start = 4.dp),
            painter = painterResource(
                id = iconId
            ),
            contentDescription = null,
            tint = colorResource(R.color.brand)
        )
        Text(
            text = title,
            fontSize = TypographySizes.paragraph1,
            fontWeight = FontWeight(600),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Banner for a pending plan change. Tapping it reports the click that matches the pending change
 * type. enabled only turns the tap on or off, and the banner still draws either way.
 */
@Composable
internal fun PlanChangeBanner(
    modifier: Modifier = Modifier,
    text: String,
    manageYourPlanString: String,
    pendingPlanChangeType: PendingPlanChangeType? = null,
    enabled: Boolean = true,
    onClick: (buttonClicked: PlanDetailsClick?) -> Unit
) {
    // Empty text draws nothing, including the spacer.
    if (text.isNotEmpty()) {
        Row(
            modifier = modifier
                .background(colorResource(R.color.brand))
                .clickable(enabled = enabled) {
                    // CANCELLATION maps to CancelSubscription and SUSPENSION to
                    // SuspendSubscription. Any other type, including null, maps to EditPlan.
                    onClick(
                        when (pendingPlanChangeType) {
                            PendingPlanChangeType.CANCELLATION -> PlanDetailsClick.CancelSubscription
                            PendingPlanChangeType.SUSPENSION -> PlanDetailsClick.SuspendSubscription
                            else -> PlanDetailsClick.EditPlan
                        }
                    )
                }
                .fillMaxWidth()
                .padding(
                    horizontal = dimensionResource(R.dimen.list_item_horizontal_padding).value.dp,
                    vertical = dimensionResource(R.dimen.spacer_5_5).value.dp
                ),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The banner text, a space, and then the manage-plan label in bold. For example, text
            // "Plan changes soon" and label "Plan details" read "Plan changes soon Plan details",
            // with the second part bold.
            val annotatedString = buildAnnotatedString {
                append(text)
                append(" ")
                withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                    append(manageYourPlanString)
                }
            }

            // Weight 1 lets the text wrap and keeps the forward icon at the end of the row.
            Text(
                text = annotatedString,
                modifier = modifier
                    .padding(vertical = dimensionResource(R.dimen.spacer_5_5).value.dp)
                    .weight(1f),
                color = Color.White,
                fontSize = TypographySizes.subtitle3,
                fontWeight = FontWeight.SemiBold
            )
            Icon(
                modifier = modifier
                    .wrapContentSize()
                    .padding(
                        start = dimensionResource(R.dimen.spacer_5_5).value.dp
                    ),
                painter = painterResource(id = R.drawable.icon_forward),
                contentDescription = null,
                tint = Color.White
            )
        }
        // Spacing after the banner, added only when the banner is shown.
        Spacer(modifier = Modifier.size(dimensionResource(R.dimen.spacer_5_5).value.dp))
    }
}
