/*
 * Holds a session id and an optional other leg, serialized through Moshi's generated adapter.
 */
package com.ralvafen.stele.androidlibrary.data.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ResumeCallData(val cafeXSessionId: String, val otherUserLeg: UserLeg?)
