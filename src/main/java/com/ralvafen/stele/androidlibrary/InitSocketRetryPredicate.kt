package com.ralvafen.stele.androidlibrary

import java.io.IOException

/**
 * Retry predicate of the initSocket method: rethrows the error unless it is an
 * IOException and the retry limit has not been reached yet
 */
internal class InitSocketRetryPredicate(val retryLimit: Int) :
        Function2<Throwable, Int, Int> {
    override fun invoke(error: Throwable, count: Int): Int {
        // Rethrows anything but an IOException, and an IOException too once count reaches
        // retryLimit.
        if (!(error is IOException && count < retryLimit)) {
            throw error
        } else {
            return count
        }
    }
}
