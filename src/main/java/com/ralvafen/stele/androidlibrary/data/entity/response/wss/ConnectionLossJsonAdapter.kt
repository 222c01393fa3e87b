/*
 * Reads and writes ConnectionLoss as a JSON object with four keys. fromJson matches keys against a
 * fixed options list and hands each value to an adapter fetched from Moshi at construction. It
 * keeps the results in nullable locals, so a key absent from the input stays null until the final
 * checks. toJson writes all four keys in a fixed order. A single string adapter serves both
 * lost_user and message.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.util.Date

class ConnectionLossJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ConnectionLoss>() {
    /**
     * Positions 0 to 3 here are the branch numbers in fromJson, so reordering these keys means
     * updating those branches too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("timestamp", "lost_user",
        "message", "session_id")
    private val dateAdapter: JsonAdapter<Date> = moshi.adapter(Date::class.java, emptySet(),
        "timestamp")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "lostUser")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "sessionId")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(")
        append("ConnectionLoss")
        append(')')
    }

    override fun fromJson(reader: JsonReader): ConnectionLoss {
        var timestamp: Date? = null
        var lostUser: String? = null
        var message: String? = null
        var sessionId: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Every field here is required, so an explicit JSON null throws, naming both the
                // Kotlin property and the JSON key.
                0 -> timestamp = dateAdapter.fromJson(reader) ?: throw
                Util.unexpectedNull("timestamp", "timestamp", reader)
	            1 -> lostUser = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("lostUser",
                    "lost_user", reader)
	            2 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                    "message", reader)
				3 -> sessionId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sessionId",
                    "session_id", reader)
				-1 -> {
                    // Unrecognised keys are consumed along with their values and ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Any key missing from the object fails here, checked in argument order. For example, an
        // object holding only timestamp and message fails on lostUser first.
        return ConnectionLoss(
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            lostUser = lostUser ?: throw Util.missingProperty("lostUser", "lost_user", reader),
            message = message ?: throw Util.missingProperty("message", "message", reader),
            sessionId = sessionId ?: throw Util.missingProperty("sessionId", "session_id", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: ConnectionLoss?) {
        // Null values are rejected, so wrap this adapter with nullSafe() to allow them.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("timestamp")
        dateAdapter.toJson(writer, value.timestamp)
        writer.name("lost_user")
        stringAdapter.toJson(writer, value.lostUser)
        writer.name("message")
        stringAdapter.toJson(writer, value.message)
        writer.name("session_id")
        intAdapter.toJson(writer, value.sessionId)
        writer.endObject()
    }
}
