package com.ralvafen.stele.androidlibrary

/**
 * No-op callback used by the connectWebSocket method
 */
internal object ConnectWebSocketNoOpBoolean : Function1<Boolean?, Unit> {
    /**
     * Deliberately empty: the emitted value, null included, is discarded.
     */
    override fun invoke(value: Boolean?) {
    }
}
