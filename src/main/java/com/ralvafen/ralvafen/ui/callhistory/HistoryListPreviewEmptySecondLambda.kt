/*
 * File-private singleton String-to-Unit function whose invoke does nothing with its input.
 */
package com.ralvafen.ralvafen.ui.callhistory

private object HistoryListPreviewEmptySecondLambda : Function1<String, Unit> {
    override operator fun invoke(it: String) {
    }
}
