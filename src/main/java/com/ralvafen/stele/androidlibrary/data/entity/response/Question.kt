/*
 * Models a question with its answer slug, type, order, mandatory flag and optional choices; @Json
 * maps keys such as pk and answer_slug onto property names.
 */
package com.ralvafen.stele.androidlibrary.data.entity.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Question(
		@Json(name = "pk") val id: Int,
		@Json(name = "answer_slug") var answerSlug: String,
		var question: String,
		var order: Int,
		@Json(name = "answer_type") val answerType: Int,
		val mandatory: Boolean,
		@Json(name = "available_choices") val availableChoices: List<Choice>?,
		@Json(name = "help_text") val help_text: String?,
		val helpText: String?
)
