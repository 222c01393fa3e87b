/*
 * Moshi adapter for Error, written in the shape Moshi's generator produces. fromJson walks the
 * object's keys, matches each by index against options and skips unknown ones. Both fields must be
 * present and non-null. toJson writes the two fields in a fixed order.
 */
package com.ralvafen.networkerrorhandling.errorhandling

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ErrorJsonAdapter(moshi: Moshi) : JsonAdapter<Error>() {
  private val options: JsonReader.Options = JsonReader.Options.of("message",
      "error")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "message")

  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Error").append(')') }

  override fun fromJson(reader: JsonReader): Error {
    var message: String? = null
    var error: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // The index follows the order in options: 0 is message, 1 is error and -1 is any other name.
      when (reader.selectName(options)) {
        // An explicit JSON null throws unexpectedNull here, while an absent key throws
        // missingProperty after the loop; for example {"message":"m"} fails on error.
        0 -> message = stringAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("message", "message", reader)
        1 -> error = stringAdapter.fromJson(reader) ?:
                     throw Util.unexpectedNull("error", "error", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Error(
        message = message ?: throw Util.missingProperty("message", "message", reader),
        error = error ?: throw Util.missingProperty("error", "error", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Error?) {
    // Null is rejected; callers must wrap the adapter with nullSafe() to write nullable values.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.name("error")
    stringAdapter.toJson(writer, value_.error)
    writer.endObject()
  }
}
