/*
 * Converts between a JSON object with snake_case keys and a Leg value, using typed Moshi adapters
 * that are looked up once when this adapter is built. fromJson reads keys in any order into
 * nullable locals, routing each by its index in options and skipping unknown keys; after the
 * object closes it builds the Leg and throws if a required field never appeared. toJson writes all
 * twelve keys in one fixed order, so fromJson and toJson must be kept in step with options when a
 * field is added.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LegJsonAdapter(moshi: Moshi) : JsonAdapter<Leg>() {
    /**
     * The position of each name here is the index selectName returns, so the numbered branches in
     * fromJson depend on this order; for example "call_address" is index 3, and inserting a name
     * earlier would shift every later branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "user", "type", "call_address", "start_timestamp", "end_timestamp", "is_audio_muted", "is_video_muted", "is_audio_conferenced", "is_video_conferenced", "display_text", "display_subtext")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

    private val nullableUserAdapter: JsonAdapter<User?> = moshi.adapter(User::class.java, emptySet(),  "user")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "type")

    /**
     * One nullable string adapter serves the four optional string fields: both timestamps, display
     * text and display subtext.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "startTimestamp")

    /**
     * The boxed Boolean type is requested here so that muted flags can come back as null, while
     * the primitive Boolean adapter below is used for the two required conferenced flags.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(), "audioMuted")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "audioConferenced")

    override fun toString(): String = "GeneratedJsonAdapter(${"Leg"})"

    override fun fromJson(reader: JsonReader): Leg {
        var _id: Int? = null
        var _user: User? = null
        var _type: String? = null
        var _callAddress: String? = null
        var _startTimestamp: String? = null
        var _endTimestamp: String? = null
        var _audioMuted: Boolean? = null
        var _videoMuted: Boolean? = null
        var _audioConferenced: Boolean? = null
        var _videoConferenced: Boolean? = null
        var _displayText: String? = null
        var _displaySubtext: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for a required field fails at once with unexpectedNull, whereas an
                // absent key only fails after the loop with missingProperty; if a key repeats, the
                // later value overwrites the earlier one.
                0 -> _id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                // Optional fields end up null both when the key is missing and when its value is
                // JSON null, so the two cases cannot be told apart afterwards.
                1 -> _user = nullableUserAdapter.fromJson(reader)
                2 -> _type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                3 -> _callAddress = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("callAddress", "call_address", reader)
                4 -> _startTimestamp = nullableStringAdapter.fromJson(reader)
                5 -> _endTimestamp = nullableStringAdapter.fromJson(reader)
                6 -> _audioMuted = nullableBooleanAdapter.fromJson(reader)
                7 -> _videoMuted = nullableBooleanAdapter.fromJson(reader)
                8 -> _audioConferenced = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("audioConferenced", "is_audio_conferenced", reader)
                9 -> _videoConferenced = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("videoConferenced", "is_video_conferenced", reader)
                10 -> _displayText = nullableStringAdapter.fromJson(reader)
                11 -> _displaySubtext = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both skips are needed: skipName alone would leave the unknown value in the
                    // stream for the next selectName.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so that an enclosing adapter resumes after this object.
        reader.endObject()
        // Five fields are required: id, type, callAddress, audioConferenced and videoConferenced.
        // For example, {"id":5,"type":"x","call_address":"a","is_audio_conferenced":true} reads
        // fine but throws missingProperty here for is_video_conferenced.
        return Leg(
                id = _id ?: throw Util.missingProperty("id", "id", reader),
                user = _user,
                type = _type ?: throw Util.missingProperty("type", "type", reader),
                callAddress = _callAddress ?: throw Util.missingProperty("callAddress", "call_address", reader),
                startTimestamp = _startTimestamp,
                endTimestamp = _endTimestamp,
                audioMuted = _audioMuted,
                videoMuted = _videoMuted,
                audioConferenced = _audioConferenced ?: throw Util.missingProperty("audioConferenced", "is_audio_conferenced", reader),
                videoConferenced = _videoConferenced ?: throw Util.missingProperty("videoConferenced", "is_video_conferenced", reader),
                displayText = _displayText,
                displaySubtext = _displaySubtext
        )
    }

    override fun toJson(writer: JsonWriter, value_: Leg?) {
        if (value_ == null) {
            // A null Leg is rejected rather than written as JSON null; callers needing that must
            // use the nullSafe wrapper.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("user")
        nullableUserAdapter.toJson(writer, value_.user)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("call_address")
        stringAdapter.toJson(writer, value_.callAddress)
        writer.name("start_timestamp")
        // Optional fields are written even when null; whether the name and a null value then
        // appear in the output depends on the writer's null-serialization setting.
        nullableStringAdapter.toJson(writer, value_.startTimestamp)
        writer.name("end_timestamp")
        nullableStringAdapter.toJson(writer, value_.endTimestamp)
        writer.name("is_audio_muted")
        nullableBooleanAdapter.toJson(writer, value_.audioMuted)
        writer.name("is_video_muted")
        nullableBooleanAdapter.toJson(writer, value_.videoMuted)
        writer.name("is_audio_conferenced")
        booleanAdapter.toJson(writer, value_.audioConferenced)
        writer.name("is_video_conferenced")
        booleanAdapter.toJson(writer, value_.videoConferenced)
        writer.name("display_text")
        nullableStringAdapter.toJson(writer, value_.displayText)
        writer.name("display_subtext")
        nullableStringAdapter.toJson(writer, value_.displaySubtext)
        writer.endObject()
    }
}
