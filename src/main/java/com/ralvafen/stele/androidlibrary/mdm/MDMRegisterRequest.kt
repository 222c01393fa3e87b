/*
 * Carries a key, serial number and password plus optional notes and three optional location
 * strings, serialized by a Moshi-generated adapter.
 */
package com.ralvafen.stele.androidlibrary.mdm

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class MDMRegisterRequest(val key: String,
							  val serial_number: String,
							  val password: String,
							  val customer_notes: String?,
							  val device_location_1: String?,
							  val device_location_2: String?,
							  val device_location_3: String?)
