package com.ralvafen.stele.androidlibrary

/**
 * No-op socket disconnect callback of the endCall method
 */
internal object EndCallDisconnectNoOp : Function1<Boolean?, Unit> {
    /**
     * Empty by design: the disconnect result, null included, is discarded.
     */
    override fun invoke(value: Boolean?) {
    }
}
