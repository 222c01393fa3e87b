/*
 * File-private singleton String-to-Unit function; invoke ignores its argument and returns
 * immediately.
 */
package com.ralvafen.ralvafen.ui.callhistory

private object HistoryListPreviewEmptyMobileFirstLambda : Function1<String, Unit> {
    override operator fun invoke(it: String) {
    }
}
