/*
 * Logs a failed video mute toggle, with the throwable's message, through Timber.
 */
package com.ralvafen.stele.androidlibrary

import timber.log.Timber

private object VideoMuteErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.e("toogleVideoMuted failed ${it.message}")
    }
}
