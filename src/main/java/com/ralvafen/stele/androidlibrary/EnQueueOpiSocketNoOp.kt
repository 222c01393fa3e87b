package com.ralvafen.stele.androidlibrary

/**
 * No-op socket callback of the enQueueOPI method
 */
internal object EnQueueOpiSocketNoOp : Function1<Boolean?, Unit> {
    /**
     * Empty by design: the emitted value, null included, is ignored.
     */
    override fun invoke(value: Boolean?) {
    }
}
