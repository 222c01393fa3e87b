package com.ralvafen.utils

/**
 * Formats this number with exactly [digits] decimals, in the default locale: 1.5.format(1) gives
 * "1.5", 2.25.format(1) gives "2.3".
 */
fun Double.format(digits: Int): String = "%.${digits}f".format(this)
