package com.ralvafen.stele.androidlibrary

import timber.log.Timber

/**
 * Error logger of the initSocket method
 */
internal object InitSocketErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        // Passes the whole Throwable, so the stack trace is logged as well.
        Timber.e(e)
    }
}
