/*
 * Reads and writes a User as a JSON object with the keys username, first_name and last_name. All
 * three go through one shared nullable String adapter. fromJson accepts the keys in any order and
 * builds the User after the object closes, so no key is required and an absent one stays null.
 * toJson writes all three keys in that order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@Suppress("unused")
class UserJsonAdapter(moshi: Moshi) : JsonAdapter<User>() {
    private val options: JsonReader.Options = JsonReader.Options.of("username", "first_name",
            "last_name")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "username")

    /**
     * 26 is the exact length of the result: 21 characters for the prefix, 4 for User and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(26) {
        append("GeneratedJsonAdapter(").append("User").append(')')
    }

    override fun fromJson(reader: JsonReader): User {
        var username: String? = null
        var first_name: String? = null
        var last_name: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> username = nullableStringAdapter.fromJson(reader)
                1 -> first_name = nullableStringAdapter.fromJson(reader)
                2 -> last_name = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // An unrecognized key is skipped together with its value. A duplicate known
                    // key keeps its last value.
                    reader.skipName()
                    reader.skipValue()
                }
                
            }
        }

        reader.endObject()
        return User(username = username, firstName = first_name, lastName = last_name)
    }

    override fun toJson(writer: JsonWriter, value_: User?) {
        // This adapter rejects a null User outright. Writing one needs a nullSafe wrapper.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("username")
        nullableStringAdapter.toJson(writer, value_.username)
        writer.name("first_name")
        nullableStringAdapter.toJson(writer, value_.firstName)
        writer.name("last_name")
        nullableStringAdapter.toJson(writer, value_.lastName)
        writer.endObject()
    }
}
