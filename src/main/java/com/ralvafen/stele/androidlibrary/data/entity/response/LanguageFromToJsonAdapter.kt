/*
 * Converts LanguageFromTo to and from JSON with Moshi. fromJson stores each matched field in a
 * nullable local and skips unknown names. It builds the object only after endObject. pk and
 * language_type must be present and non-null, while the three strings may be absent or null.
 * toJson writes all five fields in a fixed order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LanguageFromToJsonAdapter(moshi: Moshi) : JsonAdapter<LanguageFromTo>() {

    /**
     * selectName returns the position in this list, so the branch numbers 0 to 4 in fromJson
     * depend on this order.
     */
    private val options = JsonReader.Options.of("pk", "language_type", "name", "native_name", "family")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, setOf<Annotation>(), "pk")

    /**
     * One adapter is shared by name, native_name and family. Its result is stored without a null
     * check, so these fields may end up null.
     */
    private val nullableStringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, setOf(), "name")

    override fun toString(): String {
        return "GeneratedJsonAdapter(LanguageFromTo)"
    }

    override fun fromJson(reader: JsonReader): LanguageFromTo {
        var pk: Int? = null
        var languageType: Int? = null
        var name: String? = null
        var nativeName: String? = null
        var family: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for pk or language_type throws instead of being kept.
                0 -> pk = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "pk", "pk", reader)
                1 -> languageType = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "languageType", "language_type", reader)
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

        // When both required values were read, they are passed straight to the constructor.
        // Otherwise the else branch throws a missing-property error naming the first absent one.
        if(pk != null && languageType != null) {
            return LanguageFromTo(
                    pk, languageType, name, nativeName, family
            )
        } else {
            return LanguageFromTo(
                pk?: throw Util.missingProperty("pk", "pk", reader),
                languageType?: throw Util.missingProperty("languageType", "language_type", reader),
                name,
                nativeName,
                family
            )
        }
    }

    override fun toJson(writer: JsonWriter, value: LanguageFromTo?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("pk")
        intAdapter.toJson(writer, value.pk)

        writer.name("language_type")
        intAdapter.toJson(writer, value.languageType)

        // The nullable strings are written with the same shared adapter, which receives null
        // whenever the field is null.
        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)

        writer.name("native_name")
        nullableStringAdapter.toJson(writer, value.nativeName)

        writer.name("family")
        nullableStringAdapter.toJson(writer, value.family)
        writer.endObject()
    }
}
