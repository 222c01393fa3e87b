/*
 * Pairs a schedule set with the label shown for it.
 */
package com.ralvafen.ralvafen.ui.languages.availabilityhours

import com.ralvafen.stele.androidlibrary.data.entity.response.ScheduleSet

data class ScheduleSetToDisplay(
  val displayText: String,
  val scheduleSet: ScheduleSet,
)
