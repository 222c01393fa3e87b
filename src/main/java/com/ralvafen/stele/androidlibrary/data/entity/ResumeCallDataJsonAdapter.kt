/*
 * Converts `ResumeCallData` to and from a JSON object with Moshi. Reading walks the object's names
 * and matches each against a fixed option list. Matched values go into locals that become the data
 * class only after the object ends, and unknown names are skipped along with their values. Writing
 * emits both fields in a fixed order, passing each value to an adapter obtained from the Moshi
 * instance.
 */
package com.ralvafen.stele.androidlibrary.data.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResumeCallDataJsonAdapter(moshi: Moshi) : JsonAdapter<ResumeCallData>() {
    /**
     * Index order here must match the `when` branches in `fromJson`: 0 is the session id, 1 is the
     * other leg.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("cafeXSessionId", "otherUserLeg")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "cafeXSessionId")

    private val nullableUserLegAdapter: JsonAdapter<UserLeg?>
            = moshi.adapter<UserLeg?>(UserLeg::class.java, emptySet(), "otherUserLeg")

    override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("ResumeCallData").append(')') }

    override fun fromJson(reader: JsonReader): ResumeCallData {
        var cafeXSessionId: String? = null
        var otherUserLeg: UserLeg? = null
        reader.beginObject()
        while (reader.hasNext()) {
            val index = reader.selectName(this.options)
            when (index) {
                // The session id is non-null, so an explicit JSON null fails at once rather than
                // leaving the local unset.
                0 -> cafeXSessionId = stringAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("cafeXSessionId", "cafeXSessionId", reader)

                1 -> otherUserLeg = nullableUserLegAdapter.fromJson(reader)
                -1 -> {
                    // `selectName` returned -1 for a name not in `options`; both the name and its
                    // value must be consumed to keep the reader in step.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An absent session id is an error after the object ends, while an absent `otherUserLeg`
        // simply stays null.
        return ResumeCallData(cafeXSessionId ?: throw Util.missingProperty("cafeXSessionId",
            "cafeXSessionId", reader), otherUserLeg)
    }

    override fun toJson(writer: JsonWriter, value_: ResumeCallData?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("cafeXSessionId")
        this.stringAdapter.toJson(writer, value_.cafeXSessionId)
        writer.name("otherUserLeg")
        this.nullableUserLegAdapter.toJson(writer, value_.otherUserLeg)
        writer.endObject()
    }
}
