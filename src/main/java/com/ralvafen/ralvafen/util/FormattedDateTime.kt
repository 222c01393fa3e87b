/*
 * Pairs a formatted date and time; toString joins them with one space.
 */
package com.ralvafen.ralvafen.util

data class FormattedDateTime(val date: String, val time: String) {
    override fun toString() = "$date $time"
}
