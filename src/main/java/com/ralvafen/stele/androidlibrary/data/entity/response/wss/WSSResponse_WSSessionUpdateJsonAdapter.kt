/*
 * Converts WSSResponse.WSSessionUpdate to and from a JSON object with an optional "session" key
 * holding a Session. Unlike the other response adapters here, a missing key is not an error, and
 * neither is an explicit null: both leave session as null. On output, the "session" name is always
 * written before the value goes to the adapter.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class WSSResponse_WSSessionUpdateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WSSResponse.WSSessionUpdate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("session")

  /**
   * Typed Session? so that a null result from fromJson can be stored without a check.
   */
  private val sessionAdapter: JsonAdapter<Session?> = moshi.adapter(Session::class.java,
      emptySet(), "session")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("WSSResponse.WSSessionUpdate").append(')') }

  override fun fromJson(reader: JsonReader): WSSResponse.WSSessionUpdate {
    var session: Session? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // No null check here, unlike the required fields in the sibling adapters, so null is
        // passed straight to the constructor.
        0 -> session = sessionAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WSSResponse.WSSessionUpdate(
        session = session
    )
  }

  override fun toJson(writer: JsonWriter, value_: WSSResponse.WSSessionUpdate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("session")
    sessionAdapter.toJson(writer, value_.session)
    writer.endObject()
  }
}
