/*
 * Reads and writes BrandingItem.LabelBrandingItem as a JSON object holding a single "value"
 * property, passing that property to the LabelBrandingValues adapter that Moshi supplies at
 * construction. Unknown keys are skipped while reading, and the LABEL type is not part of the JSON
 * in either direction.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.custombranding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * class LabelBrandingItem(
 *   val value: LabelBrandingValues
 * ) : BrandingItem(BrandingItemType.LABEL)
 * ```
 */
class BrandingItem_LabelBrandingItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BrandingItem.LabelBrandingItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val labelBrandingValuesAdapter: JsonAdapter<LabelBrandingValues> =
      moshi.adapter(LabelBrandingValues::class.java, emptySet(), "value")

  override fun toString(): String = "GeneratedJsonAdapter(${"BrandingItem.LabelBrandingItem"})"

  override fun fromJson(reader: JsonReader): BrandingItem.LabelBrandingItem {
    var value_: LabelBrandingValues? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for "value" throws at once rather than being kept, because the item's value
        // is non-null.
        0 -> value_ = labelBrandingValuesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "value__", "value", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // If the loop ends without a "value" key, the missing-property error is thrown.
    return BrandingItem.LabelBrandingItem(
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  /**
   * A null item is rejected, so writing a nullable field needs this adapter wrapped with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value_: BrandingItem.LabelBrandingItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("value")
    labelBrandingValuesAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
