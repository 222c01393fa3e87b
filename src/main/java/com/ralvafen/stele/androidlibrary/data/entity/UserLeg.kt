/*
 * Represents one call participant: a required address and an optional type set through the primary
 * constructor. Three mutable display fields start null, and the secondary constructors fill them
 * in after delegating to the primary one.
 */
package com.ralvafen.stele.androidlibrary.data.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserLeg(val callAdress: String, val type: String?) {

    var isVideoMuted: Boolean? = null
    var displayText:String? = null
    var displaySubText:String? = null

    constructor(callAdress: String, type: String?, isVideoMuted: Boolean?): this(callAdress, type) {
        this.isVideoMuted = isVideoMuted
    }

    constructor(callAdress: String, type: String?, isVideoMuted: Boolean?,
                displayText:String?, displaySubText:String?): this(callAdress, type) {
        this.isVideoMuted = isVideoMuted
        this.displayText = displayText
        this.displaySubText = displaySubText
    }

}
