/*
 * Logs a presence ping failure, with the throwable's message, through Timber.
 */
package com.ralvafen.stele.androidlibrary

import timber.log.Timber

private object PresencePingErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.e("presence ping error ${it.message}")
    }
}
