/*
 * Converts MDMRegisterResponse to and from a JSON object holding a single required username
 * string, using a string adapter from the given Moshi instance.
 */
package com.ralvafen.stele.androidlibrary.mdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MDMRegisterResponseJsonAdapter(moshi: Moshi) : JsonAdapter<MDMRegisterResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("username")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "username")

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("MDMRegisterResponse").append(')')
  }

  override fun fromJson(reader: JsonReader): MDMRegisterResponse {
    var username: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null username throws unexpectedNull; if the name appears twice, the later value
        // is kept.
        0 -> username = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("username", "username", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Any other name is skipped with its value, so extra fields in a response don't stop
          // parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object without username, such as {}, fails here with missingProperty.
    return MDMRegisterResponse(
        username = username ?: throw Util.missingProperty("username", "username",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: MDMRegisterResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("username")
    stringAdapter.toJson(writer, value_.username)
    writer.endObject()
  }
}
