/*
 * Converts WSVolumeUpdate to and from a JSON object whose "data" member holds the volume
 * adjustment, handing that nested value to Moshi's VolumeAdjustment adapter. Reading skips every
 * other member and builds the update only after the object closes, and writing emits the same
 * one-member shape.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class WSVolumeUpdateJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WSVolumeUpdate>() {
  private val options: JsonReader.Options = JsonReader.Options.of("data")

  private val volumeAdjustmentAdapter: JsonAdapter<VolumeAdjustment> =
      moshi.adapter(VolumeAdjustment::class.java, emptySet(), "volumeAdjustment")

  /**
   * The capacity 36 equals the appended length: 21 + 14 + 1 characters.
   */
  public override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("WSVolumeUpdate").append(')') }

  public override fun fromJson(reader: JsonReader): WSVolumeUpdate {
    var volumeAdjustment: VolumeAdjustment? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null under "data" throws at this point, and if "data" appears twice, the last
          // value wins.
          volumeAdjustment = volumeAdjustmentAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("volumeAdjustment",
              "data", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If no "data" member was read, as in {} or {"x":1}, missingProperty throws.
    return WSVolumeUpdate(
        volumeAdjustment = volumeAdjustment ?: throw Util.missingProperty("volumeAdjustment", "data",
        reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: WSVolumeUpdate?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("data")
    volumeAdjustmentAdapter.toJson(writer, value_.volumeAdjustment)
    writer.endObject()
  }
}
