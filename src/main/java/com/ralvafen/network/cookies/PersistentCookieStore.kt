package com.ralvafen.network.cookies

import android.content.Context
import android.content.SharedPreferences
import java.net.CookieManager
import java.net.CookieStore
import java.net.HttpCookie
import java.net.URI
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber

/**
 * A [CookieStore] whose cookies outlive the process. Matching and expiry are left to the
 * platform's in-memory store; every change is also written to a private SharedPreferences file on
 * [scope], and the file is read back when the store is built.
 */
class PersistentCookieStore(
    context: Context,
    private val scope: CoroutineScope
) : CookieStore {

    private val preferences: SharedPreferences =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    private val memoryStore: CookieStore = CookieManager().cookieStore

    /**
     * What is written to disk: each cookie with the URI it was added for, keyed by the cookie's
     * identity (name, domain, path). Guarded by this.
     */
    private val persisted = LinkedHashMap<String, Pair<URI?, HttpCookie>>()

    /** Absolute expiry in milliseconds (-1 for session cookies), by the same key. Guarded by this. */
    private val expiries = HashMap<String, Long>()

    init {
        load()
    }

    @Synchronized
    override fun add(uri: URI?, cookie: HttpCookie) {
        memoryStore.add(uri, cookie)
        // A max-age of 0 deletes the cookie, as in the in-memory store.
        if (cookie.maxAge == 0L) {
            persisted.remove(keyOf(cookie))
        } else {
            persisted[keyOf(cookie)] = Pair(uri, cookie)
            expiries[keyOf(cookie)] =
                if (cookie.maxAge < 0) -1L else System.currentTimeMillis() + cookie.maxAge * 1000L
        }
        save()
    }

    @Synchronized
    override fun get(uri: URI): List<HttpCookie> = memoryStore.get(uri)

    @Synchronized
    override fun getCookies(): List<HttpCookie> = memoryStore.cookies

    @Synchronized
    override fun getURIs(): List<URI> = memoryStore.getURIs()

    @Synchronized
    override fun remove(uri: URI?, cookie: HttpCookie): Boolean {
        val removed = memoryStore.remove(uri, cookie)
        if (persisted.remove(keyOf(cookie)) != null || removed) {
            save()
        }
        return removed
    }

    @Synchronized
    override fun removeAll(): Boolean {
        val removed = memoryStore.removeAll()
        persisted.clear()
        save()
        return removed
    }

    /**
     * Makes the cookies that would be sent to [from] also be sent to [to], for example to carry
     * the login session over to the API host. Both are URLs; the copies take [to]'s host as their
     * domain.
     */
    @Synchronized
    fun copyCookies(from: String, to: String) {
        try {
            val fromUri = URI(from)
            val toUri = URI(to)
            val toHost = toUri.host ?: return
            for (cookie in memoryStore.get(fromUri)) {
                val copy = cookie.clone() as HttpCookie
                copy.domain = toHost
                add(toUri, copy)
            }
        } catch (e: Exception) {
            Timber.e(e, "Cookies could not be copied")
        }
    }

    private fun keyOf(cookie: HttpCookie): String =
        "${cookie.name.lowercase()}|${cookie.domain?.lowercase()}|${cookie.path}"

    /**
     * Writes a snapshot on [scope], off the caller's thread. The snapshot is taken and handed to
     * apply() under the lock, so the last write always holds the newest state.
     */
    private fun save() {
        scope.launch {
            synchronized(this@PersistentCookieStore) {
                preferences.edit().putString(KEY_COOKIES, serialize()).apply()
            }
        }
    }

    private fun serialize(): String {
        val array = JSONArray()
        for ((uri, cookie) in persisted.values) {
            if (cookie.hasExpired()) continue
            val json = JSONObject()
            json.put("uri", uri?.toString())
            json.put("name", cookie.name)
            json.put("value", cookie.value)
            json.put("domain", cookie.domain)
            json.put("path", cookie.path)
            json.put("portlist", cookie.portlist)
            json.put("secure", cookie.secure)
            json.put("httpOnly", cookie.isHttpOnly)
            json.put("version", cookie.version)
            // Session cookies (max-age -1) are kept as such; others keep their absolute expiry.
            json.put("expiresAt", expiries.getValue(keyOf(cookie)))
            array.put(json)
        }
        return array.toString()
    }

    @Synchronized
    private fun load() {
        val stored = preferences.getString(KEY_COOKIES, null) ?: return
        val now = System.currentTimeMillis()
        try {
            val array = JSONArray(stored)
            for (i in 0 until array.length()) {
                try {
                    val json = array.getJSONObject(i)
                    val expiresAt = json.getLong("expiresAt")
                    if (expiresAt in 0..now) continue
                    val cookie = HttpCookie(json.getString("name"), json.optString("value", ""))
                    cookie.domain = json.optStringOrNull("domain")
                    cookie.path = json.optStringOrNull("path")
                    cookie.portlist = json.optStringOrNull("portlist")
                    cookie.secure = json.optBoolean("secure")
                    cookie.isHttpOnly = json.optBoolean("httpOnly")
                    cookie.version = json.optInt("version", 0)
                    cookie.maxAge = if (expiresAt < 0) -1L else (expiresAt - now) / 1000L
                    val uri = json.optStringOrNull("uri")?.let { URI(it) }
                    memoryStore.add(uri, cookie)
                    persisted[keyOf(cookie)] = Pair(uri, cookie)
                    expiries[keyOf(cookie)] = expiresAt
                } catch (e: Exception) {
                    Timber.e(e, "Skipped a stored cookie that could not be read")
                }
            }
        } catch (e: Exception) {
            Timber.e(e, "Stored cookies could not be read")
        }
    }

    private fun JSONObject.optStringOrNull(name: String): String? =
        if (has(name) && !isNull(name)) getString(name) else null

    companion object {
        private const val PREFERENCES_NAME = "persistent_cookies"
        private const val KEY_COOKIES = "cookies"
    }
}
