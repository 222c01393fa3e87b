/*
 * Logs a failed audio mute toggle, with the throwable's message, through Timber.
 */
package com.ralvafen.stele.androidlibrary

import timber.log.Timber

private object AudioMuteErrorLogger : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        Timber.e("toogleAudioMuted failed ${it.message}")
    }
}
