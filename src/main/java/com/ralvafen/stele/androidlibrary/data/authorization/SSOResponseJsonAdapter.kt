/*
 * Converts SSOResponse to and from JSON in which only the boolean sso is required, while
 * discovery_uri and client_id may be null or absent. Reading maps the snake-case keys onto the
 * camel-case properties, skips unknown keys and enforces sso once the object ends. Writing always
 * names all three keys, handing nullable values to a null-tolerant string adapter.
 */
package com.ralvafen.stele.androidlibrary.data.authorization

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class SSOResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SSOResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sso", "discovery_uri",
      "client_id")
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "sso")
  /**
   * A single nullable adapter serves both discoveryUri and clientId.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "discoveryUri")

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("SSOResponse").append(')') }

  override fun fromJson(reader: JsonReader): SSOResponse {
    reader.beginObject()
    var sso: Boolean? = null
    var discoveryUri: String? = null
    var clientId: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // Unlike the two strings, sso rejects an explicit null because the property is a
            // non-nullable Boolean.
            sso = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sso", "sso", reader)
        }
        // JSON null and an absent key both leave the property null, e.g. {"sso":false} yields
        // SSOResponse(false, null, null).
        1 -> discoveryUri = nullableStringAdapter.fromJson(reader)
        2 -> clientId = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only sso can trigger missingProperty; the two strings pass through unchanged.
    return SSOResponse(
        sso = sso ?: throw Util.missingProperty("sso", "sso", reader),
        discoveryUri = discoveryUri,
        clientId = clientId
    )
  }

  override fun toJson(writer: JsonWriter, value_: SSOResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sso")
    booleanAdapter.toJson(writer, value_.sso)
    writer.name("discovery_uri")
    // A null value goes out as JSON null only when the writer serializes nulls; otherwise the key
    // is dropped from the output.
    nullableStringAdapter.toJson(writer, value_.discoveryUri)
    writer.name("client_id")
    nullableStringAdapter.toJson(writer, value_.clientId)
    writer.endObject()
  }
}
