/*
 * Converts a NotificationResponse to and from a JSON object whose only known key is
 * "notifications". The list adapter is resolved once at construction, and each Notification inside
 * the list is handled by whatever adapter Moshi has for that type. fromJson skips any other key,
 * and it fails if the list is missing or null.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NotificationResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotificationResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("notifications")

    /**
     * newParameterizedType describes List<Notification> so that Moshi can find an adapter for the
     * element type, not just for a raw List.
     */
    private val listOfNotificationAdapter: JsonAdapter<List<Notification>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, Notification::class.java),
            emptySet(), "notifications")

    /**
     * 42 is the exact length: 21 for "GeneratedJsonAdapter(", 20 for "NotificationResponse" and 1
     * for ")".
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("NotificationResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): NotificationResponse {
        var notifications: List<Notification>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A present but null list throws at once instead of being stored.
                0 -> notifications = listOfNotificationAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("notifications", "notifications", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // This check is reached only when the key never appeared, since an explicit null already
        // threw while reading.
        return NotificationResponse(
            notifications = notifications ?: throw Util.missingProperty("notifications",
            "notifications", reader)
        )
    }

    /**
     * A null value throws; the nullSafe wrapper is needed to write null.
     */
    override fun toJson(writer: JsonWriter, value_: NotificationResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notifications")
        listOfNotificationAdapter.toJson(writer, value_.notifications)
        writer.endObject()
    }
}
