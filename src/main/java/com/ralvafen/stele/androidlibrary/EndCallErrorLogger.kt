/*
 * Logs a failed end-call send, with the throwable's message, through Timber.
 */
package com.ralvafen.stele.androidlibrary

import timber.log.Timber

private object EndCallErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.e("sendEndCall ${it.message}")
    }
}
