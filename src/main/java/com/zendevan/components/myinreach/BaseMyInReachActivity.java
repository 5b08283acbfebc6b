/*
 * Base activity for a device status screen. onCreate inflates one layout, resolves the views it
 * uses into a ViewHolders tree, and attaches ButtonClickListeners that turn clicks into the
 * integer ids passed to the subclass's onButtonClicked. The subclass drives the screen the other
 * way, by calling the update and set methods, and each of these rewrites the visibility, text,
 * enabled state or spinner of the views it names and leaves the rest as they were. The holder tree
 * in m_views is the only state those methods share, so none of them may run before onCreate has
 * built it. Several methods write the same views, such as the plan indicator, the
 * manage-subscription row, the card view and the battery root, so whichever call comes last
 * decides what is shown. Compose content appears in two places: the plan indicator inside its
 * ComposeView, and a full-screen plan details sheet that showPlanDetails opens and
 * clearPlanDetails closes.
 */
package com.zendevan.components.myinreach;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.HtmlCompat;

import com.zendevan.appcore.AlertPreferences;
import com.zendevan.appcore.MailCheckPrefs;
import com.zendevan.appcore.composeviews.PlanIndicatorKt;
import com.zendevan.appcore.navdrawer.BaseNavDrawerActivity;
import com.zendevan.components.login.LogInManager;
import com.zendevan.components.login.util.UrlFactory;
import com.zendevan.components.myinreach.battery.BatteryDrawableConfig;
import com.zendevan.components.myinreach.battery.BatteryImageView;
import com.zendevan.components.myinreach.firmware.FirmwareStatusTextProvider;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateState;
import com.zendevan.components.myinreach.firmware.FirmwareUpdateStatus;
import com.zendevan.components.myinreach.firmware.FirmwareVersion;
import com.zendevan.components.myinreach.models.SubscriptionInfoUiState;
import com.zendevan.components.util.DateFormatter;
import com.zendevan.earthmate.R;
import com.zendevan.components.util.FontScaleUtils;
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity;
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity.ActivityType;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import java.util.Date;
import java.util.Set;

import javax.inject.Inject;

import timber.log.Timber;

/**
 * A subclass must implement onButtonClicked, and it must let onCreate here run before it calls any
 * update method. That is where the layout, the view holders and every click listener are set up.
 */
public abstract class BaseMyInReachActivity extends BaseNavDrawerActivity {
    /**
     * Each id is handed to onButtonClicked by a ButtonClickListener, so the values must stay
     * distinct.
     */
    protected static final int BUTTON_CHECK_MESSAGES = 0;
    protected static final int BUTTON_SETTINGS_UPDATE = 1;
    protected static final int BUTTON_RELEASE_NOTES = 2;
    protected static final int BUTTON_OPEN_MESSENGER_APP = 3;
    protected static final int BUTTON_OPEN_SETTINGS_OF_MESSENGER_APP = 4;
    protected static final int BUTTON_DOWNLOAD_MESSENGER_APP = 5;
    protected static final int BUTTON_ACTIVATE_UAC = 6;
    protected static final int BUTTON_MANAGE_INREACH = 7;
    /**
     * Sent by the plan indicator root. The Compose content that showPlanIndicator installs inside
     * it has its own click callback, which opens the plan details directly and does not go through
     * onButtonClicked.
     */
    protected static final int BUTTON_PLAN_INDICATOR = 8;
    protected static final int BUTTON_LOG_IN = 9;
    /**
     * Two views report this id: pairButton and the button held by the pair-a-device holder.
     * ButtonClickListener passes only the id, so a subclass cannot tell which of the two was
     * tapped.
     */
    protected static final int BUTTON_PAIR_A_DEVICE = 10;
    protected static final int BUTTON_PAIR_DIFFERENT_DEVICE = 11;
    protected static final int BUTTON_SIMPLIFIED_BANNER = 12;
    protected static final int BUTTON_PLAN_PRICING_AND_DETAILS = 13;
    protected static final int BUTTON_MANAGE_SUBSCRIPTION = 14;
    /**
     * The banner root reports this id only while it is enabled. updatePlanChangeBanner sets the
     * enabled state from bannerEnabled on every call, and a disabled view receives no clicks.
     */
    protected static final int BUTTON_PLAN_CHANGE_BANNER = 15;
    protected static final int BUTTON_JOB_FAILED_BANNER = 16;
    protected static final int BUTTON_SMC_CARD = 17;

    /**
     * Null until onCreate builds it. Every update and set method reads it without a check, so
     * calling any of them before onCreate throws a NullPointerException.
     */
    private ViewHolders m_views;
    @Inject LogInManager m_loginManager;
    @Inject UrlFactory urlFactory;
    /**
     * The text size is in sp and is applied only when FontScaleUtils reports an extra large font.
     */
    private final float MY_INREACH_MAX_TEXT_SIZE = 20.0f;

    /**
     * The steps run in this order: alert updates are turned off, the base class sets itself up,
     * the layout is inflated, the holders are built on that layout, and only then are listeners
     * attached. Each listener is attached once. Later updates change visibility, text and enabled
     * state but never replace a listener, so the id a view reports stays fixed for the life of the
     * activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, ahead of the base drawer activity's own setup.
        disableMyInReachAlertUpdates();

        super.onCreate(savedInstanceState);

        setTitle(R.string.title_myinreach);
        // ViewHolders looks up every id it needs in this layout. An id that is absent leaves a
        // null reference, which fails in the listener wiring below or the first time an update
        // method touches that view.
        setContentView(R.layout.myinreach_v2_activity);

        // Must run after setContentView. Every holder resolves its views with findViewById once,
        // here, and keeps those references for the life of the activity.
        m_views = new ViewHolders(this);
        ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getCheckMessages(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_CHECK_MESSAGES));
        // The inner button forwards to the root's performClick, so a tap on either one reaches the
        // single BUTTON_CHECK_MESSAGES listener on the root.
        ViewHolders.SpinnerButtonViewHolder.getButton(ViewHolders.getCheckMessages(m_views)).setOnClickListener(this::performCheckMessages);
        // pairButton and pairDifferentDeviceButton are shown and hidden together by
        // setPairButtonsVisible, but each reports its own id.
        ViewHolders.getPairButton(m_views).setOnClickListener(new ButtonClickListener(BUTTON_PAIR_A_DEVICE));
        ViewHolders.getPairDifferentDeviceButton(m_views).setOnClickListener(new ButtonClickListener(BUTTON_PAIR_DIFFERENT_DEVICE));
        // The firmware-updates entry is a plain View, and its visibility is set only by
        // updateFirmwareUpdatesAvailable.
        ViewHolders.getFirmwareUpdatesAvailable(m_views).setOnClickListener(new ButtonClickListener(BUTTON_RELEASE_NOTES));
        // Unlike check messages, the settings-update root and its button each get their own
        // listener with the same id, so a tap on either reports BUTTON_SETTINGS_UPDATE.
        ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getSettingsUpdate(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_SETTINGS_UPDATE));
        ViewHolders.SpinnerButtonViewHolder.getButton(ViewHolders.getSettingsUpdate(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_SETTINGS_UPDATE));
        // Both messenger-app buttons were found inside the messenger-app card. updateMessengerApp
        // shows or hides that card as a whole, and the buttons go with it.
        ViewHolders.MessengerAppViewHolder.getOpenButton(ViewHolders.getMessengerApp(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_OPEN_MESSENGER_APP));
        ViewHolders.MessengerAppViewHolder.getSettingsButton(ViewHolders.getMessengerApp(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_OPEN_SETTINGS_OF_MESSENGER_APP));
        ViewHolders.getActivateUac(m_views).setOnClickListener(new ButtonClickListener(BUTTON_ACTIVATE_UAC));
        ViewHolders.ActivationViewHolder.getPlanPricingAndDetailsButton(ViewHolders.getActivation(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_PLAN_PRICING_AND_DETAILS));
        // Both manage holders expose only their ConstraintLayout root, so for each of them the
        // whole row is the click target.
        ViewHolders.ManageButtonViewHolder.getRoot(ViewHolders.getManageInreachButton(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_MANAGE_INREACH));
        ViewHolders.ManageButtonViewHolder.getRoot(ViewHolders.getManageSubscriptionButton(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_MANAGE_SUBSCRIPTION));
        // The card view shares its visibility with the plan indicator and the manage-subscription
        // row in setPlanIndicatorVisible and in both unpaired paths of updateFirmwareInfo.
        // setManageButtonsVisible(true) also shows it.
        ViewHolders.getSmcCardView(m_views).setOnClickListener(new ButtonClickListener(BUTTON_SMC_CARD));
        ViewHolders.PlanIndicatorViewHolder.getRoot(ViewHolders.getPlanIndicator(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_PLAN_INDICATOR));
        ViewHolders.PairDeviceViewHolder.getPairADeviceButton(ViewHolders.getPairADeviceViewHolder(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_PAIR_A_DEVICE));
        // The sign-in layout that holds this button is shown or hidden only by setSignInVisible.
        ViewHolders.SignInViewHolder.getSignInButton(ViewHolders.getSignInViewHolder(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_LOG_IN));
        ViewHolders.SimplifiedBannerViewHolder.getRoot(ViewHolders.getSimplifiedBannerViewHolder(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_SIMPLIFIED_BANNER));
        ViewHolders.PlanChangeBannerViewHolder.getRoot(ViewHolders.getPlanChangeBannerViewHolder(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_PLAN_CHANGE_BANNER));
        // Each of the three banners reports a click on its root, and each banner's own update
        // method decides whether it is visible. Of the three, only the plan-change banner has its
        // enabled state set by its update method.
        ViewHolders.JobFailedBannerViewHolder.getRoot(ViewHolders.getJobFailedBannerViewHolder(m_views)).setOnClickListener(new ButtonClickListener(BUTTON_JOB_FAILED_BANNER));
    }

    @Override
    public void onDestroy() {
        // The login manager is disposed after the base class finishes its destroy work.
        super.onDestroy();

        m_loginManager.dispose();
    }

    @Override
    public void onResume() {
        // Turns the alert flag off before the base class resumes.
        AlertPreferences.setAlertOn(this, false);

        super.onResume();
    }

    /**
     * Root visibility is not handled here; setPlanIndicatorVisible and updateFirmwareInfo decide
     * whether the indicator is on screen. A null plan state changes nothing. A non-null one
     * rebuilds the Compose content on every call but rewrites only the text fields whose values
     * are non-null.
     */
    public final void showPlanIndicator(final SubscriptionInfoUiState planState) {
        // If we have a plan state, show it, otherwise do nothing.
        if (planState != null) {
            // Clears any padding on the ComposeView so the indicator content fills it.
            ViewHolders.PlanIndicatorViewHolder.getComposeView(ViewHolders.getPlanIndicator(m_views)).setPadding(0,0,0,0);

            // Passes the used messages, presets or check-ins and track points, the monthly message
            // limit and the suspended flag to the Compose indicator. Its callback opens the
            // full-screen details sheet through showPlanDetails and returns null to match the
            // Kotlin lambda's Unit result.
            PlanIndicatorKt.setContentInJava(ViewHolders.PlanIndicatorViewHolder.getComposeView(ViewHolders.getPlanIndicator(m_views)),
                    planState.getMessagesUsed(), planState.getPresetsOrCheckinsUsed(), planState.getTrackPointsUsed(),
                    planState.getMonthlyMessageCountLimit(), planState.isSuspended(), true, () -> {
                        showPlanDetails();
                        return null;
                    }
            );

            // Show the overages view if the plan is not suspended, has a message limit (not 0)
            // and no messages remain in the cycle.
            if (!planState.isSuspended() && planState.getMonthlyMessageCountLimit() != null && planState.getMonthlyMessageCountLimit() != 0 && planState.getMessagesUsed() != null && planState.getMonthlyMessageCountLimit() - planState.getMessagesUsed() <= 0) {
                // Visibility is written on every call, so it follows the latest plan state. The
                // text fields below do not.
                ViewHolders.PlanIndicatorViewHolder.getOverageView(ViewHolders.getPlanIndicator(m_views)).setVisibility(View.VISIBLE);
            } else {
                // Reached when the plan is suspended, when the limit is null or 0, when the used
                // count is null, or when messages remain. For example, a limit of 40 with 39 used
                // gives 1, so the overage view is hidden, while 40 or 41 used gives 0 or -1, so it
                // is shown.
                ViewHolders.PlanIndicatorViewHolder.getOverageView(ViewHolders.getPlanIndicator(m_views)).setVisibility(View.GONE);
            }

            if (planState.getShortPlanName() != null) {
                // A null short name keeps the name from an earlier call; it does not clear the
                // field.
                ViewHolders.PlanIndicatorViewHolder.getPlanTypeTv(ViewHolders.getPlanIndicator(m_views)).setText(planState.getShortPlanName());
            }
            if (planState.getValidAt() != null) {
                // The valid-at value is formatted by a DateFormatter created for this activity on
                // each call and then inserted into the last-updated resource string.
                ViewHolders.PlanIndicatorViewHolder.getLastUpdatedTv(ViewHolders.getPlanIndicator(m_views)).setText(
                        String.valueOf(getString(R.string.myinreach_2_plan_indicator_last_updated_x, new DateFormatter(this).formatDate(planState.getValidAt()))));
            }
            // If plan is suspended, show "Suspended" as the plan expiration.
            if (planState.isSuspended()) {
                ViewHolders.PlanIndicatorViewHolder.getPlanExpirationTv(ViewHolders.getPlanIndicator(m_views)).setText(getString(R.string.suspended));
            }
            else if (planState.getDaysRemainingInCycle() != null) {
                // Suspension takes precedence over the day count. A suspended plan shows the
                // suspended text even when days remain, and an unsuspended plan with a null day
                // count keeps the expiration text from an earlier call.
                ViewHolders.PlanIndicatorViewHolder.getPlanExpirationTv(ViewHolders.getPlanIndicator(m_views)).setText(
                        String.valueOf(getString(R.string.myinreach_2_plan_indicator_resets_in_x_days, planState.getDaysRemainingInCycle())));
            }
        }
    }

    /**
     * Hides the full-screen ComposeView first and then empties it. Nothing else is touched, so the
     * plan indicator underneath stays as it was.
     */
    public final void clearPlanDetails(){
        ViewHolders.getComposeViewFullScreen(m_views).setVisibility(View.GONE);
        // Replacing the content with an empty composable clears the details sheet as well as
        // hiding it.
        ViewHolders.getComposeViewFullScreen(m_views).setContent((c, i) ->null);
    }
    /**
     * Opened from the plan indicator's Compose callback. Each call installs a new bottom sheet in
     * the full-screen ComposeView, replacing any earlier content, and then makes the view visible;
     * clearPlanDetails undoes both steps.
     */
    public final void showPlanDetails(){
        // The dismiss callback clears and hides the full-screen view again. It returns null
        // because the Kotlin callback returns Unit.
        PlanDetailsActivityKt.setBottomSheetInJava(ViewHolders.getComposeViewFullScreen(m_views), ()-> {
            clearPlanDetails();
            return null;
        });
        ViewHolders.getComposeViewFullScreen(m_views).setVisibility(View.VISIBLE);
    }
    /**
     * The View argument is ignored. That lets this method serve as the inner button's listener
     * through the method reference in onCreate, and also accept null.
     */
    public final void performCheckMessages(@Nullable View view) {
        // Clicking the root runs its ButtonClickListener, so the check-messages path stays in one
        // place, onButtonClicked.
        ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getCheckMessages(m_views)).performClick();
    }

    /**
     * When visible is false, only the not-activated root and the pricing button are hidden. The
     * manage, card and check-messages views keep their state.
     */
    public final void setManageButtonsVisible(boolean visible, boolean hidePlayStoreButton) {
        ViewHolders.ActivationViewHolder.getNotActivatedRoot(ViewHolders.getActivation(m_views)).setVisibility(visible ? View.VISIBLE : View.GONE);
        // The pricing button needs visible to be true and hidePlayStoreButton to be false.
        ViewHolders.ActivationViewHolder.getPlanPricingAndDetailsButton(ViewHolders.getActivation(m_views)).setVisibility(visible && !hidePlayStoreButton ? View.VISIBLE : View.GONE);
        // With visible true, these writes override what setPlanIndicatorVisible and
        // updateCheckMessagesStatus set earlier. A later call to either of them can undo this
        // again, since each call simply writes the views it names.
        if (visible){
            ViewHolders.ManageButtonViewHolder.getRoot(ViewHolders.getManageSubscriptionButton(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.getSmcCardView(m_views).setVisibility(View.VISIBLE);
            // Activated-management mode hides the check-messages row and its last-checked label.
            ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getCheckMessages(m_views)).setVisibility(View.GONE);
            ViewHolders.getLastCheckedMessagesTv(m_views).setVisibility(View.GONE);
        }
    }

    /**
     * Values outside 0 to 100 go through the same formula. Because ceil rounds toward positive
     * infinity, 101 gives ceil(4.04) * 25 = 125, and -10 gives ceil(-0.4) * 25 = 0.
     */
    public final void updateBatteryLevel(int percent) {
        // Rounds up to the next multiple of 25 for the battery graphic, while the label keeps the
        // exact percent. For example, 1 gives 25, 26 gives 50, 75 stays 75 and 0 stays 0.
        int level = (int)(Math.ceil(((double) percent) / 25) * 25);

        // Both values are passed on: the exact percent for the label and the rounded level for the
        // drawable.
        showBatteryLevel(percent, level);
    }

    /**
     * Public, so a caller can pass a level that did not go through the rounding in
     * updateBatteryLevel; BatteryDrawableConfig receives it unchanged. The battery root's
     * visibility is not touched, so after hideBattery the new values stay out of sight.
     */
    public final void showBatteryLevel(int percent, int level) {
        Timber.d("Battery Percent: label: %d, graphicalPercent: %d", percent, level);
        BatteryDrawableConfig batteryDrawableConfig = new BatteryDrawableConfig(level);
        ViewHolders.BatteryViewHolder.getImage(ViewHolders.getBattery(m_views)).setBatteryStatus(batteryDrawableConfig);
        // The label uses the exact percent. For example, an input of 37 fills the percent resource
        // with 37, while the drawable above received 50 from updateBatteryLevel.
        String batteryLabelText = getString(R.string.myinreach_2_battery_x_percent, percent);
        ViewHolders.BatteryViewHolder.getLabel(ViewHolders.getBattery(m_views)).setText(batteryLabelText);
        // The content description combines the battery label resource with the same text shown on
        // screen.
        ViewHolders.BatteryViewHolder.getLabel(ViewHolders.getBattery(m_views)).setContentDescription(getString(R.string.my_inreach_2_accessibility_battery, getString(R.string.my_inreach_2_label_battery), batteryLabelText));
    }

    /**
     * The root becomes visible again only in updateFirmwareInfo, for a non-null status whose value
     * is not 0.
     */
    public final void hideBattery() {
        ViewHolders.BatteryViewHolder.getRoot(ViewHolders.getBattery(m_views)).setVisibility(View.GONE);
    }

    public final void updateCheckMessagesStatus(@NonNull MyInReachCheckMessagesStatus checkMessagesStatus) {
        // Active disables both the root and the button, so repeated taps do nothing while the
        // spinner runs. The default case leaves the views unchanged.
        switch (checkMessagesStatus) {
            case Active:
                ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getCheckMessages(m_views)).setVisibility(View.VISIBLE);
                ViewHolders.SpinnerButtonViewHolder.getProgressCircle(ViewHolders.getCheckMessages(m_views)).setVisibility(View.VISIBLE);
                // startSpinner only starts the animation. The circle is made visible just before
                // it so the rotation can be seen.
                ViewHolders.getCheckMessages(m_views).startSpinner();
                ViewHolders.SpinnerButtonViewHolder.getButton(ViewHolders.getCheckMessages(m_views)).setText(R.string.myinreach_2_check_messages_status_active);
                // Refreshes the last-checked label whenever the row is shown in either the Active
                // or the Available state.
                updateLastCheckedTime();
                ViewHolders.SpinnerButtonViewHolder.getButton(ViewHolders.getCheckMessages(m_views)).setEnabled(false);
                ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getCheckMessages(m_views)).setEnabled(false);
                ViewHolders.getLastCheckedMessagesTv(m_views).setVisibility(View.VISIBLE);
                break;
            // Available keeps the progress circle visible but stops it turning, because
            // stopSpinner only clears the animation. Both views are enabled again, so a tap
            // reaches the BUTTON_CHECK_MESSAGES listener once more.
            case Available:
                ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getCheckMessages(m_views)).setVisibility(View.VISIBLE);
                ViewHolders.SpinnerButtonViewHolder.getProgressCircle(ViewHolders.getCheckMessages(m_views)).setVisibility(View.VISIBLE);
                ViewHolders.getCheckMessages(m_views).stopSpinner();
                updateLastCheckedTime();
                ViewHolders.SpinnerButtonViewHolder.getButton(ViewHolders.getCheckMessages(m_views)).setText(R.string.myinreach_2_check_messages_status_available);
                ViewHolders.SpinnerButtonViewHolder.getButton(ViewHolders.getCheckMessages(m_views)).setEnabled(true);
                ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getCheckMessages(m_views)).setEnabled(true);
                ViewHolders.getLastCheckedMessagesTv(m_views).setVisibility(View.VISIBLE);
                break;
            // Disabled hides the row and its label but leaves the spinner and enabled state as
            // they were.
            case Disabled:
                ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getCheckMessages(m_views)).setVisibility(View.GONE);
                ViewHolders.getLastCheckedMessagesTv(m_views).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    public final void setSuspendedVisible(boolean visible) {
        // Only the suspended root's visibility is written here. The not-activated root itself is
        // left to setManageButtonsVisible.
        ViewHolders.ActivationViewHolder.getSuspendedRoot(ViewHolders.getActivation(m_views)).setVisibility(visible ? View.VISIBLE : View.GONE);

        // The not-activated message text is replaced only when the suspended root is being shown.
        if (visible)
            ViewHolders.ActivationViewHolder.getNotActivatedMessage(ViewHolders.getActivation(m_views)).setText(getString(R.string.non_active_text_info));
    }

    /**
     * The unpaired paths, a null status or a status value of 0, hide the plan indicator, the
     * manage-subscription row and the card. The paired path does not show them again, so they stay
     * hidden until setPlanIndicatorVisible or setManageButtonsVisible changes them. The battery
     * root and the status line, however, are shown again by the paired path.
     */
    public final void updateFirmwareInfo(FirmwareUpdateStatus status) {
        // A null status hides everything that the unpaired branch below hides, and also hides the
        // firmware root.
        if (status == null){
            ViewHolders.PairDeviceViewHolder.getRoot(ViewHolders.getPairADeviceViewHolder(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.FirmwareViewHolder.getRoot(ViewHolders.getFirmware(m_views)).setVisibility(View.GONE);
            ViewHolders.FirmwareViewHolder.getModelImage(ViewHolders.getFirmware(m_views)).setVisibility(View.GONE);
            ViewHolders.FirmwareViewHolder.getModelText(ViewHolders.getFirmware(m_views)).setVisibility(View.GONE);
            ViewHolders.BatteryViewHolder.getRoot(ViewHolders.getBattery(m_views)).setVisibility(View.GONE);
            ViewHolders.FirmwareViewHolder.getVersionText(ViewHolders.getFirmware(m_views)).setVisibility(View.GONE);
            ViewHolders.FirmwareViewHolder.getImeiText(ViewHolders.getFirmware(m_views)).setVisibility(View.GONE);
            ViewHolders.PlanIndicatorViewHolder.getRoot(ViewHolders.getPlanIndicator(m_views)).setVisibility(View.GONE);
            ViewHolders.ManageButtonViewHolder.getRoot(ViewHolders.getManageSubscriptionButton(m_views)).setVisibility(View.GONE);
            ViewHolders.getSmcCardView(m_views).setVisibility(View.GONE);
            ViewHolders.getStatus(m_views).setVisibility(View.GONE);
            return;
        }
        ViewHolders.FirmwareViewHolder.getRoot(ViewHolders.getFirmware(m_views)).setVisibility(View.VISIBLE);
        // The text is looked up and set for every value, including 0, even though the 0 branch
        // then hides the text view.
        int statusValue = status.getUpdateAvailability();
        String statusText = MyInReachStatusUtils.getStatusText(this, statusValue);
        ViewHolders.FirmwareViewHolder.getModelText(ViewHolders.getFirmware(m_views)).setText(statusText);

        //is device paired?
        if (statusValue == 0) {
            ViewHolders.PairDeviceViewHolder.getRoot(ViewHolders.getPairADeviceViewHolder(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.FirmwareViewHolder.getModelImage(ViewHolders.getFirmware(m_views)).setVisibility(View.GONE);
            ViewHolders.FirmwareViewHolder.getModelText(ViewHolders.getFirmware(m_views)).setVisibility(View.GONE);
            ViewHolders.BatteryViewHolder.getRoot(ViewHolders.getBattery(m_views)).setVisibility(View.GONE);
            ViewHolders.FirmwareViewHolder.getVersionText(ViewHolders.getFirmware(m_views)).setVisibility(View.GONE);
            ViewHolders.FirmwareViewHolder.getImeiText(ViewHolders.getFirmware(m_views)).setVisibility(View.GONE);
            ViewHolders.PlanIndicatorViewHolder.getRoot(ViewHolders.getPlanIndicator(m_views)).setVisibility(View.GONE);
            ViewHolders.ManageButtonViewHolder.getRoot(ViewHolders.getManageSubscriptionButton(m_views)).setVisibility(View.GONE);
            ViewHolders.getSmcCardView(m_views).setVisibility(View.GONE);
            ViewHolders.getStatus(m_views).setVisibility(View.GONE);
        } else {
            // The paired branch shows the icon, the status text, the battery root and the status
            // line, and hides the pair-a-device layout. The version and last-updated lines are
            // handled after the branch, for both cases.
            ViewHolders.FirmwareViewHolder.getModelImage(ViewHolders.getFirmware(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.FirmwareViewHolder.getModelText(ViewHolders.getFirmware(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.BatteryViewHolder.getRoot(ViewHolders.getBattery(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.getStatus(m_views).setVisibility(View.VISIBLE);

            Drawable icon = MyInReachStatusUtils.getStatusIcon(this, statusValue);
            ViewHolders.FirmwareViewHolder.getModelImage(ViewHolders.getFirmware(m_views)).setImageDrawable(icon);
            // The icon's content description reuses the status text, so accessibility services
            // read out the same words that are shown beside it.
            ViewHolders.FirmwareViewHolder.getModelImage(ViewHolders.getFirmware(m_views)).setContentDescription(statusText);
            ViewHolders.FirmwareViewHolder.getModelText(ViewHolders.getFirmware(m_views)).setVisibility(View.VISIBLE);
            //with an extra large font, limit the firmware text to MY_INREACH_MAX_TEXT_SIZE
            if (FontScaleUtils.isExtraLargeFont(this))
                ViewHolders.FirmwareViewHolder.getModelText(ViewHolders.getFirmware(m_views)).setTextSize(COMPLEX_UNIT_SP, MY_INREACH_MAX_TEXT_SIZE);
            ViewHolders.PairDeviceViewHolder.getRoot(ViewHolders.getPairADeviceViewHolder(m_views)).setVisibility(View.GONE);

        }
        // A last-updated value of 0 is treated the same as null, and the line is hidden.
        if (status.getLastUpdated() != null && status.getLastUpdated() != 0){
            // This runs for paired and unpaired statuses alike. With status 0 and a non-zero
            // last-updated value, the line becomes visible again right after the unpaired branch
            // hid it.
            ViewHolders.FirmwareViewHolder.getImeiText(ViewHolders.getFirmware(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.FirmwareViewHolder.getImeiText(ViewHolders.getFirmware(m_views)).setText(getResources().getString(R.string.myinreach_2_firmware_info_last_updated_x, status.getLastUpdated()));
        }
        else {
            ViewHolders.FirmwareViewHolder.getImeiText(ViewHolders.getFirmware(m_views)).setVisibility(View.GONE);
        }
        FirmwareVersion deviceVer = status.getDeviceVersion();
        // A null version leaves the version line's visibility and text as they were. Only the
        // unpaired branch above hides it.
        if (deviceVer != null) {
            // With status 0 and a non-null version, this line is shown again right after the
            // unpaired branch hid it.
            ViewHolders.FirmwareViewHolder.getVersionText(ViewHolders.getFirmware(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.FirmwareViewHolder.getVersionText(ViewHolders.getFirmware(m_views)).setText(
                    String.format(getResources().getString(R.string.myinreach_2_firmware_version_x_x), deviceVer.getMajor(), deviceVer.getMinor()));
        }
        //with an extra large font, limit the firmware text to MY_INREACH_MAX_TEXT_SIZE
        if (FontScaleUtils.isExtraLargeFont(this))
            ViewHolders.FirmwareViewHolder.getVersionText(ViewHolders.getFirmware(m_views)).setTextSize(COMPLEX_UNIT_SP, MY_INREACH_MAX_TEXT_SIZE);

    }

    public final void updateFirmwareUpdatesAvailable(@Nullable String tag, @Nullable FirmwareUpdateState updateState, @NonNull FirmwareStatusTextProvider firmwareStatusTextProvider, Boolean updateInactive) {
        // Worked cases: status 5 shows the entry. Status 0 or 11, or a null state, hides it,
        // unless updateInactive is true, which shows it in every case.
        Integer status = updateState != null ? updateState.getStatus() : null;

        // updateInactive is a Boolean and is unboxed here, so it must be non-null. Only a null
        // state and statuses 0 and 11 hide the entry, and only when updateInactive is false.
        if (updateInactive || (status != null && status != 0 && status != 11))
            ViewHolders.getFirmwareUpdatesAvailable(m_views).setVisibility(View.VISIBLE);
        else
            ViewHolders.getFirmwareUpdatesAvailable(m_views).setVisibility(View.GONE);
    }

    public final void updateLastCheckedTime() {
        // Read from MailCheckPrefs on every call, so the label shows the stored time as of this
        // call. Both the Active and Available states of updateCheckMessagesStatus call this
        // method.
        long lastTime = MailCheckPrefs.INSTANCE.getLastMailCheckTime(this);
        // A stored time of 0 means messages were never checked.
        if (lastTime == 0) {
            ViewHolders.getLastCheckedMessagesTv(m_views).setText(getString(R.string.label_never));
            return;
        }

        // new Date treats the stored value as milliseconds since the epoch.
        Date lastCheckedDate = new Date(lastTime);
        ViewHolders.getLastCheckedMessagesTv(m_views).setText(DateFormatter.Companion.formatLastChecked(lastCheckedDate, new DateFormatter(this), getResources()));
    }

    /**
     * Only the row held by getManageInreachButton is affected. The manage-subscription row follows
     * the plan indicator instead.
     */
    public final void setManageInreachVisible(boolean visible) {
        ViewHolders.ManageButtonViewHolder.getRoot(ViewHolders.getManageInreachButton(m_views)).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void updateMessengerApp(@NonNull MyInReachMessengerAppCardViewState cardViewState) {
        // MESSENGER APP
        final ViewHolders.MessengerAppViewHolder messengerAppViewHolder = ViewHolders.getMessengerApp(m_views);
        // Only the card root is written, so its buttons keep their own state and listeners whether
        // the card is shown or not.
        if(cardViewState.isCardVisible()){
            ViewHolders.MessengerAppViewHolder.getRoot(messengerAppViewHolder).setVisibility(View.VISIBLE);
        }
        else {
            ViewHolders.MessengerAppViewHolder.getRoot(messengerAppViewHolder).setVisibility(View.GONE);
        }
    }

    /**
     * A null state throws when toCardViewState is called on it, because the parameter has no null
     * check.
     */
    public final void updateMessengerAppStatus(MyInReachMessengerAppState messengerAppState) {
        // Maps the app state to the card view state and uses the same visibility path.
        updateMessengerApp(messengerAppState.toCardViewState());
    }


    /**
     * The pair-a-device layout with its own button is a separate view. updateFirmwareInfo shows
     * and hides it; this method does not.
     */
    public final void setPairButtonsVisible(boolean visible) {
        // Both pair buttons are always shown or hidden together.
        ViewHolders.getPairButton(m_views).setVisibility(visible ? View.VISIBLE : View.GONE);
        ViewHolders.getPairDifferentDeviceButton(m_views).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void updatePlanChangeBanner(boolean planChangebannerVisible, String planChangeText, String planInfo, boolean bannerEnabled) {
        String initialText = planChangeText;

        // A visible banner still hides itself when planChangeText is the empty string.
        if (planChangebannerVisible && !"".equals(initialText)) {
            // change just part of the text to be bold
            String boldText = planInfo;

            // planInfo is wrapped in bold tags and parsed as HTML in legacy mode, so any markup in
            // it is interpreted. For example, "Plan changes to" plus "Plan X" renders as "Plan
            // changes to <b>Plan X</b>".
            boldText = "<b>" + boldText + "</b>";

            // The space joins the two parts, so initialText needs no trailing space of its own.
            Spanned cardText = HtmlCompat.fromHtml(initialText + " " + boldText, HtmlCompat.FROM_HTML_MODE_LEGACY);

            ViewHolders.PlanChangeBannerViewHolder.getRoot(ViewHolders.getPlanChangeBannerViewHolder(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.PlanChangeBannerViewHolder.getTextView(ViewHolders.getPlanChangeBannerViewHolder(m_views)).setText(cardText);
        } else {
            // Hiding leaves the previous banner text in the text view. The enabled state below is
            // written in both branches, so it is already set when a later call shows the banner.
            ViewHolders.PlanChangeBannerViewHolder.getRoot(ViewHolders.getPlanChangeBannerViewHolder(m_views)).setVisibility(View.GONE);
        }

        // Determines whether the banner is clickable
        ViewHolders.PlanChangeBannerViewHolder.getRoot(ViewHolders.getPlanChangeBannerViewHolder(m_views)).setEnabled(bannerEnabled);
    }

    public final void setPlanIndicatorVisible(boolean visible) {
        // The manage-subscription button and the card always follow the plan indicator's
        // visibility.
        ViewHolders.PlanIndicatorViewHolder.getRoot(ViewHolders.getPlanIndicator(m_views)).setVisibility(visible ? View.VISIBLE : View.GONE);
        // setManageButtonsVisible(true) can show this row and the card while the plan indicator
        // stays hidden. Whichever of the two methods runs last decides the visibility of these two
        // views.
        ViewHolders.ManageButtonViewHolder.getRoot(ViewHolders.getManageSubscriptionButton(m_views)).setVisibility(visible ? View.VISIBLE : View.GONE);
        ViewHolders.getSmcCardView(m_views).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void setProgressVisible(boolean visible) {
        if (visible) {
            ViewHolders.getProgressBar(m_views).setVisibility(View.VISIBLE);
        } else {
            ViewHolders.getProgressBar(m_views).setVisibility(View.GONE);
        }
    }

    public void setActivateUacEnabled(Boolean enabled) {
        if (enabled) {
            ViewHolders.getActivateUac(m_views).setEnabled(false);
            ViewHolders.getActivateUacProgress(m_views).setVisibility(View.VISIBLE);
        } else {
            ViewHolders.getActivateUac(m_views).setEnabled(true);
            ViewHolders.getActivateUacProgress(m_views).setVisibility(View.GONE);
        }
    }

    /**
     * Subclasses receive one of the BUTTON_ ids defined above.
     */
    public abstract void onButtonClicked(int button);

    public final void updateSettingsUpdate(@NonNull Set<MyInReachSettingsUpdateAvailableStatus> settingsUpdateAvailableStatus) {
        // Flags are checked in priority order: UpdateInProgress, then SosActive, then
        // UpdateAvailable. An empty set, or one with none of these flags, hides the whole row.
        if (settingsUpdateAvailableStatus.contains(MyInReachSettingsUpdateAvailableStatus.UpdateInProgress)) {
            ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getSettingsUpdate(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.SpinnerButtonViewHolder.getProgressCircle(ViewHolders.getSettingsUpdate(m_views)).setVisibility(View.VISIBLE);
            // Only the button is disabled here, not the root. The root keeps its own
            // BUTTON_SETTINGS_UPDATE listener and its enabled state.
            ViewHolders.getSettingsUpdate(m_views).startSpinner();
            ViewHolders.SpinnerButtonViewHolder.getButton(ViewHolders.getSettingsUpdate(m_views)).setEnabled(false);
            ViewHolders.SpinnerButtonViewHolder.getButton(ViewHolders.getSettingsUpdate(m_views)).setText(R.string.myinreach_2_settings_update_status_active);
        } else if (settingsUpdateAvailableStatus.contains(MyInReachSettingsUpdateAvailableStatus.SosActive)) {
            // Worked cases: a set of SosActive and UpdateAvailable hides the row, while
            // UpdateInProgress and SosActive together still show the turning spinner, because
            // UpdateInProgress is tested first.
            ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getSettingsUpdate(m_views)).setVisibility(View.GONE);
        } else if (settingsUpdateAvailableStatus.contains(MyInReachSettingsUpdateAvailableStatus.UpdateAvailable)) {
            ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getSettingsUpdate(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.SpinnerButtonViewHolder.getProgressCircle(ViewHolders.getSettingsUpdate(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.getSettingsUpdate(m_views).stopSpinner();
            ViewHolders.SpinnerButtonViewHolder.getButton(ViewHolders.getSettingsUpdate(m_views)).setEnabled(true);
            ViewHolders.SpinnerButtonViewHolder.getButton(ViewHolders.getSettingsUpdate(m_views)).setText(R.string.myinreach_2_settings_update_status_available);
        } else {
            // Reached when the set holds none of the three tested flags, for example when it is
            // empty. The spinner is not stopped here, so an animation started by UpdateInProgress
            // is not cleared when the row is hidden.
            ViewHolders.SpinnerButtonViewHolder.getRoot(ViewHolders.getSettingsUpdate(m_views)).setVisibility(View.GONE);
        }
    }

    public final void setSignInVisible(boolean visible) {
        ViewHolders.SignInViewHolder.getRoot(ViewHolders.getSignInViewHolder(m_views)).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public final void updateSimplifiedBanner(boolean simplifiedBannerVisible, String subTypeText) {

        // Empty text hides the banner even when visible is requested. Hiding leaves the earlier
        // text in the text view.
        if (simplifiedBannerVisible && !"".equals(subTypeText)) {
            ViewHolders.SimplifiedBannerViewHolder.getRoot(ViewHolders.getSimplifiedBannerViewHolder(m_views)).setVisibility(View.VISIBLE);
            ViewHolders.SimplifiedBannerViewHolder.getTextView(ViewHolders.getSimplifiedBannerViewHolder(m_views)).setText(subTypeText);
        } else {
            ViewHolders.SimplifiedBannerViewHolder.getRoot(ViewHolders.getSimplifiedBannerViewHolder(m_views)).setVisibility(View.GONE);
        }
    }

    public final void updateStatusText(@NonNull Set<MyInReachStatusFlag> myInReachStatusFlags) {
        // The first matching flag wins, in this order: NotPaired, NoPower, Sending, LowPower, then
        // either connected flag. An empty set shows the no-connection text.
        if (myInReachStatusFlags.contains(MyInReachStatusFlag.NotPaired)){
            // Only the text and size of the status view are written here. Its visibility is set by
            // updateFirmwareInfo, which hides it for a null status or a status value of 0.
            ViewHolders.getStatus(m_views).setText(R.string.my_inreach_label_not_paired);
        }
        else if(myInReachStatusFlags.contains(MyInReachStatusFlag.NoPower)){
            ViewHolders.getStatus(m_views).setText(R.string.myinreach_2_device_no_power);
        }
        else if(myInReachStatusFlags.contains(MyInReachStatusFlag.Sending)){
            ViewHolders.getStatus(m_views).setText(R.string.myinreach_2_device_sending);
        }
        else if(myInReachStatusFlags.contains(MyInReachStatusFlag.LowPower)){
            // Worked cases: a set of LowPower and Sending shows the sending text, and
            // MainAppConnected together with LowPower shows the low-power text. The connected text
            // appears only when no earlier flag is present.
            ViewHolders.getStatus(m_views).setText(R.string.myinreach_2_device_low_power);
        }
        else if(myInReachStatusFlags.contains(MyInReachStatusFlag.MainAppConnected)){
            ViewHolders.getStatus(m_views).setText(R.string.myinreach_2_device_connected);
        }
        else if(myInReachStatusFlags.contains(MyInReachStatusFlag.FirmwareUpdateDeviceConnected)){
            ViewHolders.getStatus(m_views).setText(R.string.myinreach_2_device_connected);
        }
        else{
            // Also reached when the set holds only flags that are not tested above.
            ViewHolders.getStatus(m_views).setText(R.string.my_inreach_label_no_connection);
        }
        // The size cap is applied after the text is chosen and only under an extra large font
        // scale. Otherwise the layout's own size is kept.
        if (FontScaleUtils.isExtraLargeFont(this))
            ViewHolders.getStatus(m_views).setTextSize(COMPLEX_UNIT_SP, MY_INREACH_MAX_TEXT_SIZE);
    }

    public final void setTakeDeviceOutsideVisible(boolean visible) {
        ViewHolders.ActivationViewHolder.getTakeDeviceOutsideRoot(ViewHolders.getActivation(m_views)).setVisibility(visible ? View.VISIBLE : View.GONE);

        // The message is composed only when the root is shown. Hiding the root leaves the old text
        // in place.
        if (visible) {
            String myInReach = this.getString(R.string.label_inreach);
            String gpsactive = this.getString(R.string.messaging_status_gps);
            // updateUacSubtitle uses the same two-argument resource, filled with different labels.
            String cardText = this.getString(R.string.home_insos_layout_6_override, myInReach, gpsactive);
            ViewHolders.ActivationViewHolder.getTakeDeviceOutsideMessage(ViewHolders.getActivation(m_views)).setText(cardText);
        }
    }

    public final void updateJobFailedBanner(Boolean bannerVisible, ActivationJobEntity activationjob){
        // activationjob is tested first, so a null job short-circuits before the Boolean
        // bannerVisible is unboxed. With a non-null job, bannerVisible must be non-null.
        if (activationjob != null && bannerVisible){
            String cardText = null;
            // The banner is made visible before the resolution is examined. Any resolution other
            // than Timeout or Failed hides it again below.
            ViewHolders.JobFailedBannerViewHolder.getRoot(ViewHolders.getJobFailedBannerViewHolder(m_views)).setVisibility(View.VISIBLE);
            // getResolution() must be non-null here, since equals is called on it. The activity
            // type must also be non-null, because switching on a null enum throws.
            if (activationjob.getResolution().equals(ActivationJobEntity.Resolution.Timeout)){
                switch (activationjob.getActivityType()) {
                    case Activation:
                        cardText = getString(R.string.activation_job_timeout);
                        break;
                    case TransferService:
                        cardText = getString(R.string.delete_job_timeout);
                        break;
                    case ChangePlan:
                        cardText = getString(R.string.change_plan_job_timeout);
                        break;
                    // CancelPlan deliberately reuses the change-plan timeout text.
                    case CancelPlan:
                        cardText = getString(R.string.change_plan_job_timeout);
                        break;
                }
                // When no case matched, cardText stays null and the banner keeps whatever text it
                // showed before.
                if (cardText != null){
                    // The chosen line is the first argument of the wrapper string and the
                    // customer-care text the second; the Failed branch wraps its line the same
                    // way. For example, a ChangePlan job that timed out shows the wrapper filled
                    // with change_plan_job_timeout and common_contact_customer_care.
                    ViewHolders.JobFailedBannerViewHolder.getTextView(ViewHolders.getJobFailedBannerViewHolder(m_views)).setText(getString(R.string.activation_job_failed_message_from_uac, cardText, getString(R.string.common_contact_customer_care)));
                }
            }
            else if (activationjob.getResolution().equals(ActivationJobEntity.Resolution.Failed)){
                switch (activationjob.getActivityType()) {
                    case Activation:
                        cardText = getString(R.string.activation_job_failed);
                        break;
                    case TransferService:
                        cardText = getString(R.string.delete_job_failed);
                        break;
                    case ChangePlan:
                        cardText = getString(R.string.change_plan_job_failed);
                        break;
                    // CancelPlan reuses the change-plan failure text, the same as in the timeout
                    // branch.
                    case CancelPlan:
                        cardText = getString(R.string.change_plan_job_failed);
                        break;
                }
                if (cardText != null){
                    ViewHolders.JobFailedBannerViewHolder.getTextView(ViewHolders.getJobFailedBannerViewHolder(m_views)).setText(getString(R.string.activation_job_failed_message_from_uac, cardText, getString(R.string.common_contact_customer_care)));
                }
            }
            else {
                // Any other resolution hides the banner that was made visible above. For such a
                // job the result is the same as passing bannerVisible false.
                ViewHolders.JobFailedBannerViewHolder.getRoot(ViewHolders.getJobFailedBannerViewHolder(m_views)).setVisibility(View.GONE);
            }
        }
        else{
            // Reached for a null job, or for a non-null job with bannerVisible false. The previous
            // text stays in the text view.
            ViewHolders.JobFailedBannerViewHolder.getRoot(ViewHolders.getJobFailedBannerViewHolder(m_views)).setVisibility(View.GONE);
        }
    }

    public final void updateUacProgress(Boolean bannerVisible, ActivityType activityType) {
        // A null activityType is checked before bannerVisible is unboxed. However,
        // updateUacSubtitle below unboxes bannerVisible unconditionally, so it must be non-null in
        // every case.
        if (activityType != null && bannerVisible) {
            ViewHolders.UacProgressViewHolder.getRoot(ViewHolders.getUacOperationInProgressViewHolder(m_views)).setVisibility(View.VISIBLE);
            // CancelPlan shows the same in-progress text as ChangePlan. A type with no case keeps
            // the earlier title while the banner is visible.
            switch (activityType) {
                case Activation:
                    ViewHolders.UacProgressViewHolder.getTextView(ViewHolders.getUacOperationInProgressViewHolder(m_views)).setText(R.string.activation_in_progress);
                    break;
                case TransferService:
                    ViewHolders.UacProgressViewHolder.getTextView(ViewHolders.getUacOperationInProgressViewHolder(m_views)).setText(R.string.delete_in_progress);
                    break;
                case ChangePlan:
                    ViewHolders.UacProgressViewHolder.getTextView(ViewHolders.getUacOperationInProgressViewHolder(m_views)).setText(R.string.change_plan_in_progress);
                    break;
                case CancelPlan:
                    ViewHolders.UacProgressViewHolder.getTextView(ViewHolders.getUacOperationInProgressViewHolder(m_views)).setText(R.string.change_plan_in_progress);
                    break;
            }
        } else {
            // With bannerVisible true and a null type, the banner is hidden here, but
            // updateUacSubtitle still writes the fixed completion text into its subtitle.
            ViewHolders.UacProgressViewHolder.getRoot(ViewHolders.getUacOperationInProgressViewHolder(m_views)).setVisibility(View.GONE);
        }
        // Runs whether the banner was shown or hidden. The subtitle is only written when
        // bannerVisible is true.
        updateUacSubtitle(bannerVisible, activityType);
    }

    public final void updateUacSubtitle(boolean bannerVisible, ActivityType activityType){
        if (bannerVisible) {
            // Only Activation gets the composed two-label subtitle. Every other type, including a
            // null type, gets the fixed completion-time text.
            if (activityType == ActivityType.Activation) {
                // Built from the same two-argument resource as the take-device-outside message,
                // here filled with the label_prepaid and label_satphone1 strings.
                String cardText = this.getString(R.string.home_insos_layout_6_override, this.getString(R.string.label_prepaid), this.getString(R.string.label_satphone1));
                ViewHolders.UacProgressViewHolder.getSubtitle(ViewHolders.getUacOperationInProgressViewHolder(m_views)).setText(cardText);
            } else {
                // This text is used for every non-Activation type.
                ViewHolders.UacProgressViewHolder.getSubtitle(ViewHolders.getUacOperationInProgressViewHolder(m_views)).setText(R.string.complete_within_20_min);
            }
        }
    }

    /**
     * An inner class, so each click calls onButtonClicked on the owning activity with the id
     * captured at construction.
     */
    public final class ButtonClickListener implements View.OnClickListener {
        /**
         * Fixed for the life of the listener. onCreate creates one listener per wired view, even
         * where two views share an id.
         */
        private final int m_button;

        public ButtonClickListener(final int button) {
            m_button = button;
        }

        @Override
        public void onClick(View view) {
            // The clicked view is ignored, so views given the same id cannot be told apart by
            // onButtonClicked.
            onButtonClicked(m_button);
        }
    }

    /**
     * Holds one reference per view or view group used by the activity. Accessors are static and
     * take the holder explicitly.
     */
    public static final class ViewHolders {
        private final FirmwareViewHolder firmware;
        private final MessengerAppViewHolder messengerApp;
        private final ActivationViewHolder activation;
        private final TextView status;
        private final BatteryViewHolder battery;
        private final AppCompatButton pairButton;
        private final AppCompatButton pairDifferentDeviceButton;
        private final SpinnerButtonViewHolder checkMessages;
        private final TextView lastCheckedMessagesTv;
        private final SpinnerButtonViewHolder settingsUpdate;
        private final View firmwareUpdatesAvailable;
        private final Button activateUac;
        private final ProgressBar activateUacProgress;
        private final ManageButtonViewHolder manageInreachButton;
        private final ManageButtonViewHolder manageSubscriptionButton;
        private final CardView smcCardView;
        private final PlanIndicatorViewHolder planIndicator;
        private final PairDeviceViewHolder pairADeviceViewHolder;
        private final SignInViewHolder signInViewHolder;
        private final UacProgressViewHolder uacOperationInProgressViewHolder;
        private final SimplifiedBannerViewHolder simplifiedBannerViewHolder;
        private final PlanChangeBannerViewHolder planChangeBannerViewHolder;
        private final JobFailedBannerViewHolder jobFailedBannerViewHolder;
        private final ComposeView composeViewFullScreen;
        private final LinearProgressIndicator progressBar;

        /**
         * Every lookup goes through the activity's current content view, so this must run after
         * setContentView. findViewById returns null for an id that is not there, and that null is
         * stored as it is.
         */
        public ViewHolders(final Activity activity) {
            // The holders built from the activity search its whole content view. Only the
            // messenger-app holder searches inside one card.
            firmware = new FirmwareViewHolder(activity);
            // The messenger-app holder searches inside this card only, so its child ids are
            // resolved relative to the card and not the whole activity.
            messengerApp = new MessengerAppViewHolder(activity.findViewById(R.id.my_inreach_messenger_app));
            activation = new ActivationViewHolder(activity);
            status = activity.findViewById(R.id.my_inreach_2_status);
            battery = new BatteryViewHolder(activity);
            pairButton = activity.findViewById(R.id.myinreach_2_pair_a_device_button);
            pairDifferentDeviceButton = activity.findViewById(R.id.myinreach_2_pair_different_device_button);
            // Check messages and settings update share one spinner-button layout shape: a root, a
            // label button and a progress circle.
            checkMessages = new SpinnerButtonViewHolder(activity, R.id.my_inreach_2_check_messages_layout, R.id.my_inreach_2_check_messages_button_label, R.id.my_inreach_2_check_messages_progress_circle);
            lastCheckedMessagesTv = activity.findViewById(R.id.my_inreach_2_last_checked_messages);
            settingsUpdate = new SpinnerButtonViewHolder(activity, R.id.my_inreach_2_settings_update_available_layout, R.id.my_inreach_2_settings_update_button_label, R.id.my_inreach_2_settings_update_progress_circle);
            firmwareUpdatesAvailable = activity.findViewById(R.id.my_inreach_2_firmware_update_available);
            activateUac = activity.findViewById(R.id.my_inreach_2_activate_uac);
            activateUacProgress = activity.findViewById(R.id.my_inreach_2_activate_uac_progress);
            // The two manage holders share one class and differ only in the ids they are given.
            manageInreachButton = new ManageButtonViewHolder(activity, R.id.myinreach_2_manage_inreach_layout, R.id.manage_inreach_text);
            manageSubscriptionButton = new ManageButtonViewHolder(activity, R.id.myinreach_2_manage_subscription_layout, R.id.manage_subscription_text);
            smcCardView = activity.findViewById(R.id.my_inreach_2_smc_card_view);
            // The ids are all ints, so swapping two of them would still compile. They must follow
            // the constructor's order: root, plan type, expiration, last updated, Compose view,
            // overage layout.
            planIndicator = new PlanIndicatorViewHolder(activity, R.id.myinreach_2_plan_indicator_layout, R.id.myinreach_2_plan_indicator_plan_type, R.id.myinreach_2_plan_indicator_plan_expiration, R.id.myinreach_2_plan_indicator_last_updated, R.id.myinreach_2_plan_indicator_compose_view, R.id.myinreach_2_plan_indicator_overages_layout);
            pairADeviceViewHolder = new PairDeviceViewHolder(activity, R.id.my_inreach_2_pair_a_device_layout, R.id.my_inreach_2_pair_a_device_button);
            signInViewHolder = new SignInViewHolder(activity, R.id.my_inreach_2_sign_in_layout, R.id.my_inreach_2_sign_in_btn);
            // The same ordering rule applies here: root, progress bar, title and subtitle ids, in
            // that order.
            uacOperationInProgressViewHolder = new UacProgressViewHolder(activity,R.id.my_inreach_2_uac_op_in_progress_banner, R.id.my_inreach_2_uac_status_progress_bar, R.id.my_inreach_2_uac_status_text_view, R.id.my_inreach_2_uac_status_sub_text_view);
            simplifiedBannerViewHolder = new SimplifiedBannerViewHolder(activity, R.id.my_inreach_2_simplified_banner, R.id.my_inreach_2_simplified_text);
            planChangeBannerViewHolder = new PlanChangeBannerViewHolder(activity, R.id.my_inreach_2_plan_change_banner, R.id.my_inreach_2_plan_change_text);
            jobFailedBannerViewHolder = new JobFailedBannerViewHolder(activity, R.id.my_inreach_2_job_failed_banner, R.id.my_inreach_2_job_failed_text);
            composeViewFullScreen = activity.findViewById(R.id.my_inreach_2_plan_details_fullscreen_compose);
            progressBar = activity.findViewById(R.id.my_inreach_2_progress_bar);
        }

        /**
         * Each getter returns the reference captured in the constructor and never searches the
         * view tree again, so views added or replaced after onCreate are not seen.
         */
        public static Button getActivateUac(ViewHolders viewHolders) {
            return viewHolders.activateUac;
        }

        public static ProgressBar getActivateUacProgress(ViewHolders viewHolders) {
            return viewHolders.activateUacProgress;
        }

        public static ActivationViewHolder getActivation(ViewHolders viewHolders) {
            return viewHolders.activation;
        }

        public static BatteryViewHolder getBattery(ViewHolders viewHolders) {
            return viewHolders.battery;
        }

        public static SpinnerButtonViewHolder getCheckMessages(ViewHolders viewHolders) {
            return viewHolders.checkMessages;
        }

        public static ComposeView getComposeViewFullScreen(ViewHolders viewHolders) {
            return viewHolders.composeViewFullScreen;
        }

        public static FirmwareViewHolder getFirmware(ViewHolders viewHolders) {
            return viewHolders.firmware;
        }

        public static View getFirmwareUpdatesAvailable(ViewHolders viewHolders) {
            return viewHolders.firmwareUpdatesAvailable;
        }

        public static JobFailedBannerViewHolder getJobFailedBannerViewHolder(ViewHolders viewHolders) {
            return viewHolders.jobFailedBannerViewHolder;
        }

        public static TextView getLastCheckedMessagesTv(ViewHolders viewHolders) {
            return viewHolders.lastCheckedMessagesTv;
        }

        public static ManageButtonViewHolder getManageInreachButton(ViewHolders viewHolders) {
            return viewHolders.manageInreachButton;
        }

        public static ManageButtonViewHolder getManageSubscriptionButton(ViewHolders viewHolders) {
            return viewHolders.manageSubscriptionButton;
        }

        public static MessengerAppViewHolder getMessengerApp(ViewHolders viewHolders) {
            return viewHolders.messengerApp;
        }

        public static PairDeviceViewHolder getPairADeviceViewHolder(ViewHolders viewHolders) {
            return viewHolders.pairADeviceViewHolder;
        }

        public static AppCompatButton getPairButton(ViewHolders viewHolders) {
            return viewHolders.pairButton;
        }

        public static AppCompatButton getPairDifferentDeviceButton(ViewHolders viewHolders) {
            return viewHolders.pairDifferentDeviceButton;
        }

        public static PlanChangeBannerViewHolder getPlanChangeBannerViewHolder(ViewHolders viewHolders) {
            return viewHolders.planChangeBannerViewHolder;
        }

        public static PlanIndicatorViewHolder getPlanIndicator(ViewHolders viewHolders) {
            return viewHolders.planIndicator;
        }

        public static LinearProgressIndicator getProgressBar(ViewHolders viewHolders) {
            return viewHolders.progressBar;
        }

        public static SpinnerButtonViewHolder getSettingsUpdate(ViewHolders viewHolders) {
            return viewHolders.settingsUpdate;
        }

        public static SignInViewHolder getSignInViewHolder(ViewHolders viewHolders) {
            return viewHolders.signInViewHolder;
        }

        public static SimplifiedBannerViewHolder getSimplifiedBannerViewHolder(ViewHolders viewHolders) {
            return viewHolders.simplifiedBannerViewHolder;
        }

        public static CardView getSmcCardView(ViewHolders viewHolders) {
            return viewHolders.smcCardView;
        }

        public static TextView getStatus(ViewHolders viewHolders) {
            return viewHolders.status;
        }

        public static UacProgressViewHolder getUacOperationInProgressViewHolder(ViewHolders viewHolders) {
            return viewHolders.uacOperationInProgressViewHolder;
        }

        /**
         * Groups the not-activated, suspended and take-device-outside layouts with their messages
         * and the pricing button. Each is looked up on the activity, not inside a shared root.
         */
        public static final class ActivationViewHolder {
            private final View notActivatedRoot;
            private final Button planPricingAndDetailsButton;
            private final View suspendedRoot;
            private final TextView notActivatedMessage;
            private final View takeDeviceOutsideRoot;
            private final TextView takeDeviceOutsideMessage;

            public ActivationViewHolder(final Activity activity) {
                notActivatedRoot = activity.findViewById(R.id.my_inreach_2_not_active_layout);
                planPricingAndDetailsButton = activity.findViewById(R.id.my_inreach_2_plan_pricing_and_details_button);
                suspendedRoot = activity.findViewById(R.id.my_inreach_2_suspended_layout);
                notActivatedMessage = activity.findViewById(R.id.my_inreach_2_not_active_info);
                takeDeviceOutsideRoot = activity.findViewById(R.id.my_inreach_2_take_device_outside_layout);
                takeDeviceOutsideMessage = activity.findViewById(R.id.my_inreach_2_take_device_outside_info);
            }

            public static TextView getNotActivatedMessage(ActivationViewHolder activationViewHolder) {
                return activationViewHolder.notActivatedMessage;
            }

            public static View getNotActivatedRoot(ActivationViewHolder activationViewHolder) {
                return activationViewHolder.notActivatedRoot;
            }

            public static Button getPlanPricingAndDetailsButton(ActivationViewHolder activationViewHolder) {
                return activationViewHolder.planPricingAndDetailsButton;
            }

            public static View getSuspendedRoot(ActivationViewHolder activationViewHolder) {
                return activationViewHolder.suspendedRoot;
            }

            public static TextView getTakeDeviceOutsideMessage(ActivationViewHolder activationViewHolder) {
                return activationViewHolder.takeDeviceOutsideMessage;
            }

            public static View getTakeDeviceOutsideRoot(ActivationViewHolder activationViewHolder) {
                return activationViewHolder.takeDeviceOutsideRoot;
            }
        }

        /**
         * showBatteryLevel writes the image and label. hideBattery and updateFirmwareInfo control
         * the root, so the two kinds of change do not interfere.
         */
        public static final class BatteryViewHolder {
            private final TextView label;
            private final BatteryImageView image;
            private final LinearLayout root;

            public BatteryViewHolder(final Activity activity) {
                label = activity.findViewById(R.id.my_inreach_2_battery_status_text);
                image = activity.findViewById(R.id.my_inreach_2_battery_status_image);
                root = activity.findViewById(R.id.my_inreach_2_battery_status_layout);
            }

            public static BatteryImageView getImage(BatteryViewHolder batteryViewHolder) {
                return batteryViewHolder.image;
            }

            public static TextView getLabel(BatteryViewHolder batteryViewHolder) {
                return batteryViewHolder.label;
            }

            public static LinearLayout getRoot(BatteryViewHolder batteryViewHolder) {
                return batteryViewHolder.root;
            }
        }

        /**
         * updateFirmwareInfo fills imeiText with the last-updated line and versionText with the
         * major and minor version.
         */
        public static final class FirmwareViewHolder {
            private final View root;
            private final ImageView modelImage;
            private final TextView modelText;
            private final TextView versionText;
            private final TextView imeiText;

            public FirmwareViewHolder(final Activity activity) {
                root = activity.findViewById(R.id.my_inreach_2_last_firmware_update_layout);
                modelImage = activity.findViewById(R.id.my_inreach_2_firmware_icon);
                modelText = activity.findViewById(R.id.my_inreach_2_firmware_status_text);
                versionText = activity.findViewById(R.id.my_inreach_2_firmware_version_info);
                imeiText = activity.findViewById(R.id.my_inreach_2_firmware_version_info_imei);
            }

            public static TextView getImeiText(FirmwareViewHolder firmwareViewHolder) {
                return firmwareViewHolder.imeiText;
            }

            public static ImageView getModelImage(FirmwareViewHolder firmwareViewHolder) {
                return firmwareViewHolder.modelImage;
            }

            public static TextView getModelText(FirmwareViewHolder firmwareViewHolder) {
                return firmwareViewHolder.modelText;
            }

            public static View getRoot(FirmwareViewHolder firmwareViewHolder) {
                return firmwareViewHolder.root;
            }

            public static TextView getVersionText(FirmwareViewHolder firmwareViewHolder) {
                return firmwareViewHolder.versionText;
            }
        }

        /**
         * Only the root is exposed, and both manage rows take their clicks and visibility on it.
         */
        public static final class ManageButtonViewHolder {
            private final ConstraintLayout root;
            private final TextView textView;

            public ManageButtonViewHolder(final Activity activity, int rootId, int textViewId){
                root = activity.findViewById(rootId);
                textView = activity.findViewById(textViewId);
            }

            public static ConstraintLayout getRoot(ManageButtonViewHolder manageButtonViewHolder) {
                return manageButtonViewHolder.root;
            }
        }

        public static final class MessengerAppViewHolder {
            private final View root;
            private final TextView title;
            private final TextView messageBluetooth;
            private final Button openButton;
            private final Button settingsButton;

            /**
             * The given view becomes the root, and every child lookup is scoped to it.
             */
            public MessengerAppViewHolder(final View view) {
                // If the card id is not in the layout, view is null and the first lookup below
                // throws while onCreate is running.
                root = view;
                title = view.findViewById(R.id.my_inreach_2_messenger_app_title);
                messageBluetooth = view.findViewById(R.id.my_inreach_2_messenger_app_connect_bluetooth_text);
                openButton = view.findViewById(R.id.my_inreach_2_messenger_app_open_button);
                settingsButton = view.findViewById(R.id.my_inreach_2_messenger_app_settings_button);
            }

            public static Button getOpenButton(MessengerAppViewHolder messengerAppViewHolder) {
                return messengerAppViewHolder.openButton;
            }

            public static View getRoot(MessengerAppViewHolder messengerAppViewHolder) {
                return messengerAppViewHolder.root;
            }

            public static Button getSettingsButton(MessengerAppViewHolder messengerAppViewHolder) {
                return messengerAppViewHolder.settingsButton;
            }
        }

        /**
         * updateFirmwareInfo shows the root when the device is unpaired and hides it when paired.
         * The button reports BUTTON_PAIR_A_DEVICE.
         */
        public static final class PairDeviceViewHolder {
            private final ConstraintLayout root;
            private final Button pairAdeviceBtn;

            public PairDeviceViewHolder(final Activity activity, int rootId, int buttonId){
                root = activity.findViewById(rootId);
                pairAdeviceBtn = activity.findViewById(buttonId);
            }

            public static Button getPairADeviceButton(PairDeviceViewHolder pairDeviceViewHolder) {
                return pairDeviceViewHolder.pairAdeviceBtn;
            }

            public static ConstraintLayout getRoot(PairDeviceViewHolder pairDeviceViewHolder) {
                return pairDeviceViewHolder.root;
            }
        }

        /**
         * updatePlanChangeBanner sets the root's visibility and enabled state and the text view's
         * HTML-styled text.
         */
        public static final class PlanChangeBannerViewHolder {
            private final ConstraintLayout root;
            private final TextView textView;

            public PlanChangeBannerViewHolder(final Activity activity, int rootId, int textViewId){
                root = activity.findViewById(rootId);
                textView = activity.findViewById(textViewId);
            }

            public static ConstraintLayout getRoot(PlanChangeBannerViewHolder planChangeBannerViewHolder) {
                return planChangeBannerViewHolder.root;
            }

            public static TextView getTextView(PlanChangeBannerViewHolder planChangeBannerViewHolder) {
                return planChangeBannerViewHolder.textView;
            }
        }

        /**
         * showPlanIndicator writes every field except the root. The root's visibility comes from
         * setPlanIndicatorVisible and updateFirmwareInfo.
         */
        public static final class PlanIndicatorViewHolder {
            private final ConstraintLayout root;
            private final TextView planTypeTv;
            private final TextView planExpirationTv;
            private final TextView lastUpdatedTv;
            private final ComposeView composeView;
            private final ConstraintLayout overageView;

            public PlanIndicatorViewHolder(final Activity activity, int rootId, int planTypeTvId, int planExpirationTvId, int lastUpdatedTvId, int composeViewId, int overageViewId){
                root = activity.findViewById(rootId);
                planTypeTv = activity.findViewById(planTypeTvId);
                planExpirationTv = activity.findViewById(planExpirationTvId);
                lastUpdatedTv = activity.findViewById(lastUpdatedTvId);
                composeView = activity.findViewById(composeViewId);
                overageView = activity.findViewById(overageViewId);
            }

            public static ComposeView getComposeView(PlanIndicatorViewHolder planIndicatorViewHolder) {
                return planIndicatorViewHolder.composeView;
            }

            public static TextView getLastUpdatedTv(PlanIndicatorViewHolder planIndicatorViewHolder) {
                return planIndicatorViewHolder.lastUpdatedTv;
            }

            public static ConstraintLayout getOverageView(PlanIndicatorViewHolder planIndicatorViewHolder) {
                return planIndicatorViewHolder.overageView;
            }

            public static TextView getPlanExpirationTv(PlanIndicatorViewHolder planIndicatorViewHolder) {
                return planIndicatorViewHolder.planExpirationTv;
            }

            public static TextView getPlanTypeTv(PlanIndicatorViewHolder planIndicatorViewHolder) {
                return planIndicatorViewHolder.planTypeTv;
            }

            public static ConstraintLayout getRoot(PlanIndicatorViewHolder planIndicatorViewHolder) {
                return planIndicatorViewHolder.root;
            }
        }

        /**
         * setSignInVisible controls the root, and the button reports BUTTON_LOG_IN.
         */
        public static final class SignInViewHolder {
            private final ConstraintLayout root;
            private final Button signInBtn;

            public SignInViewHolder(final Activity activity, int rootId, int buttonId){
                root = activity.findViewById(rootId);
                signInBtn = activity.findViewById(buttonId);
            }

            public static ConstraintLayout getRoot(SignInViewHolder signInViewHolder) {
                return signInViewHolder.root;
            }

            public static Button getSignInButton(SignInViewHolder signInViewHolder) {
                return signInViewHolder.signInBtn;
            }
        }

        /**
         * updateSimplifiedBanner writes the root and the text view; the root reports
         * BUTTON_SIMPLIFIED_BANNER.
         */
        public static final class SimplifiedBannerViewHolder {
            private final ConstraintLayout root;
            private final TextView textView;

            public SimplifiedBannerViewHolder(final Activity activity, int rootId, int textViewId){
                root = activity.findViewById(rootId);
                textView = activity.findViewById(textViewId);
            }

            public static ConstraintLayout getRoot(SimplifiedBannerViewHolder simplifiedBannerViewHolder) {
                return simplifiedBannerViewHolder.root;
            }

            public static TextView getTextView(SimplifiedBannerViewHolder simplifiedBannerViewHolder) {
                return simplifiedBannerViewHolder.textView;
            }
        }

        /**
         * Each holder builds its own RotateAnimation once and reuses it on every startSpinner
         * call, so the check-messages and settings-update circles turn independently of each
         * other.
         */
        public static final class SpinnerButtonViewHolder {
            private final ImageView progressCircle;
            private final Button button;
            private final View root;
            private final RotateAnimation rotateAnimation;

            public SpinnerButtonViewHolder(final Activity activity, int layoutId, int btnId, int progressCircleId){
                progressCircle = activity.findViewById(progressCircleId);
                button = activity.findViewById(btnId);
                root = activity.findViewById(layoutId);
                // Rotates through a full turn around the circle's own center. It runs at constant
                // speed because of the linear interpolator, takes 2000 ms per turn and repeats
                // until cleared.
                rotateAnimation = new RotateAnimation(0f, 360f,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                // One full 360-degree turn every 2000 ms is 180 degrees per second.
                rotateAnimation.setDuration(2000);
            }

            /*
            Use with care: This method can affect the layout of the entire activity.
            Use setVisibility(View.Gone) to remove the root view.
            */
            public static Button getButton(SpinnerButtonViewHolder spinnerButtonViewHolder) {
                return spinnerButtonViewHolder.button;
            }

            /*
            Use with care: This method can affect the layout of the entire activity
            Use setVisibility(View.Gone) to remove the root view.
            */
            public static ImageView getProgressCircle(SpinnerButtonViewHolder spinnerButtonViewHolder) {
                return spinnerButtonViewHolder.progressCircle;
            }

            public static View getRoot(SpinnerButtonViewHolder spinnerButtonViewHolder) {
                return spinnerButtonViewHolder.root;
            }

            /**
             * Changes only the animation. Visibility of the circle is left to the caller.
             */
            public void startSpinner(){
                // Started from the Active and UpdateInProgress states and stopped from Available
                // and UpdateAvailable. Disabled and the hidden settings states leave a running
                // animation as it is.
                progressCircle.startAnimation(rotateAnimation);
            }

            public void stopSpinner(){
                // clearAnimation stops the infinite rotation, leaving the circle where the view
                // draws it without the animation.
                progressCircle.clearAnimation();
            }
        }

        /**
         * updateUacProgress sets the root's visibility and the title; updateUacSubtitle writes the
         * subtitle on its own.
         */
        public static final class UacProgressViewHolder {
            private final ConstraintLayout root;
            private final ProgressBar progressBar;
            private final TextView textView;
            private final TextView subtitle;

            public UacProgressViewHolder(final Activity activity, int rootId, int progressBarId, int textId, int subTitleId){
                root = activity.findViewById(rootId);
                progressBar = activity.findViewById(progressBarId);
                textView = activity.findViewById(textId);
                subtitle = activity.findViewById(subTitleId);
            }

            public static ConstraintLayout getRoot(UacProgressViewHolder uacProgressViewHolder) {
                return uacProgressViewHolder.root;
            }

            public static TextView getSubtitle(UacProgressViewHolder uacProgressViewHolder) {
                return uacProgressViewHolder.subtitle;
            }

            public static TextView getTextView(UacProgressViewHolder uacProgressViewHolder) {
                return uacProgressViewHolder.textView;
            }
        }
        
        /**
         * updateJobFailedBanner shows or hides the root and writes the text view only when a
         * Timeout or Failed resolution has a matching activity type.
         */
        public static final class JobFailedBannerViewHolder {
            private final ConstraintLayout root;
            private final TextView textView;

            public JobFailedBannerViewHolder(final Activity activity, int rootId, int textViewId){
                root = activity.findViewById(rootId);
                textView = activity.findViewById(textViewId);
            }

            public static ConstraintLayout getRoot(JobFailedBannerViewHolder jobFailedBannerViewHolder) {
                return jobFailedBannerViewHolder.root;
            }

            public static TextView getTextView(JobFailedBannerViewHolder jobFailedBannerViewHolder) {
                return jobFailedBannerViewHolder.textView;
            }
        }
    }

}
