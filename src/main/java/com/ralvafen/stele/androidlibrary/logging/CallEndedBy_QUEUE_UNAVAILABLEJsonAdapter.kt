/*
 * Provides JSON conversion for CallEndedBy.QUEUE_UNAVAILABLE, a stateless case. Any JSON object
 * reads back as a new instance and writing yields {}, leaving the type label to the polymorphic
 * adapter set up in CallEndedBy.
 */
package com.ralvafen.stele.androidlibrary.logging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CallEndedBy_QUEUE_UNAVAILABLEJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CallEndedBy.QUEUE_UNAVAILABLE>() {
  private val options: JsonReader.Options = JsonReader.Options.of()

  /**
   * The capacity 51 is 21 + 29 + 1 characters.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("CallEndedBy.QUEUE_UNAVAILABLE").append(')') }

  public override fun fromJson(reader: JsonReader): CallEndedBy.QUEUE_UNAVAILABLE {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // endObject consumes the closing brace, so the caller's reader resumes after this object.
    reader.endObject()
    return CallEndedBy.QUEUE_UNAVAILABLE(
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CallEndedBy.QUEUE_UNAVAILABLE?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
