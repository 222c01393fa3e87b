/*
 * Holds one holiday's display strings: its name, date range and hours text.
 */
package com.ralvafen.ralvafen.ui.languages.availabilityhours

data class HolidayViewState(
    val name: String,
    val dateRange: String,
    val hours: String
)
