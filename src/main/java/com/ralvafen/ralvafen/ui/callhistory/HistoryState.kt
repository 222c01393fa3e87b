/*
 * Bundles the session rows, the available filter options and the chosen filters; both choices
 * default to "All".
 */
package com.ralvafen.ralvafen.ui.callhistory

data class HistoryState(
    val sessions: List<SessionItemViewState>?,
    val languageFilters: List<String>?,
    val startDateFilters: List<String>?,
    val languageFilter: String = "All",
    val startDateFilter: String = "All",
)
