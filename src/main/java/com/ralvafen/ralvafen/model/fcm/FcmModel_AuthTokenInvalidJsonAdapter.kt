/*
 * Converts AuthTokenInvalid payloads to and from JSON objects carrying one required token string.
 * fromJson reads keys until the object ends, skipping any other than token, then checks that a
 * token was seen; toJson writes the single field.
 */
package com.ralvafen.ralvafen.model.fcm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FcmModel_AuthTokenInvalidJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FcmModel.AuthTokenInvalid>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("FcmModel.AuthTokenInvalid").append(')') }

  override fun fromJson(reader: JsonReader): FcmModel.AuthTokenInvalid {
    var token: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for token fails at once through unexpectedNull instead of being
          // stored.
          token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing token key fails only here, after the whole object is read; with duplicate keys the
    // last token wins.
    return FcmModel.AuthTokenInvalid(
        token = token ?: throw Util.missingProperty("token", "token", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FcmModel.AuthTokenInvalid?) {
    // Null input throws rather than producing an empty object or a JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.endObject()
  }
}
