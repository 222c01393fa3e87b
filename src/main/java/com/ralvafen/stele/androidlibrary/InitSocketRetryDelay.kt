/*
 * Gives the initSocket retry wait as a Flowable timer on the io scheduler. It lasts 2^retryCount /
 * 2 seconds, rounded down, so count 1 waits 1 second and count 3 waits 4.
 */
package com.ralvafen.stele.androidlibrary

import io.reactivex.Flowable
import org.reactivestreams.Publisher
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * Exponential retry delay of the initSocket method
 */
internal class InitSocketRetryDelay(val manager: StratusCallManager) : (Int) -> Publisher<out Long> {
    override fun invoke(retryCount: Int): Publisher<out Long> {
        return Flowable.timer(
                2.0.pow(retryCount.toDouble()).toLong() / 2, TimeUnit.SECONDS, manager.schedulerProvider.io()) }
}
