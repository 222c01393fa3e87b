/*
 * Maps a VolumeAdjustment to and from a JSON object keyed adjustment, session_leg_id and
 * session_id. The AdjustmentType value is read and written by whichever adapter the Moshi instance
 * supplies for that type. Both session ids share one nullable Int adapter. fromJson accepts the
 * keys in any order and leaves absent ones null, and toJson writes all three in a fixed order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class VolumeAdjustmentJsonAdapter(moshi: Moshi) : JsonAdapter<VolumeAdjustment>() {
    /**
     * selectName maps adjustment to 0, session_leg_id to 1 and session_id to 2, so this order must
     * match the branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("adjustment", "session_leg_id",
            "session_id")

    private val nullableAdjustmentTypeAdapter: JsonAdapter<AdjustmentType?> =
            moshi.adapter(AdjustmentType::class.java, emptySet(), "adjustmentType")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
            "sessionLegId")

    /**
     * 38 is the exact length of the result: 21 for the prefix, 16 for VolumeAdjustment and 1 for
     * the parenthesis.
     */
    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("VolumeAdjustment").append(')')
    }

    override fun fromJson(reader: JsonReader): VolumeAdjustment {
        var adjustmentType: AdjustmentType? = null
        var sessionLegId: Int? = null
        var sessionId: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> adjustmentType = nullableAdjustmentTypeAdapter.fromJson(reader)
                1 -> sessionLegId = nullableIntAdapter.fromJson(reader)
                2 -> sessionId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unrecognized keys are dropped along with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                
            }
        }

        reader.endObject()
        return VolumeAdjustment(adjustmentType = adjustmentType, sessionLegId =
                sessionLegId, sessionId = sessionId)
    }

    override fun toJson(writer: JsonWriter, value_: VolumeAdjustment?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Whether null properties are written as null or left out depends on the writer's
        // serializeNulls setting.
        writer.beginObject()
        writer.name("adjustment")
        nullableAdjustmentTypeAdapter.toJson(writer, value_.adjustmentType)
        writer.name("session_leg_id")
        nullableIntAdapter.toJson(writer, value_.sessionLegId)
        writer.name("session_id")
        nullableIntAdapter.toJson(writer, value_.sessionId)
        writer.endObject()
    }
}
