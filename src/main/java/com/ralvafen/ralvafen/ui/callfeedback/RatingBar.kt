/*
 * Each star is a gray star with a coloured copy layered above it. The coloured copy is clipped to
 * the fraction of that star that value covers. Taps and drags share one path, rateAt. It turns the
 * finger's x position into a star count with RatingBarUtils.calculateStars, using the row width
 * recorded after layout and the padding in pixels. It then clamps the count and rounds it by the
 * step size before reporting it.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.ralvafen.ralvafen.ui.Gray
import com.ralvafen.ralvafen.ui.callfeedback.RatingBarUtils.stepSized

/**
 * A row of [numStars] stars showing [value]; a tap or a horizontal drag over the row reports the
 * rating under the finger (rounded by [stepSize]) through [onValueChange].
 */
@Composable
fun RatingBar(
    value: Float,
    onValueChange: (Float) -> Unit,
    modifier: Modifier = Modifier,
    numStars: Int = 5,
    starSize: Dp = 36.dp,
    starPadding: Dp = 4.dp,
    stepSize: StepSize = StepSize.ONE,
    activeColor: Color = Color(0xFFFFC107),
    inactiveColor: Color = Gray
) {
    // The width is 0 until the first layout pass, and rateAt ignores input until then.
    var width by remember { mutableStateOf(0f) }
    // Whole pixels, in the same unit as the pointer offsets handed to calculateStars.
    val paddingPx = with(LocalDensity.current) { starPadding.roundToPx() }
    // The gesture blocks restart only when their keys change. Reading the callback through this
    // state makes them call the latest onValueChange, not the one captured at first composition.
    val currentOnValueChange by rememberUpdatedState(onValueChange)

    // Clamping x means a drag past either end of the row still yields a value. The result is
    // clamped to 0..numStars before stepSized is applied.
    val rateAt: (Float) -> Unit = { x ->
        if (width > 0f) {
            val stars = RatingBarUtils.calculateStars(x.coerceIn(0f, width), width, numStars, paddingPx)
            currentOnValueChange(stars.coerceIn(0f, numStars.toFloat()).stepSized(stepSize))
        }
    }

    // Tap and drag get separate pointerInput blocks so each detector runs on its own. Both restart
    // when numStars, the padding or the step size change.
    Row(
        modifier = modifier
            .onSizeChanged { width = it.width.toFloat() }
            .pointerInput(numStars, paddingPx, stepSize) {
                detectTapGestures { offset -> rateAt(offset.x) }
            }
            .pointerInput(numStars, paddingPx, stepSize) {
                detectHorizontalDragGestures { change, _ -> rateAt(change.position.x) }
            }
    ) {
        // For example, with value 3.5, star 0 gets filled 1, star 3 gets 0.5, and star 4 gets -0.5
        // clamped to 0.
        for (index in 0 until numStars) {
            // The part of this star that is filled: 1 for a whole star, 0.5 for half of it.
            val filled = (value - index).coerceIn(0f, 1f)
            Box(
                modifier = Modifier
                    .padding(starPadding)
                    .size(starSize)
            ) {
                // The gray star is always drawn first, so it shows wherever the coloured one is
                // clipped away.
                Star(inactiveColor)
                if (filled > 0f) {
                    // The coloured star is drawn only when part of it is filled, clipped by the
                    // shape built from the fill fraction.
                    Star(activeColor, Modifier.clip(FractionalRectangleShape(0f, filled)))
                }
            }
        }
    }
}

@Composable
private fun BoxScope.Star(color: Color, modifier: Modifier = Modifier) {
    // matchParentSize gives the canvas the Box's starSize, so the star path is built from that
    // size.
    Canvas(modifier = modifier.matchParentSize()) {
        drawPath(Path().addStar(size), color)
    }
}
