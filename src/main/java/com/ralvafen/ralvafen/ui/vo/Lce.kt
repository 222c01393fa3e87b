package com.ralvafen.ralvafen.ui.vo

/** A value that is loading, loaded (content) or failed (error), with its data and message. */
data class Lce<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Lce<T> = Lce(Status.SUCCESS, data, null)

        fun <T> error(msg: String, data: T?): Lce<T> = Lce(Status.ERROR, data, msg)

        fun <T> loading(data: T?): Lce<T> = Lce(Status.LOADING, data, null)
    }
}
