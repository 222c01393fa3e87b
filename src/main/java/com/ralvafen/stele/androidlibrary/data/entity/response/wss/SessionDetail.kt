package com.ralvafen.stele.androidlibrary.data.entity.response.wss

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both timestamps start null; its JSON adapter sets them.
 */
@JsonClass(generateAdapter = true)
class SessionDetail{

    @Json(name = "end_timestamp")
    var endTimestamp: String? = null

    @Json(name="start_timestamp")
    var startTimestamp: String? = null

}
