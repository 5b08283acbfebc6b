/*
 * Renders the cloud storage consent screen and turns each button tap into a CloudStorageEvent sent
 * to the view model. The stored acceptance state decides three things: whether the top bar has a
 * back arrow, whether the primary button offers Enable or Disable, and whether the secondary
 * button sends NotNow or Cancel. The screen changes no state itself; the view model handles every
 * event.
 */
package com.zendevan.earthmate.sync.cloudstorage

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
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

import cloudstorage.CloudStorageEvent
import cloudstorage.CloudStoragePreferences
import cloudstorage.CloudStorageViewModel

import com.zendevan.components.compose.primaryButton
import com.zendevan.components.compose.secondaryButton
import com.zendevan.earthmate.R

import theme.TextSizes

/**
 * Screen to enable or disable cloud storage.
 */
@Composable
fun CloudStorageView(viewModel: CloudStorageViewModel) {

    // Remembered across recompositions so the scroll position survives them; the column scrolls
    // when the text and buttons are taller than the screen.
    val scrollState = rememberScrollState()

    // Read straight from preferences on each composition rather than held in Compose state, so
    // labels and events reflect the value stored at the last recomposition.
    val acceptanceState = CloudStoragePreferences.acceptanceState(LocalContext.current)
    // With state None the top bar gets no navigation icon, so the user leaves only through one of
    // the two buttons; any other state shows a back arrow.
    Scaffold(
        topBar = {
            TopAppBar(title = { Text("Cloud Storage") }, navigationIcon = if (acceptanceState == AcceptanceState.None) null else {
                {
                    // Back is sent only from this arrow, which exists only when the state is not
                    // None.
                    IconButton(onClick = { viewModel.onEvent(CloudStorageEvent.Back) }) {
                        Icon(Icons.Default.ArrowBack, contentDescription = "back")
                    }
                }
            })
        },
        content = { paddingValues ->
            Column(
                modifier = Modifier
                    .fillMaxHeight()
                    .verticalScroll(scrollState)
                    .padding(
                        horizontal = dimensionResource(R.dimen.medium_large_padding),
                        vertical = dimensionResource(R.dimen.large_large_padding)
                    )
                    .padding(paddingValues),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Decorative image; the null content description makes accessibility services skip
                // it.
                Image(painter = painterResource(id = R.drawable.ic_cloud_storage), contentDescription = null)
                Text(
                    modifier = Modifier.fillMaxWidth(), fontSize = TextSizes.body, textAlign = TextAlign.Start, text = "By enabling cloud storage, Northwind will store your data to provide features in our apps or websites and to allow you to sync data between devices and apps compatible with Earthmate. This includes data synced from your Northwind device and data you import or enter manually, which may include waypoints, routes, tracks.\n\nYou can delete your data from cloud storage at any time by going to Account > Manage your Data > Delete Your Data."
                )
                Column(
                    Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.SpaceBetween,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Shared by both buttons so they match in width, filling the row with a
                    // minimum taken from a dimension resource.
                    val containerModifier = Modifier.fillMaxWidth().widthIn(
                        min = dimensionResource(R.dimen.explore_login_text_horizontal_padding)
                    )
                    primaryButton(
                        modifier = containerModifier,
                        text = when (acceptanceState) {
                            // Only Enabled offers Disable; Disabled, NotNow and None all show
                            // Enable, and the click handler below uses the same test to choose the
                            // event.
                            AcceptanceState.Enabled -> "Disable Cloud Storage"
                            else -> "Enable Cloud Storage"
                        },
                        onClick = {
                            viewModel.onEvent(
                                if (acceptanceState == AcceptanceState.Enabled) CloudStorageEvent.Disable else CloudStorageEvent.Enable
                            )
                        }
                    )

                    // State None gives the postpone label and sends NotNow; every other state, for
                    // example Disabled, gives the cancel label and sends Cancel.
                    secondaryButton(modifier = containerModifier, text = stringResource(
                        when (acceptanceState) {
                            AcceptanceState.None -> R.string.postpone_inreach_update_button_label
                            else -> R.string.button_title_cancel
                        }
                    ), onClick = {
                        viewModel.onEvent(
                            if (acceptanceState == AcceptanceState.None) CloudStorageEvent.NotNow else CloudStorageEvent.Cancel
                        )
                    })
                }
            }
        })
}
