/*
 * Keeps login, session and user settings in one encrypted SharedPreferences file, with a getter
 * and setter pair for each key named in the companion object. The constructor opens that file once
 * and retries one time if opening throws. Every accessor then reads or writes that single
 * instance. Writes go through apply(), so they update memory at once and reach disk in the
 * background. Status messages are the one compound value: they are stored as a single JSON object
 * string that maps status to message, and Moshi reads and rewrites it whole on each save.
 */
package com.ralvafen

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import timber.log.Timber

class AppConf (applicationContext: Context){
    /**
     * Stays null when both creation attempts in init throw; the status-message methods use safe
     * calls for that case and then write nothing or return null.
     */
    private var sharedPreferences : SharedPreferences? = null // cannot be 'lateinit'

    init {
        try {
            sharedPreferences = createEncryptedPreferences(applicationContext)
            Timber.i("SharedPreferences are initialized.")
        } catch (ex: Exception) {
            // The second attempt uses the same context and file name, and the field stays null
            // only if this attempt also throws.
            try {
                // Retry once before giving up
                sharedPreferences = createEncryptedPreferences(applicationContext)
                Timber.i("SharedPreferences are initialized. (2nd attempt)")
            } catch (ex2: Exception) {
                Timber.e(ex2)
            }
            Timber.e(ex)
        }
    }


    /**
     * Builds or reopens an AES-256-GCM master key in the Android Keystore and opens the named file
     * with it. Preference names are encrypted deterministically with AES-256-SIV, so a lookup by
     * name still finds its entry, and values are encrypted with AES-256-GCM.
     */
    private fun createEncryptedPreferences(applicationContext: Context): SharedPreferences {
        val fileName = "secret_file.xml"
        val masterKey =
            MasterKey.Builder(applicationContext)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
        val sharedPreferences =
            EncryptedSharedPreferences.create(
                applicationContext,
                fileName,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

        return sharedPreferences
    }


    fun getCSRFToken(): String? {
        return sharedPreferences!!.getString(KEY_CSRFTOKEN, null)
    }

    fun putCSRFToken(token: String?) {
        sharedPreferences!!.edit().putString(
            KEY_CSRFTOKEN,
            token
        ).apply()
    }


    /**
     * Returns an empty string rather than null when no user id is stored, unlike getCSRFToken and
     * getUserFullName.
     */
    fun getUserId(): String {
        return sharedPreferences!!.getString(KEY_USERID, null) ?: ""
    }

    fun putUserId(userId: String?) {
        sharedPreferences!!.edit().putString(KEY_USERID, userId).apply()
    }


    fun getUserPassword(): String {
        return sharedPreferences!!.getString(KEY_PWD, null) ?: ""
    }

    fun putUserPassword(password : String?) {
        sharedPreferences!!.edit().putString(KEY_PWD, password).apply()
    }



    fun getUserFullName(): String? {
        return sharedPreferences!!.getString(KEY_USERFULLNAME, null)
    }

    fun putUserFullName(userFn: String?) {
        sharedPreferences!!.edit().putString(KEY_USERFULLNAME, userFn).apply()
    }


    fun isRememberMe(): Boolean {
        return sharedPreferences!!.getBoolean(KEY_REMEMBERME, false)
    }

    /**
     * Turning the flag off also deletes the stored user id and password in a second edit, so
     * getUserId and getUserPassword then return empty strings; turning it on keeps them.
     */
    fun putRememberMe(rememberMe: Boolean) {
        sharedPreferences!!.edit().putBoolean(KEY_REMEMBERME, rememberMe).apply()
        if (!rememberMe)
            sharedPreferences!!.edit().remove(KEY_USERID).remove(KEY_PWD).apply()
    }


    fun isUserLogin() : Boolean {
        return sharedPreferences!!.getBoolean(KEY_USERLOGGEDIN, false)
    }

    fun putUserLogin(userLogin: Boolean) {
        sharedPreferences!!.edit().putBoolean(KEY_USERLOGGEDIN, userLogin).apply()
    }


    fun clearCSRFToken() {
        sharedPreferences!!.edit().remove(KEY_CSRFTOKEN).apply()
    }


    /**
     * In SharedPreferences, writing null removes the key, so after a null argument the matching
     * getter returns its default again.
     */
    fun putLoginURL(url: String?) {
        sharedPreferences!!.edit().putString(KEY_LOGINURL, url).apply()
    }


    fun putLoginEnvName(name: String?) {
        sharedPreferences!!.edit().putString(KEY_LOGIN_ENV, name).apply()
    }


    fun putLoginEnvFullName(name: String?) {
        sharedPreferences!!.edit().putString(KEY_LOGIN_ENV_FULLNAME, name).apply()
    }


    fun putLoginEnvVersion(name: String?) {
        sharedPreferences!!.edit().putString(KEY_LOGIN_ENV_VERSION, name).apply()
    }


    fun getLoginUrl(): String? {
        return sharedPreferences!!.getString(KEY_LOGINURL,"https://login.service.example/")
    }


    fun getLoginEnvName(): String? {
        return sharedPreferences!!.getString(KEY_LOGIN_ENV,"PRODUCTION")
    }


    /**
     * Falls back to the result of getLoginEnvName, so with neither key stored both getters return
     * PRODUCTION.
     */
    fun getLoginEnvFullName(): String? {
        return sharedPreferences!!.getString(KEY_LOGIN_ENV_FULLNAME,getLoginEnvName())
    }


    fun getLoginEnvVersion(): String? {
        return sharedPreferences!!.getString(KEY_LOGIN_ENV_VERSION,"")
    }

    /**
     * Defaults to an empty string, while getSessionId defaults to null, so callers check these two
     * differently.
     */
    fun getUserStatus(): String? {
        return sharedPreferences!!.getString(KEY_USER_STATUS,"")
    }

    fun setUserStatus(userStatus : String?) {
        sharedPreferences!!.edit().putString(KEY_USER_STATUS,userStatus).apply()
    }

    fun clearUserStatus() {
        sharedPreferences!!.edit().remove(KEY_USER_STATUS).apply()
    }

    fun putSessionId(sessionId: String?) {
        sharedPreferences!!.edit().putString(KEY_SESSIONID, sessionId).apply()
    }

    fun getSessionId(): String? {
        return sharedPreferences!!.getString(KEY_SESSIONID,null)
    }

    fun clearSessionId() {
        sharedPreferences!!.edit().remove(KEY_SESSIONID).apply()
    }


    fun getLoginEnvKeyValue(): String? {
        return sharedPreferences!!.getString(KEY_LOGIN_ENV_KEY_VALUE,"")
    }

    fun setLoginEnvKeyValue(currentEnvKey: String?) {
        sharedPreferences!!.edit().putString(KEY_LOGIN_ENV_KEY_VALUE,currentEnvKey).apply()
    }


    fun isBiometricLoginEnabled(): Boolean {
        return sharedPreferences!!.getBoolean(KEY_BIOMETRIC_LOGIN_ENABLED,false)
    }

    fun setBiometricLoginEnabled(isEnabled : Boolean) {
        sharedPreferences!!.edit().putBoolean(KEY_BIOMETRIC_LOGIN_ENABLED, isEnabled).apply()
    }


    fun isTosAvailable(): Boolean {
        return sharedPreferences!!.getBoolean(KEY_TOS_AVAILABLE,false)
    }

    fun setTosAvailable(isEnabled: Boolean) {
        sharedPreferences!!.edit().putBoolean(KEY_TOS_AVAILABLE, isEnabled).apply()
    }


    /**
     * Merges one pair into the stored map and writes the whole map back, replacing any message
     * already stored for the same status. Example: with {"A":"x"} stored, saveStatusText("B", "y")
     * writes {"A":"x","B":"y"}, and saveStatusText("A", "z") then writes {"A":"z","B":"y"}.
     */
    fun saveStatusText(status: String?, statusMessage : String?) {
        val map = sharedPreferences?.getString(KEY_STATUS_MESSAGE_MAP, null)

        // Nothing is written unless both arguments are
        // non-null.
        if (status != null && statusMessage != null) {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java)
            val jsonAdapter = moshi.adapter<Map<String, String>>(type)

            // With no stored map this starts from an empty map; toMutableMap gives a map that can
            // be changed before it is written back.
            val dictMapFromJson = map?.let { jsonAdapter.fromJson(it) }?.toMutableMap() ?: mutableMapOf()
            dictMapFromJson[status] = statusMessage

            sharedPreferences?.edit()
                    ?.putString(KEY_STATUS_MESSAGE_MAP, jsonAdapter.toJson(dictMapFromJson))
                    ?.apply()

            Timber.d("Saved status - %s: %s.", status, statusMessage)
        }
    }

    /**
     * Tries to get the status message associated with the provided status key
     * @param statusKey the key to search for
     * @return the status message associated with provided key, null if status key doesn't exists
     */
    fun getStatusMessage(statusKey: String): String? {
        val map = sharedPreferences?.getString(KEY_STATUS_MESSAGE_MAP, null)

        return if (map != null) {
            val moshi = Moshi.Builder().build()
            val type = Types.newParameterizedType(MutableMap::class.java, String::class.java, String::class.java)
            val jsonAdapter = moshi.adapter<Map<String, String>>(type)

            (jsonAdapter.fromJson(map) ?: mutableMapOf())[statusKey]
        } else
            null
    }


    /**
     * These strings are the names under which values sit in the encrypted file, so renaming one
     * leaves values already saved under the old name unread.
     */
    companion object {
        private const val KEY_CSRFTOKEN = "KeyCSRFToken"
        private const val KEY_USERID = "UserId"
        private const val KEY_PWD = "UserPwd"
        private const val KEY_USERFULLNAME = "UserFullName"
        private const val KEY_REMEMBERME = "UserRememberMe"
        private const val KEY_USERLOGGEDIN = "UserLoggedIn"
        private const val KEY_LOGINURL = "LoginURL"
        private const val KEY_LOGIN_ENV = "LoginEnv"
        private const val KEY_LOGIN_ENV_FULLNAME = "LoginEnvFullName"
        private const val KEY_LOGIN_ENV_VERSION = "LoginEnvVersion"
        private const val KEY_USER_STATUS = "UserStatus"
        private const val KEY_SESSIONID = "SessionId"
        private const val KEY_LOGIN_ENV_KEY_VALUE = "LoginEnvKeyValue"
        private const val KEY_BIOMETRIC_LOGIN_ENABLED = "BiometricLoginEnabled"
        private const val KEY_TOS_AVAILABLE = "TosIsAvailable"
        private const val KEY_STATUS_MESSAGE_MAP = "StatusMessagesMap"
    }

}
