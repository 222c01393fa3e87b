/*
 * Converts a BrandingItem.ImageBrandingItem to and from a JSON object whose only recognised
 * property is "value", passing that property to the ImageBrandingValues adapter that Moshi
 * supplies in the constructor. Reading walks the object's names, keeps the last "value" seen and
 * skips any other property. Writing emits only "value", so the item's type is never written.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.custombranding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * class ImageBrandingItem(
 *   val value: ImageBrandingValues
 * ) : BrandingItem(BrandingItemType.IMAGE)
 * ```
 */
class BrandingItem_ImageBrandingItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BrandingItem.ImageBrandingItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("value")

  private val imageBrandingValuesAdapter: JsonAdapter<ImageBrandingValues> =
      moshi.adapter(ImageBrandingValues::class.java, emptySet(), "value")

  override fun toString(): String = "GeneratedJsonAdapter(${"BrandingItem.ImageBrandingItem"})"

  override fun fromJson(reader: JsonReader): BrandingItem.ImageBrandingItem {
    var value_: ImageBrandingValues? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns 0 for "value" and -1 for any other name; a repeated "value" overwrites
      // the earlier one.
      when (reader.selectName(options)) {
        0 -> value_ = imageBrandingValuesAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "value__", "value", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // An object with no "value" key, such as {}, fails here instead of producing an item.
    return BrandingItem.ImageBrandingItem(
        value = value_ ?: throw Util.missingProperty("value__", "value", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: BrandingItem.ImageBrandingItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("value")
    imageBrandingValuesAdapter.toJson(writer, value_.value)
    writer.endObject()
  }
}
