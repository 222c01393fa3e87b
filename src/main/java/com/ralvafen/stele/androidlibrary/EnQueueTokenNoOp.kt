package com.ralvafen.stele.androidlibrary

import com.ralvafen.stele.androidlibrary.data.entity.response.CafeXToken

/**
 * No-op callback for the token of the enQueue method
 */
internal object EnQueueTokenNoOp : Function1<CafeXToken?, Unit> {
    /**
     * The token is discarded, whether or not it is null.
     */
    override fun invoke(token: CafeXToken?) {
        // noop
    }
}
