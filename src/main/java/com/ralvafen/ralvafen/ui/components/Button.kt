/*
 * Defines the app's two custom buttons, one taking caller-supplied content and one forwarding to
 * LoadingButtonContent, plus preview variants and two density conversion helpers. Both buttons
 * resolve their colours the same way: text buttons get a transparent background and a
 * theme-dependent content colour, and other buttons use the passed colours. They then draw through
 * a transparent, zero-elevation Surface whose modifier chain clips, paints the background and
 * handles clicks without a ripple. The loading button also clamps its width and forwards a loading
 * state, a label and an icon id.
 */
package com.ralvafen.ralvafen.ui.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ContentAlpha
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.Surface
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/**
 * Default shape for both buttons, used for the clip and for the Surface border.
 */
private val ButtonShape = RoundedCornerShape(5.dp)

@Composable
fun AmnButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    isTextButton: Boolean = false,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = ButtonShape,
    border: BorderStroke? = null,
    contentColor: Color = MaterialTheme.colors.onPrimary,
    disabledContentColor: Color = MaterialTheme.colors.onPrimary.copy(alpha = ContentAlpha.disabled),
    background: Color = MaterialTheme.colors.primary,
    disabledBackground: Color = MaterialTheme.colors.primary.copy(alpha = ContentAlpha.disabled),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    content: @Composable RowScope.() -> Unit
) {
    // Resolved colours that replace the background and content parameters, chosen once per
    // composition from isTextButton.
    val archBackground: Color
    val archDisabledBackground: Color
    val archContentColor: Color
    if (isTextButton){
        archBackground = Color.Transparent
        // copy replaces the alpha rather than multiplying it, so the default disabledContentColor,
        // which already has the disabled alpha, keeps that same alpha here. The disabledBackground
        // parameter is ignored for text buttons.
        archDisabledBackground =  disabledContentColor.copy(alpha = ContentAlpha.disabled)
        // In a light theme, contentColorFor(Color.Transparent) matches no palette colour, so it
        // falls back to the current LocalContentColor. In a dark theme the colour is always
        // onPrimary, and the contentColor parameter is ignored.
        archContentColor =  if (isSystemInDarkTheme()) MaterialTheme.colors.onPrimary else contentColorFor(Color.Transparent)
    }
    else{
        archBackground = background
        archDisabledBackground = disabledBackground
        archContentColor = contentColor
    }

    // Shadows the contentColor parameter. When disabled, disabledContentColor wins for both button
    // kinds.
    val contentColor = if (!enabled) disabledContentColor else archContentColor
    // The Surface colour is transparent, so the visible fill comes from the background modifier.
    // Because that modifier comes after clip, the fill follows the rounded shape. indication =
    // null means presses show no ripple, but they are still reported to interactionSource.
    Surface(
        modifier = modifier
            .clip(shape)
            .background(if (enabled) archBackground else archDisabledBackground)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            ),
        shape = shape,
        color = Color.Transparent,
        contentColor = contentColor,
        border = border,
        elevation = 0.dp
    ) {
        // Content text defaults to the theme's button style. Its colour comes from the Surface's
        // contentColor, since this style is not given a colour here.
        ProvideTextStyle(MaterialTheme.typography.button) {
            AmnButtonContent(
                interactionSource = interactionSource,
                contentPadding = contentPadding,
                content = content
            )
        }
    }
}

/**
 * Same colour resolution as AmnButton, but the content is fixed: textContent, iconResource and
 * loadingBtnState are passed unchanged to LoadingButtonContent. loadingBtnState only affects what
 * that content shows; the click stays active whatever its value.
 */
@Composable
fun AmnLoadingButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    loadingBtnState: LoadingBtnState = LoadingBtnState.Idle,
    textContent: String = "",
    isTextButton: Boolean = false,
    enabled: Boolean = true,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    shape: Shape = ButtonShape,
    border: BorderStroke? = null,
    contentColor: Color = MaterialTheme.colors.onPrimary,
    disabledContentColor: Color = MaterialTheme.colors.onPrimary.copy(alpha = ContentAlpha.disabled),
    background: Color = MaterialTheme.colors.primary,
    disabledBackground: Color = MaterialTheme.colors.primary.copy(alpha = ContentAlpha.disabled),
    contentPadding: PaddingValues = ButtonDefaults.ContentPadding,
    @DrawableRes iconResource: Int = 0
) {
    val archBackground: Color
    val archDisabledBackground: Color
    val archContentColor: Color
    if (isTextButton){
        archBackground = Color.Transparent
        archDisabledBackground =  disabledContentColor.copy(alpha = ContentAlpha.disabled)
        archContentColor =  if (isSystemInDarkTheme()) MaterialTheme.colors.onPrimary else contentColorFor(Color.Transparent)
    }
    else{
        archBackground = background
        archDisabledBackground = disabledBackground
        archContentColor = contentColor
    }

    // Example: when enabled = false and isTextButton = true, this is disabledContentColor, not the
    // onPrimary or fallback colour picked above.
    val surfaceContentColor = if (!enabled) disabledContentColor else archContentColor
    Surface(
        modifier = modifier
            .defaultMinSize(minWidth = 120.dp, minHeight = 44.dp)
            .widthIn(min = 120.dp, max = 200.dp)
            .clip(shape)
            .background(if (enabled) archBackground else archDisabledBackground)
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                enabled = enabled,
                role = Role.Button,
                onClick = onClick
            ),
        shape = shape,
        color = Color.Transparent,
        contentColor = surfaceContentColor,
        border = border,
        elevation = 0.dp
    ) {
        // Unlike AmnButton, the colour is written into the text style, so text using this style
        // keeps surfaceContentColor even if LocalContentColor changes further down.
        ProvideTextStyle(MaterialTheme.typography.button.copy(color = surfaceContentColor)) {
            LoadingButtonContent(
                interactionSource = interactionSource,
                contentPadding = contentPadding,
                loadingBtnState = loadingBtnState,
                textContent = textContent,
                iconResource = iconResource
            )
        }
    }
}

@Preview
@Composable
private fun ButtonPreview() {
    // Empty content, so the preview shows only the background at its padded size.
    AmnButton(onClick = { }, isTextButton = false, content = {})
}

@Preview
@Composable
private fun TextButtonPreview() {
    AmnButton(onClick = { }, isTextButton = true, content = {})
}

@Preview
@Composable
private fun LoadingButtonPreview() {
    // Starts in Loading. Each click flips between Idle and Loading, so the preview shows both
    // states interactively.
    var loadingBtnState by remember {
        mutableStateOf(LoadingBtnState.Loading)
    }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        AmnLoadingButton(
            onClick = {
                loadingBtnState = if (loadingBtnState == LoadingBtnState.Idle)
                    LoadingBtnState.Loading
                else
                    LoadingBtnState.Idle
            },
            loadingBtnState = loadingBtnState,
            textContent = "Audio Calls",
            isTextButton = false,
            background = MaterialTheme.colors.secondary
        )
    }
}

@Preview
@Composable
private fun NotLoadingButtonPreview() {
    // Same toggle as the loading preview, but starting from Idle.
    var loadingBtnState by remember {
        mutableStateOf(LoadingBtnState.Idle)
    }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        AmnLoadingButton(
            onClick = {
                loadingBtnState = if (loadingBtnState == LoadingBtnState.Idle)
                    LoadingBtnState.Loading
                else
                    LoadingBtnState.Idle
            },
            loadingBtnState = loadingBtnState,
            textContent = "Continue",
            isTextButton = false,
            background = MaterialTheme.colors.secondary
        )
    }
}

@Preview
@Composable
private fun IconNotLoadingButtonPreview() {
    var loadingBtnState by remember {
        mutableStateOf(LoadingBtnState.Idle)
    }
    Column(verticalArrangement = Arrangement.spacedBy(10.dp), horizontalAlignment = Alignment.Start) {
        // Adds a platform drawable so the icon path of LoadingButtonContent is exercised.
        AmnLoadingButton(
            onClick = {
                loadingBtnState = if (loadingBtnState == LoadingBtnState.Idle)
                    LoadingBtnState.Loading
                else
                    LoadingBtnState.Idle
            },
            loadingBtnState = loadingBtnState,
            textContent = "Continue",
            isTextButton = false,
            background = MaterialTheme.colors.secondary,
            iconResource = android.R.drawable.ic_dialog_info
        )
    }
}
/**
 * Needs composition because it reads LocalDensity. The inner toSp resolves to the Density member
 * extension, not to this function, so there is no recursion.
 */
@Composable
fun Dp.toSp() = with(LocalDensity.current) { (this@toSp).toSp() }

/**
 * Inverse of Dp.toSp, using the same current density.
 */
@Composable
fun TextUnit.toDp() = with(LocalDensity.current) { (this@toDp).toDp() }
