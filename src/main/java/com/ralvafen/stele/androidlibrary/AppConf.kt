package com.ralvafen.stele.androidlibrary

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.ralvafen.stele.androidlibrary.logging.CallLog
import java.io.IOException
import timber.log.Timber

/**
 * Every value is kept in one EncryptedSharedPreferences file. Each accessor reads or writes its
 * own key on every call, except bearerToken and isUserLogin, which also keep an in-memory copy.
 */
class AppConf(applicationContext: Context, val moshi: Moshi) {

    val sharedPreferences: SharedPreferences

    /**
     * Handles the initialization of the encrypted shared preferences.
     */
    init {
        // Plant a Debug tree for Timber logging
        val debugTree = Timber.DebugTree()
        // This debug tree is planted only while init runs and is uprooted at the end. Only the
        // message below is sure to reach it; later Timber calls in this class go to whatever trees
        // the host app has planted.
        Timber.plant(debugTree)

        // Kotlin runs the init block and property initializers in source order. bearerToken and
        // _isUserLogin read sharedPreferences in their initializers, so this assignment must stay
        // above them.
        sharedPreferences = createEncryptedPreferences(applicationContext)

        Timber.d("SharedPreferences are initialized.")

        Timber.uproot(debugTree)
    }

    private fun createEncryptedPreferences(applicationContext: Context): SharedPreferences {
        // EncryptedSharedPreferences.create below needs this master key. It is built with the
        // AES256_GCM scheme.
        val masterKeyAlias: MasterKey = MasterKey.Builder(applicationContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build()
        // Key names are encrypted with AES256_SIV, which is deterministic, so the same key name
        // always finds the same stored entry. Values use AES256_GCM. With a different file name,
        // reads start from a different file, and values stored under the old name are not found.
        val sharedPreferences: SharedPreferences = EncryptedSharedPreferences.create(
            applicationContext,
            "secret_file.xml",
            masterKeyAlias,
            EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
            EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
        )
        return sharedPreferences
    }

    /**
     * Retrieves and saves the CSRF token in Shared Preferences
     */
    @get:JvmName("getCSRFToken")
    @set:JvmName("setCSRFToken")
    var csrfToken: String?
        get() = sharedPreferences.getString(KEY_CSRFTOKEN, null)
        set(value) {
            Timber.d("KEY_CSRFTOKEN added")
            // apply() updates the in-memory map at once and writes to disk in the background, so a
            // read right after this sees the new value. The same holds for every apply() in this
            // class.
            sharedPreferences.edit().putString(KEY_CSRFTOKEN, value).apply()

        }

    /**
     * Retrieves user ID from Shared Preferences
     * @return user ID if present else null
     */
    val userId: String?
        get() = sharedPreferences.getString(KEY_USERID, null)

    /**
     * Saves user ID to Shared Preferences.
     */
    fun putUserId(userId: String?) {
        sharedPreferences.edit().putString(KEY_USERID, userId).apply()
    }


    /**
     * Retrieves user password from Shared Preferences if available, otherwise returns null.
     * @return user password
     */
    val userPassword: String?
        get() = sharedPreferences.getString(KEY_PASSWORD, null)

    /**
     * Saves user password to Shared Preferences
     * @param password User password
     */
    fun putUserPassword(password: String?) {
        sharedPreferences.edit().putString(KEY_PASSWORD, password).apply()
    }

    /**
     * Clear user's password
     */
    fun clearPassword() {
        // Only the password is removed. userId and the keep-signed-in flag stay.
        sharedPreferences.edit().remove(KEY_PASSWORD).apply()
    }

    /**
     * Returns "Unknown" when no full name has been stored.
     */
    val userFullName: String?
        get() = sharedPreferences.getString(KEY_USERFULLNAME, "Unknown")

    /**
     * Saves user's full name to Shared Preferences.
     * @param userFn The full name of the user.
     */
    fun putUserFullName(userFn: String?) {
        sharedPreferences.edit().putString(KEY_USERFULLNAME, userFn).apply()
    }

    val svenUsername: String?
        get() = sharedPreferences.getString(KEY_SVEN_USERNAME, null)

    /**
     * Set the SVEN username
     * @param svenUsername SVEN username
     */
    fun putSvenUsername(svenUsername: String?) {
        sharedPreferences.edit().putString(KEY_SVEN_USERNAME, svenUsername).apply()
    }

    /**
     * Reads false when the flag has never been stored.
     */
    val isKeepSignedIn: Boolean
        get() = sharedPreferences.getBoolean(KEY_REMEMBERME, false)

    /**
     * Sets the "Keep me signed in" status in shared preferences.
     * @param rememberMe true if the user wants to stay signed in, false otherwise.
     */
    fun putKeepSignedIn(rememberMe: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_REMEMBERME, rememberMe).apply()
    }

    /**
     * Retrieves the stored bearer token.
     *
     * @return The bearer token as a String.
     */
    /**
     * Sets the bearer token and updates it in shared preferences.
     *
     * @param value The new bearer token to be set.
     */
    // Initially read from shared preferences
    var bearerToken: String? = sharedPreferences.getString(KEY_BEARERTOKEN, null)
        set(value) {
            // bearerToken is an in-memory copy, loaded once from preferences when the object is
            // built. The setter writes preferences before the field, so both agree after every
            // assignment. isSSOLogin reads this field and treats a blank token like a missing one.
            Timber.d("KEY_BEARER added")
            sharedPreferences.edit().putString(KEY_BEARERTOKEN, value).apply()
            field = value
        }

    /**
     * Clears the stored bearer token and removes it from shared preferences.
     */
    fun clearBearerToken() {
        // Assigning through the setter also resets the cached field, so isSSOLogin turns false at
        // once without rereading preferences.
        bearerToken = null
        sharedPreferences.edit().remove(KEY_BEARERTOKEN).apply()
    }

    /**
     * Checks if an SSO Login is present
     * @return True if a bearer token is saved and the user is logged in
     */
    val isSSOLogin: Boolean
        get() = !bearerToken.isNullOrBlank() && isUserLogin

    // Login status, initially read from shared preferences
    private var _isUserLogin: Boolean = sharedPreferences.getBoolean(KEY_USERLOGGEDIN, false)

    //To check if User is logged in
    /**
     * Returns true if User is logged in, false otherwise.
     *
     * @return A Boolean value indicating if User is logged in or not.
     */
    val isUserLogin: Boolean
        get() = _isUserLogin

    /**
     * Sets the login status of User.
     *
     * @param userLogin true if User is logged in, false otherwise.
     */
    /** Update if User is logged in or out */
    fun putIsUserLogin(userLogin: Boolean) {
        // Logging out drops the CSRF token before the flag is written. Logging in leaves any
        // stored CSRF token in place.
        if (!userLogin) {
            clearCSRFToken()
        }
        sharedPreferences.edit().putBoolean(KEY_USERLOGGEDIN, userLogin).apply()
        // isUserLogin and isSSOLogin read this field, not preferences, so it must be updated on
        // every change of the flag.
        _isUserLogin = userLogin
    }

    /**
     * Clear CSRF token
     */
    fun clearCSRFToken() {
        sharedPreferences.edit().remove(KEY_CSRFTOKEN).apply()
        Timber.d("KEY_CSRFTOKEN removed")
    }

    /**
     * Saves the URL to Shared Preferences and derives the websocket URL from it.
     * @param url The URL to be saved in Shared Preferences.
     */
    fun putLoginURL(url: String) {
        sharedPreferences.edit().putString(KEY_LOGINURL, url).apply()
        sharedPreferences.edit()
            .putString(KEY_WSS_URL, url.replace("https", "wss") + "/ws/").apply()
        Timber.i("Login URL is %s", url)
    }

    /**
     * Set Login environment type (for logging only)
     * @param name String Login environment type.
     */
    fun putLoginEnvName(name: String?) {
        sharedPreferences.edit().putString(KEY_LOGIN_ENV, name).apply()
    }

    /**
     * Set Login environment full name (for logging only)
     * @param name String Login environment full name
     */
    fun putLoginEnvFullName(name: String?) {
        sharedPreferences.edit().putString(KEY_LOGIN_ENV_FULLNAME, name).apply()
    }

    /**
     * Set Login Environment version
     * @param name String Login environment version
     */
    fun putLoginEnvVersion(name: String?) {
        sharedPreferences.edit().putString(KEY_LOGIN_ENV_VERSION, name).apply()
    }

    /**
     * Return Login URL, production as default
     * @return Login URL string
     */
    fun getLoginUrl(): String {
        // The default keeps the result non-null when no login URL has been stored. wssURL below
        // uses the matching derived default.
        return sharedPreferences.getString(KEY_LOGINURL, "https://login.example")!!
    }

    val wssURL: String?
        get() = sharedPreferences.getString(KEY_WSS_URL, "wss://login.example/ws/")

    val loginEnvName: String?
        get() = sharedPreferences.getString(KEY_LOGIN_ENV, "PRODUCTION")
    /**
     * Falls back to loginEnvName when no full name is stored, and through it to "PRODUCTION" when
     * neither is stored.
     */
    val loginEnvFullName: String?
        get() = sharedPreferences.getString(
            KEY_LOGIN_ENV_FULLNAME,
            loginEnvName
        )
    /**
     * Reads as an empty string, not null, when unset.
     */
    val loginEnvVersion: String?
        get() = sharedPreferences.getString(KEY_LOGIN_ENV_VERSION, "")

    /**
     * Saves the base API URL to the Shared Preferences.
     * @param apiUrl The string representing the API URL.
     */
    private fun putBaseUrl(apiUrl: String) {
        sharedPreferences.edit().putString(KEY_BASE_URL, apiUrl).apply()
        // Uses the same derivation as putLoginURL, but under a separate key, so newWss and wssURL
        // can differ. clearBaseUrl removes both keys together.
        sharedPreferences.edit().putString(KEY_WSS_NEW_URL, apiUrl.replace("https", "wss") + "/ws/")
            .apply()
        Timber.d("baseURL : $apiUrl")
        Timber.d(
            "KEY_WSS_NEW_URL : " + apiUrl.replace("https", "wss") + "/ws/"
        )
    }

    /**
     * Sets the STUN URL value in the shared preferences.
     * @param stunServers The new STUN URL to be saved.
     */
    fun putStunUrl(stunServers: List<String>?) {
        // The list is stored as a JSON array string, such as ["a","b"]. stunUrls reads it back
        // with the same List<String> type.
        val type =
            Types.newParameterizedType(MutableList::class.java, String::class.java)
        val adapter = moshi.adapter<List<String>>(type)
        try {
            val s = adapter.toJson(stunServers)
            sharedPreferences.edit().putString(KEY_STUN_SERVER, s).apply()
        } catch (e: IOException) {
            // A serialization failure is only logged, and the value stored earlier stays in place.
            Timber.e(e)
        }
    }

    fun clearBaseUrl() {
        sharedPreferences.edit().remove(KEY_BASE_URL).apply()
        sharedPreferences.edit().remove(KEY_WSS_NEW_URL).apply()
    }

    fun clearStunUrl() {
        sharedPreferences.edit().remove(KEY_STUN_SERVER).apply()
    }

    //To fetch base URL from Shared Preference
    /**
     * Sets the base URL and updates it in the Shared Preferences.
     * @param baseUrl The base URL to be set.
     */
    var baseUrl: String?
        get() = sharedPreferences.getString(KEY_BASE_URL, null)
        set(baseUrl) {
            // A null assignment is logged and ignored, and the stored URL stays. Use clearBaseUrl
            // to remove it.
            if (baseUrl != null) {
                putBaseUrl(baseUrl)
            } else {
                Timber.e("baseUrl cannot be set tonull")
            }
        }
    val newWss: String?
        get() = sharedPreferences.getString(KEY_WSS_NEW_URL, null)

    val stunUrls: List<String>
        get() {
            val type =
                Types.newParameterizedType(MutableList::class.java, String::class.java)
            val adapter = moshi.adapter<List<String>>(type)
            // A missing key, a stored JSON null and an IOException while parsing all read as an
            // empty list, never as null.
            val string = sharedPreferences.getString(KEY_STUN_SERVER, null) ?: return listOf()
            try {
                val list = adapter.fromJson(string)
                    ?: return listOf()
                return list
            } catch (e: IOException) {
                Timber.e(e)
                return listOf()
            }
        }
    var appVersion: String?
        get() = sharedPreferences.getString(KEY_APP_VERSION, null)
        set(appVersion) {
            sharedPreferences.edit().putString(KEY_APP_VERSION, appVersion).apply()
        }

    /**
     * Store the sessionId value.
     * @param sessionId String sessionId
     */
    fun putSessionId(sessionId: String?) {
        sharedPreferences.edit().putString(KEY_SESSIONID, sessionId).apply()
    }

    fun getSessionId(): String? {
        return sharedPreferences.getString(KEY_SESSIONID, null)
    }

    fun clearSessionId() {
        sharedPreferences.edit().remove(KEY_SESSIONID).apply()
    }

    /**
     * Branding is cleared on every switch, so the branding fields read their defaults until they
     * are stored again for the new mode.
     */
    fun switchDraftMode(isEnabled: Boolean) {
        sharedPreferences.edit().putBoolean(KEY_DRAFT_MODE, isEnabled).apply()
        clearBranding()
    }

    fun isDraftModeEnabled(): Boolean {
        return sharedPreferences.getBoolean(KEY_DRAFT_MODE, false)
    }

    /**
     * Retrieves the custom branding version from SharedPreferences. If not available, returns an empty string.
     *
     * @return The custom branding version or an empty string if not available.
     */
    /**
     * Saves the user's branding version to SharedPreferences.
     *
     * @param version The user's branding version to be saved.
     */
    var brandingVersion: String?
        get() = sharedPreferences.getString(KEY_CUSTOM_BRANDING_VERSION, "")
        set(version) {
            sharedPreferences.edit().putString(KEY_CUSTOM_BRANDING_VERSION, version).apply()
        }

    /**
     * Retrieves the custom branding title from SharedPreferences. If not available, returns the default title.
     *
     * @return The custom branding title or the default title if not available.
     */
    /**
     * Saves the user's branding title to SharedPreferences.
     *
     * @param title The user's branding title to be saved.
     */
    var brandingTitle: String?
        get() = sharedPreferences.getString(KEY_BRANDING_TITLE, "Example App")
        set(title) {
            sharedPreferences.edit().putString(KEY_BRANDING_TITLE, title).apply()
        }

    /**
     * Retrieves the custom branding logo top URL from SharedPreferences. If not available, returns null.
     *
     * @return The custom branding logo top URL or null if not available.
     */
    /**
     * Saves the custom branding logo top URL to SharedPreferences.
     *
     * @param logoTop The custom branding logo top URL to be saved.
     */
    var brandingLogoTop: String?
        get() = sharedPreferences.getString(KEY_BRANDING_LOGO_TOP, null)
        set(logoTop) {
            sharedPreferences.edit().putString(KEY_BRANDING_LOGO_TOP, logoTop).apply()
        }

    /**
     * Retrieves the custom branding logo bottom URL from SharedPreferences. If not available, returns null.
     *
     * @return The custom branding logo bottom URL or null if not available.
     */
    /**
     * Saves the custom branding logo bottom URL to SharedPreferences.
     *
     * @param logoBottom The custom branding logo bottom URL to be saved.
     */
    var brandingLogoBottom: String?
        get() = sharedPreferences.getString(KEY_BRANDING_LOGO_BOTTOM, null)
        set(logoBottom) {
            sharedPreferences.edit().putString(KEY_BRANDING_LOGO_BOTTOM, logoBottom).apply()
        }

    /**
     * Retrieves the custom branding footer image left URL from SharedPreferences. If not available, returns null.
     *
     * @return The custom branding footer image left URL or null if not available.
     */
    /**
     * Saves the custom branding footer image left URL to SharedPreferences.
     *
     * @param footerImageLeft The custom branding footer image left URL to be saved.
     */
    var brandingFooterImageLeft: String?
        get() = sharedPreferences.getString(KEY_BRANDING_FOOTER_IMAGE_LEFT, null)
        set(footerImageLeft) {
            sharedPreferences.edit().putString(KEY_BRANDING_FOOTER_IMAGE_LEFT, footerImageLeft)
                .apply()
        }

    /**
     * Retrieves the custom branding footer image center URL from SharedPreferences. If not available, returns null.
     *
     * @return The custom branding footer image center URL or null if not available.
     */
    /**
     * Saves the custom branding footer image center URL to SharedPreferences.
     *
     * @param footerImageCenter The custom branding footer image center URL to be saved.
     */
    var brandingFooterImageCenter: String?
        get() = sharedPreferences.getString(KEY_BRANDING_FOOTER_IMAGE_CENTER, null)
        set(footerImageCenter) {
            sharedPreferences.edit()
                .putString(KEY_BRANDING_FOOTER_IMAGE_CENTER, footerImageCenter).apply()
        }

    /**
     * Retrieves the custom branding footer image right URL from SharedPreferences. If not available,
     * returns "defaultLogoInApp".
     *
     * @return The custom branding footer image right URL or "defaultLogoInApp" if not available.
     */
    /**
     * Saves the custom branding footer image right URL to SharedPreferences.
     *
     * @param footerImageRight The custom branding footer image right URL to be saved.
     */
    var brandingFooterImageRight: String?
        get() = sharedPreferences.getString(
            KEY_BRANDING_FOOTER_IMAGE_RIGHT,
            "defaultLogoInApp"
        )
        set(footerImageRight) {
            sharedPreferences.edit()
                .putString(KEY_BRANDING_FOOTER_IMAGE_RIGHT, footerImageRight).apply()
        }

    /**
     * Clears the branding data by removing all associated keys from SharedPreferences.
     */
    fun clearBranding() {
        // Removes every branding key except KEY_BRANDING_APP_NAME, so brandingAppName keeps its
        // value. Afterwards brandingVersion and brandingAppIcon read "", brandingTitle reads
        // "Example App", brandingFooterImageRight reads "defaultLogoInApp", and the other logo and
        // footer URLs read null.
        sharedPreferences.edit().remove(KEY_CUSTOM_BRANDING_VERSION).apply()
        sharedPreferences.edit().remove(KEY_BRANDING_LOGO_TOP).apply()
        sharedPreferences.edit().remove(KEY_BRANDING_LOGO_BOTTOM).apply()
        sharedPreferences.edit().remove(KEY_BRANDING_FOOTER_IMAGE_RIGHT).apply()
        sharedPreferences.edit().remove(KEY_BRANDING_FOOTER_IMAGE_LEFT).apply()
        sharedPreferences.edit().remove(KEY_BRANDING_FOOTER_IMAGE_CENTER).apply()
        sharedPreferences.edit().remove(KEY_BRANDING_TITLE).apply()
        sharedPreferences.edit().remove(KEY_BRANDING_APP_ICON).apply()
    }

    /**
     * Retrieves the login environment key value from SharedPreferences. If not available, returns an empty string.
     *
     * @return The login environment key value or an empty string if not available.
     */
    /**
     * Saves the login environment key value to SharedPreferences.
     *
     * @param keyValue The login environment key value to be saved.
     */
    var loginEnvKeyValue: String?
        get() = sharedPreferences.getString(KEY_LOGIN_ENV_KEY_VALUE, "")
        set(keyValue) {
            sharedPreferences.edit().putString(KEY_LOGIN_ENV_KEY_VALUE, keyValue).apply()
        }

    /**
     * Retrieves the custom app icon from SharedPreferences. If not available, returns empty string.
     *
     * @return The custom app icon or an empty string if not available.
     */
    /**
     * Saves the user's custom app icon to SharedPreferences.
     *
     * @param appIcon The custom app icon to be saved.
     */
    var brandingAppIcon: String?
        get() = sharedPreferences.getString(KEY_BRANDING_APP_ICON, "")
        set(appIcon) {
            sharedPreferences.edit().putString(KEY_BRANDING_APP_ICON, appIcon).apply()
        }

    /**
     * Retrieves the custom app name from SharedPreferences. If not available, returns the default name.
     *
     * @return The custom app name or the default name if not available.
     */
    /**
     * Saves the user's app name to SharedPreferences.
     *
     * @param appName The user's app name to be saved.
     */
    var brandingAppName: String?
        get() = sharedPreferences.getString(
            KEY_BRANDING_APP_NAME,
            "Example App"
        )
        set(appName) {
            sharedPreferences.edit().putString(KEY_BRANDING_APP_NAME, appName).apply()
        }

    fun putEndCallTime() {
        // Stores epoch milliseconds from the device clock. endCallTime returns 0 when nothing is
        // stored, so 0 means no recorded call end.
        sharedPreferences.edit()
            .putLong(KEY_END_CALL_TIMESTAMP, System.currentTimeMillis()).apply()
    }

    val endCallTime: Long
        get() = sharedPreferences.getLong(KEY_END_CALL_TIMESTAMP, 0)

    fun clearEndCallTime() {
        sharedPreferences.edit().remove(KEY_END_CALL_TIMESTAMP).apply()
    }

    /**
     * Saves the training video URL in shared preferences
     * @param trainingVideoUrl The URL of the training video
     */
    fun putTrainingVideoUrl(trainingVideoUrl: String?) {
        sharedPreferences.edit().putString(KEY_TRAINING_VIDEO_URL, trainingVideoUrl)
            .apply()
    }
    /**
     * Retrieves the URL of the training video from Shared Preferences
     * @return the URL of the training video
     */
    /**
     * Gets the training video URL from shared preferences
     * @return The URL of the training video, or null if not found
     */
    val trainingVideoUrl: String?
        get() = sharedPreferences.getString(KEY_TRAINING_VIDEO_URL, null)

    /**
     * Clears the training video URL from shared preferences
     */
    fun clearTrainingVideoUrl() {
        sharedPreferences.edit().remove(KEY_TRAINING_VIDEO_URL).apply()
    }

    /**
     * Maximum size limit for the logging file
     * @param fileSizeLimit Log file should have maximum size limit of fileSizeLimit
     * /Kb/
     */
    fun putMaxLogFileSizeLimit(fileSizeLimit: Int) {
        Timber.d("MaxLogFile size: %d", fileSizeLimit)
        sharedPreferences.edit().putInt(KEY_LOG_SIZE_LIMIT, fileSizeLimit).apply()
    }

    /**
     * Clear the value from the log file size limit. Set it to its default value
     */
    fun clearMaxLogFileSizeLimit() {
        // After removal, maxLogFileSizeLimit reads its default of 5000.
        sharedPreferences.edit().remove(KEY_LOG_SIZE_LIMIT).apply()
    }

    /**
     * Get the value of maximum log file size limit
     */
    val maxLogFileSizeLimit: Int
        get() = sharedPreferences.getInt(KEY_LOG_SIZE_LIMIT, 5000)

    //Last enterprise update time

    /**
     * Sets the time of the last enterprise update in SharedPreferences.
     */
    fun putLastEnterpriseUpdateTime() {
        // Records the current epoch milliseconds. getLastEnterpriseUpdateTime returns 0 until this
        // has been called, and again after the value is cleared.
        sharedPreferences.edit()
            .putLong(KEY_LAST_ENTERPRISE_UPDATE, System.currentTimeMillis()).apply()
    }

    /**
     * Retrieves the time of the last enterprise update from SharedPreferences.
     *
     * @return The time of the last enterprise update in milliseconds since January 1, 1970 UTC.
     */
    fun getLastEnterpriseUpdateTime(): Long {
        return sharedPreferences.getLong(KEY_LAST_ENTERPRISE_UPDATE, 0)
    }

    /**
     * Clears the time of the last enterprise update from SharedPreferences.
     */
    fun clearLastEnterpriseUpdateTime() {
        sharedPreferences.edit().remove(KEY_LAST_ENTERPRISE_UPDATE).apply()
    }

    /**
     * True only between setTrainingDocumentsIsEmpty() and clearTrainingDocumentsEmpty(). Reads
     * false when unset.
     */
    val isTrainingDocumentsEmpty: Boolean
        get() = sharedPreferences.getBoolean(KEY_TRAINING_DOCS_AVAILABLE, false)


    var isVideoQualityIndicatorOn: Boolean
        get() = sharedPreferences.getBoolean(KEY_VIDEO_QUALITY, false)
        set(isDisplay) {
            sharedPreferences.edit().putBoolean(KEY_VIDEO_QUALITY, isDisplay).apply()
        }

    fun setTrainingDocumentsIsEmpty() {
        sharedPreferences.edit().putBoolean(KEY_TRAINING_DOCS_AVAILABLE, true)
            .apply()
    }

    fun clearTrainingDocumentsEmpty() {
        sharedPreferences.edit().remove(KEY_TRAINING_DOCS_AVAILABLE).apply()
    }

    /**
     * Saves the call summary to shared preferences in JSON format.
     *
     * @param callSummary The call summary to save
     */
    fun saveCallSummary(callSummary: CallLog) {
        val adapter = moshi.adapter(
            CallLog::class.java
        )
        // Stores the JSON written by Moshi's CallLog adapter. getCallSummary reads it back with
        // the same adapter.
        sharedPreferences.edit().putString(
            KEY_CALL_SUMMARY,
            adapter.toJson(callSummary)
        ).apply()
        Timber.d("Call log saved")
    }

    /**
     * Retrieves the call summary from shared preferences.
     *
     * @return The call summary or null if not found
     */
    fun getCallSummary(): CallLog? {
        val jsonSummary =
            sharedPreferences.getString(KEY_CALL_SUMMARY, null) ?: return null
        try {
            return moshi.adapter(
                CallLog::class.java
            ).fromJson(jsonSummary)
        } catch (e: IOException) {
            Timber.e(e)
            // A summary that fails to parse with an IOException is removed, so later calls return
            // null instead of failing on the same entry again.
            clearCallSummary()
        }
        return null
    }

    /**
     * Clears the call summary from shared preferences
     */
    fun clearCallSummary() {
        // Also removes the last call session id, so lastSvenSessionId reads 0 afterwards.
        sharedPreferences.edit().remove(KEY_CALL_SUMMARY).apply()

        // Also delete the last call session id if it exists
        sharedPreferences.edit().remove(KEY_LAST_CALL_SESSION_ID).apply()
        Timber.d("Call log cleared")
    }


    /**
     * Retrieve the shared preference value as to whether
     * the biometric login is enabled.
     * @return True if the biometric login is enabled
     */
    /**
     * Save the biometric login enabled setting in shared preferences
     * @param enabled True if you want biometric login enabled
     */
    var isBiometricLoginEnabled: Boolean
        get() = sharedPreferences.getBoolean(KEY_BIOMETRIC_LOGIN_ENABLED, false)
        set(enabled) {
            sharedPreferences.edit().putBoolean(KEY_BIOMETRIC_LOGIN_ENABLED, enabled).apply()
        }

    /**
     * Get the encoded key from EncryptedSharedPreferences
     * @return The encoded key String
     */
    fun getEncryptionKey(): String? {
        // Returns null when no key has been saved or after the file has been cleared.
        return sharedPreferences.getString(KEY_ENCRYPTED, null)
    }

    /**
     * Save the string encoded key
     * @param encodedKey String encoded key
     */
    fun saveEncryptionKey(encodedKey: String?) {
        val editor = sharedPreferences.edit()
        editor.putString(KEY_ENCRYPTED, encodedKey)
        editor.apply()
    }

    /**
     * Clear the username from EncryptedSharedPreferences
     */
    fun clearUsername() {
        // userId then reads null. The password and full name are kept.
        sharedPreferences.edit().remove(KEY_USERID).apply()
    }

    var isMdm: Boolean
        get() = sharedPreferences.getBoolean(KEY_IS_MDM, false)
        set(isMdm) {
            sharedPreferences.edit().putBoolean(KEY_IS_MDM, isMdm).apply()
        }

    /**
     * Clear the isMDM flag from EncryptedSharedPreferences
     */
    fun clearMdm() {
        sharedPreferences.edit().remove(KEY_IS_MDM).apply()
    }

    /**
     * Get the last session id used
     */
    var lastSvenSessionId: Int
        get() = sharedPreferences.getInt(KEY_LAST_CALL_SESSION_ID, 0)
        set(sessionId) {
            // Reads 0 when unset. clearCallSummary also removes this key.
            sharedPreferences.edit().putInt(KEY_LAST_CALL_SESSION_ID, sessionId).apply()
        }

    /**
     * Reads an empty string, not null, when unset.
     */
    var connectionLossMessage: String?
        get() = sharedPreferences.getString(KEY_CONNECTION_LOSS_MESSAGE, "")
        set(message) {
            sharedPreferences.edit().putString(KEY_CONNECTION_LOSS_MESSAGE, message).apply()
        }

    /**
     * Reads -1 when no resolution has been chosen.
     */
    var preferredVideoResolution: Int
        get() = sharedPreferences.getInt(KEY_PREFERRED_VIDEO_RESOLUTION, -1)
        set(resolution) {
            sharedPreferences.edit().putInt(KEY_PREFERRED_VIDEO_RESOLUTION, resolution).apply()
            Timber.i("preferredVideoResolution selected $resolution")
        }

    /**
     * SET and Get Speed test url
     */
    var speedTestUrl: String?
        get() = sharedPreferences.getString(KEY_SPEEDTEST_URL, null)
        set(speedTestUrl) {
            sharedPreferences.edit().putString(KEY_SPEEDTEST_URL, speedTestUrl).apply()
        }

    /**
     * These strings are the stored entry names. Renaming one hides any value already stored under
     * the old name.
     */
    companion object {
        // SharedPreferences Keys
        private const val KEY_BEARERTOKEN = "KeyBearerToken"
        private const val KEY_CSRFTOKEN = "KeyCSRFToken"

        // SharedPreferences Keys for User credentials.
        private const val KEY_USERID = "UserId"
        private const val KEY_PASSWORD = "UserPassword"
        private const val KEY_USERFULLNAME = "UserFullName"
        private const val KEY_REMEMBERME = "UserRememberMe"
        private const val KEY_USERLOGGEDIN = "UserLoggedIn"

        private const val KEY_LOGINURL = "LoginURL"
        private const val KEY_BASE_URL = "baseURL"
        private const val KEY_WSS_URL = "wssURL"
        private const val KEY_WSS_NEW_URL = "newWssUrl"
        private const val KEY_STUN_SERVER = "stunServer"
        private const val KEY_LOGIN_ENV_KEY_VALUE = "LoginEnvKeyValue"
        private const val KEY_LOGIN_ENV = "LoginEnv"
        private const val KEY_LOGIN_ENV_FULLNAME = "LoginEnvFullName"
        private const val KEY_LOGIN_ENV_VERSION = "LoginEnvVersion"
        private const val KEY_APP_VERSION = "AppVersion"
        private const val KEY_SESSIONID = "SessionId"
        private const val KEY_END_CALL_TIMESTAMP = "EndCallTimestamp"
        private const val KEY_TRAINING_VIDEO_URL = "TrainingVideoUrl"
        private const val KEY_LOG_SIZE_LIMIT = "LogFileSizeLimit"
        private const val KEY_LAST_ENTERPRISE_UPDATE = "LastEnterpriseUpdateKey"
        private const val KEY_TRAINING_DOCS_AVAILABLE = "TrainingDocumentsAvailable"
        private const val KEY_BIOMETRIC_LOGIN_ENABLED = "BiometricLoginEnabled"
        private const val KEY_SVEN_USERNAME = "SvenUsername"
        private const val KEY_CALL_SUMMARY = "CallSummary"
        private const val KEY_ENCRYPTED = "KeyEncrypted"
        private const val KEY_IS_MDM = "KeyIsMdm"
        private const val KEY_LAST_CALL_SESSION_ID = "KeySvenSessionIdLast"

        // Draft branding keys
        private const val KEY_DRAFT_MODE = "DraftMode"
        private const val KEY_VIDEO_QUALITY = "VideoQualityIndicatorKey"
        private const val KEY_CUSTOM_BRANDING_VERSION = "CustomBrandingVersion"
        private const val KEY_BRANDING_TITLE = "BrandingTitle"
        private const val KEY_BRANDING_LOGO_TOP = "BrandingLogoTop"
        private const val KEY_BRANDING_LOGO_BOTTOM = "BrandingLogoBottom"
        private const val KEY_BRANDING_FOOTER_IMAGE_LEFT = "BrandingFooterImageLeft"
        private const val KEY_BRANDING_FOOTER_IMAGE_CENTER = "BrandingFooterImageCenter"
        private const val KEY_BRANDING_FOOTER_IMAGE_RIGHT = "BrandingFooterImageRight"
        private const val KEY_BRANDING_APP_ICON = "AppIcon"
        private const val KEY_BRANDING_APP_NAME = "AppName"
        private const val KEY_CONNECTION_LOSS_MESSAGE = "KeyConnectionLossMessage"

        //preferred video resolution key
        private const val KEY_PREFERRED_VIDEO_RESOLUTION = "KeyPreferredVideoResolution"

        //speed test key
        private const val KEY_SPEEDTEST_URL = "KeySpeedTestUrl"

    }
}
