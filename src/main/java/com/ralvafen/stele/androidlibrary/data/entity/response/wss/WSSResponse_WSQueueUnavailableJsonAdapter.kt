/*
 * Reads and writes WSSResponse.WSQueueUnavailable, which has no serialized fields. Any JSON object
 * is accepted and all of its keys are discarded. Writing always produces an empty object, {}.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WSSResponse_WSQueueUnavailableJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WSSResponse.WSQueueUnavailable>() {
  /**
   * With no names registered, selectName returns -1 for every key, so the skip branch handles them
   * all.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("WSSResponse.WSQueueUnavailable").append(')') }

  override fun fromJson(reader: JsonReader): WSSResponse.WSQueueUnavailable {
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
    reader.endObject()
    return WSSResponse.WSQueueUnavailable()
  }

  override fun toJson(writer: JsonWriter, value_: WSSResponse.WSQueueUnavailable?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
