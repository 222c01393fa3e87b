package com.ralvafen.ralvafen

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.ralvafen.ralvafen.model.fcm.FcmListenerService
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.ralvafen.testing.context
import com.ralvafen.ralvafen.testing.launcherIntent
import com.ralvafen.ralvafen.testing.nextStartedActivity
import com.ralvafen.ralvafen.testing.shown
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.login.LoginActivity
import net.openid.appauth.AuthorizationManagementActivity
import net.openid.appauth.RedirectUriReceiverActivity
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** SSO sign-in: the backend marks sam SSO, AppAuth sends him to the identity provider, the code comes back. */
@RunWith(RobolectricTestRunner::class)
class SsoSignInTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()
    /** AppAuth's activity, which runs the request. */
    private lateinit var flow: ActivityController<AuthorizationManagementActivity>

    /** AppAuth opens the identity provider's page in a browser: a phone has one installed. */
    @Before fun installBrowser() {
        val browser = ComponentName("org.example.browser", "org.example.browser.BrowserActivity")
        val pm = shadowOf(context().packageManager)
        pm.installPackage(PackageInfo().apply { packageName = browser.packageName; signatures = arrayOf(Signature("00")) })
        pm.addActivityIfNotPresent(browser)
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("http"); addDataScheme("https")
        })
    }

    /** Enters sam at the username stage; returns the authorization request the app started for a result. */
    private fun startSso(): Intent {
        compose.waitUntil(10_000) { compose.shown("Continue") }
        compose.onNodeWithText("Username").performTextInput("sam")
        compose.onNodeWithText("Continue").performClick()
        return compose.started(AuthorizationManagementActivity::class.java)
    }

    /** AppAuth runs the request: it opens the browser, which then covers it; returns the page the browser opens. */
    private fun openBrowser(auth: Intent): String {
        flow = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, auth).setup().pause().stop()
        return nextStartedActivity()!!.data.toString()
    }

    /** Android hands AppAuth's result back to the login screen that asked for it. */
    private fun ActivityScenario<LoginActivity>.receive(auth: Intent) =
        shadowOf(activity()).receiveResult(auth, shadowOf(flow.get()).resultCode, shadowOf(flow.get()).resultIntent)

    @Test
    fun ssoUserSignsInThroughTheIdentityProvider() {
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use { login ->
            val auth = startSso()
            // The browser's part: the identity provider signs sam in and redirects back with a code,
            // which the browser hands to Android.
            val page = openBrowser(auth)
            val redirect = OkHttpClient.Builder().followRedirects(false).build()
                .newCall(Request.Builder().url(page).build()).execute().use { it.header("Location")!! }
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(redirect)).addCategory(Intent.CATEGORY_BROWSABLE)
            // Android gives it to the manifest's redirect receiver, which passes it to AppAuth's activity.
            assertEquals(RedirectUriReceiverActivity::class.java.name, context().packageManager.resolveActivity(view, 0)!!.activityInfo.name)
            Robolectric.buildActivity(RedirectUriReceiverActivity::class.java, view).create()
            flow.newIntent(nextStartedActivity()).restart().resume()
            login.receive(auth)
            // The shell's languages come with the bearer token the code was redeemed for.
            ActivityScenario.launch<MainActivity>(compose.started(MainActivity::class.java)).use {
                compose.waitUntil(10_000) { compose.shown("French") }
                // An expired access token is refreshed and the request sent again (here: the push token's).
                backend.stub.expireAccessTokens("sam")
                Robolectric.buildService(FcmListenerService::class.java).create().get().onNewToken("sam-device")
                compose.waitFor { (backend.stub.snapshot()["devices"] as List<*>).any { (it as Map<*, *>)["username"] == "sam" } }
            }
        }
    }

    @Test
    fun cancelledSsoStaysOnTheLoginScreen() {
        ActivityScenario.launch<LoginActivity>(launcherIntent()).use { login ->
            val auth = startSso()
            // The user leaves the browser without signing in.
            openBrowser(auth)
            flow.restart().resume()
            login.receive(auth)
            compose.waitUntil(10_000) { compose.shown("User cancelled flow") }
            assertNull(nextStartedActivity())
            assertFalse(appConf().isUserLogin)
        }
    }
}
