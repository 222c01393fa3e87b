/*
 * Converts Announcement payloads to and from JSON objects with optional message and title fields.
 * fromJson walks the object's keys, matches each against options by position, and builds the
 * result once the object closes; toJson writes both fields in fixed order.
 */
package com.ralvafen.ralvafen.model.fcm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FcmModel_AnnouncementJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FcmModel.Announcement>() {
  /**
   * Positions here must match the when branches in fromJson: 0 is message, 1 is title.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message", "title")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "message")

  /**
   * The builder capacity of 43 equals the returned text's length: 21 + 21 + 1 characters.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("FcmModel.Announcement").append(')') }

  override fun fromJson(reader: JsonReader): FcmModel.Announcement {
    var message: String? = null
    var title: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A repeated key overwrites the earlier value, and a JSON null is kept as null rather than
        // rejected.
        0 -> message = nullableStringAdapter.fromJson(reader)
        1 -> title = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipName and skipValue together consume the unmatched pair, so the next hasNext check
          // sees the following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent fields stay null, so {} yields an Announcement with both fields null.
    return FcmModel.Announcement(
        message = message,
        title = title
    )
  }

  override fun toJson(writer: JsonWriter, value_: FcmModel.Announcement?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.name("title")
    nullableStringAdapter.toJson(writer, value_.title)
    writer.endObject()
  }
}
