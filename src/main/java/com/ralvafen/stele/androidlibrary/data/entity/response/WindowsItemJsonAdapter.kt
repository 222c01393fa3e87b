/*
 * Reads and writes WindowsItem as a JSON object with the snake_case keys holiday_name,
 * window_start, window_end, availability_start and availability_end. fromJson stores each value in
 * a local by matching the key's index in options, skips unknown keys, and builds the item after
 * endObject. holiday_name and both window times are required, while the availability times may be
 * null or missing. How LocalDateTime text is parsed and formatted depends on the adapter that the
 * Moshi instance supplies.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDateTime

@Suppress("unused")
class WindowsItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<WindowsItem>() {
    private val options: JsonReader.Options = JsonReader.Options.of("holiday_name", "window_start", "window_end", "availability_start", "availability_end")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "holidayName")
    /**
     * The required window fields null-check this adapter's result; the availability fields use the
     * next adapter with no check.
     */
    private val localDateTimeAdapter: JsonAdapter<LocalDateTime> = moshi.adapter<LocalDateTime>(LocalDateTime::class.java, emptySet<Annotation>(), "windowStart")
    private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> = moshi.adapter<LocalDateTime?>(LocalDateTime::class.java, emptySet<Annotation>(), "availabilityStart")

    override fun fromJson(reader: JsonReader): WindowsItem {
        var holidayName: String? = null
        var windowStart: LocalDateTime? = null
        var windowEnd: LocalDateTime? = null
        // These availability locals stay null for an absent key and for an explicit JSON null
        // alike, and are passed to the constructor as null.
        var availabilityStart: LocalDateTime? = null
        var availabilityEnd: LocalDateTime? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> holidayName = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("holidayName", "holiday_name", reader)
                1 -> windowStart = this.localDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windowStart", "window_start", reader)
                2 -> windowEnd = this.localDateTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windowEnd", "window_end", reader)
                // With no unexpectedNull check here, {"availability_start": null} leaves
                // availabilityStart null instead of failing.
                3 -> availabilityStart = this.nullableLocalDateTimeAdapter.fromJson(reader)
                4 -> availabilityEnd = this.nullableLocalDateTimeAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are skipped with their values, so extra fields do not fail the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Only the three required values can throw missingProperty; an object holding just
        // holiday_name fails on windowStart first.
        return WindowsItem(holidayName ?: throw Util.missingProperty("holidayName", "holiday_name", reader), windowStart ?: throw Util.missingProperty("windowStart", "window_start", reader), windowEnd ?: throw Util.missingProperty("windowEnd", "window_end", reader), availabilityStart, availabilityEnd)
    }

    override fun toJson(writer: JsonWriter, value: WindowsItem?) {
        if (value == null) {
            // A null item is rejected rather than written; wrap the adapter with nullSafe() to
            // accept it.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("holiday_name")
        this.stringAdapter.toJson(writer, value.holidayName)
        writer.name("window_start")
        this.localDateTimeAdapter.toJson(writer, value.windowStart)
        writer.name("window_end")
        this.localDateTimeAdapter.toJson(writer, value.windowEnd)
        writer.name("availability_start")
        // A null availabilityStart is handed to the nullable adapter, not skipped here.
        this.nullableLocalDateTimeAdapter.toJson(writer, value.availabilityStart)
        writer.name("availability_end")
        this.nullableLocalDateTimeAdapter.toJson(writer, value.availabilityEnd)
        writer.endObject()
    }

    override fun toString(): String {
        // 33 is only the starting capacity; the result is GeneratedJsonAdapter(WindowsItem).
        return buildString(33) {
            append("GeneratedJsonAdapter(")
            append("WindowsItem")
            append(')')
        }
    }
}
