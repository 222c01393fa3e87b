/*
 * Converts an OPIConfig to and from a JSON object with keys "enabled" and "label", both optional.
 * Because both properties are nullable, fromJson never throws for a missing or null key. An absent
 * key and an explicit null both yield null.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class OPIConfigJsonAdapter(
    moshi: Moshi
) : JsonAdapter<OPIConfig>() {
    private val options: JsonReader.Options = JsonReader.Options.of("enabled", "label")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.java,
            emptySet(), "enabled")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "label")

    /**
     * 31 is the exact length: 21 for "GeneratedJsonAdapter(", 9 for "OPIConfig" and 1 for ")".
     */
    override fun toString(): String = buildString(31) {
        append("GeneratedJsonAdapter(").append("OPIConfig").append(')')
    }

    override fun fromJson(reader: JsonReader): OPIConfig {
        var enabled: Boolean? = null
        var label: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Null is kept as is and there is no missing-property check, so an input of {}
                // gives OPIConfig(null, null).
                0 -> enabled = nullableBooleanAdapter.fromJson(reader)
                1 -> label = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping both the name and the value keeps the reader aligned on the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return OPIConfig(
            enabled = enabled,
            label = label
        )
    }

    /**
     * A null config itself throws here, even though its fields may be null.
     */
    override fun toJson(writer: JsonWriter, value_: OPIConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("enabled")
        nullableBooleanAdapter.toJson(writer, value_.enabled)
        writer.name("label")
        nullableStringAdapter.toJson(writer, value_.label)
        writer.endObject()
    }
}
