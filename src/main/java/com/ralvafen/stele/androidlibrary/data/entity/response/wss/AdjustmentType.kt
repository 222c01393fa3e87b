/*
 * Five adjustment levels, each read from and written to JSON by Moshi as its own upper-case name.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.Json

enum class AdjustmentType {
    @Json(name = "MIN")
    MIN,

    @Json(name = "DOWN")
    DOWN,

    @Json(name = "DEFAULT")
    DEFAULT,

    @Json(name = "UP")
    UP,

    @Json(name = "MAX")
    MAX
}
