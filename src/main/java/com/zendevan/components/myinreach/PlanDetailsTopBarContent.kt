/*
 * Supplies top bar actions for the plan details screen based on subscription state. Users with a
 * simplified plan get an overflow menu with a single cancel-subscription item, which reports
 * PlanDetailsClick.MoreMenuItem through onClick.
 */
package com.zendevan.components.myinreach

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.zendevan.components.compose.moreDropDownMenu
import com.zendevan.components.myinreach.models.SubscriptionInfoUiState
import com.zendevan.earthmate.R

internal class PlanDetailsTopBarContent(
    private val subscriptionInfoUiState: SubscriptionInfoUiState,
    private val onClick: (PlanDetailsClick) -> Unit,
) {

    @Composable
    fun TopBarContent(topBar: RowScope) {
        // For any other user this adds nothing to the top bar.
        if (subscriptionInfoUiState.isUserWithSimplifiedPlan) {
            val menuText = stringResource(R.string.cancel_subscription)
            // Wrapping the call in a lambda means the click is reported only when the item is
            // chosen, not during composition.
            val menuAction = { runClickAction(onClick) }
            moreDropDownMenu(listOf(Pair(menuText, menuAction)))
        }
    }

    private fun runClickAction(onClick: (PlanDetailsClick) -> Unit) {
        onClick(PlanDetailsClick.MoreMenuItem)
    }
}
