/*
 * Converts between WSSResponse.WSOidcResumeAttempted and a JSON object with the string keys "jti"
 * and "message". Both fields share one String adapter, which is fetched once from Moshi when the
 * adapter is built. fromJson keeps each field in a nullable local and skips unknown keys. It
 * builds the result only if both keys were seen. toJson writes the two keys in a fixed order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class WSSResponse_WSOidcResumeAttemptedJsonAdapter(
  moshi: Moshi
) : JsonAdapter<WSSResponse.WSOidcResumeAttempted>() {
  /**
   * The order of names here sets what selectName returns: 0 for "jti" and 1 for "message",
   * matching the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("jti", "message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "jti")

  override fun toString(): String = buildString(55) {
      append("GeneratedJsonAdapter(").append("WSSResponse.WSOidcResumeAttempted").append(')') }

  override fun fromJson(reader: JsonReader): WSSResponse.WSOidcResumeAttempted {
    var jti: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for either key fails here at once, so a null never reaches the
        // missingProperty check below.
        0 -> jti = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("jti", "jti", reader)
        1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return WSSResponse.WSOidcResumeAttempted(
        jti = jti ?: throw Util.missingProperty("jti", "jti", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: WSSResponse.WSOidcResumeAttempted?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("jti")
    stringAdapter.toJson(writer, value_.jti)
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
