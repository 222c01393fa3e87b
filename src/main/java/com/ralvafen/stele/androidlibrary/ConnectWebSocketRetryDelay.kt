/*
 * Gives the wait before the next connectWebSocket retry as a timer on the io scheduler of
 * 2^retryCount / 2 whole seconds, so counts 1, 2 and 3 wait 1, 2 and 4 seconds.
 */
package com.ralvafen.stele.androidlibrary

import io.reactivex.Observable
import io.reactivex.ObservableSource
import java.util.concurrent.TimeUnit
import kotlin.math.pow

/**
 * Exponential retry delay of the connectWebSocket method
 */
internal class ConnectWebSocketRetryDelay(val manager: StratusCallManager) : (Int) -> ObservableSource<out Long> {
    override fun invoke(retryCount: Int): ObservableSource<out Long> {
        return Observable.timer(
                2.0.pow(retryCount.toDouble()).toLong() / 2, TimeUnit.SECONDS, manager.schedulerProvider.io()) }
}
