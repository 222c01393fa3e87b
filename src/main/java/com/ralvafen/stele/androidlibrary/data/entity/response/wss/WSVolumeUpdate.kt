/*
 * Declares the response tagged SESSIONLEGVOLUMEADJUSTMENT, whose JSON "data" object maps to
 * volumeAdjustment through a Moshi-generated adapter.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WSVolumeUpdate(
    @Json(name="data")
    val volumeAdjustment: VolumeAdjustment) :
  WSSResponse(
    WSSActionType.SESSIONLEGVOLUMEADJUSTMENT
  )
