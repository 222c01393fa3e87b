package com.ralvafen.ralvafen.features.sso

import android.content.SharedPreferences
import net.openid.appauth.AuthState

/**
 * Simple management of authentication state. Only one AuthState is available at a time.
 * The state is stored as JSON in the app shared preferences.
 */
class SsoAuthStateManager(private val prefs: SharedPreferences) {
    fun load(): AuthState? {
        val stateJson = prefs.getString(KEY_APP_AUTH_STATE, null)
        // Returns null when no state has been saved or it was cleared.
        return if (stateJson != null) AuthState.jsonDeserialize(stateJson) else null
    }

    fun save(authState: AuthState) {
        // A state without a refresh token is never stored, so a previously saved state stays.
        if (authState.refreshToken != null) {
            prefs.edit()
                .putString(KEY_APP_AUTH_STATE, authState.jsonSerializeString())
                .apply()
        }
    }

    /**
     * apply() writes asynchronously.
     */
    fun clear() {
        prefs.edit()
            .remove(KEY_APP_AUTH_STATE)
            .apply()
    }

    companion object {
        const val KEY_APP_AUTH_STATE = "KeyAppAuthState"
    }

}
