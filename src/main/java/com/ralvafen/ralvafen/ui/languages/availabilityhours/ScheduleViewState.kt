/*
 * Display-ready schedule: label, multi-line hours text, and optional holiday entries.
 */
package com.ralvafen.ralvafen.ui.languages.availabilityhours

data class ScheduleViewState(
  val name: String,
  val hoursText: String,
  val holidayViewState: List<HolidayViewState>?
)
