/*
 * Reads and writes LanguagePair JSON objects through Moshi. fromJson collects pk, to_language and
 * from_language into locals while scanning names, skips unknown keys, and then constructs the
 * LanguagePair. toJson emits the three keys in the same order. Both language keys share one
 * delegate adapter, and only pk is required.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LanguagePairJsonAdapter(moshi: Moshi) : JsonAdapter<LanguagePair>() {
    /**
     * The index order here (pk 0, to_language 1, from_language 2) is what the when in fromJson
     * switches on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "pk",
        "to_language",
        "from_language"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "pk")

    /**
     * One adapter serves both toLanguage and fromLanguage because the two fields have the same
     * nullable type.
     */
    private val nullableLanguageFromToAdapter: JsonAdapter<LanguageFromTo?> =
        moshi.adapter(LanguageFromTo::class.java, emptySet(), "toLanguage")


    override fun toString(): kotlin.String =
        buildString(34) {
            append("GeneratedJsonAdapter(").append("LanguagePair").append(')')
        }

    override fun fromJson(reader: JsonReader): LanguagePair {
        var localLanguagePk: Int? = null
        var localToLanguage: LanguageFromTo? = null
        var localFromLanguage: LanguageFromTo? = null

        reader.apply {
            beginObject()

            while (hasNext()) {
                when (selectName(options)) {
                    -1 -> {
                        skipName()
                        skipValue()
                    }
                    // A null pk throws unexpectedNull here, while a pk that never appears throws
                    // missingProperty when the result is built below.
                    0 -> localLanguagePk = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pk", "pk", reader)
                    1 -> localToLanguage = nullableLanguageFromToAdapter.fromJson(reader)
                    2 -> localFromLanguage = nullableLanguageFromToAdapter.fromJson(reader)
                }
            }

            endObject()

            // Example: {"pk":7,"to_language":null} gives LanguagePair(7, null, null), because an
            // absent from_language also stays null.
            return LanguagePair(
                pk = localLanguagePk ?: throw Util.missingProperty("pk", "pk", reader),
                toLanguage = localToLanguage,
                fromLanguage = localFromLanguage
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: LanguagePair?) {
        writer.apply {
            value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
            beginObject()
            name("pk")
            intAdapter.toJson(writer, value_.pk)
            name("to_language")
            nullableLanguageFromToAdapter.toJson(writer, value_.toLanguage)
            name("from_language")
            nullableLanguageFromToAdapter.toJson(writer, value_.fromLanguage)
            endObject()
        }
    }
}
