/*
 * Converts the payload-free WSAuthTokenInvalid message. fromJson consumes one JSON object,
 * discards every name and value in it and returns a new instance, while toJson writes {} whatever
 * it is given.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WSSResponse_WSAuthTokenInvalidJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WSSResponse.WSAuthTokenInvalid>() {
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = buildString(52) {
    append("GeneratedJsonAdapter(").append("WSSResponse.WSAuthTokenInvalid").append(')')
  }


  /**
   * A non-object input, such as an array, makes beginObject throw before anything is built.
   */
  override fun fromJson(reader: JsonReader): WSSResponse.WSAuthTokenInvalid {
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
    return WSSResponse.WSAuthTokenInvalid()
  }

  override fun toJson(writer: JsonWriter, value_: WSSResponse.WSAuthTokenInvalid?) {
    writer.beginObject()
    writer.endObject()
  }
}
