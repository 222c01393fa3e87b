/*
 * Reads and writes Group as a JSON object with an "id" and a "name". fromJson gathers both keys in
 * any order and skips unknown ones. It requires id to be present and non-null, while name may be
 * absent or null. toJson always writes id first, then name.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class GroupJsonAdapter(moshi: Moshi) : JsonAdapter<Group>() {
  /**
   * Index 0 selects id and index 1 selects name in fromJson; reordering these keys would swap the
   * mapping.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * 27 is the exact length of "GeneratedJsonAdapter(Group)": 21 prefix characters, 5 for the name
   * and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(27) {
      append("GeneratedJsonAdapter(").append("Group").append(')') }

  override fun fromJson(reader: JsonReader): Group {
    var id: Int? = null
    var name: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If "id" appears twice, the last value read wins.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }

        1 -> {
          name = nullableStringAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unmatched keys are dropped together with their whole value, nested content included,
          // so extra keys do not stop parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing id fails here. Group is only built once both values are settled.
    return Group(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name
    )
  }

  /**
   * Throws for a null Group rather than writing a JSON null.
   */
  override fun toJson(writer: JsonWriter, value_: Group?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    intAdapter.toJson(writer, value_.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.endObject()
  }
}
