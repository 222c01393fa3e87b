package com.ralvafen.stele.androidlibrary

import timber.log.Timber

/**
 * Logs a reconnect of the connectWebSocket method
 */
internal object ConnectWebSocketLogReconnect : Function1<Boolean?, Unit> {
    /**
     * Only logs; the emitted value, null included, is ignored.
     */
    override fun invoke(value: Boolean?) {
        Timber.d("reconnectWebSocket")
    }
}
