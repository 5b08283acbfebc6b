/*
 * Holds Compose pieces for the plan details screen in one object. A preview renders
 * planDetailsView with sample subscription data, and several bottom sheet bodies are kept as
 * ColumnScope extension lambdas, so a sheet host can invoke them inside its own column. Three of
 * these lambdas delegate to the same bottomSheetContent(). The unsubscribe lambda builds its own
 * alert row, with an icon beside a title and a message.
 */
package com.zendevan.components.myinreach

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.zendevan.components.myinreach.models.BillingModel
import com.zendevan.components.myinreach.models.ExploreAccountType
import com.zendevan.components.myinreach.models.SubscriptionInfoUiState
import com.zendevan.components.util.TypographySizes
import com.zendevan.components.web.uac.models.PendingPlanChangeType
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity
import java.util.Date

object PlanDetailsComposables{
    /**
     * Strings come from stringResource, so the sample values can only be built inside composition.
     */
    @Preview
    @Composable
    fun PlanDetailsViewPreview() {
        // The unnamed null fills whichever constructor parameter follows creditsLeft; Kotlin
        // accepts a positional argument among named ones only when it sits in that parameter's own
        // position. The no-op callbacks keep clicks inert in the preview.
        planDetailsView(
            subscriptionInfoUiState = SubscriptionInfoUiState(
                activePlanName = "Expedition",
                isRenewable = true,
                deviceImei = 1234,
                billingModel = BillingModel.RISK,
                accountType = ExploreAccountType.CONSUMER,
                iridiumMessagesLeft = 1234,
                monthlyAllowance = 12,
                creditCost = 5,
                expirationDate = Date(),
                creditsLeft = 13,
                null,
                pendingSubscriptionPlanChangeText = stringResource(com.garmin.android.gdk.ui.R.string.com_garmin_android_deleteAppTitle),
                userCanSeePendingPlanChange = true,
                activatedDeviceFound = true,
                pendingPlanChangeType = PendingPlanChangeType.CHANGE
            ),
            simplifiedBannerText = stringResource(com.garmin.android.gdk.ui.R.string.com_garmin_android_BleConnectionTimeout),
            activityType = ActivationJobEntity.ActivityType.ChangePlan,
            activity = null,
            showMessengerAppProductView = {},
            onPlanDetailsClick = {}
        )
    }

    /** Bottom sheet content with the default sheet values. */
    val planBottomSheetContent: @Composable ColumnScope.() -> Unit = {
        bottomSheetContent()
    }

    /** Bottom sheet content with the default sheet values. */
    val planChangeBottomSheetContent: @Composable ColumnScope.() -> Unit = {
        bottomSheetContent()
    }

    /** Bottom sheet content with the default sheet values. */
    val planDetailsBottomSheetContent: @Composable ColumnScope.() -> Unit = {
        bottomSheetContent()
    }

    /**
     * A single padded, full-width row with the icon and the text block vertically centered against
     * each other.
     */
    val unSubscribeBottomSheetContent: @Composable ColumnScope.() -> Unit = {
        Row(
            modifier = Modifier
                .padding(16.dp)
                .fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Color.Unspecified keeps the drawable's own colours instead of tinting it with the
            // current content colour.
            Icon(
                painter = painterResource(com.zendevan.components.res.R.drawable.ic_plan_downgrade_alert),
                contentDescription = stringResource(R.string.com_garmin_android_alertString),
                modifier = Modifier.padding(end = 16.dp),
                tint = Color.Unspecified
            )
            // weight(1f, true) gives the text column all width left after the icon, so long text
            // wraps rather than pushing the icon out.
            Column(Modifier.weight(1f, true)) {
                Text(
                    text = stringResource(R.string.com_garmin_android_alertString),
                    color = colorResource(com.zendevan.components.res.R.color.black),
                    fontSize = TypographySizes.subtitle2,
                    fontWeight = FontWeight.b()
                )
                // The message line uses the black12 colour and a smaller type size than the title
                // above it.
                Text(
                    text =  stringResource(R.string.com_garmin_android_cancelDowngradePlanMessage),
                    color = colorResource(com.zendevan.components.res.R.color.black12),
                    fontSize = TypographySizes.subtitle4,
                    fontWeight = FontWeight.f()
                )
            }
        }
    }
}
