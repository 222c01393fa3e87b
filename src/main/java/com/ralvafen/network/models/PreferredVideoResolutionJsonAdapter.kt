/*
 * Converts PreferredVideoResolution objects to and from JSON with Moshi, and all six properties
 * are required. fromJson collects values by key into nullable locals. It rejects an explicit null
 * at once and an absent key after the object ends, then calls the constructor. toJson writes the
 * same six keys back, naming the list alternatives rather than canDownGradeTo.
 */
package com.ralvafen.network.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PreferredVideoResolutionJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PreferredVideoResolution>() {
    /**
     * Positions here are the numbers in fromJson's when branches, so the two must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "order",
        "width", "height", "alternatives")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "id")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Built from a parameterized List<VideoResolutionOption> type, so Moshi reads each element
     * with the VideoResolutionOption adapter.
     */
    private val listOfVideoResolutionOptionAdapter:
            JsonAdapter<List<VideoResolutionOption>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, VideoResolutionOption::class.java),
            emptySet(), "canDownGradeTo")

    /**
     * Capacity 46 matches the label: 21 prefix characters, 24 for PreferredVideoResolution and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("PreferredVideoResolution").append(')')
    }

    /**
     * Each required field has two checks. A JSON null fails inside its branch with unexpectedNull,
     * and a key that never appeared fails after endObject with missingProperty. For example,
     * {"id":1,"name":"HD"} gets through the loop but throws missingProperty for order.
     */
    override fun fromJson(reader: JsonReader): PreferredVideoResolution {
        var id: Int? = null
        var name: String? = null
        var order: Int? = null
        var width: Int? = null
        var height: Int? = null
        var canDownGradeTo: List<VideoResolutionOption>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown key is skipped along with its whole value, so the reader stays on
                    // the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = intAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name", reader)
                    }
                }
                2 -> {
                    order = intAdapter.fromJson(reader)
                    if (order == null) {
                        throw Util.unexpectedNull("order", "order", reader)
                    }
                }
                3 -> {
                    width = intAdapter.fromJson(reader)
                    if (width == null) {
                        throw Util.unexpectedNull("width", "width", reader)
                    }
                }
                4 -> {
                    height = intAdapter.fromJson(reader)
                    if (height == null) {
                        throw Util.unexpectedNull("height", "height", reader)
                    }
                }
                5 -> {
                    canDownGradeTo = listOfVideoResolutionOptionAdapter.fromJson(reader)
                    if (canDownGradeTo == null) {
                        // Errors carry both the Kotlin property name and the JSON key, so a null
                        // list is reported as canDownGradeTo and as alternatives.
                        throw Util.unexpectedNull("canDownGradeTo", "alternatives", reader)
                    }
                }
            }
        }
        reader.endObject()
        // The checks run in argument order, so when several keys are missing only the first one,
        // id before name and so on, is reported.
        return PreferredVideoResolution(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            name = name ?: throw Util.missingProperty("name", "name", reader),
            order = order ?: throw Util.missingProperty("order", "order", reader),
            width = width ?: throw Util.missingProperty("width", "width", reader),
            height = height ?: throw Util.missingProperty("height", "height", reader),
            canDownGradeTo = canDownGradeTo ?:
                throw Util.missingProperty("canDownGradeTo", "alternatives", reader)
        )
    }

    /**
     * Rejects a null value; the caller must wrap the adapter with nullSafe() to emit JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PreferredVideoResolution?) {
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
        // Written under alternatives, the key that fromJson's option 5 reads back into
        // canDownGradeTo.
        writer.name("alternatives")
        listOfVideoResolutionOptionAdapter.toJson(writer, value_.canDownGradeTo)
        writer.endObject()
    }
}
