/*
 * Converts NotificationChange payloads to and from JSON objects with a required timestamp string
 * and a required max_delay_secs number. fromJson accepts the keys in any order, rejects a null for
 * either field where it appears, and rejects a missing field only after the object closes; toJson
 * writes timestamp then max_delay_secs.
 */
package com.ralvafen.ralvafen.model.fcm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FcmModel_NotificationChangeJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FcmModel.NotificationChange>() {
  private val options: JsonReader.Options = JsonReader.Options.of("timestamp", "max_delay_secs")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "timestamp")

  /**
   * The primitive double type is requested, so the field is read as a JSON number.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "max_delay_secs")

  override fun toString(): String = buildString(49) {
      append("GeneratedJsonAdapter(").append("FcmModel.NotificationChange").append(')') }

  override fun fromJson(reader: JsonReader): FcmModel.NotificationChange {
    var timestamp: String? = null
    var max_delay_secs: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          timestamp = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
              "timestamp", reader)
        }
        1 -> {
          // A null result fails with the field's name and the reader's current path.
          max_delay_secs = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("max_delay_secs",
              "max_delay_secs", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"timestamp":"t","max_delay_secs":5} gives max_delay_secs 5.0; {"timestamp":"t"}
    // arrives here with max_delay_secs still null and throws missingProperty.
    return FcmModel.NotificationChange(
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        max_delay_secs = max_delay_secs ?: throw Util.missingProperty("max_delay_secs",
            "max_delay_secs", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FcmModel.NotificationChange?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("timestamp")
    stringAdapter.toJson(writer, value_.timestamp)
    writer.name("max_delay_secs")
    // The Double is written back as a JSON number, after the timestamp string.
    doubleAdapter.toJson(writer, value_.max_delay_secs)
    writer.endObject()
  }
}
