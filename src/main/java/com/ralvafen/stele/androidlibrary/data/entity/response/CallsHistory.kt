/*
 * Holds a page of CallItem results with an optional total count.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CallsHistory(val count: Int?,
                        val results: List<CallItem>)
