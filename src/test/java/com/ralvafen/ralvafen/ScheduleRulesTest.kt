/*
 * Checks the pure mapping from a backend ScheduleSet to what the availability screen shows, with
 * no Android runtime. The test switches the JVM's default zone and locale, builds one set of
 * weekly schedules and holidays, and compares the whole mapped view state. The defaults are
 * restored in finally because they are process-wide and would otherwise leak into other tests.
 */
package com.ralvafen.ralvafen

import com.ralvafen.ralvafen.ui.languages.availabilityhours.HolidayViewState
import com.ralvafen.ralvafen.ui.languages.availabilityhours.ScheduleSetToDisplay
import com.ralvafen.ralvafen.ui.languages.availabilityhours.ScheduleViewState
import com.ralvafen.ralvafen.ui.languages.availabilityhours.mapToScheduleViewState
import com.ralvafen.stele.androidlibrary.data.entity.response.HolidayScheduleSet
import com.ralvafen.stele.androidlibrary.data.entity.response.Schedule
import com.ralvafen.stele.androidlibrary.data.entity.response.ScheduleSet
import com.ralvafen.stele.androidlibrary.data.entity.response.WindowsItem
import java.time.LocalDateTime
import java.util.Locale
import java.util.TimeZone
import org.junit.Assert.assertEquals
import org.junit.Test

/** Availability hours as shown in the device's zone (UTC+3 here): 24-hour days, days shifted past midnight, holidays. */
class ScheduleRulesTest {
    @Test
    fun schedulesAndHolidaysShowInLocalTime() {
        val zone = TimeZone.getDefault()
        val locale = Locale.getDefault()
        // "Etc/GMT-3" is UTC+3, since the Etc zone names invert the sign.
        TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-3"))
        // Fixes English month names and am/pm text in the expected strings.
        Locale.setDefault(Locale.US)
        try {
            fun t(s: String) = LocalDateTime.parse(s)
            // The title in the view state comes from ScheduleSetToDisplay's first argument, not
            // from this set's first field.
            val set = ScheduleSet("Clinic", "UTC", listOf(
                Schedule(0, 6, "00:00:00", "23:59:59", true),
                Schedule(0, 4, "13:00:00", "22:00:00", false)
            ), HolidayScheduleSet(listOf(
                WindowsItem("Lunar New Year", t("2030-02-02T00:00:00"), t("2030-02-04T23:59:59"), t("2030-02-02T08:00:00"), t("2030-02-02T16:00:00")),
                WindowsItem("New Year", t("2030-01-01T00:00:00"), t("2030-01-01T23:59:59"), null, null)
            )))
            // Worked numbers: days 0 to 6 shown as 24 hours give "Mon - Sun 24hrs". Days 0 to 4
            // from 13:00 to 22:00 UTC become 4pm to 1am at UTC+3, and the end day moves one later,
            // giving Mon - Sat. New Year, 00:00 to 23:59:59 UTC, becomes Jan 1 3am to Jan 2
            // 2:59am, and having no hours it shows "Closed". Lunar New Year's hours from 08:00 to
            // 16:00 become 11am - 7pm. Holidays come out in date order, not input order.
            assertEquals(ScheduleViewState("Mandarin", " Mon - Sun 24hrs\n Mon - Sat 4pm - 1am\n", listOf(
                HolidayViewState("New Year", "Observed\nJan 1 3am\nto\nJan 2 2:59am", "Closed"),
                HolidayViewState("Lunar New Year", "Observed\nFeb 2 3am\nto\nFeb 5 2:59am", "Available: 11am - 7pm")
            )), ScheduleSetToDisplay("Mandarin", set).mapToScheduleViewState())
        } finally {
            // Restored even when the assertion fails.
            TimeZone.setDefault(zone)
            Locale.setDefault(locale)
        }
    }
}
