package com.ralvafen.stele.androidlibrary

import timber.log.Timber

/**
 * Error logger of the handleIncomingCall method
 */
internal object HandleIncomingCallErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(error: Throwable) {
        Timber.e("handleIncomingCall ${error.message}")
    }
}
