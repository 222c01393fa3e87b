/*
 * Converts CallsHistory to and from JSON, handing each element of results to the CallItem adapter
 * that Moshi resolves for List<CallItem>. Reading accepts count as missing or null but requires
 * results to be present and non-null, and unknown keys are skipped.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CallsHistoryJsonAdapter(moshi: Moshi) : JsonAdapter<CallsHistory>() {
  /**
   * Index 0 is count and index 1 is results in the selectName switch below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("count", "results")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "count")

  private val listOfCallItemAdapter: JsonAdapter<List<CallItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, CallItem::class.java), emptySet(), "results")

  override fun toString(): String = "GeneratedJsonAdapter(CallsHistory)"
  override fun fromJson(reader: JsonReader): CallsHistory {
    var count: Int? = null
    var results: List<CallItem>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> count = nullableIntAdapter.fromJson(reader)
        // A null results value fails immediately, while an absent one fails after the loop with
        // missingProperty; an empty array is accepted as an empty list.
        1 -> results = listOfCallItemAdapter.fromJson(reader) ?: throw Util.unexpectedNull("results", "results", reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return CallsHistory(
        count,
        results ?: throw Util.missingProperty("results", "results", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CallsHistory?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("count")
    nullableIntAdapter.toJson(writer, value_.count)
    writer.name("results")
    listOfCallItemAdapter.toJson(writer, value_.results)
    writer.endObject()
  }
}
