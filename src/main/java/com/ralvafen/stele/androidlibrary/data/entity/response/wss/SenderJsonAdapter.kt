/*
 * Reads and writes a Sender as a JSON object with one required "username" string, ignoring any
 * other keys when reading.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SenderJsonAdapter(moshi: Moshi) : JsonAdapter<Sender>() {
    private val options: JsonReader.Options = JsonReader.Options.of("username")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "username")

    override fun toString(): String = "GeneratedJsonAdapter(${"Sender"})"

    override fun fromJson(reader: JsonReader): Sender {
        var _username: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null username throws unexpectedNull here, while a missing key only throws
                // missingProperty once the object is closed; a repeated key keeps the last value.
                0 -> _username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username", "username", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Unknown keys are dropped with their values, so extra fields from the server
                    // do not break parsing.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return Sender(
                username = _username ?: throw Util.missingProperty("username", "username", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: Sender?) {
        // A null Sender is refused here; wrapping with nullSafe is needed to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)
        writer.endObject()
    }
}
