/*
 * Reads and writes CallEndedBy.NETWORK_DROP as a JSON object with no members of its own. Whatever
 * members arrive are discarded, so decoding does not fail on extra keys.
 */
package com.ralvafen.stele.androidlibrary.logging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CallEndedBy_NETWORK_DROPJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CallEndedBy.NETWORK_DROP>() {
  private val options: JsonReader.Options = JsonReader.Options.of()

  /**
   * The capacity 46 is 21 + 24 + 1 characters.
   */
  public override fun toString(): String = buildString(46) {
      append("GeneratedJsonAdapter(").append("CallEndedBy.NETWORK_DROP").append(')') }

  public override fun fromJson(reader: JsonReader): CallEndedBy.NETWORK_DROP {
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each successful read returns a fresh NETWORK_DROP. Two instances compare by identity, since
    // this is not a data class.
    return CallEndedBy.NETWORK_DROP(
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CallEndedBy.NETWORK_DROP?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
