/*
 * Converts HolidayScheduleSet to and from JSON with Moshi. fromJson walks the object's names and
 * matches each against the options table. A match on "windows" is handed to the list adapter, and
 * any other name is skipped along with its value. toJson writes the one windows field through that
 * same list adapter.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class HolidayScheduleSetJsonAdapter(moshi: Moshi) : JsonAdapter<HolidayScheduleSet>() {
    /**
     * selectName returns the position of a name in this table, so "windows" yields 0, which the
     * when branch in fromJson relies on.
     */
    private val options = JsonReader.Options.of("windows")

    private val listOfWindowsItemAdapter = moshi.adapter<List<WindowsItem>>(Types.newParameterizedType(
        List::class.java, WindowsItem::class.java), setOf(), "windows")

    override fun toString(): String {
        return "GeneratedJsonAdapter(HolidayScheduleSet)"
    }

    override fun fromJson(reader: JsonReader): HolidayScheduleSet {
        var windows: List<WindowsItem>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for windows throws here instead of being stored.
                0 -> windows = listOfWindowsItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("windows", "windows", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // If the key never appeared, windows is still null at this point and a missing-property
        // error is thrown.
        return HolidayScheduleSet(
            windows ?: throw Util.missingProperty("windows", "windows", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: HolidayScheduleSet?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("windows")
        listOfWindowsItemAdapter.toJson(writer, value.windows)
        writer.endObject()
    }
}
