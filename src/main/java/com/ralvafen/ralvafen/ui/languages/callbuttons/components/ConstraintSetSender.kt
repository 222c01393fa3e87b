package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import androidx.constraintlayout.compose.ConstraintSet

import kotlinx.coroutines.channels.Channel

/**
 * A class that implements a function for sending Constraint Set to a Channel to animate it.
 * @property channel A channel to send a ConstraintSet to.
 * @property constraintSet The ConstraintSet to send
 */
class ConstraintSetSender(
    private val channel: Channel<ConstraintSet>,
    private val constraintSet: ConstraintSet,
) : () -> Unit {
    override fun invoke() {
        // trySend never suspends. If the channel cannot take the set, the failed result is ignored
        // and the set is dropped.
        channel.trySend(constraintSet)
    }
}
