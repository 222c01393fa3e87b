package com.ralvafen.ralvafen.ui.vo

/** State of a loading-content-error value ([Lce]). */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
