/*
 * Renders a plan-status indicator in Compose: a graphic chosen by suspension and message limit,
 * with a bold status label under it. setContentInJava wraps PlanIndicator in MdcTheme for a host
 * ComposeView. PlanIndicator then picks an error icon, a usage breakdown (EnabledPlanSmall or
 * EnabledPlanLarge), a SemiCircleProgressIndicator or UnlimitedPlanImage. Counts flow down as
 * plain ints with null replaced by zero, and the bottom-sheet callback is passed to every
 * clickable header and card. ResponsiveText sits under the numbers and several labels, shrinking
 * its own font over recompositions until the last line is no longer cut off, while
 * drawCircularIndicator and remainingFraction supply the arc geometry and fill.
 */
package com.zendevan.appcore.composeviews

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.LineHeightStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.zendevan.appcore.R
import com.zendevan.components.util.TypographySizes
import com.zendevan.datacore.messaging.PresetMessagePreferences
import com.google.android.material.composethemeadapter.MdcTheme

/**
 * Bridge for callers that hold a ComposeView rather than a composition: it installs PlanIndicator
 * as the view's content under MdcTheme, so the MaterialTheme colours read further down come from
 * the host's MDC theme. No modifier can be passed, so PlanIndicator runs with its default
 * Modifier, and calling this again replaces the earlier content with the new values.
 */
fun setContentInJava(
    composeView: ComposeView,
    messagesUsed: Int?,
    presetsOrCheckinsUsed: Int?,
    trackPointsUsed: Int?,
    messageLimit: Int?,
    isSuspended: Boolean,
    isMyInreachPage: Boolean,
    showBottomSheet: () -> Unit
) {
    composeView.setContent {
        MdcTheme {
            PlanIndicator(
                messagesUsed = messagesUsed,
                presetsOrCheckinsUsed = presetsOrCheckinsUsed,
                trackPointsUsed = trackPointsUsed,
                messageLimit = messageLimit,
                isSuspended = isSuspended,
                isMyInreachPage = isMyInreachPage,
                showBottomSheet = showBottomSheet
            )
        }
    }
}

/**
 * Checks the cases in this order: suspended, then a non-null limit of zero (usage breakdown), then
 * any other non-null limit (semicircle gauge), then a null limit (unlimited image). The caller's
 * modifier goes only to the chosen graphic, not to the outer Column. Example: limit 100, used 30,
 * not suspended gives a gauge showing 70 above the enabled label.
 */
@Composable
fun PlanIndicator(
    modifier: Modifier = Modifier,
    messagesUsed: Int? = null,
    presetsOrCheckinsUsed: Int? = null,
    trackPointsUsed: Int? = null,
    messageLimit: Int? = null,
    isSuspended: Boolean = false,
    isMyInreachPage: Boolean,
    showBottomSheet: () -> Unit = {}
) {
    // Starting size for the gauge's remaining-count text; ResponsiveText may shrink it from there.
    val targetNumberFontSize = 36.sp
    val strokeWidth = 15.dp
    // Suspension takes precedence over the limit. A present limit reads as enabled when usage is
    // known or the limit is zero. A null limit reads as unlimited.
    val planName = when {
        isSuspended -> R.string.suspended
        messageLimit != null -> if (
            messagesUsed != null ||
            messageLimit == 0
        ) R.string.enabled else R.string.disabled
        else -> R.string.unlimited
    }
    val iconTint = MaterialTheme.colors.onBackground.copy(alpha = ContentAlpha.medium)
    // Gap between the graphic and the label; it is tighter only when a limit is present and the
    // account is not suspended.
    val spacerAmount = when {
        isSuspended -> 10.dp
        messageLimit != null -> 3.dp
        else -> 10.dp
    }
    // Merging descendants makes accessibility services treat the graphic and its label as a single
    // focusable item.
    Column(
        verticalArrangement = Arrangement.spacedBy(spacerAmount),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.semantics(mergeDescendants = true) {}
    ) {
        when {
            isSuspended -> {
                Icon(
                    painter = painterResource(id = R.drawable.error),
                    contentDescription = null,
                    tint = iconTint
                )
            }
            messageLimit != null -> {
                // A zero limit shows per-category counts instead of a gauge, as a compact layout
                // or as cards depending on isMyInreachPage.
                if (messageLimit == 0) {
                    if (isMyInreachPage) {
                        EnabledPlanSmall(
                            messagesUsed = messagesUsed ?: 0,
                            presetsOrCheckinsUsed = presetsOrCheckinsUsed ?: 0,
                            trackPointsUsed = trackPointsUsed ?: 0,
                            isSuspended = PresetMessagePreferences(LocalContext.current).usesCheckins == true,
                            showBottomSheet = showBottomSheet,
                            modifier = modifier
                        )
                    } else {
                        EnabledPlanLarge(
                            messagesUsed = messagesUsed ?: 0,
                            presetsOrCheckinsUsed = presetsOrCheckinsUsed ?: 0,
                            trackPointsUsed = trackPointsUsed ?: 0,
                            isSuspended = PresetMessagePreferences(LocalContext.current).usesCheckins == true,
                            showBottomSheet = showBottomSheet,
                            modifier = modifier
                        )
                    }
                } else {
                    // remainingFraction gives the share left, which sets how much of the arc is
                    // filled, and the shown number is clamped at zero. Example: limit 100 and used
                    // 120 give fraction 0 and number 0, while a null used counts as 0 and gives a
                    // full arc showing 100.
                    SemiCircleProgressIndicator(
                        modifier = modifier,
                        percentageUsed = remainingFraction((messagesUsed ?: 0).toFloat(), messageLimit.toFloat()),
                        messagesRemaining = (messageLimit - (messagesUsed ?: 0)).coerceAtLeast(0),
                        strokeWidth = strokeWidth,
                        targetNumberFontSize = targetNumberFontSize
                    )
                }
            }
            else -> {
                UnlimitedPlanImage(modifier = modifier)
            }
        }

        // The label comes from planName, which follows the same precedence as the graphic chosen
        // above.
        Text(
            text = stringResource(planName),
            color = Color.Black,
            fontSize = TypographySizes.subtitle4,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Default multiplier applied each time ResponsiveText finds its last line ellipsized; each step
 * keeps 90% of the current size.
 */
private const val TEXT_SCALE_REDUCTION_INTERVAL = 0.9f

/**
 * Lays out at targetNumberFontSize, and each layout whose last line is ellipsized multiplies the
 * stored size by scaleFactor. That changes state, so the text recomposes and lays out again.
 * Example with 36.sp and 0.9: 36, 32.4, 29.16 and so on, until the text fits within maxLines. The
 * loop needs a scaleFactor below 1 to make progress.
 */
@Composable
fun ResponsiveText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    softWrap: Boolean = true,
    maxLines: Int = 1,
    style: TextStyle = LocalTextStyle.current,
    targetNumberFontSize: TextUnit = style.fontSize,
    scaleFactor: Float = TEXT_SCALE_REDUCTION_INTERVAL
) {
    // Remembered without keys, so the size persists across recompositions and never grows back: a
    // later, shorter text or a larger target keeps the size already shrunk.
    var shrunkFontSize by remember { mutableStateOf(targetNumberFontSize) }

    // Shrinks the font until the last line is no longer ellipsized
    fun onTextLayout(textLayoutResult: TextLayoutResult) {
        // Only the last line is checked, because with maxLines or softWrap off that is where the
        // ellipsis appears.
        if (!textLayoutResult.isLineEllipsized(textLayoutResult.lineCount - 1)) return
        // TextUnit times Float keeps the sp unit, and assigning the state schedules the next
        // layout pass.
        shrunkFontSize *= scaleFactor
    }
    // Ellipsis overflow is what makes isLineEllipsized report true; with clipping instead, the
    // shrink step would never run.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        fontSize = shrunkFontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = TextOverflow.Ellipsis,
        softWrap = softWrap,
        maxLines = maxLines,
        onTextLayout = ::onTextLayout,
        style = style
    )
}

/**
 * Draws a 240-degree gauge open at the bottom, with a dimmer full-length track under a brighter
 * arc filled by percentageUsed, and puts messagesRemaining inside it. percentageUsed is read as a
 * share of the track, where 1 fills it completely.
 */
@Composable
fun SemiCircleProgressIndicator(
    modifier: Modifier = Modifier,
    percentageUsed: Float,
    messagesRemaining: Int,
    strokeWidth: Dp = 15.dp,
    targetNumberFontSize: TextUnit = 40.sp
) {
    // Stroke takes pixels, so the dp width is converted with the current density.
    val strokeWidthPx = with(LocalDensity.current) { strokeWidth.toPx() }
    val stroke = Stroke(width = strokeWidthPx, cap = StrokeCap.Round)

    ConstraintLayout(modifier = modifier) {
        val (arc, number) = createRefs()
        // Keeps the number inside the arc's stroke
        val startGuideline = createGuidelineFromStart(strokeWidth * 1.5f)
        val endGuideline = createGuidelineFromEnd(strokeWidth * 1.5f)
        val topGuideline = createGuidelineFromTop(strokeWidth * 1.5f)
        // Degrees of arc in the full track; the remaining 120 degrees are left open at the bottom.
        val sweep = 240

        // The arc canvas takes the layout's full size; drawCircularIndicator then sizes the circle
        // from the width only.
        val arcModifier = Modifier.constrainAs(arc) {
            width = Dimension.matchParent
            height = Dimension.matchParent
        }
        // Constrained on all four sides, the number sits between the side guidelines and is
        // centred between the top guideline and the bottom of the canvas.
        val numberModifier = Modifier.constrainAs(number) {
            top.linkTo(topGuideline)
            bottom.linkTo(arc.bottom)
            start.linkTo(startGuideline)
            end.linkTo(endGuideline)
        }
        val trackColor = MaterialTheme.colors.onSurface.copy(alpha = 0.5f)
        val progressColor = MaterialTheme.colors.onSurface

        // The Spacer has no content; it only gives drawBehind a canvas the size of the layout.
        Spacer(
            modifier = arcModifier.drawBehind {
                // Compose measures angles clockwise from the 3 o'clock direction, so 270 is
                // straight up. Starting at 270 - 120 = 150 and sweeping 240 gives an arc symmetric
                // about the top that ends at 30 degrees.
                val startAngle = 270f - sweep / 2f
                drawCircularIndicator(startAngle, sweep.toFloat(), trackColor, stroke)
                // The track is drawn first so the progress arc paints over it from the same start
                // angle. Example: percentageUsed 0.7 gives a 168-degree progress arc.
                drawCircularIndicator(startAngle, sweep * percentageUsed, progressColor, stroke)
            }
        )

        // The count is one unwrapped line in a fixed 50.dp box, so shrinking the font is the only
        // way a long number fits between the guidelines. Centre alignment with no trim keeps the
        // glyphs vertically centred in that box.
        ResponsiveText(
            text = messagesRemaining.toString(),
            modifier = numberModifier
                .padding(20.dp)
                .height(50.dp)
                .wrapContentHeight(Alignment.CenterVertically),
            textAlign = TextAlign.Center,
            softWrap = false,
            maxLines = 1,
            style = LocalTextStyle.current.merge(
                TextStyle(
                    fontWeight = FontWeight.Medium,
                    lineHeightStyle = LineHeightStyle(
                        alignment = LineHeightStyle.Alignment.Center,
                        trim = LineHeightStyle.Trim.None
                    )
                )
            ),
            targetNumberFontSize = targetNumberFontSize
        )
    }
}

/**
 * Draws the infinite_plan_icon drawable tinted with tintColor and scaled to fit the caller's
 * modifier. It has no content description, which leaves the spoken text to the label PlanIndicator
 * places under it.
 */
@Composable
fun UnlimitedPlanImage(
    modifier: Modifier,
    tintColor: Color = MaterialTheme.colors.onSurface
) {
    val unlimitedImage: Painter = painterResource(id = R.drawable.infinite_plan_icon)
    Image(
        painter = unlimitedImage,
        modifier = modifier,
        colorFilter = ColorFilter.tint(tintColor),
        contentDescription = null,
        contentScale = ContentScale.Fit
    )
}

/**
 * Compact usage layout: a clickable header that opens the bottom sheet, then two counters side by
 * side and a third one beneath. Each counter's spoken text is built here from the xMessages format
 * with its count and a category string.
 */
@Composable
fun EnabledPlanSmall(
    messagesUsed: Int,
    presetsOrCheckinsUsed: Int,
    trackPointsUsed: Int,
    isSuspended: Boolean,
    showBottomSheet: () -> Unit,
    modifier: Modifier = Modifier
) {
    val yourPlanText = stringResource(id = R.string.your_plan)

    // Formatted on each composition and handed to the counters, which replace their own semantics
    // with these strings.
    val messagesAreNumberMessage = stringResource(id = R.string.xMessages, messagesUsed, stringResource(id = R.string.remaining))
    val presetsAreNumberCheckinsMessage = stringResource(id = R.string.xMessages, presetsOrCheckinsUsed, stringResource(id = R.string.presets))
    val trackPointsIsNumberRemainingMessage = stringResource(id = R.string.xMessages, trackPointsUsed, stringResource(id = R.string.text))

    Column(
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The whole header row is the touch target for showBottomSheet, so tapping either the text
        // or the arrow opens it.
        Row(
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier
                .clickable { showBottomSheet.invoke() }
                .padding(end = 10.dp)
        ) {
            // Icon is sized to match a 20sp line of text
            val iconSizePx = with(LocalDensity.current) { 20.sp.toPx() }
            // Converting 20.sp to pixels and back to dp makes the arrow follow the user's font
            // scale the way the text does, which a fixed 20.dp would not. At font scale 1 the size
            // equals 20.dp.
            val iconHeight = with(LocalDensity.current) { iconSizePx.toDp() }
            // A weight with fill = false lets the header take only what it needs, up to the space
            // the arrow leaves. It may wrap to two lines and shrinks only after that, and screen
            // readers get yourPlanText as its description.
            ResponsiveText(
                modifier = modifier
                    .weight(1f, fill = false)
                    .width(IntrinsicSize.Max)
                    .semantics { contentDescription = yourPlanText },
                text = stringResource(id = R.string.your_plan_header),
                color = colorResource(R.color.white),
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 2,
                targetNumberFontSize = TypographySizes.paragraph1
            )
            Icon(
                painter = painterResource(id = R.drawable.arrow_right),
                tint = colorResource(R.color.white),
                contentDescription = null,
                modifier = modifier
                    .size(iconHeight)
                    .padding(start = 5.dp)
            )
        }
        // Weights with fill = false split the row between the two counters without stretching
        // them, so each one shrinks its number when space runs out.
        Row(
            horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier.fillMaxWidth().width(IntrinsicSize.Max)
        ) {
            RemainingMessagesWithIconSmall(R.drawable.messages_icon, messagesUsed, messagesAreNumberMessage, Modifier.weight(1f, fill = false))
            RemainingMessagesWithIconSmall(R.drawable.presets_checkins, presetsOrCheckinsUsed, presetsAreNumberCheckinsMessage, Modifier.weight(1f, fill = false))
        }
        // Track points sit alone on a third line with no weight, so they take their natural width.
        RemainingMessagesWithIconSmall(R.drawable.track_points_icon, trackPointsUsed, trackPointsIsNumberRemainingMessage)
    }
}

/**
 * Screen readers hear only changedContentDescription for this counter, because
 * clearAndSetSemantics drops the semantics of the icon and the number. The number shrinks in 5%
 * steps (scaleFactor 0.95) rather than the default 10%, so it stays closer to its target size.
 */
@Composable
fun RemainingMessagesWithIconSmall(icon: Int, remainingMessages: Int, changedContentDescription: String, modifier: Modifier = Modifier) {
    Row(
        horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterHorizontally),
        verticalAlignment = Alignment.CenterVertically,
        modifier = modifier.clearAndSetSemantics {
            contentDescription = changedContentDescription
        }
    ) {
        Icon(
            painter = painterResource(icon),
            tint = colorResource(R.color.plan_icon_tint),
            modifier = Modifier.size(20.dp),
            contentDescription = null
        )
        ResponsiveText(
            modifier = Modifier.weight(1f, fill = false),
            text = remainingMessages.toString(),
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            targetNumberFontSize = TypographySizes.paragraph1,
            scaleFactor = 0.95f
        )
    }
}

/**
 * Card layout for the zero-limit case: a clickable header with a fixed-size arrow, then two cards
 * sharing a row and a third card beneath. Each card also opens the bottom sheet and gets the same
 * prebuilt spoken strings as the compact layout, plus a visible label.
 */
@Composable
fun EnabledPlanLarge(
    modifier: Modifier = Modifier,
    messagesUsed: Int,
    presetsOrCheckinsUsed: Int,
    trackPointsUsed: Int,
    isSuspended: Boolean,
    showBottomSheet: () -> Unit = {}
) {
    val yourPlanText = stringResource(id = R.string.your_plan)

    val messagesAreNumberMessage = stringResource(id = R.string.xMessages, messagesUsed, stringResource(id = R.string.remaining))
    val presetsAreNumberCheckinsMessage = stringResource(id = R.string.xMessages, presetsOrCheckinsUsed, stringResource(id = R.string.presets))
    val trackPointsIsNumberRemainingMessage = stringResource(id = R.string.xMessages, trackPointsUsed, stringResource(id = R.string.text))

    Column(
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = Modifier.fillMaxWidth()
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(5.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.clickable { showBottomSheet.invoke() }
        ) {
            // Plain Text rather than ResponsiveText, so the header wraps within 150.dp and is
            // never shrunk.
            Text(
                modifier = Modifier.widthIn(max = 150.dp).semantics { contentDescription = yourPlanText },
                text = stringResource(id = R.string.your_plan_header),
                color = colorResource(R.color.white),
                fontSize = TypographySizes.paragraph1,
                fontWeight = FontWeight.SemiBold
            )
            Icon(
                painter = painterResource(id = R.drawable.arrow_right),
                tint = colorResource(R.color.white),
                contentDescription = null
            )
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(20.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
            modifier = modifier.fillMaxWidth().width(IntrinsicSize.Max)
        ) {
            // weight(1f) with the default fill gives both cards equal shares of the row.
            UsedMessagesWithIconLarge(R.drawable.messages_icon, messagesUsed, stringResource(id = R.string.remaining), messagesAreNumberMessage, Modifier.weight(1f), showBottomSheet)
            UsedMessagesWithIconLarge(R.drawable.presets_checkins, presetsOrCheckinsUsed, stringResource(id = R.string.presets), presetsAreNumberCheckinsMessage, Modifier.weight(1f), showBottomSheet)
        }
        UsedMessagesWithIconLarge(R.drawable.track_points_icon, trackPointsUsed, stringResource(id = R.string.text), trackPointsIsNumberRemainingMessage, onClick = showBottomSheet)
    }
}

/**
 * Card with an icon and count on one row and the label below, spread evenly over its height.
 * clearAndSetSemantics makes the whole card read as usedMessagesStringPluralFormat only.
 */
@Composable
fun UsedMessagesWithIconLarge(
    iconId: Int,
    usedMessages: Int,
    label: String,
    usedMessagesStringPluralFormat: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit,
) {
    // Modifier order matters here. heightIn caps the height at 94.dp before fillMaxHeight, so the
    // card fills the available height only up to that cap. clip comes before clickable, so the
    // press ripple follows the rounded corners.
    Surface(
        color = colorResource(id = R.color.airliner_gray),
        modifier = modifier
            .width(140.dp)
            .heightIn(max = 94.dp)
            .fillMaxHeight()
            .clip(RoundedCornerShape(9.dp))
            .clickable(onClick = { onClick() })
            .clearAndSetSemantics { contentDescription = usedMessagesStringPluralFormat }
    ) {
        Column(
            verticalArrangement = Arrangement.SpaceEvenly,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier.fillMaxWidth()
        ) {
            Row(
                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier.fillMaxWidth()
            ) {
                // ContentScale.Inside scales the icon down to fit the 25.dp box but never enlarges
                // it beyond its intrinsic size.
                Image(
                    painter = painterResource(iconId),
                    contentDescription = null,
                    modifier = Modifier.size(25.dp),
                    contentScale = ContentScale.Inside
                )
                // fill = false lets the count take only the width it needs, and it shrinks once
                // the icon and spacing leave too little.
                ResponsiveText(
                    modifier = Modifier.weight(1f, fill = false),
                    text = usedMessages.toString(),
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    targetNumberFontSize = TypographySizes.title1
                )
            }

            // The label may wrap to two lines and shrinks only if the second line is still cut
            // off.
            ResponsiveText(
                modifier = Modifier.fillMaxWidth(),
                text = label,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                maxLines = 2,
                targetNumberFontSize = TypographySizes.title3
            )
        }
    }
}

/**
 * Share of the total still unused, kept within 0..1 for a positive total: used is capped at the
 * total, so overuse gives 0, and the result is capped at 1, so negative usage gives 1. Example:
 * used 30 of 100 gives 0.7, and used 150 gives 0. A total of zero divides 0 by 0 and yields NaN, a
 * case PlanIndicator avoids by showing the breakdown instead.
 */
fun remainingFraction(used: Float, totalMessages: Float): Float {
    return ((totalMessages - used.coerceAtMost(totalMessages)) / totalMessages).coerceAtMost(1f)
}

/**
 * The circle's diameter is the canvas width minus one stroke width, and the arc is inset by half a
 * stroke so the stroke, which is centred on the path, stays inside the canvas. Only the width is
 * used, so the circle's height equals the width whatever the canvas height. Example: width 200px
 * and stroke 30px give topLeft (15, 15) and a 170 by 170 box, and useCenter = false draws an open
 * arc rather than a wedge.
 */
fun DrawScope.drawCircularIndicator(
    startAngle: Float,
    sweepAngle: Float,
    color: Color,
    stroke: Stroke
) {
    val padding = stroke.width / 2
    val diameterOffset = size.width - 2 * padding
    drawArc(
        color = color,
        startAngle = startAngle,
        sweepAngle = sweepAngle,
        useCenter = false,
        topLeft = Offset(padding, padding),
        size = Size(diameterOffset, diameterOffset),
        style = stroke
    )
}
