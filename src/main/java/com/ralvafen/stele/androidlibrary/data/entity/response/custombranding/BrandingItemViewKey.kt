/*
 * Keys for branding items; Branding.imageBrandingItems puts image fields under every key except
 * TITLE.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.custombranding

enum class BrandingItemViewKey {
    LOGIN_LOGO_TOP,
    LOGIN_LOGO_BOTTOM,

    TITLE,

    FOOTER_IMAGE_LEFT,
    FOOTER_IMAGE_CENTER,
    FOOTER_IMAGE_RIGHT,

    APP_ICON;
}
