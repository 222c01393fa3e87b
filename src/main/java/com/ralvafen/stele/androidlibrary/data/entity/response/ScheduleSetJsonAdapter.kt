/*
 * Converts a ScheduleSet to and from a JSON object. fromJson collects each known key into a local
 * variable and skips other keys. Once the object closes, it checks that name, time zone and
 * schedules are present. toJson writes the four keys in a fixed order, passing the nested list and
 * the holiday set to their own Moshi adapters.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ScheduleSetJsonAdapter(moshi: Moshi) : JsonAdapter<ScheduleSet>() {
    /**
     * The position of each name here is the case number in fromJson's when, so the order must
     * match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("schedule_name", "time_zone", "schedules",
            "holiday_schedule_set")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "scheduleName")
    /**
     * newParameterizedType builds the List<Schedule> type, so Moshi returns a list adapter that
     * decodes each element as a Schedule.
     */
    private val listOfScheduleAdapter: JsonAdapter<List<Schedule>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            Schedule::class.java), emptySet(), "schedules")
    private val nullableHolidayScheduleSetAdapter: JsonAdapter<HolidayScheduleSet?> =
            moshi.adapter(HolidayScheduleSet::class.java, emptySet(), "holidayScheduleSet")

    /**
     * The capacity of 33 is 21 characters for "GeneratedJsonAdapter(", plus 11 for "ScheduleSet"
     * and 1 for ")".
     */
    override fun toString(): String = StringBuilder(33)
            .append("GeneratedJsonAdapter(")
            .append("ScheduleSet")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): ScheduleSet {
        reader.beginObject()
        var scheduleName: String? = null
        var timeZone: String? = null
        var schedules: List<Schedule>? = null
        var holidayScheduleSet: HolidayScheduleSet? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> scheduleName = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduleName",
                        "schedule_name", reader)
                1 -> timeZone = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timeZone", "time_zone",
                        reader)
                // An empty array is accepted; only a null or missing schedules value fails.
                2 -> schedules = listOfScheduleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("schedules",
                        "schedules", reader)
                // This value gets no null check, so a null or absent holiday_schedule_set is
                // allowed.
                3 -> holidayScheduleSet = nullableHolidayScheduleSetAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the name and then the value keeps the reader lined up on the next
                    // key, even when the unknown value is a nested object.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing required keys are reported in argument order, so an object lacking every key
        // fails on scheduleName.
        return ScheduleSet(
                scheduleName = scheduleName ?: throw Util.missingProperty("scheduleName", "schedule_name",
                        reader),
                timeZone = timeZone ?: throw Util.missingProperty("timeZone", "time_zone", reader),
                schedules = schedules ?: throw Util.missingProperty("schedules", "schedules", reader),
                holidayScheduleSet = holidayScheduleSet
        )
    }

    override fun toJson(writer: JsonWriter, value: ScheduleSet?) {
        // A null ScheduleSet is rejected here instead of written as JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // holiday_schedule_set is always written, even when it is null.
        writer.beginObject()
        writer.name("schedule_name")
        stringAdapter.toJson(writer, value.scheduleName)
        writer.name("time_zone")
        stringAdapter.toJson(writer, value.timeZone)
        writer.name("schedules")
        listOfScheduleAdapter.toJson(writer, value.schedules)
        writer.name("holiday_schedule_set")
        nullableHolidayScheduleSetAdapter.toJson(writer, value.holidayScheduleSet)
        writer.endObject()
    }
}
