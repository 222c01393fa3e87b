/*
 * Wraps a branding value as either a label or an image, and each subclass fixes its
 * BrandingItemType, so the type comes from which subclass is built rather than from JSON.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.custombranding

import com.squareup.moshi.JsonClass

sealed class BrandingItem(
    val type: BrandingItemType
) {

    @JsonClass(generateAdapter = true)
    data class LabelBrandingItem(
        val value: LabelBrandingValues
    ) :BrandingItem(BrandingItemType.LABEL)

    @JsonClass(generateAdapter = true)
    data class ImageBrandingItem(
        val value: ImageBrandingValues
    ) :BrandingItem(BrandingItemType.IMAGE)

}
