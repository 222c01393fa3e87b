package com.ralvafen.stele.androidlibrary.mdm

import io.reactivex.Observable
import java.security.SecureRandom

/**
 * Makes the password an MDM-registered device signs in with. The password holds at least one
 * lower-case letter, one upper-case letter, one digit and one symbol.
 */
class PasswordGenerator {

    private val random = SecureRandom()

    /**
     * Emits one newly generated password, then completes.
     */
    fun generateSecurePassword(): Observable<String> = Observable.fromCallable { generate() }

    private fun generate(): String {
        val chars = mutableListOf(
            LOWER[random.nextInt(LOWER.length)],
            UPPER[random.nextInt(UPPER.length)],
            DIGITS[random.nextInt(DIGITS.length)],
            SYMBOLS[random.nextInt(SYMBOLS.length)]
        )
        while (chars.size < LENGTH) {
            chars.add(ALL[random.nextInt(ALL.length)])
        }
        chars.shuffle(random)
        return chars.joinToString("")
    }

    companion object {
        private const val LENGTH = 24
        private const val LOWER = "abcdefghijklmnopqrstuvwxyz"
        private const val UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        private const val DIGITS = "0123456789"
        private const val SYMBOLS = "!@#\$%^&*-_=+?"
        private const val ALL = LOWER + UPPER + DIGITS + SYMBOLS
    }
}
