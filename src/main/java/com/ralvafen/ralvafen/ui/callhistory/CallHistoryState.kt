/*
 * Call history state is either Loading or Success, which carries a HistoryState.
 */
package com.ralvafen.ralvafen.ui.callhistory

sealed class CallHistoryState {
    object Loading : CallHistoryState()

    data class Success(val historyState: HistoryState) : CallHistoryState()
}
