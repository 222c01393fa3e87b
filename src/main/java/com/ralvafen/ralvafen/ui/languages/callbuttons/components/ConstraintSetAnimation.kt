package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSet

import kotlinx.coroutines.channels.Channel

/**
 * A suspending function that animates between ConstraintSets received
 * through a Channel.
 * @param channel The Channel through which the ConstraintSet is received.
 * @param direction The direction mutable state of the animation
 * @param progress Animatable instance for tracking animation progress
 * @param animationSpec AnimationSpec instance for defining the animation
 * @param finishedAnimationListener Optional callback invoked after each finished animation
 * @param startConstraintDelegate The ConstraintSet corresponding to the starting constraints
 * @param endConstraintDelegate The ConstraintSet corresponding to the ending constraints
 */
suspend fun constraintSetAnimation(
    channel: Channel<ConstraintSet>,
    direction: MutableState<Int>,
    progress: Animatable<Float, AnimationVector1D>,
    animationSpec: AnimationSpec<Float>,
    finishedAnimationListener: (() -> Unit)?,
    startConstraintDelegate: MutableState<ConstraintSet>,
    endConstraintDelegate: MutableState<ConstraintSet>
) {
    for (constraints in channel) {
        // Skip to the most recent ConstraintSet if more are queued
        val newConstraint = channel.tryReceive().getOrNull() ?: constraints
        // Direction 1 means the next animation runs toward progress 1, away from the start set, so
        // the start set is the one shown.
        val currentConstraint = when (direction.value) {
            1 -> startConstraintDelegate.value
            else -> endConstraintDelegate.value
        }
        // A set equal to the shown one causes no animation and no listener call.
        if (newConstraint != currentConstraint) {
            when (direction.value) {
                // The new set becomes the side that progress is about to move toward.
                1 -> endConstraintDelegate.value = newConstraint
                else -> startConstraintDelegate.value = newConstraint
            }
            // This suspends until the animation ends, and sets sent meanwhile wait in the channel.
            progress.animateTo(direction.value.toFloat(), animationSpec)
            // Flipping the direction makes the just-reached set the shown one for the next round.
            direction.value = if (direction.value == 1) 0 else 1
            finishedAnimationListener?.invoke()
        }
    }
}
