/*
 * Sizes video views and holds small Android and Compose helpers: keyboard hiding, layout param
 * edits, a colour darkness test, modifiers for clicks and width, and string masking. The functions
 * share no state. The Point from getMaximumSizes can serve as the maximumSizes bound for
 * getRemoteVideoViewSize, which scales an image to fit inside it.
 */
package com.ralvafen.ralvafen.util

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Point
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import timber.log.Timber
import kotlin.math.min

fun getRemoteVideoViewSize(
    imageWidth: Int,
    imageHeight: Int,
    maximumSizes: Point
): Point {
    // The smaller of the two scales fits both bounds and keeps the aspect ratio. For example,
    // 640x480 into 1080x1920 gives scales 1.6875 and 4.0, so the result is 1080x810. The
    // conversion to Int truncates.
    val scaleW = (1.0f * maximumSizes.x) / imageWidth
    val scaleH = (1.0f * maximumSizes.y) / imageHeight
    val scale = min(scaleW, scaleH)
    val w = (imageWidth.toFloat() * scale).toInt()
    val h = (imageHeight.toFloat() * scale).toInt()
    return Point(w, h)
}

/**
 * The height is always a quarter of the screen height. For example, screen height 1920 gives
 * height 480. A 640x480 image in landscape gives width 640. The same image in portrait swaps the
 * ratio and gives width 360.
 */
fun getLocalVideoViewSize(context: Context, screenSize: Point, baseImageWidth: Int, baseImageHeight: Int): Point {
    val width: Int
    val height: Int
    val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    // The height stays the same
    height = screenSize.y / 4

    // The width is scaled based on the incoming quality of the camera
    width = if (isLandscape || baseImageWidth <= baseImageHeight) {
        (baseImageWidth.toFloat() * (height.toFloat() / baseImageHeight.toFloat())).toInt()
    } else {
        (baseImageHeight.toFloat() * (height.toFloat() / baseImageWidth.toFloat())).toInt()
    }

    // These log lines only record the inputs and the result.
    Timber.d("---------------------------------")
    Timber.d("landscape orientation: $isLandscape")
    Timber.d("incoming size: x - $baseImageWidth y - $baseImageHeight")
    Timber.d("Scaled down size: x - $width, y - $height")
    Timber.d("---------------------------------")

    return Point(width, height)
}

/**
 * The width is always the screen width. The height uses the frame's current width and height,
 * which are zero before layout. When the frame width equals the screen width, the height is just
 * the frame's smaller side in landscape or its larger side in portrait, so a 1080x1800 portrait
 * frame gives 1080x1800. Otherwise the difference between screen width and frame height is
 * subtracted.
 */
fun getMaximumSizes(
    activity: Activity,
    clickableFrame: ViewGroup
): Point {
    val display = activity.windowManager.defaultDisplay
    val screenSize = Point()
    display.getSize(screenSize)
    val maximumSizes = Point()
    if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        val minInSize = if (clickableFrame.width < clickableFrame.height) clickableFrame.width else clickableFrame.height
        if (screenSize.x != clickableFrame.width) {
            maximumSizes.x = screenSize.x
            maximumSizes.y = minInSize - (screenSize.x - clickableFrame.height)
        } else {
            maximumSizes.x = screenSize.x
            maximumSizes.y = minInSize
        }
    } else {
        val minInSize = if (clickableFrame.width < clickableFrame.height) clickableFrame.height else clickableFrame.width

        maximumSizes.x = screenSize.x
        maximumSizes.y = if (screenSize.x != clickableFrame.width) minInSize - (screenSize.x -  clickableFrame.height) else minInSize
    }
    Timber.d("Max Size: x = ${maximumSizes.x} | y = ${maximumSizes.y}")
    return maximumSizes
}

fun Activity.hideKeyboard() {
    val imm: InputMethodManager =
        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Passing the root view's window token with flags 0 hides the keyboard for the whole window,
    // whichever view holds focus.
    imm.hideSoftInputFromWindow(window.decorView.rootView.windowToken, 0)
}

/**
 * The cast is not checked against T, so T must match the view's real layout params class.
 */
inline fun <T : ViewGroup.LayoutParams> View.alterLayoutParams(run: (T) -> Unit) {
    val layoutParams = this.layoutParams as T
    run(layoutParams)
    // Reassigning the edited object makes the view apply the changes and request a new layout.
    this.layoutParams = layoutParams
}

/**
 * Uses luma weights on components from 0 to 1 and ignores alpha. Pure red gives 0.701 and counts
 * as dark. White gives 0 and does not.
 */
fun Color.isColorDark(): Boolean {
    val darkness: Double =
        1 - (0.299 * red + 0.587 * green + 0.114 * blue)
    return darkness >= 0.5
}

/**
 * composed lets remember keep one interaction source per call site across recompositions, and a
 * null indication removes the ripple.
 */
fun Modifier.noRippleClickable(onClick: () -> Unit): Modifier = composed {
    clickable(indication = null,
        interactionSource = remember { MutableInteractionSource() }) {
        onClick()
    }
}

/**
 * Fills narrow screens, and on wider ones centres the content and caps it at 840dp.
 */
fun Modifier.supportWideScreen(): Modifier {
    return fillMaxWidth()
        .wrapContentWidth(Alignment.CenterHorizontally)
        .widthIn(max = 840.dp)
}

/**
 * Same as supportWideScreen, but capped at 440dp.
 */
fun Modifier.supportSmallWideScreen(): Modifier {
    return fillMaxWidth()
        .wrapContentWidth(Alignment.CenterHorizontally)
        .widthIn(max = 440.dp)
}

fun maskStringWithBullets(userId: String, startIndex: Int = 3): String {
    val bullet = "\u2022"
    val sb = userId.length
    // Too short to mask: returned unchanged
    if (userId.length < startIndex) {
        return userId
    }
    // Keeps the first startIndex characters and puts one bullet per remaining character, so
    // "abcdef" becomes "abc•••".
    return userId.replaceRange(startIndex, sb, bullet.repeat(sb - startIndex))
}
