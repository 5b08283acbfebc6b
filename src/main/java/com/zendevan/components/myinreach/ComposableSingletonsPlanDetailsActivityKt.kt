/*
 * Supplies four shared composable lambdas for the plan details screen. Three take a column scope
 * and each render PlanSheetContent with no modifier; the fourth takes no scope and renders a
 * PlanCard filled with fixed sample values. Each one is built once through
 * composableLambdaInstance under its own integer key. Every body runs in the same order: test
 * whether it may skip, open a trace event if tracing is on, emit its content, then close the trace
 * event. When skipping is allowed, the composer jumps to the group end instead.
 */
package com.zendevan.components.myinreach

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.res.stringResource
import com.zendevan.components.myinreach.models.BillingModel
import com.zendevan.components.myinreach.models.ExploreAccountType
import com.zendevan.components.myinreach.models.SubscriptionInfoUiState
import com.zendevan.components.web.uac.models.PendingPlanChangeType
import com.zendevan.earthmate.R
import com.zendevan.earthmate.database.subscriptions.entities.ActivationJobEntity
import java.util.Date

// Composable lambda instances shared by the plan details screen.
object ComposableSingletonsPlanDetailsActivityKt {
    /**
     * Sheet body; lambda-2 and lambda-3 draw identical content and differ only in key and trace
     * label, so any change to PlanSheetContent shows up in all three.
     */
    @JvmField
    val `lambda-1`: Function3<ColumnScope, Composer, Int, Unit> =
        composableLambdaInstance(
            4893845,
            false
        ) { columnScope: ColumnScope, composer: Composer, changed: Int ->
            if ((changed and 81) != 16 || !composer.skipping) {
                // Trace start and end are both gated on the same check, so they stay paired within
                // one run of the body.
                if (isTraceInProgress()) {
                    traceEventStart(
                        4893845,
                        changed,
                        -1,
                        "com.zendevan.components.myinreach.ComposableSingletons\$PlanDetailsActivityKt.lambda-1.<anonymous> (PlanDetailsActivity.kt:305)"
                    )
                }
                // No modifier is supplied; the two trailing integers are flags handed over with
                // the composer.
                PlanSheetContent(
                    modifier = null,
                    composer,
                    0,
                    1
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Skipping keeps the previously emitted sheet content without calling
                // PlanSheetContent again.
                composer.skipToGroupEnd()
            }
        } as Function3<ColumnScope, Composer, Int, Unit>

    /**
     * Same content as lambda-1 under a different key, so Compose tracks it as a separate group.
     */
    @JvmField
    val `lambda-2`: Function3<ColumnScope, Composer, Int, Unit> =
        composableLambdaInstance(
            1050533894,
            false
        ) { columnScope: ColumnScope, composer: Composer, changed: Int ->
            if ((changed and 81) != 16 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        1050533894,
                        changed,
                        -1,
                        "com.zendevan.components.myinreach.ComposableSingletons\$PlanDetailsActivityKt.lambda-2.<anonymous> (PlanDetailsActivity.kt:748)"
                    )
                }
                // Identical call to the one in lambda-1, with the same null modifier and flags.
                PlanSheetContent(
                    modifier = null,
                    composer,
                    0,
                    1
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                composer.skipToGroupEnd()
            }
        } as Function3<ColumnScope, Composer, Int, Unit>

    /**
     * Third copy of the sheet body with its own key and trace label.
     */
    @JvmField
    val `lambda-3`: Function3<ColumnScope, Composer, Int, Unit> =
        composableLambdaInstance(
            -921542860,
            false
        ) { columnScope: ColumnScope, composer: Composer, changed: Int ->
            if ((changed and 81) != 16 || !composer.skipping) {
                if (isTraceInProgress()) {
                    traceEventStart(
                        -921542860,
                        changed,
                        -1,
                        "com.zendevan.components.myinreach.ComposableSingletons\$PlanDetailsActivityKt.lambda-3.<anonymous> (PlanDetailsActivity.kt:764)"
                    )
                }
                PlanSheetContent(
                    modifier = null,
                    composer,
                    0,
                    1
                )
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Skip path, the same as in the other scoped lambdas.
                composer.skipToGroupEnd()
            }
        } as Function3<ColumnScope, Composer, Int, Unit>

    // Plan card filled with sample subscription data.
    @JvmField
    val `lambda-4`: Function2<Composer, Int, Unit> = composableLambdaInstance(
        686403258,
        false
    ) { composer: Composer, changed: Int ->
        if ((changed and 11) != 2 || !composer.skipping) {
            // Having no scope receiver, this lambda masks changed with 11 and compares with 2,
            // rather than the 81 and 16 used by the three column-scoped lambdas.
            if (isTraceInProgress()) {
                traceEventStart(
                    686403258,
                    changed,
                    -1,
                    "com.zendevan.components.myinreach.ComposableSingletons\$PlanDetailsActivityKt.lambda-4.<anonymous> (PlanDetailsActivity.kt:772)"
                )
            }
            // The sample values are fixed: remainingDays 1234, lengthOfPlan 5 against
            // lengthPlanActivated 12, and refills null. expirationDate is Date(), which takes the
            // current time each time the body runs, so a recomposition can show a new date. Both
            // text labels are read from string resources through the composer and follow the
            // device locale. The two callbacks are empty lambdas, so taps on the card do nothing.
            PlanCard(
                subscription = SubscriptionInfoUiState(
                    name = "Expedition",
                    shouldDisplay = true,
                    remainingDays = 1234,
                    model = BillingModel.RISK,
                    exploreAccountType = ExploreAccountType.CONSUMER,
                    imei = 1234,
                    lengthPlanActivated = 12,
                    lengthOfPlan = 5,
                    expirationDate = Date(),
                    dominantCode = 13,
                    refills = null,
                    pendingPlanNameText = stringResource(
                        R.string.label_scheduled_plan_change_with_name,
                        composer,
                        0
                    ),
                    isRefillable = true,
                    isPlanChangeable = true,
                    currentPendingPlanChange = PendingPlanChangeType.CHANGE
                ),
                activationDateText = stringResource(
                    R.string.label_inreach_plan_updated_date,
                    composer,
                    0
                ),
                planStatusLabel = ActivationJobEntity.ActivityType.ChangePlan,
                uiPlanChangeCardModel = null,
                navigateToEditPlanName = {},
                onClickPlanAction = {},
                composer,
                224648
            )
            // Closes the trace event opened above, only if tracing is still running.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // When skipping, the card from the previous composition is kept and none of the sample
            // state is rebuilt.
            composer.skipToGroupEnd()
        }
    } as Function2<Composer, Int, Unit>
}
