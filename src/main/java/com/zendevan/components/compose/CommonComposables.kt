/*
 * Supplies reusable Jetpack Compose pieces for the app's screens: a connectivity banner, several
 * button styles, selectable and clickable rows, top app bars, an overflow menu, a simple alert
 * dialog and a full-screen dialog host. Most pieces take their colors, corner radii and paddings
 * from shared resources such as accent_color, rectangleButtonCornerRadius and the padding dimens,
 * and their text sizes from TypographySizes, so changing those resources restyles them together.
 * TopBarWithProgressIndicator and TopBarWithTextButton delegate to TopBar, which pins the font
 * scale at 1. DialogWithContent uses getDialogWindow to reach the platform window behind a Compose
 * dialog. MoreDropDownMenu is the only composable here that keeps its own state, which is whether
 * its menu is open.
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
import androidx.compose.material.minimumInteractiveComponentSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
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
import com.zendevan.components.R
import com.zendevan.components.util.TypographySizes

/**
 * Shows a message beside a no-wifi icon on a caller-colored surface. The surface's top corners are
 * square and its bottom corners are rounded, so it can sit flush under whatever is above it.
 */
@Composable
fun NoInternetBanner(modifier: Modifier = Modifier,
                     message: String,
                     backgroundColor: Color,
                     textColor: Color)
{
  Surface(
      modifier = modifier,
      color = backgroundColor,
      shape = RoundedCornerShape(
          topStart = 0.dp,
          topEnd = 0.dp,
          bottomEnd = dimensionResource(R.dimen.rectangleButtonCornerRadius),
          bottomStart = dimensionResource(R.dimen.rectangleButtonCornerRadius)
      )
  ) {
    Row(
        modifier = Modifier.padding(dimensionResource(id = R.dimen.padding_8)),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {

      Image(
          modifier = Modifier
              .padding(end = dimensionResource(R.dimen.padding_8)),
          painter = painterResource(id = R.drawable.ic_no_wifi),
          contentDescription = ""
      )
      Text(
          text = message,
          color = textColor,
          fontSize = TypographySizes.subtitle3,
          textAlign = TextAlign.Center,
      )
    }
  }
}

/**
 * Draws an outlined button with a 1 dp black border and a black label whatever the theme is. Size
 * and placement come only from the caller's modifier.
 */
@Composable
fun OutlinedSecondaryButton(modifier: Modifier = Modifier,
                            title: String,
                            onClick: () -> Unit)
{
  OutlinedButton(
      onClick = onClick,
      modifier = modifier,
      shape = RoundedCornerShape(dimensionResource(R.dimen.rectangleButtonCornerRadius)),
      border = BorderStroke(1.dp, color = Color.Black)
  ) {
    Text(
        text = title,
        color = Color.Black,
        fontSize = TypographySizes.button,
        textAlign = TextAlign.Center,
    )
  }
}

/**
 * Draws a filled accent-colored button with a white label. Disabled colors are not set here, so a
 * disabled button falls back to the ButtonDefaults disabled colors.
 */
@Composable
fun PrimaryButton(modifier: Modifier = Modifier,
                  title: String,
                  onClick: () -> Unit,
                  enabled: Boolean = true)
{
  Button(
      onClick = onClick,
      modifier = modifier,
      enabled = enabled,
      colors = ButtonDefaults.buttonColors(
          backgroundColor = colorResource(id = R.color.accent_color),
          contentColor = Color.White
      ),
      shape = RoundedCornerShape(dimensionResource(R.dimen.rectangleButtonCornerRadius)),
  ) {
    Text(title, fontSize = TypographySizes.button, textAlign = TextAlign.Center)
  }
}

/**
 * Unlike PrimaryButton, this sets explicit disabled colors: the accent color at half alpha with
 * white text, so a disabled button keeps its brand look. Loading and enabled are separate flags,
 * so the caller must also disable the button if a tap during loading should be ignored.
 */
@Composable
fun PrimaryButtonWithLoadingIndicator(modifier: Modifier = Modifier,
                  title: String,
                  accessibilityText: String,
                  showLoadingIndicator: Boolean,
                  enabled: Boolean,
                  onClick: () -> Unit)
{
  Button(
      onClick = onClick,
      modifier = modifier,
      enabled = enabled,
      shape = RoundedCornerShape(dimensionResource(R.dimen.rectangleButtonCornerRadius)),
      colors = ButtonDefaults.buttonColors(
          backgroundColor = colorResource(id = R.color.accent_color),
          contentColor = Color.White,
          disabledBackgroundColor = colorResource(id = R.color.accent_color).copy(alpha = 0.5f),
          disabledContentColor = Color.White
      )
  ) {
    // The spinner is emitted before the title in the button's row content, so while loading it
    // appears to the left of the title rather than replacing it. The button grows by the spinner's
    // width.
    if (showLoadingIndicator) {
      CircularProgressIndicator(
          modifier = Modifier
              .offset(x = dimensionResource(R.dimen.size_0dp))
              .size(dimensionResource(id = R.dimen.size_22dp)),
          color = Color.White
      )
    }
    // clearAndSetSemantics replaces the title's own semantics with accessibilityText, so screen
    // readers announce that string instead of the visible title. For example, title "Save" with
    // accessibilityText "Saving" is read as "Saving".
    Text(
        text = title,
        modifier = Modifier
            .clearAndSetSemantics { contentDescription = accessibilityText },
        fontSize = TypographySizes.button,
        textAlign = TextAlign.Center
    )
  }
}

/**
 * Draws a borderless text button in the accent color. A null fontWeight makes Text fall back to
 * the weight from its style.
 */
@Composable
fun SecondaryButton(modifier: Modifier = Modifier,
                    fontWeight: FontWeight? = FontWeight.Normal,
                    fontSize: TextUnit = TypographySizes.button,
                    title: String,
                    onClick: () -> Unit)
{
  TextButton(
      onClick = onClick,
      modifier = modifier
  ) {
    Text(title,
        color = colorResource(id = R.color.accent_color),
        fontSize = fontSize,
        fontWeight = fontWeight,
        textAlign = TextAlign.Center)
  }
}

/**
 * Makes the whole row the single selectable target with the radio-button role. Taps anywhere on
 * the row, including on the radio, call onClick once.
 */
@Composable
fun SelectableRowItem(name: String, selected: Boolean, onClick: () -> Unit)
{
  Row(
      modifier = Modifier
          .selectable(
              selected = selected,
              role = Role.RadioButton,
              onClick = onClick
          )
          .padding(dimensionResource(id = R.dimen.padding_16dp)),
      verticalAlignment = Alignment.CenterVertically
  ) {
    // onClick is null so the radio only shows the state, and the row's selectable modifier handles
    // input. minimumInteractiveComponentSize still gives the radio at least the minimum touch
    // size, which keeps rows the same height.
    RadioButton(
        selected = selected,
        onClick = null,
        modifier = Modifier.minimumInteractiveComponentSize(),
        colors = RadioButtonDefaults.colors(
            selectedColor = colorResource(id = R.color.accent_color),
            unselectedColor = Color.Gray,
            disabledColor = Color.LightGray
        )
    )
    Text(
        text = name,
        modifier = Modifier.fillMaxWidth(),
        fontSize = TypographySizes.subtitle3
        )
  }
}

/**
 * Draws a settings-style row with a trailing arrow. A divider is always drawn below it, and
 * showDivider adds one above, so the first row of a list can have dividers on both sides.
 */
@Composable
fun SettingsPreferenceStyleRow(modifier: Modifier = Modifier,
                               text: String,
                               textColor: Color = Color.Black,
                               enabled: Boolean = true,
                               onClick: () -> Unit,
                               showDivider: Boolean = false
                               )
{
  Column {
    if (showDivider) {
      Divider()
    }
    // clickable comes before padding, so the ripple and the touch area cover the padded area as
    // well. The caller's modifier is applied first, outside the click handling.
    Row(
        modifier = modifier
            .clickable(enabled = enabled) { onClick() }
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(
                horizontal = dimensionResource(R.dimen.settings_row_horizontal_padding),
                vertical = dimensionResource(R.dimen.padding_8)
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
      // The text is limited to 90% of the row's available width, leaving the rest for the arrow.
      // SpaceBetween then pushes the arrow to the trailing edge.
      Text(
          modifier = Modifier.fillMaxWidth(0.9f),
          text = text,
          color = textColor,
          fontSize = TypographySizes.subtitle2,
          )
      Icon(
          painter = painterResource(id = R.drawable.ic_next_arrow),
          contentDescription = "",
          tint = Color.LightGray
      )
    }
    Divider()
  }
}

/**
 * The button labels default to the ok and cancel string resources. A back press or a tap outside
 * calls onDismissClick, the same as the dismiss button. The dialog does not close itself, so
 * callers must stop composing it from these callbacks.
 */
@Composable
fun SimpleAlertDialog(
    onConfirmClick: () -> Unit,
    onDismissClick: () -> Unit,
    titleText: String,
    text: String,
    confirmText: String = stringResource(id = R.string.ok),
    dismissText: String = stringResource(id = R.string.cancel)
) {

  AlertDialog(
      onDismissRequest = onDismissClick,
      confirmButton = {
        TextButton(onClick = onConfirmClick) {
          Text(confirmText)
        }
      },
      dismissButton = {
        TextButton(onClick = onDismissClick) {
          Text(dismissText)
        }
      },
      title = { Text(titleText) },
      text = { Text(text) },
  )
}

/**
 * navigationIcon is a drawable resource id passed to painterResource. actions are placed in the
 * app bar's trailing row.
 */
@Composable
fun TopBar(title: String,
           navigationIcon: Int,
           navigationAccessibilityText: String,
           onNavigate: () -> Unit,
           actions: @Composable RowScope.() -> Unit
           )
{
  // The current density is captured so the override keeps the real pixel density and changes only
  // fontScale.
  val current = LocalDensity.current
  // Keep the app bar text size independent of the system font scale
  CompositionLocalProvider(
      LocalDensity provides Density(current.density, fontScale = 1f)
  ) {
    // Everything inside this provider renders with fontScale 1, including the caller's actions, so
    // their text also ignores the system font size.
    TopAppBar(
            title = {
              Text(text = title)
            },
            navigationIcon = {
              IconButton(onClick = onNavigate) {
                Icon(
                    painter = painterResource(id = navigationIcon),
                    contentDescription = navigationAccessibilityText
                )
              }
            },
            actions = actions,
            backgroundColor = colorResource(id = R.color.accent_color)
        )
  }
}

/**
 * Stacks TopBar above a full-width linear progress bar. The indicator takes space only while
 * showProgress is true, so content below shifts down while it shows. With no progress value it
 * animates indeterminately.
 */
@Composable
fun TopBarWithProgressIndicator(title: String,
                                navigationIcon: Int,
                                navigationAccessibilityText: String,
                                onNavigate: () -> Unit,
                                showProgress: Boolean,
                                actions: @Composable RowScope.() -> Unit
                                )
{
  Column(
     modifier = Modifier.fillMaxWidth()
  ) {
    TopBar(title, navigationIcon, navigationAccessibilityText, onNavigate, actions)
    if (showProgress) {
      // show progress indicator
      LinearProgressIndicator(
          modifier = Modifier.fillMaxWidth(),
          color = colorResource(id = R.color.accent_color),
          trackColor = Color.White
      )
    }
  }
}

/**
 * Builds a TopBar whose only action is a text button. enabled is the inverse of
 * shouldDisableActionButton, and a disabled label is drawn as white at 70% alpha.
 */
@Composable
fun TopBarWithTextButton(title: String,
                         navigationIcon: Int,
                         navigationAccessibilityText: String,
                         onNavigate: () -> Unit,
                         shouldDisableActionButton: Boolean,
                         actionTitle: String,
                         onActionClick: () -> Unit)
{
  // The button is given material buttonColors with transparent backgrounds, so only the white
  // label shows against the accent-colored bar in both the enabled and disabled states.
  TopBar(title, navigationIcon, navigationAccessibilityText, onNavigate,
      actions = {
        TextButton(
            onClick = onActionClick,
            enabled = !shouldDisableActionButton,
            modifier = Modifier
                .wrapContentWidth(),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.Transparent,
                contentColor = Color.White,
                disabledBackgroundColor = Color.Transparent,
                disabledContentColor = Color.White.copy(alpha = 0.7f)
            )
        ) {
          Text(
              actionTitle
          )
        }
      })
}

/**
 * The expanded flag is remembered, so it survives recompositions but not leaving the composition.
 * The icon toggles the menu, and a dismiss request closes it. An empty list opens an empty menu.
 */
@Composable
fun MoreDropDownMenu(optionsAndActions: List<Pair<String, (() -> Unit)>>) {
  var expanded by remember { mutableStateOf(false) }
  // The Box fills the width and aligns its content to TopEnd, so both the icon button and the menu
  // anchored to it sit at the trailing edge.
  Box(
      modifier = Modifier
          .fillMaxWidth()
          .wrapContentSize(Alignment.TopEnd)
  ) {
    IconButton(
        onClick = { expanded = !expanded }
    ) {
      Icon(
          painter = painterResource(id = R.drawable.ic_next_arrow),
          contentDescription = null
      )
    }

    DropdownMenu(
        expanded = expanded,
        onDismissRequest = { expanded = false },
        modifier = Modifier.width(dimensionResource(id = R.dimen.standard_view_width)),
    ) {
      // Items appear in list order. Each click runs the option's action first and then collapses
      // the menu, so the action runs while the menu is still marked expanded.
      optionsAndActions.forEach { option ->
        DropdownMenuItem(
            text = { Text(text = option.first) },
            onClick = {
              option.second()
              expanded = false
            },
            modifier = Modifier.fillMaxWidth(),
        )
      }
    }
  }
}


/**
 * Draws a white rounded row. clip comes before background and clickable, so both the fill and the
 * ripple follow the rounded corners. Padding is applied after clickable, so the whole row stays
 * tappable. The row is at least clickable_row_min_height tall.
 */
@Composable
fun ClickableRow(modifier: Modifier = Modifier,
                 text: String,
                 textColor: Color = Color.Black,
                 fontSize: TextUnit = TypographySizes.title4,
                 showIcon: Boolean = true,
                 onClick: () -> Unit)
{
  Row(
      modifier = modifier
          .fillMaxWidth()
          .clip(RoundedCornerShape(dimensionResource(R.dimen.clickable_row_corner_radius)))
          .background(color = Color.White)
          .clickable { onClick() }
          .padding(horizontal = dimensionResource(R.dimen.clickable_row_horizontal_padding))
          .heightIn(min = dimensionResource(R.dimen.clickable_row_min_height)),
      verticalAlignment = Alignment.CenterVertically,
      horizontalArrangement = Arrangement.SpaceBetween
  ) {
    // weight(1f) gives the text all the space left over after the optional icon, so long text
    // wraps instead of pushing the arrow out of the row.
    Text(
        text = text,
        modifier = Modifier.weight(1f),
        color = textColor,
        fontSize = fontSize,
        fontWeight = FontWeight.SemiBold,
        textAlign = TextAlign.Start
    )
    if (showIcon) {
      Icon(
          painter = painterResource(id = R.drawable.ic_next_arrow),
          contentDescription = null,
          tint = colorResource(id = R.color.text_color)
      )
    }
  }
}

/**
 * Hosts the content in a Scaffold that fills the dialog. With usePlatformDefaultWidth false by
 * default, the dialog is not limited to the platform's default width. A null onDismissRequest
 * becomes an empty lambda, so back presses and outside taps do nothing, and the caller must remove
 * the dialog some other way.
 */
@Composable
fun DialogWithContent(modifier: Modifier = Modifier,
                      shouldDisableAnimations: Boolean = true,
                      usePlatformDefaultWidth: Boolean = false,
                      onDismissRequest: (() -> Unit)? = null,
                      content: @Composable () -> Unit
)
{
  Dialog(
      onDismissRequest = onDismissRequest ?: { },
      properties = DialogProperties(
          usePlatformDefaultWidth = usePlatformDefaultWidth
      )
  ) {
    if (shouldDisableAnimations) {
      // This call has to be inside the Dialog content, where LocalView is the dialog's own view.
      // Outside it the lookup returns null and the settings below are skipped.
      val dialogWindow = getDialogWindow()
      dialogWindow?.setTitle(" ")
      // Remove the background dim and the window animations of the dialog
      SideEffect {
        // SideEffect runs after every successful composition of this content, so the zero dim
        // amount is reapplied on each recomposition.
        dialogWindow?.setDimAmount(0f)
        dialogWindow?.setWindowAnimations(-1)
      }
    }
    Scaffold(modifier = modifier.fillMaxSize()) {
      content()
    }
  }
}

/**
 * Reads the parent of the current Compose view. It returns that parent's window only when the
 * parent implements DialogWindowProvider, as the view a Compose Dialog creates does, and null
 * otherwise. It is composable only because it reads LocalView.
 */
@Composable
fun getDialogWindow(): Window? {
  val view = LocalView.current
  val parent = view.parent
  return (parent as? DialogWindowProvider)?.window
}
