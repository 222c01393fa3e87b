/*
 * Reads and writes Environment as a four-key JSON object. fromJson matches each key by its
 * position in options, stores it in a local and builds the Environment once the object ends.
 * toJson writes the keys back in the same order. base_url is the only required key: unlike the
 * other three, it must be present and non-null.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class EnvironmentJsonAdapter(moshi: Moshi) : JsonAdapter<Environment>() {
  /**
   * Positions 0 to 3 are the branch numbers in fromJson, so "base_url" at position 2 lands in
   * base_url.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("name", "version", "base_url", "key")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "name")

  /**
   * Non-null adapter, kept separate from nullableStringAdapter so that base_url never holds a
   * null.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "base_url")

  /**
   * 33 is the exact length of "GeneratedJsonAdapter(Environment)": 21 prefix characters, 11 for
   * the name and 1 for the closing parenthesis.
   */
  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("Environment").append(')') }

  override fun fromJson(reader: JsonReader): Environment {
    var name: String? = null
    var version: String? = null
    var base_url: String? = null
    var key: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          name = nullableStringAdapter.fromJson(reader)
        }

        1 -> {
          version = nullableStringAdapter.fromJson(reader)
        }

        2 -> {
          // An explicit null throws here, so a base_url that is null and one that is absent fail
          // with different messages.
          base_url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("base_url",
              "base_url", reader)
        }

        3 -> {
          key = nullableStringAdapter.fromJson(reader)
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The unmatched name must be skipped before its value, because selectName left it
          // unread.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without "base_url" fails here, only after the whole object has been consumed.
    return Environment(
        name = name,
        version = version,
        base_url = base_url ?: throw Util.missingProperty("base_url", "base_url", reader),
        key = key
    )
  }

  override fun toJson(writer: JsonWriter, value_: Environment?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("version")
    nullableStringAdapter.toJson(writer, value_.version)
    writer.name("base_url")
    stringAdapter.toJson(writer, value_.base_url)
    writer.name("key")
    nullableStringAdapter.toJson(writer, value_.key)
    writer.endObject()
  }
}
