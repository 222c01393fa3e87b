package com.ralvafen.stele.androidlibrary

/**
 * No-op socket callback of the enQueueSupportCall method
 */
internal object EnQueueSupportCallSocketNoOp : Function1<Boolean?, Unit> {
    /**
     * Empty by design: the emitted value, null included, is ignored.
     */
    override fun invoke(value: Boolean?) {
    }
}
