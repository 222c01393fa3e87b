/*
 * Reads and writes the payload-free WSAttemptingResume message for Moshi: reading accepts any
 * object and ignores its fields, and writing always emits an empty object.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WSSResponse_WSAttemptingResumeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WSSResponse.WSAttemptingResume>() {
  /**
   * No names are registered, so selectName returns -1 for every key, action_type included, and the
   * loop skips that key along with its value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  override fun toString(): String = buildString(52) {
    append("GeneratedJsonAdapter(").append("WSSResponse.WSAttemptingResume").append(')')
  }


  override fun fromJson(reader: JsonReader): WSSResponse.WSAttemptingResume {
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
    return WSSResponse.WSAttemptingResume()
  }

  override fun toJson(writer: JsonWriter, value_: WSSResponse.WSAttemptingResume?) {
    writer.beginObject()
    writer.endObject()
  }
}
