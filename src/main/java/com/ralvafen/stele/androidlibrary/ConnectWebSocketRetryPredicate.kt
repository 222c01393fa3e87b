package com.ralvafen.stele.androidlibrary

import java.io.IOException

/**
 * Retry predicate of the connectWebSocket method: rethrows the error unless it is an
 * IOException and the retry limit has not been reached yet
 */
internal class ConnectWebSocketRetryPredicate(val retryLimit: Int) :
        Function2<Throwable, Int, Int> {
    override fun invoke(error: Throwable, count: Int): Int {
        // Any non-IOException is rethrown at once; an IOException passes only while count stays
        // below retryLimit.
        if (!(error is IOException && count < retryLimit)) {
            throw error
        } else {
            return count
        }
    }
}
