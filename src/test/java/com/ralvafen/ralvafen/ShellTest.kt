/*
 * Tests the main shell after a real sign-in, through the drawer, dialogs, network callbacks,
 * lifecycle moves and the permission flow. Each test changes backend or app state, with
 * expireLogins, setMaintenance, putIsUserLogin or a network loss, and then triggers the shell,
 * usually through the refresh menu item. It then checks the dialog shown or the activity started.
 * callFromAnotherDevice signs Alice in over HTTP with her own cookie and CSRF header, so the
 * backend holds a session the app did not create.
 */
package com.ralvafen.ralvafen

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.net.NetworkCapabilities
import androidx.lifecycle.Lifecycle
import androidx.test.core.app.ActivityScenario
import com.afollestad.materialdialogs.MaterialDialog
import com.karumi.dexter.DexterActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.afollestad.materialdialogs.DialogAction
import com.google.android.material.navigation.NavigationView
import com.ralvafen.ralvafen.testing.BackendRule
import com.ralvafen.ralvafen.testing.activity
import com.ralvafen.ralvafen.testing.appConf
import com.ralvafen.ralvafen.testing.chooseInDrawer
import com.ralvafen.ralvafen.testing.context
import com.ralvafen.ralvafen.testing.navHost
import com.ralvafen.ralvafen.testing.press
import com.ralvafen.ralvafen.testing.shownDialog
import com.ralvafen.ralvafen.testing.started
import com.ralvafen.ralvafen.testing.signedIn
import com.ralvafen.ralvafen.testing.waitFor
import com.ralvafen.ralvafen.ui.login.LoginActivity
import com.ralvafen.ralvafen.view.VideoCallActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The main shell after a real sign-in: drawer, log out, session expiry, maintenance, offline, resume. */
@RunWith(RobolectricTestRunner::class)
class ShellTest {
    @get:Rule val backend = BackendRule()
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun drawerShowsTheProfileAndNavigatesAfterClosing() = compose.signedIn { shell ->
        val main = shell.activity()
        val nav = main.findViewById<NavigationView>(R.id.nav_view)
        // Picking an item closes the drawer first; navigation happens after it has closed.
        compose.chooseInDrawer(main, R.id.availabilityHoursFragment)
        compose.waitFor { main.navHost().navController.currentDestination?.id == R.id.availabilityHoursFragment }
        // The header shows the profile name the backend returns for alice.
        assertEquals("Alice Moreau", nav.getHeaderView(0).findViewById<TextView>(R.id.userName_tv).text)
        assertTrue(listOf(R.id.trainingDocumentsListFragment, R.id.trainingVideoActivity, R.id.speedTestDestination, R.id.nav_log_out)
            .all { nav.menu.findItem(it).isVisible })
    }

    @Test
    fun logOutAsksThenSignsOutAtTheBackend() = compose.signedIn { shell ->
        compose.chooseInDrawer(shell.activity(), R.id.nav_log_out)
        // Declining keeps the user signed in, so the same item can be chosen again.
        compose.shownDialog().press(DialogAction.NEGATIVE)
        compose.chooseInDrawer(shell.activity(), R.id.nav_log_out)
        compose.shownDialog().press(DialogAction.POSITIVE)
        compose.started(LoginActivity::class.java)
        // The backend's logged-in list is empty, so the sign-out reached the server as well.
        assertEquals(emptyList<Any>(), backend.stub.snapshot()["logged_in"])
    }

    @Test
    fun expiredSessionShowsTheDialogThenLogin() = compose.signedIn { shell ->
        backend.stub.expireLogins("alice")
        // The refresh makes a backend call, which now fails because the login has expired.
        shadowOf(shell.activity()).clickMenuItem(R.id.refreshBtn)
        compose.shownDialog().press(DialogAction.POSITIVE)
        assertTrue(compose.started(LoginActivity::class.java).getBooleanExtra("UnAuthorized", false))
        // The expiry also clears the stored sign-in flag.
        assertFalse(appConf().isUserLogin)
    }

    @Test
    fun loggedOutInTheBackgroundShowsTheDialogOnResume() = compose.signedIn { shell ->
        shell.moveToState(Lifecycle.State.STARTED)
        appConf().putIsUserLogin(false) // e.g. an auth-token-invalid push while away
        shell.moveToState(Lifecycle.State.RESUMED)
        compose.shownDialog().press(DialogAction.POSITIVE)
        assertTrue(compose.started(LoginActivity::class.java).getBooleanExtra("UnAuthorized", false))
    }

    @Test
    fun maintenanceShowsItsDialog() = compose.signedIn { shell ->
        backend.stub.setMaintenance(true)
        shadowOf(shell.activity()).clickMenuItem(R.id.refreshBtn)
        // The refresh meets the maintenance state and shows the dialog whose title comes from this
        // string resource.
        assertEquals(context().getString(R.string.backend_maintenance_title), compose.shownDialog().titleView.text)
    }

    @Test
    fun offlineBannerFollowsTheNetwork() = compose.signedIn { shell ->
        val banner = shell.activity().findViewById<View>(R.id.networkStatusBanner)
        val cm = shadowOf(context().getSystemService(android.net.ConnectivityManager::class.java))
        val network = context().getSystemService(android.net.ConnectivityManager::class.java).activeNetwork!!
        // Robolectric's connectivity shadow keeps registered callbacks, so calling them directly
        // mimics losing the network.
        cm.networkCallbacks.forEach { it.onLost(network) }
        compose.waitFor { banner.visibility == View.VISIBLE }
        // Internet together with validated is what the banner treats as online again.
        val online = ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        cm.networkCallbacks.forEach { it.onCapabilitiesChanged(network, online) }
        compose.waitFor { banner.visibility == View.GONE }
    }

    @Test
    fun ongoingCallPopupEndsOrResumesIt() = compose.signedIn(before = { callFromAnotherDevice(11) }) { shell ->
        compose.shownDialog().press(DialogAction.NEGATIVE)
        // The negative button ends the session at the backend.
        compose.waitFor { backend.stub.currentSession("alice") == null }
        // A second call is queued, this time found through the refresh below.
        callFromAnotherDevice(11)
        shadowOf(shell.activity()).clickMenuItem(R.id.refreshBtn)
        compose.shownDialog().press(DialogAction.POSITIVE)
        val call = compose.started(VideoCallActivity::class.java)
        assertTrue(call.getBooleanExtra("isResumedCall", false))
        // The resumed call is started with call type 0.
        assertEquals(0, call.getIntExtra("callType", -1))
    }

    @Test
    fun permissionsDeniedOfferRetryThenGrantedCheckPlayServices() = compose.signedIn {
        // These are the four permissions the shell asks for.
        val asked = arrayOf(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE)
        // Moves time past the shell's 4-second delay so it opens Dexter's permission activity.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS) // the shell asks 4 s after it starts
        ActivityScenario.launch<Activity>(compose.started(DexterActivity::class.java)).use { d ->
            d.onActivity { it.onRequestPermissionsResult(42, asked, IntArray(asked.size) { PackageManager.PERMISSION_DENIED }) }
        }
        val retry = compose.shownDialog()
        assertEquals("Permissions", retry.titleView.text)
        shadowOf(context() as Application).grantPermissions(*asked) // granted in the system settings
        // Dismissing the retry dialog with the permissions now granted moves on to the Play
        // services check.
        retry.press(DialogAction.NEGATIVE)
        // No Play services on this host: their check offers its own dialog and push registration waits.
        compose.waitFor { ShadowDialog.getLatestDialog()?.let { it.isShowing && it !is MaterialDialog } == true }
    }

    /** Alice starts a Spanish call on another device: the backend then has an open session for her. */
    private fun callFromAnotherDevice(pk: Int) {
        val http = OkHttpClient()
        val json = "application/json".toMediaType()
        // Posts JSON and returns each Set-Cookie value cut to its name=value part before the first
        // ';'.
        fun post(path: String, body: String, headers: Map<String, String> = emptyMap()) = http.newCall(
            Request.Builder().url(backend.url + path).post(body.toRequestBody(json))
                .apply { headers.forEach { (k, v) -> header(k, v) } }.build()
        ).execute().use { it.headers("Set-Cookie").map { c -> c.substringBefore(';') } }
        // Signs in over HTTP to get the session cookies the next request needs.
        val cookies = post("/api/login", """{"username":"alice","password":"Alice-pass-1"}""")
        // The CSRF header takes its value from the csrftoken cookie, after its first '='.
        post("/api/enqueue", """{"enterprise_request_button_pk":$pk}""",
            mapOf("Cookie" to cookies.joinToString("; "), "X-CSRFToken" to cookies.first { it.startsWith("csrftoken=") }.substringAfter('=')))
    }
}
