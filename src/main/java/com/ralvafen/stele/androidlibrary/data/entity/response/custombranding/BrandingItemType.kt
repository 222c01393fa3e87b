/*
 * Names the two branding item kinds, each paired with a capitalised string.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.custombranding

enum class BrandingItemType(
    val value: String
) {
    IMAGE(value = "Image"),
    LABEL(value = "Label");
}
