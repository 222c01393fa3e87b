/*
 * Converts SSORequest to and from a JSON object with a required string username and required
 * integers sven_app and platform_type. Parsing fills three local nullable slots by matching key
 * names against a fixed options table, skips unrecognised keys, then checks all three slots when
 * the object ends. Serialization writes the keys in declaration order, reusing one string adapter
 * and one integer adapter.
 */
package com.ralvafen.stele.androidlibrary.data.authorization

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SSORequestJsonAdapter(moshi: Moshi) : JsonAdapter<SSORequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("username", "sven_app",
      "platform_type")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "username")
  /**
   * One Int adapter is shared by both numeric fields; a JSON value that is not an integer makes it
   * throw before anything is assigned.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sven_app")

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("SSORequest").append(')') }

  override fun fromJson(reader: JsonReader): SSORequest {
    reader.beginObject()
    var username: String? = null
    var sven_app: Int? = null
    var platform_type: Int? = null
    while (reader.hasNext()) {
      // Indices follow the options order: 0 username, 1 sven_app, 2 platform_type, and -1 for
      // unknown names.
      when (reader.selectName(options)) {
        0 -> {
            username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
                "username", reader)
        }
        1 -> {
            // Because Int is non-nullable here, an explicit null such as "sven_app":null is
            // rejected rather than defaulted to zero.
            sven_app = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sven_app",
                "sven_app", reader)
        }
        2 -> {
            platform_type = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform_type",
                "platform_type", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are checked in declaration order, so an object with none of them reports
    // username first.
    return SSORequest(
        username = username ?: throw Util.missingProperty("username", "username", reader),
        sven_app = sven_app ?: throw Util.missingProperty("sven_app", "sven_app", reader),
        platform_type = platform_type ?: throw Util.missingProperty("platform_type", "platform_type",
            reader)
    )
  }

  /**
   * Null input throws instead of writing JSON null; a nullable result needs this adapter wrapped
   * with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: SSORequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.name("sven_app")
    intAdapter.toJson(writer, value_.sven_app)
    writer.name("platform_type")
    intAdapter.toJson(writer, value_.platform_type)
    writer.endObject()
  }
}
