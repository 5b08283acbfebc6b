/*
 * Shared Jetpack Compose building blocks: a full-screen dialog host, an offline banner, tappable
 * rows, styled buttons, an alert dialog, a radio row, an overflow menu and app bars. Colours,
 * corner radii and paddings come from the app's resources, and text sizes from FontSizes. Most
 * components hold no state: callers pass selection, enabled and loading flags in and get clicks
 * back through lambdas. MoreDropDownMenu keeps its own open/closed state. DialogWithContent
 * reaches the platform window through getDialogWindow. TopBarWithTextButton and
 * TopBarWithProgressIndicator both render through TopBar, so its fixed font scale applies to them
 * too.
 */
package com.zendevan.components.compose

import android.view.Window

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Divider
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.OutlinedButton
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Scaffold
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider

import theme.FontSizes

/**
 * Hosts arbitrary content in a Dialog filled by a full-size Scaffold. With useDefaultSize false
 * the dialog is not held to the platform's default width, so the Scaffold's fillMaxSize can spread
 * across the screen. The caller's modifier is applied to the Scaffold, not to the Dialog.
 */
@Composable
fun DialogWithContent(
    modifier: Modifier = Modifier,
    shouldDisableAnimations: Boolean = true,
    useDefaultSize: Boolean = false,
    onDismissClick: (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // When onDismissClick is null an empty lambda is passed, so back presses and taps outside the
    // dialog do nothing and the dialog stays until the caller stops composing it.
    Dialog(
        onDismissRequest = onDismissClick ?: {},
        properties = DialogProperties(
            usePlatformDefaultWidth = useDefaultSize
        )
    ) {
        // getDialogWindow returns null when the view's parent is not a DialogWindowProvider, and
        // the safe calls then skip both window changes. The title is set during every composition,
        // while the animation change is deferred to SideEffect, which runs after each composition
        // has been applied.
        if (shouldDisableAnimations) {
            val window = getDialogWindow()
            window?.setTitle(" ")
            SideEffect {
                // A style resource of 0 gives the window no animation style, so it appears and
                // disappears without the platform transition.
                window?.setWindowAnimations(0)
            }
        }
        // innerPadding is passed to the Box, so the content respects whatever padding the Scaffold
        // reports for its slots.
        Scaffold(modifier = modifier.fillMaxSize()) { innerPadding ->
            Box(
                modifier = Modifier.padding(innerPadding)
            ) {
                content()
            }
        }
    }
}

/**
 * Only the bottom corners are rounded, and the top corners are square. The icon and the centred
 * message sit in one padded row.
 */
@Composable
fun NoInternetBanner(
    modifier: Modifier = Modifier,
    message: String,
    backgroundColor: Color,
    textColor: Color
) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(
            topStart = 0.dp,
            topEnd = 0.dp,
            bottomStart = dimensionResource(com.zendevan.earthmate.R.dimen.rounded_corner_radius),
            bottomEnd = dimensionResource(com.zendevan.earthmate.R.dimen.rounded_corner_radius)
        ),
        color = backgroundColor
    ) {
        Row(
            modifier = Modifier.padding(
                dimensionResource(com.zendevan.earthmate.R.dimen.medium_small_padding)
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center
        ) {
            Image(
                painter = painterResource(id = com.zendevan.earthmate.R.drawable.ic_wifi_off),
                contentDescription = "",
                modifier = Modifier.padding(
                    end = dimensionResource(com.zendevan.earthmate.R.dimen.medium_small_padding)
                )
            )
            Text(
                text = message,
                color = textColor,
                fontSize = FontSizes.bodySize,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Modifier order matters here. clip comes before background, so the white fill takes the rounded
 * shape. clickable comes after clip, so the press ripple is also clipped. padding and heightIn
 * come after clickable, so the padded area and the minimum height are all part of the touch
 * target.
 */
@Composable
fun ClickableRow(
    modifier: Modifier = Modifier,
    text: String,
    textColor: Color = Color.Black,
    fontSize: TextUnit = FontSizes.rowSize,
    hasArrowIcon: Boolean = true,
    onClick: () -> Unit
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(dimensionResource(id = com.zendevan.earthmate.R.dimen.account_and_sync_corner_radius))
            )
            .background(color = Color.White)
            .clickable(
                onClick = { onClick() }
            )
            .padding(
                horizontal = dimensionResource(com.zendevan.earthmate.R.dimen.medium_large_padding)
            )
            .heightIn(
                min = dimensionResource(com.zendevan.earthmate.R.dimen.account_and_sync_clickable_row_min_height)
            ),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // weight(1f) gives the text all width the arrow does not use, which pushes the optional
        // arrow to the end and lets long text wrap instead of overlapping it.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            color = textColor,
            fontSize = fontSize,
            fontWeight = FontWeight.Medium,
            textAlign = TextAlign.Start
        )
        if (hasArrowIcon) {
            Icon(
                painter = painterResource(id = com.zendevan.earthmate.R.drawable.ic_row_button_arrow),
                contentDescription = null,
                tint = colorResource(id = com.zendevan.earthmate.R.color.light_gray)
            )
        }
    }
}

/**
 * Filled button with the primary colour and white text. When disabled it uses the Material
 * defaults for disabled colours, unlike PrimaryButtonWithLoadingIndicator.
 */
@Composable
fun PrimaryButton(
    modifier: Modifier = Modifier,
    title: String,
    onClick: () -> Unit,
    enabled: Boolean = true
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(dimensionResource(com.zendevan.earthmate.R.dimen.rounded_corner_radius)),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = com.zendevan.earthmate.R.color.colorPrimary),
            contentColor = Color.White
        )
    ) {
        Text(
            text = title,
            fontSize = FontSizes.buttonSize,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Expression body: the function's result is the TextButton call itself. A null fontWeight leaves
 * the weight to the inherited text style.
 */
@Composable
fun SecondaryButton(
    modifier: Modifier = Modifier,
    fontWeight: FontWeight? = FontWeight.Light,
    fontSize: TextUnit = FontSizes.buttonSize,
    title: String,
    onClick: () -> Unit
) = TextButton(onClick = onClick, modifier = modifier) {
    Text(
        text = title,
        color = colorResource(id = com.zendevan.earthmate.R.color.colorPrimary),
        fontSize = fontSize,
        textAlign = TextAlign.Center,
        fontWeight = fontWeight
    )
}

/**
 * Outlined button with a 1 dp black border and black text, using the same corner radius as the
 * filled buttons.
 */
@Composable
fun OutlinedSecondaryButton(
    modifier: Modifier = Modifier,
    title: String,
    onClick: () -> Unit
) {
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        shape = RoundedCornerShape(dimensionResource(com.zendevan.earthmate.R.dimen.rounded_corner_radius)),
        border = BorderStroke(
            width = 1.dp,
            color = Color.Black
        )
    ) {
        Text(
            text = title,
            color = Color.Black,
            fontSize = FontSizes.buttonSize,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * enabled and showLoadingIndicator are independent, so a caller that wants taps ignored while
 * loading must also pass enabled = false. When disabled, the background is the primary colour at
 * half opacity and the text stays white, so the button still looks like the primary button.
 */
@Composable
fun PrimaryButtonWithLoadingIndicator(
    modifier: Modifier = Modifier,
    title: String,
    accessibilityText: String,
    showLoadingIndicator: Boolean,
    enabled: Boolean,
    onClick: () -> Unit
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(dimensionResource(com.zendevan.earthmate.R.dimen.rounded_corner_radius)),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = colorResource(id = com.zendevan.earthmate.R.color.colorPrimary),
            contentColor = Color.White,
            disabledBackgroundColor = colorResource(id = com.zendevan.earthmate.R.color.colorPrimary)
                .copy(alpha = 0.5f),
            disabledContentColor = Color.White
        )
    ) {
        // The spinner sits before the title in the button's row and is shifted horizontally by the
        // negative_banner_offset dimension, sized by another shared dimension resource.
        if (showLoadingIndicator) {
            CircularProgressIndicator(
                modifier = Modifier
                    .offset(x = dimensionResource(com.zendevan.earthmate.R.dimen.negative_banner_offset))
                    .size(dimensionResource(com.zendevan.earthmate.R.dimen.my_inreach_card_big_padding)),
                color = Color.White
            )
        }
        // clearAndSetSemantics replaces the text's own semantics, so screen readers announce
        // accessibilityText instead of title. For example, a visible "Save" can be read out as a
        // longer phrase.
        Text(
            text = title,
            modifier = Modifier.clearAndSetSemantics { contentDescription = accessibilityText },
            fontSize = FontSizes.buttonSize,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * The default button labels are read from string resources when the composable runs with no labels
 * passed. Both the dismiss button and a tap outside the dialog call onDismissClick, so callers
 * cannot tell the two apart.
 */
@Composable
fun SimpleAlertDialog(
    onConfirmClick: () -> Unit,
    onDismissClick: () -> Unit,
    titleText: String,
    text: String,
    confirmText: String = stringResource(com.zendevan.earthmate.R.string.label_alert_dialog_confirm),
    dismissText: String = stringResource(com.zendevan.earthmate.R.string.label_dismiss)
) {
    AlertDialog(
        onDismissRequest = onDismissClick,
        confirmButton = {
            TextButton(
                onClick = onConfirmClick
            ) {
                Text(confirmText)
            }
        },
        dismissButton = {
            TextButton(
                onClick = onDismissClick
            ) {
                Text(dismissText)
            }
        },
        title = {
            Text(titleText)
        },
        text = {
            Text(text)
        }
    )
}

/**
 * The whole row is one selectable element with the RadioButton role. The RadioButton gets onClick
 * = null, so it takes no clicks of its own and a tap anywhere on the row, including the circle,
 * goes to the row's onClick. Screen readers meet one node instead of two.
 */
@Composable
fun SelectableRowItem(name: String, isSelected: Boolean, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .selectable(
                selected = isSelected,
                onClick = onClick,
                role = Role.RadioButton
            )
            .padding(dimensionResource(com.zendevan.earthmate.R.dimen.small_padding)),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // minimumInteractiveComponentSize keeps the circle at least the minimum touch size even
        // though the row handles the clicks, so the layout matches a clickable radio button.
        RadioButton(
            selected = isSelected,
            onClick = null,
            modifier = Modifier.minimumInteractiveComponentSize(),
            colors = RadioButtonDefaults.colors(
                selectedColor = colorResource(id = com.zendevan.earthmate.R.color.colorPrimary),
                unselectedColor = Color.DarkGray,
                disabledColor = Color.Gray
            )
        )
        Text(
            text = name,
            modifier = Modifier.fillMaxWidth(),
            fontSize = FontSizes.bodySize
        )
    }
}

/**
 * Overflow menu fed by label/action pairs, shown in list order. With an empty list the icon still
 * toggles the menu, but the menu has no items.
 */
@Composable
fun MoreDropDownMenu(optionsAndActions: List<Pair<String, () -> Unit>>) {
    // The open flag is kept with remember, not rememberSaveable, so an open menu closes when the
    // composition is recreated, for example on a configuration change.
    val expanded = remember { mutableStateOf(false) }
    // fillMaxWidth plus wrapContentSize(TopEnd) pins the icon, and so the menu anchor, to the top
    // end of whatever width the parent gives.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentSize(Alignment.TopEnd)
    ) {
        // Tapping the icon while the menu is open closes it, because the flag is toggled, not just
        // set.
        IconButton(onClick = { expanded.value = !expanded.value }) {
            Icon(imageVector = Icons.Filled.MoreVert, contentDescription = null)
        }
        DropdownMenu(
            modifier = Modifier.width(
                dimensionResource(com.zendevan.earthmate.R.dimen.weather_recyclerview_height_marine_halfday)
            ),
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false }
        ) {
            // Each item runs its action first and then closes the menu. If the action throws, the
            // menu stays open.
            optionsAndActions.forEach { pair ->
                DropdownMenuItem(
                    text = {
                        Text(text = pair.first)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    onClick = {
                        pair.second()
                        expanded.value = false
                    }
                )
            }
        }
    }
}

/**
 * navigationIcon is a drawable resource id passed to painterResource. actions run in the app bar's
 * RowScope.
 */
@Composable
fun TopBar(
    title: String,
    navigationIcon: Int,
    navigationAccessibilityText: String,
    onNavigate: () -> Unit,
    actions: @Composable RowScope.() -> Unit
) {
    // Ignore the user's font scale in the app bar
    val originalDensity = LocalDensity.current
    // Keeps the real pixel density but forces fontScale to 1, so sp sizes in the bar, including
    // anything in actions, render as if the user's font scale were 1. For example, with a system
    // font scale of 1.3, a 20 sp title still takes 20 dp of space.
    val modifiedDensity = Density(originalDensity.density, 1f)
    CompositionLocalProvider(LocalDensity provides modifiedDensity) {
        TopAppBar(
            title = { Text(text = title) },
            navigationIcon = {
                IconButton(
                    onClick = { onNavigate() }
                ) {
                    Icon(
                        painter = painterResource(id = navigationIcon),
                        contentDescription = navigationAccessibilityText
                    )
                }
            },
            actions = actions,
            backgroundColor = colorResource(id = com.zendevan.earthmate.R.color.colorPrimary)
        )
    }
}

/**
 * Adds one text action to TopBar's actions slot. The button is disabled when
 * shouldDisableActionButton is true.
 */
@Composable
fun TopBarWithTextButton(
    title: String,
    navigationIcon: Int,
    navigationAccessibilityText: String,
    onNavigate: () -> Unit,
    shouldDisableActionButton: Boolean,
    actionTitle: String,
    onActionClick: () -> Unit
) {
    TopBar(
        title = title,
        navigationIcon = navigationIcon,
        navigationAccessibilityText = navigationAccessibilityText,
        onNavigate = onNavigate
    ) {
        // The background stays transparent in both states, so only the text colour signals the
        // disabled state: white normally, white at 70% opacity when disabled.
        TextButton(
            onClick = onActionClick,
            modifier = Modifier.wrapContentWidth(),
            enabled = !shouldDisableActionButton,
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = Color.White,
                disabledBackgroundColor = Color.Transparent,
                disabledContentColor = Color.White.copy(alpha = 0.7f)
            )
        ) {
            Text(text = actionTitle)
        }
    }
}

/**
 * Stacks TopBar and, when requested, a full-width linear progress bar directly under it. The bar
 * adds height, so content below moves as the flag changes.
 */
@Composable
fun TopBarWithProgressIndicator(
    title: String,
    navigationIcon: Int,
    navigationAccessibilityText: String,
    onNavigate: () -> Unit,
    showProgressIndicator: Boolean,
    actions: @Composable RowScope.() -> Unit
) {
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        TopBar(title, navigationIcon, navigationAccessibilityText, onNavigate, actions)
        if (showProgressIndicator) {
            // This overload has no progress value, so the bar is indeterminate and animates until
            // showProgressIndicator becomes false.
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
                color = colorResource(id = com.zendevan.earthmate.R.color.colorPrimary),
                trackColor = Color.White
            )
        }
    }
}

/**
 * Settings-style row with dividers. Every row draws a divider below itself, and only the row
 * marked first also draws one above. A stacked list of rows therefore gets exactly one divider
 * between neighbours and one at each end.
 */
@Composable
fun SettingsPreferenceStyleRow(
    modifier: Modifier = Modifier,
    text: String,
    textColor: Color = Color.Black,
    enabled: Boolean = true,
    onClick: () -> Unit,
    isFirstElementInList: Boolean = false
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (isFirstElementInList) {
            Divider()
        }
        // enabled only turns the click handling on or off. The text colour and the arrow tint stay
        // the same, so callers who want a visibly disabled row must pass a different textColor.
        Row(
            modifier = modifier
                .clickable(
                    enabled = enabled,
                    onClick = { onClick() }
                )
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(
                    horizontal = dimensionResource(com.zendevan.earthmate.R.dimen.large_medium_padding),
                    vertical = dimensionResource(com.zendevan.earthmate.R.dimen.medium_small_padding)
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // The text takes 90% of the row width, leaving the rest for the arrow that
            // SpaceBetween pushes to the end.
            Text(
                text = text,
                modifier = Modifier.fillMaxWidth(0.9f),
                color = textColor,
                fontSize = FontSizes.preferenceSize
            )

            Icon(
                painter = painterResource(id = com.zendevan.earthmate.R.drawable.ic_row_button_arrow),
                contentDescription = "",
                tint = Color.Gray
            )
        }
        Divider()
    }
}

/**
 * Inside a Compose Dialog, the parent of the current view can be the dialog's layout. When it
 * implements DialogWindowProvider its window is returned. Otherwise, for example when called
 * outside a dialog, the result is null.
 */
@Composable
fun getDialogWindow(): Window? {
    val view = LocalView.current.parent
    (view as? DialogWindowProvider)?.apply {
        // return inside the inline apply exits getDialogWindow itself, so the null return below
        // runs only when the cast fails.
        return window
    }

    return null
}
