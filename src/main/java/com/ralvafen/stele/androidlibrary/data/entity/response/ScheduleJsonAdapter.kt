/*
 * Converts a Schedule to and from a JSON object with snake_case keys. fromJson reads keys in any
 * order into local nullable variables and skips unknown keys. It builds the Schedule only after
 * the whole object is read, so missing required fields are caught there. toJson writes all five
 * keys in a fixed order, passing each value to the Moshi adapters fetched in the constructor.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ScheduleJsonAdapter(moshi: Moshi) : JsonAdapter<Schedule>() {
    /**
     * The position of each name here is the case number matched in fromJson's when, so reordering
     * these names without changing the cases would put values into the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("start_date", "end_date", "start_time", "end_time",
            "is_24_hours")
    /**
     * One Int adapter serves both start_date and end_date.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "startDate")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "startTime")
    /**
     * javaObjectType asks for the boxed Boolean, so this field can hold null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
            emptySet(), "is24Hours")

    /**
     * The capacity of 30 is the exact result length: "GeneratedJsonAdapter(" is 21 characters,
     * plus 8 for "Schedule" and 1 for ")".
     */
    override fun toString(): String = StringBuilder(30)
            .append("GeneratedJsonAdapter(")
            .append("Schedule")
            .append(')')
            .toString()

    override fun fromJson(reader: JsonReader): Schedule {
        reader.beginObject()
        var startDate: Int? = null
        var endDate: Int? = null
        var startTime: String? = null
        var endTime: String? = null
        var is24Hours: Boolean? = null
        // Each pass consumes one key and its value, so a key repeated in the input overwrites the
        // earlier value and the last one wins.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field fails right away instead of being
                // treated as absent.
                0 -> startDate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDate",
                        "start_date", reader)
                1 -> endDate = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endDate", "end_date",
                        reader)
                2 -> startTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTime",
                        "start_time", reader)
                3 -> endTime = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("endTime", "end_time",
                        reader)
                // A null or missing is_24_hours leaves is24Hours null, with no error.
                4 -> is24Hours = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed: skipName drops the key and skipValue drops the whole
                    // value, nested objects included, which keeps the reader on the next key.
                    reader.skipValue()
                }
            }
        }
        // The required checks run after the object closes, in argument order; for example,
        // {"start_date":1} fails on endDate first.
        reader.endObject()
        return Schedule(
                startDate = startDate ?: throw Util.missingProperty("startDate", "start_date", reader),
                endDate = endDate ?: throw Util.missingProperty("endDate", "end_date", reader),
                startTime = startTime ?: throw Util.missingProperty("startTime", "start_time", reader),
                endTime = endTime ?: throw Util.missingProperty("endTime", "end_time", reader),
                is24Hours = is24Hours
        )
    }

    override fun toJson(writer: JsonWriter, value: Schedule?) {
        // Callers that need null output must wrap this adapter with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // is_24_hours is always written, even when null; whether a null is actually emitted
        // depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("start_date")
        intAdapter.toJson(writer, value.startDate)
        writer.name("end_date")
        intAdapter.toJson(writer, value.endDate)
        writer.name("start_time")
        stringAdapter.toJson(writer, value.startTime)
        writer.name("end_time")
        stringAdapter.toJson(writer, value.endTime)
        writer.name("is_24_hours")
        nullableBooleanAdapter.toJson(writer, value.is24Hours)
        writer.endObject()
    }
}
