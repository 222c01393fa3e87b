/*
 * Reads and writes ImageBrandingValues as a JSON object with small, medium and large keys. One
 * nullable String adapter handles all three fields. fromJson skips unknown keys and leaves missing
 * ones null. toJson always writes the three keys in a fixed order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.custombranding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class ImageBrandingValuesJsonAdapter(moshi: Moshi) : JsonAdapter<ImageBrandingValues>() {
    /**
     * The indices 0, 1 and 2 in fromJson follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("small", "medium", "large")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "small")

    /**
     * The capacity of 41 equals the built text: 21 + 19 + 1 characters.
     */
    public override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("ImageBrandingValues").append(')')
    }

    public override fun fromJson(reader: JsonReader): ImageBrandingValues {
        // Missing keys stay null; a duplicated key keeps its last value.
        var small: String? = null
        var medium: String? = null
        var large: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key returns -1; skipping both its name and its value keeps the
                    // reader on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> small = nullableStringAdapter.fromJson(reader)
                1 -> medium = nullableStringAdapter.fromJson(reader)
                2 -> large = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        return ImageBrandingValues(
                small = small,
                medium = medium,
                large = large
        )
    }

    public override fun toJson(writer: JsonWriter, value_: ImageBrandingValues?) {
        // Only a wholly null value is refused; null sizes are passed on to the String adapter.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("small")
        nullableStringAdapter.toJson(writer, value_.small)
        writer.name("medium")
        nullableStringAdapter.toJson(writer, value_.medium)
        writer.name("large")
        nullableStringAdapter.toJson(writer, value_.large)
        writer.endObject()
    }
}
