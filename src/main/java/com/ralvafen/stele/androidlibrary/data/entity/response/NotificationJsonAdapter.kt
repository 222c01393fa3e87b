/*
 * Converts a Notification to and from a JSON object with Moshi, mapping the snake_case JSON keys
 * to the constructor arguments. The constructor looks up the name table and three delegate
 * adapters from the given Moshi once, and every call reuses them. fromJson gathers each known key
 * into a local variable and builds the Notification only after the object is closed. An explicit
 * null for a required key fails while it is being read; a required key that never appears fails at
 * construction. toJson writes the same ten keys in a fixed order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NotificationJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Notification>() {
    /**
     * The position of each name is the index that selectName returns and that the when in fromJson
     * matches on, so "created_date" is 5 and "status" is 9. Reordering or adding names means
     * renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "template_title", "sent_content", "sent_title", "notification_code",
            "created_date", "scheduled_send_date", "expires_date", "color_index", "status")

    /**
     * One Int adapter serves id, color_index and status. The last argument only names a field for
     * Moshi's error messages.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "id")

    /**
     * This String adapter is shared by six fields. Nulls it returns are rejected by the callers'
     * throws, not by the adapter itself.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
            emptySet(), "templateTitle")

    /**
     * Only sent_title reads and writes through this adapter, so it is the one field that may be
     * null or absent.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "sentTitle")

    /**
     * The capacity 34 is the exact length of the result: 21 characters for
     * "GeneratedJsonAdapter(", 12 for "Notification" and 1 for ")".
     */
    override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("Notification").append(')')
    }

    /**
     * Each local stays null until its key is read, which is how "never seen" is told apart at the
     * end. If a key appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): Notification {
        var id: Int? = null
        var templateTitle: String? = null
        var sentContent: String? = null
        var sentTitle: String? = null
        var notificationCode: String? = null
        var createdDate: String? = null
        var scheduledSendDate: String? = null
        var expiresDate: String? = null
        var colorIndex: Int? = null
        var status: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName consumes a matched name and returns its index in options, or returns -1
            // and leaves an unmatched name unread.
            when (reader.selectName(options)) {
                // An explicit JSON null for a required field throws right away, naming both the
                // Kotlin property and the JSON key.
                0 -> id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> templateTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("templateTitle", "template_title", reader)
                2 -> sentContent = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sentContent", "sent_content", reader)
                // A null here is stored as is. If the key is absent, sentTitle also stays null.
                3 -> sentTitle = nullableStringAdapter.fromJson(reader)
                4 -> notificationCode = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notificationCode", "notification_code", reader)
                5 -> createdDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdDate", "created_date", reader)
                6 -> scheduledSendDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("scheduledSendDate", "scheduled_send_date", reader)
                7 -> expiresDate = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires_date", "expires_date", reader)
                8 -> colorIndex = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("color_index", "color_index", reader)
                9 -> status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both the name and its value must be skipped so that the reader lands on the
                    // next key. Unknown keys are therefore tolerated rather than rejected.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Required arguments are checked in order, so an input of {"id":1} fails with a
        // missing-property error for template_title before any later field is checked.
        return Notification(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            templateTitle = templateTitle ?: throw Util.missingProperty("templateTitle",
                    "template_title", reader),
            sentContent = sentContent ?: throw Util.missingProperty("sentContent",
                    "sent_content", reader),
            sentTitle = sentTitle,
            notificationCode = notificationCode ?: throw Util.missingProperty("notificationCode",
                    "notification_code", reader),
            createdDate = createdDate ?: throw Util.missingProperty("createdDate",
                    "created_date", reader),
            scheduledSendDate = scheduledSendDate ?: throw Util.missingProperty("scheduledSendDate",
                    "scheduled_send_date", reader),
            expires_date = expiresDate ?: throw Util.missingProperty("expires_date", "expires_date",
                    reader),
            color_index = colorIndex ?: throw Util.missingProperty("color_index", "color_index",
                    reader),
            status = status ?: throw Util.missingProperty("status", "status", reader)
        )
    }

    /**
     * Passing null throws; callers that need null written must use the nullSafe wrapper around
     * this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: Notification?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in the same order as options, which lets this output be read back by
        // fromJson.
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value_.id)
        writer.name("template_title")
        stringAdapter.toJson(writer, value_.templateTitle)
        writer.name("sent_content")
        stringAdapter.toJson(writer, value_.sentContent)
        writer.name("sent_title")
        nullableStringAdapter.toJson(writer, value_.sentTitle)
        writer.name("notification_code")
        stringAdapter.toJson(writer, value_.notificationCode)
        writer.name("created_date")
        stringAdapter.toJson(writer, value_.createdDate)
        writer.name("scheduled_send_date")
        stringAdapter.toJson(writer, value_.scheduledSendDate)
        writer.name("expires_date")
        stringAdapter.toJson(writer, value_.expires_date)
        writer.name("color_index")
        intAdapter.toJson(writer, value_.color_index)
        writer.name("status")
        intAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
