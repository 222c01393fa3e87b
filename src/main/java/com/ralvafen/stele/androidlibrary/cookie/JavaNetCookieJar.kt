package com.ralvafen.stele.androidlibrary.cookie

import com.ralvafen.stele.androidlibrary.AppConf
import java.net.CookieHandler
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.JavaNetCookieJar as OkHttpJavaNetCookieJar

/**
 * Hands cookies on to OkHttp's own bridge to [CookieHandler], and also keeps the server's
 * `csrftoken` and `sessionid` cookies in [AppConf] (csrfToken and sessionId), where the token
 * interceptor and push handling read them. A cookie that the server deletes (expired, or set
 * empty) clears the stored value.
 */
class JavaNetCookieJar(
    cookieHandler: CookieHandler,
    private val appConf: AppConf
) : CookieJar {

    private val delegate = OkHttpJavaNetCookieJar(cookieHandler)

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        delegate.saveFromResponse(url, cookies)
        val now = System.currentTimeMillis()
        for (cookie in cookies) {
            val deleted = cookie.value.isEmpty() || cookie.expiresAt <= now
            when (cookie.name) {
                CSRF_TOKEN_COOKIE -> if (deleted) {
                    appConf.clearCSRFToken()
                } else {
                    appConf.csrfToken = cookie.value
                }
                SESSION_ID_COOKIE -> if (deleted) {
                    appConf.clearSessionId()
                } else {
                    appConf.putSessionId(cookie.value)
                }
            }
        }
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> = delegate.loadForRequest(url)

    companion object {
        private const val CSRF_TOKEN_COOKIE = "csrftoken"
        private const val SESSION_ID_COOKIE = "sessionid"
    }
}
