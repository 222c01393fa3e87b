/*
 * Converts LocalDateTime to and from JSON strings in ISO form and passes JSON null through as
 * null. Reading accepts text with or without a zone offset. Writing tries the offset format first
 * and then uses the local format.
 */
package com.ralvafen.stele.androidlibrary.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter

import java.io.IOException
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.time.temporal.UnsupportedTemporalTypeException

class LocalDateTimeMoshiAdapter : JsonAdapter<LocalDateTime>() {

    companion object {
        val OFFSET_FORMATTER: DateTimeFormatter = DateTimeFormatter.ISO_OFFSET_DATE_TIME
        val LOCAL_FORMATTER: DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE_TIME
    }

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): LocalDateTime? {
        // The null token has to be consumed with nextNull, or the reader would be left positioned
        // on it.
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull<LocalDateTime>()
        }
        val string = reader.nextString()
        // Text that carries an offset parses with the offset formatter, and the offset is dropped
        // from the result. Text without an offset falls back to the local formatter. If both fail,
        // that second DateTimeParseException reaches the caller.
        return try {
            LocalDateTime.parse(string, OFFSET_FORMATTER)
        } catch (e: DateTimeParseException) {
            LocalDateTime.parse(string, LOCAL_FORMATTER)
        }
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: LocalDateTime?) {
        if (value == null) {
            writer.nullValue()
        } else {
            // A LocalDateTime has no offset field, so formatting it with the offset formatter
            // throws, and the written text comes from the local formatter.
            val string: String = try {
                OFFSET_FORMATTER.format(value)
            } catch (e: UnsupportedTemporalTypeException) {
                LOCAL_FORMATTER.format(value)
            }

            writer.value(string)
        }
    }
}
