package com.ralvafen.stele.androidlibrary.logging

import android.content.Context
import android.util.Base64
import android.util.Log
import com.ralvafen.stele.androidlibrary.AppConf
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encrypts log lines with AES/GCM under one app key. The key is made on first use and kept,
 * Base64-encoded, as AppConf's encryption key (itself in encrypted preferences), so lines written
 * in an earlier run can still be read.
 *
 * Each encrypted line is the Base64 (without line breaks) of the 12-byte IV followed by the
 * ciphertext and its tag, so it fits on one line of the log file.
 */
@Suppress("UNUSED_PARAMETER")
class CryptoManager(context: Context, private val appConf: AppConf) {

    private val random = SecureRandom()

    @Volatile
    private var key: SecretKey? = null

    /**
     * @return the encrypted line, or null if encryption failed.
     */
    fun encryptData(data: String): String? {
        return try {
            val iv = ByteArray(IV_LENGTH).also { random.nextBytes(it) }
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, getKey(), GCMParameterSpec(TAG_LENGTH_BITS, iv))
            val encrypted = cipher.doFinal(data.toByteArray(Charsets.UTF_8))
            Base64.encodeToString(iv + encrypted, Base64.NO_WRAP)
        } catch (e: Exception) {
            // Logged to logcat only (here and below): Timber would come back to the file logger.
            Log.e(TAG, "Encryption failed: ${e.message}")
            null
        }
    }

    /**
     * Reverses [encryptData].
     * @throws Exception if the line is not valid Base64 or fails authentication.
     */
    fun decryptData(data: String): String {
        val bytes = Base64.decode(data, Base64.NO_WRAP)
        require(bytes.size > IV_LENGTH) { "Encrypted data is too short" }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(
            Cipher.DECRYPT_MODE,
            getKey(),
            GCMParameterSpec(TAG_LENGTH_BITS, bytes, 0, IV_LENGTH)
        )
        val decrypted = cipher.doFinal(bytes, IV_LENGTH, bytes.size - IV_LENGTH)
        return String(decrypted, Charsets.UTF_8)
    }

    @Synchronized
    private fun getKey(): SecretKey {
        key?.let { return it }
        val stored = appConf.getEncryptionKey()
        val secretKey = if (stored != null) {
            SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), ALGORITHM)
        } else {
            val generator = KeyGenerator.getInstance(ALGORITHM)
            generator.init(KEY_SIZE_BITS, random)
            generator.generateKey().also {
                appConf.saveEncryptionKey(Base64.encodeToString(it.encoded, Base64.NO_WRAP))
                Log.i(TAG, "A new log encryption key was created")
            }
        }
        key = secretKey
        return secretKey
    }

    companion object {
        private const val TAG = "CryptoManager"
        private const val ALGORITHM = "AES"
        private const val TRANSFORMATION = "AES/GCM/NoPadding"
        private const val KEY_SIZE_BITS = 256
        private const val IV_LENGTH = 12
        private const val TAG_LENGTH_BITS = 128
    }
}
