/*
 * Draws the manage screen in Compose: a top bar with a back chevron above a scrolling column of
 * two settings rows. The view keeps no state of its own. Each row passes its fixed action to
 * onClick and the back icon calls onNavigate, so the caller decides what happens.
 */
package com.zendevan.components.myinreach.manageinreach

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import com.zendevan.components.compose.SettingsPreferenceStyleRow
import com.zendevan.components.compose.TopBar
import com.zendevan.earthmate.R
import com.google.android.material.composethemeadapter.MdcTheme

/**
 * From this view onClick only ever gets SmsMessageConfigAction or PositionReportingAction.
 * DismissedAction and RefreshedAction are never sent from here.
 */
@Composable
fun ManageInreachView(
    onClick: (ManageInreachAction) -> Unit,
    onNavigate: () -> Unit
) {
    // Scaffold hands paddingValues to the content for the space the top bar takes. Applying them
    // first in the Column modifier chain keeps the rows from drawing under the bar, and
    // verticalScroll lets the rows scroll when they do not fit on screen.
    Scaffold(topBar = {
        TopBar(
            title = stringResource(id = R.string.feature_manage_inreach__manage_inreach),
            navigationIcon = R.drawable.ic_chevron_left,
            navigationAccessibilityText = stringResource(id = R.string.common__back),
            onNavigate = onNavigate,
            actions = {}
        )
    },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .padding(paddingValues)
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
            ) {
                // sms config
                SettingsPreferenceStyleRow(
                    text = stringResource(id = R.string.feature_manage_inreach__sms_message_config),
                    onClick = { onClick(ManageInreachAction.SmsMessageConfigAction) }
                )

                // position reporting
                SettingsPreferenceStyleRow(
                    text = stringResource(id = R.string.feature_manage_inreach__position_reporting),
                    onClick = { onClick(ManageInreachAction.PositionReportingAction) }
                )
            }
        })
}

/**
 * Preview with no-op callbacks, wrapped in MdcTheme as the activity does, so it renders with the
 * same theme.
 */
@Preview
@Composable
private fun ManageInreachViewPreview() {
    MdcTheme {
        ManageInreachView(onClick = {}, onNavigate = {})
    }
}
