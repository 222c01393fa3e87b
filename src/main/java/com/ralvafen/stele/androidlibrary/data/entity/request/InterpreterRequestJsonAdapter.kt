/*
 * Converts InterpreterRequest to and from JSON, reading the required pk with a non-null Int
 * adapter and the optional resolution with a nullable one. fromJson skips unknown names and clears
 * bit 1 of a mask only when preferred_video_resolution appears, because that is the only property
 * with a default. With that key present, the constructor is called directly. Otherwise a cached
 * default-argument constructor receives the mask so the null default applies. A missing pk throws
 * in both paths.
 */
package com.ralvafen.stele.androidlibrary.data.entity.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InterpreterRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<InterpreterRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("enterprise_request_button_pk",
      "preferred_video_resolution")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "enterpriseRequestButtonPk")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "preferredVideoResolution")

  @Volatile
  private var constructorRef: Constructor<InterpreterRequest>? = null

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("InterpreterRequest").append(')') }

  override fun fromJson(reader: JsonReader): InterpreterRequest {
    var enterpriseRequestButtonPk: Int? = null
    var preferredVideoResolution: Int? = null
    // A cleared bit marks a property that was read; set bits fall back to constructor defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          enterpriseRequestButtonPk = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "enterpriseRequestButtonPk", "enterprise_request_button_pk", reader)
        }
        1 -> {
          // An explicit null clears the bit too, which yields the same null as the default.
          preferredVideoResolution = nullableIntAdapter.fromJson(reader)
          // Bit 1 matches the second constructor parameter. Bit 0 stays set because the first
          // parameter has no default and is always passed.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: with both keys present, -1 and 0xfffffffd equals 0xfffffffd, so this branch runs.
    // With only the pk, say 7, mask0 stays -1 and the reflective path receives (7, null, -1,
    // null).
    return if (mask0 == 0xfffffffd.toInt()) {
      InterpreterRequest(
        enterpriseRequestButtonPk = enterpriseRequestButtonPk ?: throw Util.missingProperty("enterpriseRequestButtonPk", "enterprise_request_button_pk", reader),
        preferredVideoResolution = preferredVideoResolution
      )
    } else {
      val localConstructor = constructorRef ?: InterpreterRequest::class.java.getDeclaredConstructor(
          Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor.newInstance(
          enterpriseRequestButtonPk ?: throw Util.missingProperty("enterpriseRequestButtonPk", "enterprise_request_button_pk", reader),
          preferredVideoResolution,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: InterpreterRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("enterprise_request_button_pk")
    intAdapter.toJson(writer, value_.enterpriseRequestButtonPk)
    writer.name("preferred_video_resolution")
    nullableIntAdapter.toJson(writer, value_.preferredVideoResolution)
    writer.endObject()
  }
}
