/*
 * Reads and writes `UploadedLog` as a JSON object whose keys are the snake_case names from the
 * annotations. All four properties are nullable, so an absent key or a JSON null is not an error;
 * that local just stays null. Unrecognized keys are skipped. One string adapter serves the three
 * string fields, and `toJson` writes all four keys in a fixed order, including those whose value
 * is null.
 */
package com.ralvafen.stele.androidlibrary.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UploadedLogJsonAdapter(moshi: Moshi) : JsonAdapter<UploadedLog>() {
    /**
     * Option indexes 0 to 3 line up with the `when` branches in `fromJson`, so reordering one
     * requires reordering the other.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("file_size_kb",
            "reference_number", "created_timestamp", "url")

    /**
     * `javaObjectType` requests the boxed Integer type so the adapter can yield null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "fileSize")

    private val nullableStringAdapter: JsonAdapter<String?>
            = moshi.adapter<String?>(String::class.java, emptySet(), "referenceNumber")

    override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(").append("UploadedLog").append(')') }

    override fun fromJson(reader: JsonReader): UploadedLog {
        var fileSize: Int? = null
        var referenceNumber: String? = null
        var createdTimestamp: String? = null
        var url: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(this.options)
            when (index) {
                0 -> fileSize = nullableIntAdapter.fromJson(reader)
                1 -> referenceNumber = nullableStringAdapter.fromJson(reader)
                2 -> createdTimestamp = nullableStringAdapter.fromJson(reader)
                3 -> url = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown keys are consumed, name and value, so parsing continues with the
                    // next entry.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: `{"url":"x","extra":1}` yields `UploadedLog(null, null, null, "x")`.
        return UploadedLog(fileSize, referenceNumber, createdTimestamp, url)
    }

    override fun toJson(writer: JsonWriter, value_: UploadedLog?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("file_size_kb")
        nullableIntAdapter.toJson(writer, value_.fileSize)
        writer.name("reference_number")
        nullableStringAdapter.toJson(writer, value_.referenceNumber)
        writer.name("created_timestamp")
        nullableStringAdapter.toJson(writer, value_.createdTimestamp)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.endObject()
    }
}
