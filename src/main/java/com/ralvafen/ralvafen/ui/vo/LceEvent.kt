/*
 * Holds a one-off result: a StatusEvent, data and a message. Only the error factory fills in the
 * message.
 */
package com.ralvafen.ralvafen.ui.vo

/** Like [Lce], for one-off results; [none] clears what was shown. */
data class LceEvent<out T>(val statusEvent: StatusEvent, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): LceEvent<T> = LceEvent(StatusEvent.SUCCESS, data, null)

        fun <T> error(msg: String, data: T?): LceEvent<T> = LceEvent(StatusEvent.ERROR, data, msg)

        fun <T> loading(data: T?): LceEvent<T> = LceEvent(StatusEvent.LOADING, data, null)

        /**
         * Has neither data nor message. Since success(null) also has null data, observers must
         * check statusEvent, not data, to tell the two apart.
         */
        fun <T> none(): LceEvent<T> = LceEvent(StatusEvent.NONE, null, null)
    }
}
