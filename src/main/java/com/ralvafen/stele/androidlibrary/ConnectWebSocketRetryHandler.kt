/*
 * Builds the connectWebSocket retry signal by pairing each error with a count from 1 upward.
 * ConnectWebSocketRetryPredicate checks each pair, and ConnectWebSocketRetryDelay turns each count
 * that passes into a timer.
 */
package com.ralvafen.stele.androidlibrary

import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.functions.BiFunction

/**
 * Retry handler of the connectWebSocket method: pairs each error with a retry count
 * and delays the next attempt
 */
internal class ConnectWebSocketRetryHandler(val retryLimit: Int, val manager: StratusCallManager) :
        (Observable<Throwable>) -> ObservableSource<*> {
    override fun invoke(errors: Observable<Throwable>): ObservableSource<*> {
        // The zip ends after retryLimit + 1 errors. With retryLimit 3, errors one and two wait 1s
        // and 2s, while the third is rethrown because 3 is not below the limit.
        val range = Observable.range(1, retryLimit + 1)
        val func = ConnectWebSocketRetryPredicate(retryLimit)
        val combiner =
                BiFunction<Throwable, Int, Int> { error, count ->
                    func.invoke(error, count)
                }
        val observable = errors
                .zipWith(range, combiner)

        val oneArgumentFunc = ConnectWebSocketRetryDelay(manager)
        return observable.flatMap { t -> oneArgumentFunc.invoke(t) }
    }
}
