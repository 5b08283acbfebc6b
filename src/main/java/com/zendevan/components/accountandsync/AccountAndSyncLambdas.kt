/*
 * Holds ready-made composable lambdas: a white, centered cancel label for a button row, and three
 * screens built from fixed sample data. Each top-level lambda delegates to a draw function in a
 * nested object, so the composable can be passed around as a plain value. The three sample screens
 * send each SyncScreenState through a remembered lambda to a private consumeEvent with an empty
 * body, so clicks have no effect.
 */
package com.zendevan.components.accountandsync

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.zendevan.components.R
import com.zendevan.components.util.TypographySizes
import java.util.Date

object AccountAndSyncLambdas {
    /**
     * The RowScope receiver lets this lambda fill any slot typed RowScope.() -> Unit, such as a
     * Material Button's content, which lays the text out in a row.
     */
    val buttonLabel: @Composable RowScope.() -> Unit = {
        ButtonLabel.drawButtonLabel()
    }

    object ButtonLabel {
        @Composable
        fun drawButtonLabel() {
            Text(
                text = stringResource(id = R.string.cancel),
                color = Color.White,
                fontSize = TypographySizes.button,
                fontWeight = FontWeight.Medium,
                textAlign = TextAlign.Center
            )
        }
    }

    object SampleAccount {
        @Composable
        fun drawSampleAccount() {
            AccountAndSyncView(
                fullName = "Alex Sample",
                email = "alex.sample@mail.example",
                imageUrl = "",
                lastSyncTime = Date(1713618802000L),
                isLivetrackEnabled = true,
                isSessionExpired = false,
                isStandardUser = true,
                onClick = remember { { consumeEvent(it) } }
            )
        }

        // Ignores events.
        private fun consumeEvent(it: SyncScreenState) {
        }
    }

    val sampleAccount: @Composable () -> Unit = {
        SampleAccount.drawSampleAccount()
    }

    object SyncStatus {
        @Composable
        fun drawSyncStatus() {
            AccountAndSyncGettingStarted(
                onClick = remember { { consumeEvent(it) } }
            )
        }

        // Ignores events.
        private fun consumeEvent(it: SyncScreenState) {
        }
    }

    val syncStatus: @Composable () -> Unit = {
        SyncStatus.drawSyncStatus()
    }

    object SyncIndicator {
        @Composable
        fun drawSyncIndicator() {
            DataAndPrivacyView(
                onClick = remember { { consumeEvent(it) } }
            )
        }

        // Ignores events.
        private fun consumeEvent(it: SyncScreenState) {
        }
    }

    val syncIndicator: @Composable () -> Unit = {
        SyncIndicator.drawSyncIndicator()
    }
}
