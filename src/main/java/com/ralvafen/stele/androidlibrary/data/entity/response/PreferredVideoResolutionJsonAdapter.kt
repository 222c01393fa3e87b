/*
 * Converts PreferredVideoResolution to and from a JSON object. fromJson gathers each of six keys
 * into a nullable local in whatever order they arrive, then requires every one when building the
 * result, while toJson writes all six back in a fixed order. The JSON key "alternatives" is
 * carried into and out of the canDownGradeTo property, and the other keys match their property
 * names.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

/** GENERATED */
@Suppress("DEPRECATION", "unused", "RedundantVisibilityModifier", "RemoveRedundantBackticks", "ConvertToStringTemplate", "LocalVariableName", "PublicApiImplicitType", "RedundantExplicitType", "LargeClass", "LineLength")
class PreferredVideoResolutionJsonAdapter(
        moshi: Moshi
) : JsonAdapter<PreferredVideoResolution>() {
    /**
     * selectName returns a key's index in this list, so this order must match the 0 to 5 branches
     * in fromJson or values land in the wrong fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
            "order", "width", "height", "alternatives")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "id")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "name")

    /**
     * Types.newParameterizedType keeps the element type VideoResolutionOption, which
     * List::class.java alone would not give Moshi.
     */
    private val listOfVideoResolutionOptionAdapter: JsonAdapter<List<VideoResolutionOption>> =
            moshi.adapter<List<VideoResolutionOption>>(Types.newParameterizedType(List::class.java,
            VideoResolutionOption::class.java), emptySet(), "canDownGradeTo")

    /**
     * Capacity 46 equals the length of GeneratedJsonAdapter(PreferredVideoResolution): 21 + 24 +
     * 1.
     */
    override fun toString(): String = buildString(46) {
            append("GeneratedJsonAdapter(").append("PreferredVideoResolution").append(')') }

    override fun fromJson(reader: JsonReader): PreferredVideoResolution {
        var id: Int? = null
        var name: String? = null
        var order: Int? = null
        var width: Int? = null
        var height: Int? = null
        var alternatives: List<VideoResolutionOption>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that is present with a JSON null fails at once with unexpectedNull, whereas a
            // key that never appears is caught only after the loop by missingProperty; a repeated
            // key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                        "name", reader)
                2 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
                        "order", reader)
                3 -> width = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("width",
                        "width", reader)
                4 -> height = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("height",
                        "height", reader)
                5 -> alternatives =
                        listOfVideoResolutionOptionAdapter.fromJson(reader) ?:
                        throw Util.unexpectedNull("canDownGradeTo", "alternatives", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // An unmatched key has both its name and its value skipped, so extra keys,
                    // even ones holding nested objects, are tolerated.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, an object with id, name, order, width and height but no "alternatives" key
        // throws missingProperty naming canDownGradeTo and alternatives.
        return PreferredVideoResolution(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                name = name ?: throw Util.missingProperty("name", "name", reader),
                order = order ?: throw Util.missingProperty("order", "order", reader),
                width = width ?: throw Util.missingProperty("width", "width", reader),
                height = height ?: throw Util.missingProperty("height", "height", reader),
                canDownGradeTo = alternatives ?: throw Util.missingProperty("canDownGradeTo",
                        "alternatives", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: PreferredVideoResolution?) {
        // A null instance throws rather than writing null, so nullable output needs the nullSafe
        // wrapper.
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
        writer.name("alternatives")
        listOfVideoResolutionOptionAdapter.toJson(writer, value_.canDownGradeTo)
        writer.endObject()
    }
}
