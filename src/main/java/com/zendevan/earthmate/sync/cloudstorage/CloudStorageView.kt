/*
 * Renders the cloud storage consent screen and turns each button press into a ConsentAction sent
 * through CloudStorageViewModel.emitClick, leaving whatever follows to the code that collects
 * those actions. The current acceptance is read from AcceptanceStore with the platform context
 * while composing. That one value decides three things: whether a back arrow appears, whether the
 * primary button enables or disables storage, and whether the secondary button dismisses or
 * defers. For example, with AcceptanceState.None there is no back arrow, the primary button emits
 * Enabled, and the secondary button emits Dismissed under the close label.
 */
package com.zendevan.earthmate.sync.cloudstorage

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import com.zendevan.components.compose.PrimaryButton
import com.zendevan.components.compose.SecondaryButton
import com.zendevan.components.util.TypographySizes
import com.zendevan.earthmate.R

@Composable
fun CloudStorageView(
    viewModel: CloudStorageViewModel,
) {
    val scrollState = rememberScrollState()
    val context = LocalContext.current
    // Read during composition rather than collected from the view model, so the labels and actions
    // below reflect whatever the store held when this function last ran.
    val acceptance = AcceptanceStore.getAcceptance(context)

    // The Scaffold's inner padding is applied after the spacing paddings and after verticalScroll.
    // Both insets therefore sit inside the scrolling area and add to each other rather than one
    // replacing the other.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(text = stringResource(id = R.string.cloud_storage_consent_screen_title)) },
                // The back button is only offered once a choice has been made
                navigationIcon = if (acceptance != AcceptanceState.None) {
                    {
                        IconButton(
                            onClick = {
                                viewModel.emitClick(ConsentAction.Back)
                            },
                        ) {
                            Icon(imageVector = Icons.Filled.ArrowBack, contentDescription = null)
                        }
                    }
                } else {
                    // Passing null leaves the app bar without a navigation slot, so on a first
                    // visit the only controls are the two buttons below.
                    null
                },
            )
        },
        content = { padding ->
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScroll(scrollState)
                    .padding(
                        horizontal = dimensionResource(id = R.dimen.spacing_xxxl),
                        vertical = dimensionResource(id = R.dimen.spacing_m),
                    )
                    .padding(padding),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The null contentDescription marks this illustration as decorative, so
                // accessibility services do not announce it.
                Image(
                    painter = painterResource(id = R.drawable.ic_consent_cloud),
                    contentDescription = null
                )
                // The consent wording is an inline literal, so changing it means editing this line
                // rather than a string resource.
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = "By enabling cloud storage, Northwind will store your data to provide features in our apps or websites and to allow you to sync data between devices and apps compatible with Earthmate. This includes data synced from your Northwind device and data you import or enter manually, which may include waypoints, routes, tracks.\n\nYou can delete your data from cloud storage at any time by going to Account > Manage your Data > Delete Your Data.",
                    fontSize = TypographySizes.subtitle1,
                    textAlign = TextAlign.Center,
                )
                Column(
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center,
                    modifier = Modifier.fillMaxWidth(),
                ) {

                    // Only Enabled switches this button to Disable. None and any other state offer
                    // Enable, so a user who previously declined can still opt in here.
                    PrimaryButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = dimensionResource(id = R.dimen.spacing_s)),
                        title = if (acceptance == AcceptanceState.Enabled) {
                            "Disable Cloud Storage"
                        } else {
                            "Enable Cloud Storage"
                        },
                        onClick = {
                            if (acceptance == AcceptanceState.Enabled) {
                                viewModel.emitClick(ConsentAction.Disabled)
                            } else {
                                viewModel.emitClick(ConsentAction.Enabled)
                            }
                        }
                    )
                    // Only None selects the close label and Dismissed. Once any choice is stored,
                    // the same button emits NotNow under the not-now label.
                    SecondaryButton(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(min = dimensionResource(id = R.dimen.spacing_s)),
                        title = if(acceptance == AcceptanceState.None)
                            stringResource(id = R.string.not_now_button_close) else
                            stringResource(id = R.string.not_now_button),
                        onClick = {
                            if(acceptance == AcceptanceState.None) {
                                viewModel.emitClick(ConsentAction.Dismissed)
                            } else {
                                viewModel.emitClick(ConsentAction.NotNow)
                            }
                        }
                    )
                }

            }
        },
    )
}
