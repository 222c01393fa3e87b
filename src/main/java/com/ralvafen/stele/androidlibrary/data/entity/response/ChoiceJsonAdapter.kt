/*
 * Converts Choice objects to and from JSON objects with the keys pk, order and text. When reading,
 * each key is matched against a fixed option list and its value goes to a per-type adapter; the
 * Choice is built once the object closes. When writing, all three keys are emitted in a fixed
 * order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChoiceJsonAdapter(moshi: Moshi) : JsonAdapter<Choice>() {
  /**
   * selectName returns 0, 1 or 2 for pk, order and text, which the when below relies on.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("pk", "order", "text")
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pk")
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "order")
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "text")
  override fun toString(): String = "GeneratedJsonAdapter(Choice)"
  override fun fromJson(reader: JsonReader): Choice {
    var pk: Int? = null
    var order: Int? = null
    var text: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for pk fails at once, while order and text accept null.
        0 -> pk = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pk", "pk", reader)
        1 -> order = nullableIntAdapter.fromJson(reader)
        2 -> text = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are consumed with their values, so extra fields never break parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An absent pk throws here, while absent order or text stay null.
    return Choice(
        pk = pk ?: throw Util.missingProperty("pk", "pk", reader),
        order = order,
        text = text
    )
  }

  override fun toJson(writer: JsonWriter, value_: Choice?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pk")
    intAdapter.toJson(writer, value_.pk)
    // order and text are always written, as JSON null when unset.
    writer.name("order")
    nullableIntAdapter.toJson(writer, value_.order)
    writer.name("text")
    nullableStringAdapter.toJson(writer, value_.text)
    writer.endObject()
  }
}
