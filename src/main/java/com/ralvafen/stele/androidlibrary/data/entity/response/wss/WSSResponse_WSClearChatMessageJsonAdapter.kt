/*
 * Handles JSON for WSClearChatMessage, which has no fields. Decoding walks one object, drops each
 * name and value and returns a fresh instance, while encoding writes an empty object.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WSSResponse_WSClearChatMessageJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WSSResponse.WSClearChatMessage>() {
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = buildString(52) {
    append("GeneratedJsonAdapter(").append("WSSResponse.WSClearChatMessage").append(')')
  }


  override fun fromJson(reader: JsonReader): WSSResponse.WSClearChatMessage {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Both name and value must be skipped, or the next hasNext and selectName would read out
          // of step.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WSSResponse.WSClearChatMessage()
  }

  override fun toJson(writer: JsonWriter, value_: WSSResponse.WSClearChatMessage?) {
    writer.beginObject()
    writer.endObject()
  }
}
