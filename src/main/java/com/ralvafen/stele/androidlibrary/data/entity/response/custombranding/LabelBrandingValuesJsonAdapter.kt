/*
 * Reads and writes LabelBrandingValues as a JSON object with one content key, through a single
 * nullable String adapter. fromJson ignores any other key, and a missing content key yields null.
 * toJson always writes content.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.custombranding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class LabelBrandingValuesJsonAdapter(moshi: Moshi) : JsonAdapter<LabelBrandingValues>() {
    private val options: JsonReader.Options = JsonReader.Options.of("content")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "content")

    /**
     * The capacity of 41 equals the built text: 21 + 19 + 1 characters.
     */
    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("LabelBrandingValues").append(')')
    }

    public override fun fromJson(reader: JsonReader): LabelBrandingValues {
        // Stays null unless a content key appears; if content appears twice, the last value wins.
        var content: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for any key other than content. Skipping the name and
                    // the value keeps the reader aligned.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> content = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return LabelBrandingValues(
                content = content
        )
    }

    public override fun toJson(writer: JsonWriter, value_: LabelBrandingValues?) {
        // A null object throws here; a null content value is still handed to the String adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.endObject()
    }
}
