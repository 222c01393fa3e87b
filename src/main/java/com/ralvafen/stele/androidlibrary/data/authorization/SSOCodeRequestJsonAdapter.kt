/*
 * Converts SSOCodeRequest to and from a JSON object whose client_id and auth_code keys are both
 * required non-null strings. Reading walks the object key by key, parking each value in a local
 * nullable slot, and builds the data class only after the object is closed. Writing emits both
 * keys in fixed order through one shared string adapter.
 */
package com.ralvafen.stele.androidlibrary.data.authorization

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SSOCodeRequestJsonAdapter(moshi: Moshi) : JsonAdapter<SSOCodeRequest>() {
  /**
   * Key order here fixes the indices that selectName returns in fromJson, so reordering these
   * names means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("client_id", "auth_code")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "client_id")

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("SSOCodeRequest").append(')') }

  override fun fromJson(reader: JsonReader): SSOCodeRequest {
    reader.beginObject()
    var client_id: String? = null
    var auth_code: String? = null
    while (reader.hasNext()) {
      // Yields 0 for client_id, 1 for auth_code, or -1 for any other name; a repeated key simply
      // overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> {
            // An explicit JSON null fails here, separately from a missing key, which is reported
            // after the loop.
            client_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("client_id",
                "client_id", reader)
        }
        1 -> {
            auth_code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("auth_code",
                "auth_code", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its whole value, even a nested object, are consumed so the loop
          // stays aligned.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For input such as {"client_id":"x"}, this throws missingProperty for auth_code.
    return SSOCodeRequest(
        client_id = client_id ?: throw Util.missingProperty("client_id", "client_id", reader),
        auth_code = auth_code ?: throw Util.missingProperty("auth_code", "auth_code", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: SSOCodeRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("client_id")
    stringAdapter.toJson(writer, value_.client_id)
    writer.name("auth_code")
    stringAdapter.toJson(writer, value_.auth_code)
    writer.endObject()
  }
}
