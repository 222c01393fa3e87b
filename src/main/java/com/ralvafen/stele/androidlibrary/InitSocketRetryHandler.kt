package com.ralvafen.stele.androidlibrary

import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import org.reactivestreams.Publisher

/**
 * Retry handler of the initSocket method: pairs each error with a retry count
 * and delays the next attempt
 */
internal class InitSocketRetryHandler(val retryLimit: Int, val manager: StratusCallManager) :
        (Flowable<Throwable>) -> Publisher<*> {
    override fun invoke(errors: Flowable<Throwable>): Publisher<*> {
        // Counts begin at 1. The predicate throws at count retryLimit, so no more than retryLimit
        // - 1 retries happen.
        val range = Flowable.range(1, retryLimit + 1)
        val func = InitSocketRetryPredicate(retryLimit)
        val combiner =
                BiFunction<Throwable, Int, Int> { error, count ->
                    func.invoke(error, count)
                }
        val observable = errors
                .zipWith(range, combiner)

        val oneArgumentFunc = InitSocketRetryDelay(manager)
        // A passed error delays the next attempt; a rethrown one terminates the retry stream.
        return observable.flatMap { t -> oneArgumentFunc.invoke(t) }
    }
}
