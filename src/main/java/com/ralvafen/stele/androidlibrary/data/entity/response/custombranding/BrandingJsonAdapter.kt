/*
 * Converts a Branding to and from a JSON object with snake_case keys. fromJson reads the object
 * once and sends each known key, by its index in options, to one of three shared field adapters.
 * It builds Branding only after the object is closed. toJson writes all nine keys in a fixed order
 * through the same adapters, so reading and writing share one set of key names.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.custombranding

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

public class BrandingJsonAdapter(moshi: Moshi) : JsonAdapter<Branding>() {
    /**
     * The when branches in fromJson rely on this order: index 5 is footer_image_center, for
     * example, so reordering the list means renumbering them. The key app_icon_android fills the
     * appIcon property, not a property named after the key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("branding_version",
            "login_logo_top", "login_logo_bottom", "title", "footer_image_left",
            "footer_image_center", "footer_image_right", "app_icon_android", "app_name")

    /**
     * One instance serves the String property; the last argument only labels the adapter.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "brandingVersion")

    /**
     * Shared by all six image properties: loginLogoTop, loginLogoBottom, the three footer images
     * and appIcon.
     */
    private val nullableImageBrandingItemAdapter:
            JsonAdapter<BrandingItem.ImageBrandingItem?> =
            moshi.adapter(BrandingItem.ImageBrandingItem::class.java, emptySet(), "loginLogoTop")

    /**
     * Shared by the two label properties, title and appName.
     */
    private val nullableLabelBrandingItemAdapter: JsonAdapter<BrandingItem.LabelBrandingItem?> =
            moshi.adapter(BrandingItem.LabelBrandingItem::class.java, emptySet(), "title")

    /**
     * The capacity of 30 equals the length of the built text: 21 + 8 + 1 characters.
     */
    public override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Branding").append(')')
    }

    public override fun fromJson(reader: JsonReader): Branding {
        // Every property starts as null, so a key missing from the input leaves it null, and a
        // repeated key keeps its last value.
        var brandingVersion: String? = null
        var loginLogoTop: BrandingItem.ImageBrandingItem? = null
        var loginLogoBottom: BrandingItem.ImageBrandingItem? = null
        var title: BrandingItem.LabelBrandingItem? = null
        var footerImageLeft: BrandingItem.ImageBrandingItem? = null
        var footerImageCenter: BrandingItem.ImageBrandingItem? = null
        var footerImageRight: BrandingItem.ImageBrandingItem? = null
        var appIcon: BrandingItem.ImageBrandingItem? = null
        var appName: BrandingItem.LabelBrandingItem? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 for a name not in options. The name and its value are
                    // both skipped so the reader lands on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> brandingVersion = nullableStringAdapter.fromJson(reader)
                1 -> loginLogoTop = nullableImageBrandingItemAdapter.fromJson(reader)
                2 -> loginLogoBottom = nullableImageBrandingItemAdapter.fromJson(reader)
                3 -> title = nullableLabelBrandingItemAdapter.fromJson(reader)
                4 -> footerImageLeft = nullableImageBrandingItemAdapter.fromJson(reader)
                5 -> footerImageCenter = nullableImageBrandingItemAdapter.fromJson(reader)
                6 -> footerImageRight = nullableImageBrandingItemAdapter.fromJson(reader)
                7 -> appIcon = nullableImageBrandingItemAdapter.fromJson(reader)
                8 -> appName = nullableLabelBrandingItemAdapter.fromJson(reader)
            }
        }
        // The object is closed before Branding is built, so the reader ends just past this object
        // for whatever reads next.
        reader.endObject()
        return Branding(
                brandingVersion = brandingVersion,
                loginLogoTop = loginLogoTop,
                loginLogoBottom = loginLogoBottom,
                title = title,
                footerImageLeft = footerImageLeft,
                footerImageCenter = footerImageCenter,
                footerImageRight = footerImageRight,
                appIcon = appIcon,
                appName = appName
        )
    }

    public override fun toJson(writer: JsonWriter, value_: Branding?) {
        // Only a null Branding as a whole is rejected here; null properties are passed on to their
        // field adapters.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys are written in options order whether or not their values are null.
        writer.beginObject()
        writer.name("branding_version")
        nullableStringAdapter.toJson(writer, value_.brandingVersion)
        writer.name("login_logo_top")
        nullableImageBrandingItemAdapter.toJson(writer, value_.loginLogoTop)
        writer.name("login_logo_bottom")
        nullableImageBrandingItemAdapter.toJson(writer, value_.loginLogoBottom)
        writer.name("title")
        nullableLabelBrandingItemAdapter.toJson(writer, value_.title)
        writer.name("footer_image_left")
        nullableImageBrandingItemAdapter.toJson(writer, value_.footerImageLeft)
        writer.name("footer_image_center")
        nullableImageBrandingItemAdapter.toJson(writer, value_.footerImageCenter)
        writer.name("footer_image_right")
        nullableImageBrandingItemAdapter.toJson(writer, value_.footerImageRight)
        writer.name("app_icon_android")
        nullableImageBrandingItemAdapter.toJson(writer, value_.appIcon)
        writer.name("app_name")
        nullableLabelBrandingItemAdapter.toJson(writer, value_.appName)
        writer.endObject()
    }
}
