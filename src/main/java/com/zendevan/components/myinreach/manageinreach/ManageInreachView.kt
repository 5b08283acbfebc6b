/*
 * Draws a settings screen with a top bar and a scrollable list of two tappable rows. The back icon
 * in the top bar calls onNavigate. Each row reports its own ManageInreachViewClickEvent through
 * onClick, so the caller decides what each tap does.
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
import com.zendevan.components.compose.ClickableRow
import com.zendevan.components.compose.TopBar
import com.zendevan.earthmate.R
import events.ManageInreachViewClickEvent

/**
 * The only state kept here is the scroll position; both callbacks are passed in by the caller.
 */
@Composable
public fun ManageInreachView(onClick: (ManageInreachViewClickEvent) -> Unit, onNavigate: () -> Unit) {
  // The padding from Scaffold is applied to the Column so the rows start below the top bar instead
  // of under it.
  Scaffold(
    topBar = {
      TopBar(
        stringResource(R.string.label_manage_inreach),
        R.drawable.ic_arrow_back,
        stringResource(R.string.back_label),
        onNavigate
      ) {}
    }
  ) { paddingValues ->
    Column(
      modifier = Modifier
        .padding(paddingValues)
        .fillMaxSize()
        .verticalScroll(rememberScrollState())
    ) {
      // Both rows set showDivider to false, so no dividers are drawn between them.
      ClickableRow(
        text = stringResource(R.string.label_sms_msg_config),
        onClick = { onClick(ManageInreachViewClickEvent.SmsMessageConfig) },
        showDivider = false
      )
      // Rows appear in the order written, so this one sits below the SMS configuration row.
      ClickableRow(
        text = stringResource(R.string.label_position_reporting),
        onClick = { onClick(ManageInreachViewClickEvent.PositionReporting) },
        showDivider = false
      )
    }
  }
}
