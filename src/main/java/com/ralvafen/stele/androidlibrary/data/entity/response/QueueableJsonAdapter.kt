/*
 * Reads and writes Queueable as a JSON object with the keys display_text and display_subtext, both
 * handled by one nullable string adapter from the given Moshi. fromJson accepts the keys in any
 * order, skips unknown keys, and leaves absent or null keys as null. An empty object {} therefore
 * yields Queueable(null, null). toJson always writes both keys.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.collections.emptySet

class QueueableJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Queueable>() {
  /**
   * Positions 0 and 1 returned by selectName must line up with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("display_text",
      "display_subtext")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "displayText")

  /**
   * Capacity 31 matches the length of "GeneratedJsonAdapter(Queueable)": 21 + 9 + 1.
   */
  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("Queueable").append(')') }

  override fun fromJson(reader: JsonReader): Queueable {
    var displayText: String? = null
    var displaySubtext: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> displayText = nullableStringAdapter.fromJson(reader)
        1 -> displaySubtext = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Queueable(
        displayText = displayText,
        displaySubtext = displaySubtext
    )
  }

  /**
   * A null Queueable is refused here; callers wrap the adapter with nullSafe to accept null.
   */
  override fun toJson(writer: JsonWriter, value_: Queueable?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("display_text")
    nullableStringAdapter.toJson(writer, value_.displayText)
    writer.name("display_subtext")
    nullableStringAdapter.toJson(writer, value_.displaySubtext)
    writer.endObject()
  }
}
