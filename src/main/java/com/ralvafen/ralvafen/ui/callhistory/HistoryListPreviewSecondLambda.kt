/*
 * File-private singleton callback taking a String; its invoke body is empty.
 */
package com.ralvafen.ralvafen.ui.callhistory

private object HistoryListPreviewSecondLambda : Function1<String, Unit> {
    override operator fun invoke(it: String) {
    }
}
