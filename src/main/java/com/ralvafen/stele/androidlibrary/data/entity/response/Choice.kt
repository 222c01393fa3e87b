/*
 * Holds a selectable choice whose string form is its text, or an empty string when text is null.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.JsonClass

@JsonClass (generateAdapter = true)
data class Choice(var pk: Int,
                  var order: Int?,
                  var text: String?) {
    override fun toString(): String {
        return text ?: ""
    }
}
