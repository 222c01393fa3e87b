package com.ralvafen.stele.androidlibrary

import timber.log.Timber

/**
 * Socket error logger of the enQueue method
 */
internal object EnQueueSocketErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        // Logs only the message, not the stack trace; a null message prints "null".
        Timber.e("socketManager.connect() ${error.message}")
    }
}
