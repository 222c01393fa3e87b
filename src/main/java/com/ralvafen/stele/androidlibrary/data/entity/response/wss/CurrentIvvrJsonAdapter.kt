/*
 * Converts between a JSON object with keys pk, name, h264_file, webm_file and message and a
 * CurrentIvvr. Reading collects each key into a local and records in a bit mask which optional
 * keys appeared. The object is then built either directly or through a reflectively found
 * constructor that fills absent values with defaults.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CurrentIvvrJsonAdapter(moshi: Moshi) : JsonAdapter<CurrentIvvr>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pk",
      "name",
      "h264_file",
      "webm_file",
      "message")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pk")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  /**
   * Looked up on the first read that lacks an optional key, then reused; Volatile so other threads
   * see the stored value.
   */
  @Volatile
  private var constructorRef: Constructor<CurrentIvvr>? = null

  override fun toString(): String = buildString(33) {
      append("GeneratedJsonAdapter(").append("CurrentIvvr").append(')') }

  override fun fromJson(reader: JsonReader): CurrentIvvr {
    var pk: Int? = null
    var name: String? = null
    var h264File: String? = null
    var webmFile: String? = null
    var message: String? = null
    // Each cleared bit marks an optional property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit null for pk throws here, while a missing pk throws only after the whole
        // object is read; a repeated key overwrites the earlier value.
        0 -> pk = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pk", "pk", reader)
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          h264File = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          webmFile = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Clearing bits 1 to 4 from -1 subtracts 2+4+8+16 = 30, giving -31, so only objects with all
    // four optional keys take this branch; bit 0 stays set since pk has no default.
    if (mask0 == -31) {
      return CurrentIvvr(
          pk = pk ?: throw Util.missingProperty("pk", "pk", reader),
          name = name,
          h264File = h264File,
          webmFile = webmFile,
          message = message
      )
    } else {
      // Some properties were absent, so let the synthetic constructor apply their defaults.
      val localConstructor: Constructor<CurrentIvvr> = this.constructorRef
          ?: CurrentIvvr::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType,
              String::class.java, String::class.java, String::class.java, String::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it }
      // A still-set bit among 1 to 4 tells the constructor to use that property's default; with
      // only message absent, mask0 is -15, leaving bit 4 set. The trailing null fills the marker
      // parameter.
      return localConstructor.newInstance(
          pk ?: throw Util.missingProperty("pk", "pk", reader),
          name,
          h264File,
          webmFile,
          message,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: CurrentIvvr?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All five keys are written even when their value is null; JsonWriter drops null values unless
    // serializeNulls is on.
    writer.beginObject()
    writer.name("pk")
    intAdapter.toJson(writer, value_.pk)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("h264_file")
    nullableStringAdapter.toJson(writer, value_.h264File)
    writer.name("webm_file")
    nullableStringAdapter.toJson(writer, value_.webmFile)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
