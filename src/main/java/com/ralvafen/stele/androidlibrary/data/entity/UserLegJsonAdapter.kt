/*
 * Converts `UserLeg` to and from JSON with Moshi. Only `callAdress` and `type` go through the
 * constructor, so `fromJson` collects every field into locals and builds the object from those
 * two. It then assigns the three mutable properties afterwards. Each mutable property has a Set
 * flag, so it is assigned only when its key appeared in the input and otherwise keeps the class's
 * own initial value. `toJson` writes all five keys in a fixed order.
 */
package com.ralvafen.stele.androidlibrary.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserLegJsonAdapter(moshi: Moshi) : JsonAdapter<UserLeg>() {
    /**
     * Indexes 0 to 4 in this list are the branch numbers handled in `fromJson`, so the two must
     * change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("callAdress",
            "type", "displaySubText", "displayText", "isVideoMuted")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "callAdress")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(
        String::class.java, emptySet(), "type")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean
            ?>(Boolean::class.javaObjectType, emptySet(), "isVideoMuted")

    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("UserLeg").append(')') }

    override fun fromJson(reader: JsonReader): UserLeg {
        var displaySubTextSet = false
        var type: String? = null
        var displaySubText:String? = null
        var displayTextSet = false
        var displayText:String? = null
        var isVideoMutedSet = false
        var isVideoMuted: Boolean? = null
        var callAdress: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(this.options)
            when (index) {
                // `callAdress` is non-null, so an explicit JSON null throws immediately.
                0 -> callAdress = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("callAdress", "callAdress", reader)
                1 -> type = nullableStringAdapter.fromJson(reader)
                2 -> {
                    displaySubText = nullableStringAdapter.fromJson(reader)
                    // The flag records presence separately from the value, so an explicit null
                    // still counts as set.
                    displaySubTextSet = true
                }
                3 -> {
                    displayText = nullableStringAdapter.fromJson(reader)
                    displayTextSet = true
                }
                4 -> {
                    isVideoMuted = nullableBooleanAdapter.fromJson(reader)
                    isVideoMutedSet = true
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent `callAdress` throws here; `type` may be absent and stays null.
        val result = UserLeg(callAdress ?: throw Util.missingProperty("callAdress", "callAdress",
            reader), type)
        // Example: input `{"callAdress":"a","displayText":null}` sets `displayText` to null but
        // leaves `displaySubText` and `isVideoMuted` untouched.
        if (displaySubTextSet) {
            result.displaySubText = displaySubText
        }
        if (displayTextSet) {
            result.displayText = displayText
        }
        if (isVideoMutedSet) {
            result.isVideoMuted = isVideoMuted
        }
        return result
    }

    override fun toJson(writer: JsonWriter, value_: UserLeg?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("callAdress")
        stringAdapter.toJson(writer, value_.callAdress)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.name("displaySubText")
        nullableStringAdapter.toJson(writer, value_.displaySubText)
        writer.name("displayText")
        nullableStringAdapter.toJson(writer, value_.displayText)
        writer.name("isVideoMuted")
        nullableBooleanAdapter.toJson(writer, value_.isVideoMuted)
        writer.endObject()
    }
}
