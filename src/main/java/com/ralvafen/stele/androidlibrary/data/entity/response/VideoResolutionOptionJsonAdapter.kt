/*
 * Converts VideoResolutionOption to and from a JSON object with the keys id, name, order, width
 * and height. fromJson matches each key to its index in options, reads the value with the shared
 * Int or String adapter, and builds the object only after endObject once every field has been
 * seen. toJson writes the same five keys in the same order. Both adapters come from the Moshi
 * instance once, at construction, and are reused on every call.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("unused")
class VideoResolutionOptionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<VideoResolutionOption>() {
    /**
     * The position of each key here is its branch number in fromJson's when, so reordering these
     * strings means reordering those branches to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "order",
        "width",
        "height")

    /**
     * One Int adapter serves id, order, width and height.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet<Annotation>(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet<Annotation>(), "name")

    override fun fromJson(reader: JsonReader): VideoResolutionOption {
        // Each local starts null, so a null after the loop means the key never appeared, which the
        // constructor call turns into a missingProperty error.
        var id: Int? = null
        var name: String? = null
        var order: Int? = null
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // A key present with JSON null fails at once with unexpectedNull, apart from the
                // missingProperty error for an absent key; a repeated key overwrites the earlier
                // value.
                0 -> id = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> name = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
                2 -> order = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
                3 -> width = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width", "width", reader)
                4 -> height = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height", "height", reader)
                -1 -> {
                    // -1 means the key is not in options, so its name and value are skipped and an
                    // object like {"id":1,"bitrate":5} reads the id and ignores bitrate.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The fields are checked in argument order, so an object missing both order and height
        // reports order.
        return VideoResolutionOption(id ?: throw Util.missingProperty("id", "id", reader), name ?: throw Util.missingProperty("name", "name", reader), order ?: throw Util.missingProperty("order", "order", reader), width ?: throw Util.missingProperty("width", "width", reader), height ?: throw Util.missingProperty("height", "height", reader))
    }

    override fun toJson(writer: JsonWriter, value: VideoResolutionOption?) {
        if (value == null) {
            // A null item is rejected here rather than written, because every field of the type is
            // non-null.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        this.intAdapter.toJson(writer, value.id)
        writer.name("name")
        this.stringAdapter.toJson(writer, value.name)
        writer.name("order")
        this.intAdapter.toJson(writer, value.order)
        writer.name("width")
        this.intAdapter.toJson(writer, value.width)
        writer.name("height")
        this.intAdapter.toJson(writer, value.height)
        writer.endObject()
    }

    override fun toString(): String {
        // 43 is only the builder's starting capacity; the result is
        // GeneratedJsonAdapter(VideoResolutionOption).
        StringBuilder(43).apply {
            append("GeneratedJsonAdapter(")
            append("VideoResolutionOption")
            append(')')
            return toString()
        }
    }
}
