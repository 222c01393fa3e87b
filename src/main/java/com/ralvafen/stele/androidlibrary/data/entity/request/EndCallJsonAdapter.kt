/*
 * Converts EndCall to and from a JSON object with the single key status_flag, using Moshi's Int
 * adapter for the number. fromJson skips unknown names and clears a mask bit when status_flag is
 * read; toJson always writes the key. When the flag was read, fromJson calls the data class
 * constructor directly. When it is missing, fromJson goes through the cached default-argument
 * constructor so the declared default applies.
 */
package com.ralvafen.stele.androidlibrary.data.entity.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class EndCallJsonAdapter(
  moshi: Moshi
) : JsonAdapter<EndCall>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status_flag")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "statusFlag")

  @Volatile
  private var constructorRef: Constructor<EndCall>? = null

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("EndCall").append(')') }

  override fun fromJson(reader: JsonReader): EndCall {
    // This 0 is never used as a value: if the key is absent, bit 0 stays set and the constructor
    // substitutes 4.
    var statusFlag: Int? = 0
    // A cleared bit marks a property that was read; set bits fall back to constructor defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          statusFlag = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("statusFlag", "status_flag", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return if (mask0 == 0xfffffffe.toInt()) {
      EndCall(
        statusFlag = statusFlag as Int
      )
    } else {
      val localConstructor = constructorRef ?:
          EndCall::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorRef = it }
      localConstructor.newInstance(statusFlag, mask0, null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: EndCall?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status_flag")
    intAdapter.toJson(writer, value_.statusFlag)
    writer.endObject()
  }
}
