/*
 * Converts CallItem to and from a JSON object, using per-type adapters obtained once from the
 * given Moshi instance. Reading gathers each known key into a nullable local, skips unknown keys,
 * and then checks that the required fields appeared before building the item. Writing emits all
 * seven keys in a fixed order.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDateTime

class CallItemJsonAdapter(moshi: Moshi) : JsonAdapter<CallItem>() {
  /**
   * The key order here fixes the indexes that selectName returns in fromJson, so 0 is is_video and
   * 6 is agent; reordering this list means renumbering the when branches.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("is_video", "id",
      "start_timestamp", "end_timestamp", "duration", "language", "agent")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isVideo")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "session_id")

  private val localDateTimeAdapter: JsonAdapter<LocalDateTime> =
      moshi.adapter(LocalDateTime::class.java, emptySet(), "start_timestamp")

  private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> =
      moshi.adapter(LocalDateTime::class.java, emptySet(), "end_timestamp")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "duration")

  private val nullableStringAdapter: JsonAdapter<String?> =
       moshi.adapter(String::class.java, emptySet(), "languageName")

  override fun toString(): String = "GeneratedJsonAdapter(CallItem)"
  override fun fromJson(reader: JsonReader): CallItem {
    // Locals start as null so that after the loop a null means the key never appeared, which for
    // the required fields triggers missingProperty.
    var isVideo: Boolean? = null
    var session_id: Int? = null
    var start_timestamp: LocalDateTime? = null
    var end_timestamp: LocalDateTime? = null
    var duration: String? = null
    var languageName: String? = null
    var agent: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for a required field fails at once with unexpectedNull, which is
        // distinct from the key being absent.
        0 -> isVideo = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isVideo", "is_video", reader)
        1 -> session_id = nullableIntAdapter.fromJson(reader)
        2 -> start_timestamp = localDateTimeAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("start_timestamp", "start_timestamp", reader)
        3 -> end_timestamp = nullableLocalDateTimeAdapter.fromJson(reader)
        4 -> duration = stringAdapter.fromJson(reader) ?: throw
        Util.unexpectedNull("duration", "duration", reader)
        5 -> languageName = nullableStringAdapter.fromJson(reader)
        6 -> agent = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Both the name and the value of an unknown key are consumed so the reader stays aligned
          // on the next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // Duplicate keys are not rejected and the later value wins; for example, is_video true
    // followed by is_video false yields isVideo false.
    return CallItem(
      isVideo ?: throw Util.missingProperty("isVideo", "is_video", reader),
      session_id,
      start_timestamp ?: throw Util.missingProperty("start_timestamp", "start_timestamp",
          reader),
      end_timestamp,
      duration ?: throw Util.missingProperty("duration", "duration", reader),
      languageName,
      agent,
    )
  }

  override fun toJson(writer: JsonWriter, value_: CallItem?) {
    // A null CallItem is refused here; callers that need null output must wrap the adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("is_video")
    booleanAdapter.toJson(writer, value_.isVideo)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value_.session_id)
    writer.name("start_timestamp")
    localDateTimeAdapter.toJson(writer, value_.start_timestamp)
    writer.name("end_timestamp")
    nullableLocalDateTimeAdapter.toJson(writer, value_.end_timestamp)
    writer.name("duration")
    stringAdapter.toJson(writer, value_.duration)
    writer.name("language")
    nullableStringAdapter.toJson(writer, value_.languageName)
    writer.name("agent")
    nullableStringAdapter.toJson(writer, value_.agent)
    writer.endObject()
  }
}
