/*
 * Holds the required serial number and registration key, plus optional notes and three location
 * strings.
 */
package com.ralvafen.ralvafen.util

data class MdmUser(
    val serialNumber: String,
    val registrationNumber: String,
    val customerNotes: String?,
    val deviceLocation1: String?,
    val deviceLocation2: String?,
    val deviceLocation3: String?
)
