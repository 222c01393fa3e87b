/*
 * Converts FcmRegisterRequest to and from a flat JSON object, with both properties going through
 * one shared String adapter. fromJson collects values by option index and skips unknown names; if
 * a key repeats, the last value wins. Neither property has a default, so no mask or reflective
 * constructor is needed, and the object is built directly once the JSON object closes. toJson
 * always writes both keys in declaration order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FcmRegisterRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<FcmRegisterRequest>() {
  /**
   * The order here fixes the indices selectName returns, and the when branches below rely on them.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("application.name",
      "registration_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "applicationName")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("FcmRegisterRequest").append(')') }

  override fun fromJson(reader: JsonReader): FcmRegisterRequest {
    var applicationName: String? = null
    var registrationId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here, which differs from an absent key; an absent key
        // throws only at construction.
        0 -> applicationName = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("applicationName", "application.name", reader)
        1 -> registrationId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("registrationId", "registration_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FcmRegisterRequest(
        applicationName = applicationName ?: throw Util.missingProperty("applicationName",
            "application.name", reader),
        registrationId = registrationId ?: throw Util.missingProperty("registrationId",
            "registration_id", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: FcmRegisterRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("application.name")
    stringAdapter.toJson(writer, value_.applicationName)
    writer.name("registration_id")
    stringAdapter.toJson(writer, value_.registrationId)
    writer.endObject()
  }
}
