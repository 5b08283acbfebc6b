/*
 * Keeps composable lambdas as values of three holder objects, grouped by the screen whose name
 * each holder carries. Each lambda is built once by composableLambdaInstance from an integer key,
 * a false flag and a body, so every reference reads the same instance.
 */
package com.zendevan.components.accountandsync

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.material3.Text as Material3Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import com.zendevan.earthmate.R
import theme.FontSizes
import java.util.Date

// Shared composable lambdas of AccountAndSyncView.kt: the sign-in button label and the previews.
object `ComposableSingletons$AccountAndSyncViewKt` {
    /**
     * The RowScope receiver is ignored. The label uses the Material Text, not the Material 3 alias
     * used further down.
     */
    internal val `lambda-1` = composableLambdaInstance(
        499350446,
        false,
    ) @Composable { _: RowScope ->
        Text(
            text = stringResource(id = R.string.label_sign_in),
            color = Color.White,
            fontSize = FontSizes.buttonLabel,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Center,
        )
    }

    internal val `lambda-2` = composableLambdaInstance(
        -450786110,
        false,
    ) @Composable {
        // Fixed sample arguments: a name, an email, an empty third string, a Date built from epoch
        // milliseconds, three true flags and a no-op callback.
        AccountAndSyncView(
            "Alex Sample",
            "alex.sample@mail.example",
            "",
            Date(1713618802000),
            true,
            true,
            true,
            {},
        )
    }

    internal val `lambda-3` = composableLambdaInstance(
        -1840400390,
        false,
    ) @Composable {
        // The no-op callback means interactions in this rendering do nothing.
        AccountAndSyncGettingStarted({})
    }

    internal val `lambda-4` = composableLambdaInstance(
        1135063571,
        false,
    ) @Composable {
        DataAndPrivacyView({})
    }
}

object `ComposableSingletons$FavoriteActivitiesActivityKt` {
    /**
     * The body is empty, so any RowScope slot it fills renders nothing.
     */
    internal val `lambda-1` = composableLambdaInstance(
        -1307951619,
        false,
    ) @Composable { _: RowScope -> }

    /**
     * List item content: full-width description text whose height wraps its content, so longer
     * text makes the item taller.
     */
    internal val `lambda-2` = composableLambdaInstance(
        2046245958,
        false,
    ) @Composable { _: LazyItemScope ->
        Material3Text(
            stringResource(id = R.string.label_favorite_activities_description),
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight(),
            fontSize = FontSizes.description,
        )
    }
}

object `ComposableSingletons$EmailPreferencesActivityKt` {

    /**
     * Same empty RowScope body as above, but with public rather than internal visibility.
     */
    val `lambda-1` = composableLambdaInstance(
        -40870358,
        false,
    ) @Composable { _: RowScope -> }
}
