/*
 * Converts a JSON object into a ToLanguage and back, using the keys id, pk, language_type, name,
 * native_name and family. fromJson reads the keys in any order into locals and builds the object
 * once the JSON object closes. toJson writes all six keys in a fixed order. One shared Int adapter
 * handles id and language_type, and one String adapter handles the three text fields.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class ToLanguageJsonAdapter(moshi: Moshi) : JsonAdapter<ToLanguage>() {
    /**
     * selectName returns a key's position in this list, so the indices 0 to 5 in fromJson must
     * keep this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "pk", "language_type",
            "name", "native_name", "family")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "id")

    /**
     * This non-null adapter is used only for pk, the one required field.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pk")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "name")

    /**
     * 32 is the exact length of the result: 21 characters for the prefix, 10 for ToLanguage and 1
     * for the parenthesis.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("ToLanguage").append(')')
    }

    override fun fromJson(reader: JsonReader): ToLanguage {
        var id: Int? = null
        var pk: Int? = null
        var language_type: Int? = null
        var name: String? = null
        var native_name: String? = null
        var family: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableIntAdapter.fromJson(reader)
                1 -> {
                    // An explicit JSON null for pk fails here, and the key name appears in the
                    // error.
                    pk = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pk", "pk", reader)
                    
                }
                2 -> language_type = nullableIntAdapter.fromJson(reader)
                3 -> name = nullableStringAdapter.fromJson(reader)
                4 -> native_name = nullableStringAdapter.fromJson(reader)
                5 -> family = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Keys that are not in options are consumed and ignored. A repeated known key
                    // overwrites its earlier value.
                    reader.skipName()
                    reader.skipValue()
                }
                
            }
        }

        reader.endObject()
        // A missing pk fails only here, after the whole object has been read. The other five
        // fields stay null when their keys are absent.
        return ToLanguage(
            id = id,
            pk = pk ?: throw Util.missingProperty("pk", "pk", reader),
            languageType = language_type,
            name = name,
            nativeName = native_name,
            family = family)
        
    }

    override fun toJson(writer: JsonWriter, value_: ToLanguage?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Null properties go through the nullable adapters, so the writer's serializeNulls setting
        // decides whether they appear as null or are left out.
        writer.beginObject()
        writer.name("id")
        nullableIntAdapter.toJson(writer, value_.id)
        writer.name("pk")
        intAdapter.toJson(writer, value_.pk)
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
