/*
 * Converts Chat objects to and from JSON objects keyed "message" and "sender". Reading matches
 * each key by its position in a fixed options list and hands the value to a Moshi adapter fetched
 * once at construction. The Chat is built only after the closing brace. Writing always emits both
 * keys in the same order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ChatJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Chat>() {
    /**
     * Index 0 maps to message and index 1 to sender, and the when branches in fromJson rely on
     * this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "sender")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")
    private val senderAdapter: JsonAdapter<Sender> = moshi.adapter(Sender::class.java, emptySet(),
        "sender")

    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(")
        append("Chat")
        append(')')
    }

    override fun fromJson(reader: JsonReader): Chat {
        var message: String? = null
        var sender: Sender? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> message = nullableStringAdapter.fromJson(reader)
	            // An explicit JSON null for sender throws at once, before the missing-key check is
	            // reached.
	            1 -> sender = senderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sender",
                    "sender", reader)
	            -1 -> {
		            // Unknown keys are consumed together with their values, so extra fields in the
		            // payload are ignored.
		            reader.skipName()
		            reader.skipValue()
	            }
            }
        }
        reader.endObject()
        // A sender key that never appeared fails here, while an absent message simply stays null.
        return Chat(
	        message = message,
	        sender = sender ?: throw Util.missingProperty("sender", "sender", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: Chat?) {
        // Null input is rejected, so callers that need nulls must wrap this adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.name("sender")
        senderAdapter.toJson(writer, value.sender)
        writer.endObject()
    }
}
