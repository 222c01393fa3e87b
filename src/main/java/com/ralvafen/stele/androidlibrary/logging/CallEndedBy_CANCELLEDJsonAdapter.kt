/*
 * Converts CallEndedBy.CANCELLED, a case with no fields, to and from a JSON object. Reading
 * accepts any object and discards every member, and writing produces {}.
 */
package com.ralvafen.stele.androidlibrary.logging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class CallEndedBy_CANCELLEDJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CallEndedBy.CANCELLED>() {
  /**
   * No names are listed, so selectName always gives -1 and each member, including any description
   * label, is skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of()

  /**
   * The capacity 43 is 21 + 21 + 1 characters.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("CallEndedBy.CANCELLED").append(')') }

  public override fun fromJson(reader: JsonReader): CallEndedBy.CANCELLED {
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
    return CallEndedBy.CANCELLED(
    )
  }

  public override fun toJson(writer: JsonWriter, value_: CallEndedBy.CANCELLED?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.endObject()
  }
}
