/*
 * Holds the branding response that Moshi builds from snake_case JSON keys into nullable image and
 * label items; `title` has no Json annotation, so it is read under its own property name.
 * imageBrandingItems then gathers the non-null image fields into a map keyed by
 * BrandingItemViewKey, so each image can be looked up by its key.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.custombranding

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Branding(
    @Json(name = "branding_version")
    var brandingVersion: String?,
    @Json(name = "login_logo_top")
    var loginLogoTop: BrandingItem.ImageBrandingItem?,
    @Json(name = "login_logo_bottom")
    var loginLogoBottom: BrandingItem.ImageBrandingItem?,
    var title: BrandingItem.LabelBrandingItem?,
    @Json(name = "footer_image_left")
    var footerImageLeft: BrandingItem.ImageBrandingItem?,
    @Json(name = "footer_image_center")
    var footerImageCenter: BrandingItem.ImageBrandingItem?,
    @Json(name = "footer_image_right")
    var footerImageRight: BrandingItem.ImageBrandingItem?,
    @Json(name = "app_icon_android")
    var appIcon: BrandingItem.ImageBrandingItem?,
    @Json(name = "app_name")
    var appName: BrandingItem.LabelBrandingItem?
){
    /**
     * The label fields title and appName are left out, and each null image field is skipped, so if
     * all six image fields are null the result is an empty map.
     */
    fun imageBrandingItems(): Map<BrandingItemViewKey, BrandingItem.ImageBrandingItem> {
        val list = HashMap<BrandingItemViewKey, BrandingItem.ImageBrandingItem>()

        loginLogoTop?.let { list[BrandingItemViewKey.LOGIN_LOGO_TOP] = it }
        loginLogoBottom?.let { list[BrandingItemViewKey.LOGIN_LOGO_BOTTOM] = it }
        footerImageRight?.let { list[BrandingItemViewKey.FOOTER_IMAGE_RIGHT] = it }
        footerImageCenter?.let { list[BrandingItemViewKey.FOOTER_IMAGE_CENTER] = it }
        footerImageLeft?.let { list[BrandingItemViewKey.FOOTER_IMAGE_LEFT] = it }
        appIcon?.let { list[BrandingItemViewKey.APP_ICON] = it }

        return list
    }
}
