/*
 * Converts a FromLanguage to and from a JSON object. fromJson reads each known key into a local,
 * skips unknown ones, and passes all five locals to the constructor, so any key that is absent or
 * null simply ends up null. toJson writes the same five keys back in a fixed order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class FromLanguageJsonAdapter(moshi: Moshi) : JsonAdapter<FromLanguage>() {
  private val options: JsonReader.Options = JsonReader.Options.of("pk",
      "language_type",
      "name",
      "native_name",
      "family")

  /**
   * Boxed Int type, so a JSON null decodes to null instead of failing; shared by pk and
   * language_type.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "pk")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("FromLanguage").append(')') }

  override fun fromJson(reader: JsonReader): FromLanguage {
    var pk: Int? = null
    var languageType: Int? = null
    var name: String? = null
    var nativeName: String? = null
    var family: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the index of the matched name in options, or -1 for any other key; a
      // repeated key overwrites the earlier value.
      when (reader.selectName(options)) {
        0 -> pk = nullableIntAdapter.fromJson(reader)
        1 -> languageType = nullableIntAdapter.fromJson(reader)
        2 -> name = nullableStringAdapter.fromJson(reader)
        3 -> nativeName = nullableStringAdapter.fromJson(reader)
        4 -> family = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return FromLanguage(
        pk = pk,
        languageType = languageType,
        name = name,
        nativeName = nativeName,
        family = family
    )
  }

  override fun toJson(writer: JsonWriter, value_: FromLanguage?) {
    // With no nullSafe wrapper, a null object is rejected rather than written as JSON null.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("pk")
    nullableIntAdapter.toJson(writer, value_.pk)
    writer.name("language_type")
    nullableIntAdapter.toJson(writer, value_.languageType)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("native_name")
    nullableStringAdapter.toJson(writer, value_.nativeName)
    writer.name("family")
    nullableStringAdapter.toJson(writer, value_.family)
    writer.endObject()
  }
}
