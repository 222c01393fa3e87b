/*
 * Reads and writes a CallEndedBy.TRANSFERRED as a JSON object whose only field is the string
 * "uiMessage", and passes the string itself to a String adapter obtained from Moshi. fromJson
 * matches field names against a prepared options table, skips any other field, and fails if
 * uiMessage is null or absent; toJson fails on a null value.
 */
package com.ralvafen.stele.androidlibrary.logging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CallEndedBy_TRANSFERREDJsonAdapter(moshi: Moshi) :
    JsonAdapter<CallEndedBy.TRANSFERRED>() {
  private val options: JsonReader.Options = JsonReader.Options.of("uiMessage")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "uiMessage")

  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("CallEndedBy.TRANSFERRED").append(')') }

  override fun fromJson(reader: JsonReader): CallEndedBy.TRANSFERRED {
    var uiMessage: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the name in options, here 0 for uiMessage, or -1 for any
      // other name.
      when (reader.selectName(options)) {
        0 -> {
          uiMessage = stringAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("uiMessage", "uiMessage", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The check runs after endObject, so a missing field is reported only once the whole object
    // has been read.
    return CallEndedBy.TRANSFERRED(
        uiMessage = uiMessage ?: throw Util.missingProperty("uiMessage", "uiMessage", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CallEndedBy.TRANSFERRED?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("uiMessage")
    stringAdapter.toJson(writer, value_.uiMessage)
    writer.endObject()
  }
}
