/*
 * Converts VideoResolutionOption to and from a JSON object with Moshi. Reading matches each key by
 * its index in a fixed options table, passes the value to an Int or String adapter and keeps it in
 * a nullable local. The object is built only after the closing brace, so an absent or null field
 * fails. Writing always emits all five fields in the same order.
 */
package com.ralvafen.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull
import kotlin.collections.emptySet

@Suppress("unused") // Moshi auto-loads internal generated JsonAdapter
class VideoResolutionOptionJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<VideoResolutionOption>() {
    /**
     * selectName returns the index in this list, so the when branches 0 to 4 rely on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "name",
        "order",
        "width",
        "height"
    )
    /**
     * This one Int adapter serves id, order, width and height.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "id"
    )
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "name"
    )

    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(")
        append("VideoResolutionOption")
        append(')')
    }

    /**
     * If a key appears twice, its last value wins, since each branch simply overwrites its local.
     */
    override fun fromJson(reader: JsonReader): VideoResolutionOption {
        var id: Int? = null
        var name: String? = null
        var order: Int? = null
        var width: Int? = null
        var height: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null throws here at once, before the missing-property checks below.
                0 -> id = intAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
                2 -> order = intAdapter.fromJson(reader) ?: throw unexpectedNull("order", "order", reader)
                3 -> width = intAdapter.fromJson(reader) ?: throw unexpectedNull("width", "width", reader)
                4 -> height = intAdapter.fromJson(reader) ?: throw unexpectedNull("height", "height", reader)
                -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
                }
            }
        }
        // The object must be fully consumed before returning, so the reader sits just past it.
        reader.endObject()
        // For example, {"id":1,"name":"HD","order":2,"width":1280} has no height, so this throws
        // missingProperty for height.
        return VideoResolutionOption(
            id = id ?: throw missingProperty("id", "id", reader),
            name = name ?: throw missingProperty("name", "name", reader),
            order = order ?: throw missingProperty("order", "order", reader),
            width = width ?: throw missingProperty("width", "width", reader),
            height = height ?: throw missingProperty("height", "height", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: VideoResolutionOption?) {
        // Null input is rejected; to write nulls, the caller wraps this adapter with nullSafe, as
        // the message says.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("order")
        intAdapter.toJson(writer, value_.order)
        writer.name("width")
        intAdapter.toJson(writer, value_.width)
        writer.name("height")
        intAdapter.toJson(writer, value_.height)
        writer.endObject()
    }
}
