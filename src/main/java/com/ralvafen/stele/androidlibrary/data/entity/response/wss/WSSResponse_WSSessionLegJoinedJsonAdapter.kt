/*
 * Serializes WSSResponse.WSSessionLegJoined, whose one property, "legs", is a list of Leg objects.
 * The list adapter is built once from a parameterized List<Leg> type, so Moshi resolves the Leg
 * element adapter. fromJson needs the key to be present and non-null and ignores unknown keys. If
 * "legs" appears twice, the later value replaces the earlier one.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class WSSResponse_WSSessionLegJoinedJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WSSResponse.WSSessionLegJoined>() {
  private val options: JsonReader.Options = JsonReader.Options.of("legs")

  /**
   * Types.newParameterizedType keeps the Leg element type, which a plain List::class.java lookup
   * would lose to erasure.
   */
  private val legsAdapter: JsonAdapter<List<Leg>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, Leg::class.java), emptySet(),
      "legs")

  override fun toString(): String = buildString(52) {
      append("GeneratedJsonAdapter(").append("WSSResponse.WSSessionLegJoined").append(')') }

  override fun fromJson(reader: JsonReader): WSSResponse.WSSessionLegJoined {
    var legs: List<Leg>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> legs = legsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("legs", "legs",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An empty array passes this check. Only a missing key throws missingProperty.
    return WSSResponse.WSSessionLegJoined(
        legs = legs ?: throw Util.missingProperty("legs", "legs", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WSSResponse.WSSessionLegJoined?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("legs")
    legsAdapter.toJson(writer, value_.legs)
    writer.endObject()
  }
}
