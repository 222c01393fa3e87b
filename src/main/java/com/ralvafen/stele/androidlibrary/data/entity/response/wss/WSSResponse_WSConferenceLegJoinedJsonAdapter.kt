/*
 * Serializes WSConferenceLegJoined, a message with no fields, for Moshi. Reading checks for one
 * object and discards its contents, while writing produces {} and ignores the value passed, even
 * null.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WSSResponse_WSConferenceLegJoinedJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WSSResponse.WSConferenceLegJoined>() {
  private val options: JsonReader.Options = JsonReader.Options.of()

  /**
   * 55 is the initial builder capacity and matches the result exactly: 21 characters for
   * "GeneratedJsonAdapter(", 33 for the class name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(55) {
    append("GeneratedJsonAdapter(").append("WSSResponse.WSConferenceLegJoined").append(')')
  }


  override fun fromJson(reader: JsonReader): WSSResponse.WSConferenceLegJoined {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WSSResponse.WSConferenceLegJoined()
  }

  override fun toJson(writer: JsonWriter, value_: WSSResponse.WSConferenceLegJoined?) {
    writer.beginObject()
    writer.endObject()
  }
}
