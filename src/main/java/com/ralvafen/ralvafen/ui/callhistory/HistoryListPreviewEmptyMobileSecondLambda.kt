/*
 * Stateless singleton callback of one String; calling it has no effect at all.
 */
package com.ralvafen.ralvafen.ui.callhistory

private object HistoryListPreviewEmptyMobileSecondLambda : Function1<String, Unit> {
    override operator fun invoke(it: String) {
    }
}
