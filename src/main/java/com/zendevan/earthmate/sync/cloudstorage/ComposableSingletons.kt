package com.zendevan.earthmate.sync.cloudstorage

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import com.zendevan.earthmate.R

/**
 * ComposableSingletons - Lambda implementations for CloudStorageView
 * 
 * This object contains the composable lambda functions used by the CloudStorageView
 * Compose implementation. These lambdas are used for the view's top bar title, its back
 * icon, and a rendering of the view with a default state.
 */
object ComposableSingletons {
    /**
     * Held as vals in an object, so each lambda is created once and the same instance is passed on
     * every recomposition.
     */
    val lambda1: @Composable () -> Unit = {
        Text(stringResource(R.string.label_cloud_storage))
    }

    /**
     * The back label doubles as the icon's content description for accessibility services.
     */
    val lambda2: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_arrow_back), stringResource(R.string.back_label))
    }

    /**
     * A fresh view model, so this shows the view before any click.
     */
    val lambda3: @Composable () -> Unit = {
        CloudStorageView(CloudStorageViewModel())
    }
}
