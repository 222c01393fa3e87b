package com.ralvafen.stele.androidlibrary

import timber.log.Timber

/**
 * Socket disconnect error logger of the endCall method
 */
internal object EndCallDisconnectErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        // Logs only the message, without the stack trace; a null message prints "null".
        Timber.e("endCall fail ${error.message}")
    }
}
