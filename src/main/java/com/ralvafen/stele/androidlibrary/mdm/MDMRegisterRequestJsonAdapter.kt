/*
 * Converts MDMRegisterRequest to and from a JSON object with Moshi. Reading walks the object once,
 * matching each name against a fixed options table and storing its value in a local slot. Once the
 * object closes, the three required strings are checked and the request is built. Writing emits
 * all seven names in a fixed order, using string adapters fetched once from the constructor's
 * Moshi instance.
 */
package com.ralvafen.stele.androidlibrary.mdm

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MDMRegisterRequestJsonAdapter(moshi: Moshi) : JsonAdapter<MDMRegisterRequest>() {
  /**
   * Order matters: selectName returns the position in this list, so the indices 0 to 6 in fromJson
   * must follow it exactly.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("key", "serial_number", "password", "customer_notes",
      "device_location_1", "device_location_2", "device_location_3")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "key")

  /**
   * Same String type as stringAdapter; required fields get their non-null check in fromJson, while
   * these optional fields keep whatever null comes back.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "customer_notes")

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("MDMRegisterRequest").append(')')
  }

  override fun fromJson(reader: JsonReader): MDMRegisterRequest {
    var key: String? = null
    var serialNumber: String? = null
    var password: String? = null
    var customerNotes: String? = null
    var deviceLocation1: String? = null
    var deviceLocation2: String? = null
    var deviceLocation3: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated name overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        // A JSON null for a required name fails here with unexpectedNull; a name that never
        // appears is caught after the loop by missingProperty.
        0 -> key = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("key", "key", reader)

        1 -> serialNumber = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("serial_number", "serial_number", reader)

        2 -> password = stringAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("password", "password", reader)

        3 -> customerNotes = nullableStringAdapter.fromJson(reader)
        4 -> deviceLocation1 = nullableStringAdapter.fromJson(reader)
        5 -> deviceLocation2 = nullableStringAdapter.fromJson(reader)
        6 -> deviceLocation3 = nullableStringAdapter.fromJson(reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Names outside the table give -1; skipping both name and value means
          // {"key":"a","serial_number":"s","password":"p","extra":1} still reads, with the four
          // optional fields left null.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return MDMRegisterRequest(
        key = key ?: throw Util.missingProperty("key", "key", reader),
        serial_number = serialNumber ?: throw Util.missingProperty("serial_number",
            "serial_number", reader),
        password = password ?: throw Util.missingProperty("password", "password", reader),
        customer_notes = customerNotes,
        device_location_1 = deviceLocation1,
        device_location_2 = deviceLocation2,
        device_location_3 = deviceLocation3
    )
  }

  override fun toJson(writer: JsonWriter, value_: MDMRegisterRequest?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("key")
    stringAdapter.toJson(writer, value_.key)
    writer.name("serial_number")
    stringAdapter.toJson(writer, value_.serial_number)
    writer.name("password")
    stringAdapter.toJson(writer, value_.password)
    writer.name("customer_notes")
    // Optional fields are always named; whether a null value shows up in the output follows the
    // writer's serializeNulls setting.
    nullableStringAdapter.toJson(writer, value_.customer_notes)
    writer.name("device_location_1")
    nullableStringAdapter.toJson(writer, value_.device_location_1)
    writer.name("device_location_2")
    nullableStringAdapter.toJson(writer, value_.device_location_2)
    writer.name("device_location_3")
    nullableStringAdapter.toJson(writer, value_.device_location_3)
    writer.endObject()
  }
}
