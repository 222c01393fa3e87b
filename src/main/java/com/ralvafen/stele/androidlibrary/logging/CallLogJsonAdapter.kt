/*
 * Converts CallLog objects to and from JSON objects with Moshi, handing each field's value to a
 * per-type adapter that is fetched from the Moshi instance once, at construction. Reading matches
 * each key by its index in a fixed name table, rejects an explicit null for any non-nullable field
 * and skips unknown keys. It then copies onto a freshly constructed CallLog only the fields that
 * appeared, so absent keys keep that object's own defaults. Writing emits all fourteen keys in a
 * fixed order.
 */
package com.ralvafen.stele.androidlibrary.logging

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.time.LocalDateTime

class CallLogJsonAdapter(moshi: Moshi) : JsonAdapter<CallLog>() {
  /**
   * selectName returns a name's position in this list, so each branch number in fromJson depends
   * on this order; inserting or reordering a name shifts every later branch (for example, "type"
   * is index 10).
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "averageQuality", "cafeXVersion", "device", "endDateTime", "endedBy", "language",
      "maxQuality", "minQuality", "osVersion", "startDateTime", "type", "userName", "version",
      "wait")

  /**
   * The last argument is a field name Moshi uses when describing the adapter; this single instance
   * serves all three Int fields, just as the String adapter below serves every String field.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "averageQuality")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cafeXVersion")

  /**
   * Only the date-time and CallEndedBy adapters are typed nullable, because only those fields
   * accept a JSON null.
   */
  private val nullableLocalDateTimeAdapter: JsonAdapter<LocalDateTime?> =
      moshi.adapter(LocalDateTime::class.java, emptySet(), "endDateTime")

  private val nullableCallEndedByAdapter: JsonAdapter<CallEndedBy?> =
      moshi.adapter(CallEndedBy::class.java, emptySet(), "endedBy")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "wait")

  override fun toString(): String = buildString(29) {
      append("GeneratedJsonAdapter(").append("CallLog").append(')') }

  override fun fromJson(reader: JsonReader): CallLog {
    reader.beginObject()
    // Each local starts as null so that a later null test can tell an absent key from a present
    // one; the nullable fields also need a Set flag, because for them null is a legal value.
    var averageQuality: Int? = null
    var cafeXVersion: String? = null
    var device: String? = null
    var endDateTime: LocalDateTime? = null
    var endDateTimeSet = false
    var endedBy: CallEndedBy? = null
    var endedBySet = false
    var language: String? = null
    var maxQuality: Int? = null
    var minQuality: Int? = null
    var osVersion: String? = null
    var startDateTime: LocalDateTime? = null
    var startDateTimeSet = false
    var type: String? = null
    var userName: String? = null
    var version: String? = null
    var wait: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for a non-nullable field throws a JsonDataException naming the
          // field and the reader's path instead of keeping the default.
          averageQuality = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("averageQuality", "averageQuality", reader)
        }
        1 -> {
          cafeXVersion = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("cafeXVersion", "cafeXVersion", reader)
        }
        2 -> {
          device = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("device", "device", reader)
        }
        3 -> {
          // The flag records that the key appeared, even when its value was null.
          endDateTime = nullableLocalDateTimeAdapter.fromJson(reader)
          endDateTimeSet = true
        }
        4 -> {
          endedBy = nullableCallEndedByAdapter.fromJson(reader)
          endedBySet = true
        }
        5 -> {
          language = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("language", "language", reader)
        }
        6 -> {
          maxQuality = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("maxQuality", "maxQuality", reader)
        }
        7 -> {
          minQuality = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("minQuality", "minQuality", reader)
        }
        8 -> {
          osVersion = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("osVersion", "osVersion", reader)
        }
        9 -> {
          startDateTime = nullableLocalDateTimeAdapter.fromJson(reader)
          startDateTimeSet = true
        }
        10 -> {
          type = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("type", "type", reader)
        }
        11 -> {
          userName = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("userName", "userName", reader)
        }
        12 -> {
          version = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("version", "version", reader)
        }
        13 -> {
          wait = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("wait", "wait", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The loop ends once hasNext finds no more names, so this consumes the closing brace of the
    // object opened above.
    reader.endObject()
    // CallLog is built with its no-argument constructor and then mutated, so its initializers
    // supply the defaults; for example, when the JSON has no "wait" key, `wait ?: this.wait` keeps
    // the constructor's value.
    return CallLog().apply {
      this.averageQuality = averageQuality ?: this.averageQuality
      this.cafeXVersion = cafeXVersion ?: this.cafeXVersion
      this.device = device ?: this.device
      // With the flag, {"endDateTime": null} does clear the field, while an absent key leaves the
      // default in place.
      if (endDateTimeSet) {
        this.endDateTime = endDateTime
      }
      if (endedBySet) {
        this.endedBy = endedBy
      }
      this.language = language ?: this.language
      this.maxQuality = maxQuality ?: this.maxQuality
      this.minQuality = minQuality ?: this.minQuality
      this.osVersion = osVersion ?: this.osVersion
      if (startDateTimeSet) {
        this.startDateTime = startDateTime
      }
      this.type = type ?: this.type
      this.userName = userName ?: this.userName
      this.version = version ?: this.version
      this.wait = wait ?: this.wait
    }
  }

  override fun toJson(writer: JsonWriter, value_: CallLog?) {
    // A null CallLog is refused here; to write null, callers must wrap the adapter with
    // nullSafe(), as the message says.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every field is written on each call, in the same alphabetical order as options, whether or
    // not it differs from the default.
    writer.name("averageQuality")
    intAdapter.toJson(writer, value_.averageQuality)
    writer.name("cafeXVersion")
    stringAdapter.toJson(writer, value_.cafeXVersion)
    writer.name("device")
    stringAdapter.toJson(writer, value_.device)
    writer.name("endDateTime")
    nullableLocalDateTimeAdapter.toJson(writer, value_.endDateTime)
    writer.name("endedBy")
    nullableCallEndedByAdapter.toJson(writer, value_.endedBy)
    writer.name("language")
    stringAdapter.toJson(writer, value_.language)
    writer.name("maxQuality")
    intAdapter.toJson(writer, value_.maxQuality)
    writer.name("minQuality")
    intAdapter.toJson(writer, value_.minQuality)
    writer.name("osVersion")
    stringAdapter.toJson(writer, value_.osVersion)
    writer.name("startDateTime")
    nullableLocalDateTimeAdapter.toJson(writer, value_.startDateTime)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    writer.name("userName")
    stringAdapter.toJson(writer, value_.userName)
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("wait")
    longAdapter.toJson(writer, value_.wait)
    writer.endObject()
  }
}
