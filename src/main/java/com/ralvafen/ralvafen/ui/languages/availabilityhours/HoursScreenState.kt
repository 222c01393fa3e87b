/*
 * Represents the hours screen as loading, a failure message, or loaded schedule view states.
 */
package com.ralvafen.ralvafen.ui.languages.availabilityhours

sealed class HoursScreenState {
    object Loading : HoursScreenState()
    data class Error(val errorMessage: String) : HoursScreenState()
    data class Success(val schedules: List<ScheduleViewState>) : HoursScreenState()
}
