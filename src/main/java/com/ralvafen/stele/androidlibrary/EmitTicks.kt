/*
 * Feeds a producer channel from a Timer: ticks 0, 1, 2 and so on are sent every millis, the first
 * at once, and the timer is cancelled when the channel closes.
 */
package com.ralvafen.stele.androidlibrary

import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

private suspend fun ProducerScope<Int>.emitTicks(millis: Long) {
    val timer = Timer()
    var time = 0
    timer.scheduleAtFixedRate(object : TimerTask() {
        override fun run() {
            try {
                trySend(time).isSuccess
            } catch (e: Exception) {
            }

            // The counter rises even when a send fails, so a collector can see gaps.
            ++time
        }
    }, 0, millis)
    awaitClose { timer.cancel() }
}
