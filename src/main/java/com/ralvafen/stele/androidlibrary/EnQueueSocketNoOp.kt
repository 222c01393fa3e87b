package com.ralvafen.stele.androidlibrary

/**
 * No-op socket callback of the enQueue method
 */
internal object EnQueueSocketNoOp : Function1<Boolean?, Unit> {
    /**
     * Empty by design: the Boolean result, null included, is discarded.
     */
    override fun invoke(value: Boolean?) {
    }
}
