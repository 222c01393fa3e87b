/*
 * Hosts the drawer, toolbar and navigation host, and turns the view model's LiveData and flows
 * into dialogs, a network banner and drawer menu state. onCreate installs the toolbar and calls
 * observeUi. Each menu state then rebuilds the drawer through setupNavigation. Drawer taps are
 * stored and acted on only once the drawer has closed, and destination changes flow back to the
 * view model, which returns the item to mark as checked. Four seconds after creation, permissions
 * are requested, then Play services is checked, then registerGcm runs; the dialog fields are
 * shared by several show methods.
 */
package com.ralvafen.ralvafen.ui

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import androidx.transition.TransitionManager
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.navigation.NavigationView
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.languages.callbuttons.LanguagesFragmentDirections
import com.ralvafen.ralvafen.ui.login.LoginActivity
import com.ralvafen.ralvafen.ui.vo.Status
import com.ralvafen.ralvafen.ui.vo.StatusEvent
import com.ralvafen.ralvafen.view.widgets.CenteredTitleToolbar
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import timber.log.Timber

@AndroidEntryPoint(AppCompatActivity::class)
class MainActivity : Hilt_MainActivity(), NavigationView.OnNavigationItemSelectedListener {
    /**
     * Activity-scoped view model; every observer and collector below reads from it, and dialog
     * buttons call back into it.
     */
    private val viewModel: MainViewModel by viewModels()
    /**
     * Single slot shared by the permission, unauthorized and resume dialogs;
     * showUnAuthorizedDialog and showResumePopup dismiss whatever it holds before replacing it,
     * and onStop and goToLogin dismiss it too.
     */
    private var dialog: MaterialDialog? = null
    /**
     * Kept apart from dialog so a NotShowing logout state and onStop can dismiss exactly the
     * confirmation dialog.
     */
    private var logoutDialog: MaterialDialog? = null
    /**
     * Lazy because the navigation host view exists only after setContentView in onCreate;
     * resolving it earlier would find no view.
     */
    private val navController by lazy { findNavController(R.id.nav_host_fragment) }
    /**
     * Assigned only in setupNavigation, so onSupportNavigateUp needs at least one menu state to
     * have arrived first, or this property is read uninitialized.
     */
    private lateinit var appBarConfiguration: AppBarConfiguration
    /**
     * Separate from dialog so onStop leaves it showing; only onDestroy dismisses it.
     */
    private var maintenanceDialog: MaterialDialog? = null

    /**
     * Set in onCreate right after setContentView; nothing else in this class reassigns it.
     */
    lateinit var centeredTitleToolbar: CenteredTitleToolbar

    companion object {
        /**
         * Request code passed to the Play services error dialog in checkPlayServices.
         */
        private const val PLAY_SERVICES_RESOLUTION_REQUEST = 9000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        centeredTitleToolbar = findViewById(R.id.toolbar_layout)
        // Must happen before setupNavigation, because setupActionBarWithNavController drives the
        // title and up button of this action bar.
        setSupportActionBar(centeredTitleToolbar)

        observeUi()

        // Check the permissions after a short delay.
        lifecycleScope.launchWhenCreated {
            // Waits 4000 ms inside lifecycleScope, so if the activity is destroyed first the
            // coroutine is cancelled and checkPermissions never runs.
            delay(4000)
            checkPermissions()
        }
    }

    private fun observeUi() {
        viewModel.loggedState.observe(this, Observer {
            // SUCCESS only logs; ERROR with data true shows the blocking unauthorized dialog,
            // while ERROR with data false or null goes straight to login without the flag; any
            // other status is ignored.
            when (it?.status) {
                Status.SUCCESS -> Timber.d("User logged in.")
                Status.ERROR -> if (it.data == true) showUnAuthorizedDialog() else goToLogin(false)

                else -> Unit
            }
        })

        viewModel.logoutDialogState.observe(this, Observer {
            // Showing builds the confirmation with the given user name; NotShowing dismisses it
            // and drops the reference so a later Showing builds a fresh one.
            when (it) {
                is LogoutDialogState.Showing -> showLogoutConfirmDialog(it.userName)
                is LogoutDialogState.NotShowing -> {
                    logoutDialog?.dismiss()
                    logoutDialog = null
                }
            }
        })

        viewModel.currentCall.observe(this, Observer {
            when (it?.statusEvent) {
                // The success payload is the session type handed to the resume popup; a SUCCESS
                // event with null data would throw on the non-null assertion.
                StatusEvent.SUCCESS -> showResumePopup(it.data!!)
                StatusEvent.ERROR -> {
                }

                else -> Timber.d("Only success and error states are allowed for current call observable.")
            }
        })

        viewModel.backendMaintenanceAlert.observe(this, Observer {
            when(it?.statusEvent){
                // Only SUCCESS shows the maintenance dialog; ERROR deliberately does nothing.
                StatusEvent.SUCCESS -> showBeMaintenanceDialog()
                StatusEvent.ERROR -> {}
                else -> Timber.d("Only success and error states are allowed for BEMaintenanceDialog observable.")
            }
        })

        // Each non-null value is an online flag: true hides the banner, false shows it, and null
        // is skipped; beginDelayedTransition animates the visibility change across the root
        // layout.
        viewModel.networkState.getDistinct().observe(this) { state ->
            state?.let { isOnline ->
                TransitionManager.beginDelayedTransition(findViewById<ConstraintLayout>(R.id.rootLayout))
                findViewById<TextView>(R.id.networkStatusBanner).visibility = if (isOnline) View.GONE else View.VISIBLE
            }
        }

        // setup menu on state change
        lifecycleScope.launchWhenStarted {
            // Collected only while started; every non-null menu state rebuilds the drawer, so
            // setupNavigation runs many times over the activity's life.
            viewModel.menuState.collect {
                it?.let { setupNavigation(it) }
            }
        }

        // Update selected menu item.
        lifecycleScope.launchWhenStarted {
            viewModel.selectedMenuItem.collect {
                it?.let {
                    findViewById<NavigationView>(R.id.nav_view).menu.run {
                        // Every item is made checkable and checked only when its id matches, so
                        // exactly the matching item shows as selected; e.g. an emitted call
                        // history id checks that item and unchecks languages.
                        for (i in 0 until size()) {
                            getItem(i).isCheckable = getItem(i)?.itemId == it
                            getItem(i).isChecked = getItem(i)?.itemId == it
                        }
                    }
                }
            }
        }
    }

    /**
     * Repeated calls do not stack callbacks because the destination and drawer listeners are
     * removed before being added again. The returned value is Unit, since drawerListener is
     * non-null right after assignment.
     */
    internal fun setupNavigation(menuState: MenuState): Unit? {
        refreshUserName(menuState)

        // Destinations in this set are treated as top level: the toolbar shows the drawer icon
        // there instead of an up arrow.
        appBarConfiguration = AppBarConfiguration(
            setOf(
                R.id.languagesFragment,
                R.id.availabilityHoursFragment,
                R.id.call_history_fragment,
                R.id.trainingVideoActivity,
                R.id.trainingDocumentsListFragment,
                R.id.speedTestDestination,
                R.id.logsFragment,
                R.id.contactFragment,
                R.id.settingsFragment
            ), findViewById<DrawerLayout>(R.id.drawer_layout)
        )

        findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.trainingDocumentsListFragment).isVisible =
            menuState.trainingDocsMenuOn
        // Log out is shown when keepSignedIn is exactly false or biometrics are on; e.g.
        // keepSignedIn true with biometricEnabled false hides it.
        findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_log_out).isVisible =
            (menuState.keepSignedIn == false) || menuState.biometricEnabled
        findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.trainingVideoActivity).isVisible =
            menuState.trainingVideoOn
        // Speed test is shown only when the URL is non-null and contains a non-whitespace
        // character.
        findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.speedTestDestination).isVisible =
            menuState.speedTestUrl.isNullOrBlank().not()
        // Until a destination has been reported to the view model, languages is marked as the
        // default checked item.
        if (viewModel.selectedMenuItem.value == null) {
            findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.languagesFragment)?.let {
                it.isCheckable = true
                it.isChecked = true
            }

        }

        // A hidden menu removes the toolbar and locks the drawer closed, so neither swiping nor
        // the toolbar can open it.
        if (menuState.hideMenu) {
            findViewById<CenteredTitleToolbar>(R.id.toolbar_layout).visibility = View.GONE
            findViewById<DrawerLayout>(R.id.drawer_layout).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }

        // setupWithNavController installs its own item-selected listener; the next line but two
        // replaces it with this activity, so this order routes taps through
        // onNavigationItemSelected and the deferred navigation.
        findViewById<NavigationView?>(R.id.nav_view)?.setupWithNavController(navController)
        setupActionBarWithNavController(navController, appBarConfiguration)

        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener(this)
        // Removing first keeps one destination callback registered no matter how often menu states
        // arrive.
        navController.removeOnDestinationChangedListener(destinationListener)
        navController.addOnDestinationChangedListener(destinationListener)


        // The old drawer listener is detached before a new one, whose drawerIsOpen starts at
        // false, takes its place.
        drawerListener?.let { findViewById<DrawerLayout>(R.id.drawer_layout).removeDrawerListener(it) }
        drawerListener = createDrawerListener()
        return drawerListener?.let { findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(it) }
    }

    /**
     * Refreshes the user name shown inside the menu header.
     */
    private fun refreshUserName(menuState: MenuState) {
        // Uses header view 0; the name is trimmed of spaces and control characters, and null or
        // empty falls back to "Unknown", e.g. "  A B  " becomes "A B" and "   " becomes "Unknown".
        findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<TextView>(R.id.userName_tv)?.let {
            val name = menuState.userFullName?.trim { it <= ' ' }?.takeIf { it.isEmpty().not() } ?: "Unknown"
            it.text = name
        }
    }

    private fun createDrawerListener(): DrawerLayout.SimpleDrawerListener {
        return object : DrawerLayout.SimpleDrawerListener() {
            /**
             * onDrawerSlide fires many times per drag; this flag makes the menu refresh run once
             * per opening and resets on close.
             */
            var drawerIsOpen = false
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                super.onDrawerSlide(drawerView, slideOffset)
                if (drawerIsOpen == false) {
                    drawerIsOpen = true
                    viewModel.refreshMenuState()
                    // Uses the current menu state right away; the refreshed state arrives later
                    // through menuState and rebuilds the drawer via setupNavigation.
                    viewModel.menuState.value?.let { refreshUserName(it) }
                }
            }

            override fun onDrawerClosed(drawerView: View) {
                drawerIsOpen = false
                // Tapping the destination already shown only clears the pending item, so no
                // duplicate navigation is pushed.
                if (navController.currentDestination?.id == selectedMenuItemToNavigate?.itemId) {
                    selectedMenuItemToNavigate = null
                    return
                }
                selectedMenuItemToNavigate?.let { selectedMenuItem ->
                    if (selectedMenuItem.itemId == R.id.nav_log_out) {
                        viewModel.confirmLogout()
                    } else {
                        NavigationUI.onNavDestinationSelected(selectedMenuItem, navController)
                    }
                    selectedMenuItemToNavigate = null
                }
            }
        }
    }

    /**
     * Paired with onResume, which detaches and reattaches the same listener.
     */
    override fun onPause() {
        super.onPause()
        drawerListener?.let { findViewById<DrawerLayout>(R.id.drawer_layout).removeDrawerListener(it) }
    }

    /**
     * Written by onNavigationItemSelected and consumed then cleared by onDrawerClosed, so
     * navigation happens after the drawer finishes closing rather than on tap.
     */
    private var selectedMenuItemToNavigate: MenuItem? = null
    private var drawerListener: DrawerLayout.SimpleDrawerListener? = null
    /**
     * Every destination change is reported, and the view model answers through selectedMenuItem,
     * which updates the checked menu item.
     */
    private val destinationListener = NavController.OnDestinationChangedListener { _, destination, _ ->
        viewModel.updateSelectedMenuItem(destination.id)
    }

    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawers()
        selectedMenuItemToNavigate = menuItem
        // Returning true marks the tap as handled; the actual navigation waits for onDrawerClosed.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Options items whose id matches a destination navigate there; anything else falls back to
        // the default handling.
        return item.onNavDestinationSelected(navController) || super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // With the drawer in appBarConfiguration, up from a top-level destination opens the drawer
        // instead of popping.
        return navController.navigateUp(appBarConfiguration)
    }

    override fun onBackPressed() {
        // Back first closes an open drawer and only otherwise performs the normal back action.
        if (findViewById<DrawerLayout>(R.id.drawer_layout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Requests all four permissions together; only when every one is granted does it go on to
     * check Play services and register, and any denial shows a dialog whose retry reruns this
     * whole method.
     */
    private fun checkPermissions() {
        val dialogueMultiplePermissionsListener = object : MultiplePermissionsListener {
            override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                if (report.areAllPermissionsGranted()) {
                    if (checkPlayServices()) viewModel.registerGcm() else Toast.makeText(
                        baseContext,
                        "No play services",
                        Toast.LENGTH_LONG
                    ).show()
                } else {
                    // This assignment does not dismiss a dialog already held in the slot.
                    dialog = MaterialDialog.Builder(this@MainActivity)
                        .title("Permissions")
                        .content("All permissions are needed to use the application. Please retry or logout.")
                        .positiveText("Logout")
                        .onPositive { _, _ ->
                            viewModel.logout()
                        }
                        .negativeText("RETRY")
                        .onNegative { _, _ ->
                            checkPermissions()
                        }
                        .show()
                }
            }

            override fun onPermissionRationaleShouldBeShown(
                permissions: List<PermissionRequest>,
                token: PermissionToken
            ) {
                // No rationale is shown; the request simply continues so the system prompt appears
                // again.
                token.continuePermissionRequest()
            }
        }

        Dexter.withContext(this)
            .withPermissions(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE
            )
            .withListener(dialogueMultiplePermissionsListener)
            .check()
    }

    /**
     * Returns true only for SUCCESS; a resolvable error shows the Play services dialog and an
     * unresolvable one is logged, and both return false, which leads to the toast in
     * checkPermissions.
     */
    private fun checkPlayServices(): Boolean {
        val apiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = apiAvailability.isGooglePlayServicesAvailable(this)
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST)
                    ?.show()
            } else {
                Timber.e("checkPlayServices: This device is not supported.")
            }
            return false
        }
        return true
    }

    private fun showLogoutConfirmDialog(userName: String?) {
        dialog?.dismiss()


        // A null user name leaves the question without a name; Yes picks the SSO or regular logout
        // path, and Cancel asks the view model to emit NotShowing.
        logoutDialog = MaterialDialog.Builder(this)
            .cancelable(true)
            .title("Sign Out")
            .content("Are you sure you want to sign out ${userName ?: ""}?")
            .positiveText("Yes")
            .onPositive { _, _ -> if (viewModel.isSsoUser()) viewModel.logoutSso() else viewModel.logout() }
            .negativeText("Cancel")
            .onNegative { _, _ -> viewModel.dismissLogoutDialog() }
            .show()
    }

    private fun showUnAuthorizedDialog() {
        dialog?.dismiss()
        // Not cancelable, so OK is the only way out, and it goes to login with the unauthorized
        // flag set.
        dialog = MaterialDialog.Builder(this)
            .content(R.string.error_unauthorized)
            .titleColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .backgroundColor(ContextCompat.getColor(this, android.R.color.white))
            .contentColor(ContextCompat.getColor(this, android.R.color.black))
            .positiveText(R.string.ok)
            .cancelable(false)
            .onPositive { _, _ -> goToLogin(true) }
            .build()
        dialog?.show()
    }

    private fun showBeMaintenanceDialog(){
        dialog?.dismiss()
        // Repeated maintenance events do not stack dialogs while one is still visible.
        if (maintenanceDialog?.isShowing == true) return
        maintenanceDialog = MaterialDialog.Builder(this)
            .content(R.string.backend_maintenance)
            .title(R.string.backend_maintenance_title)
            .titleColor(ContextCompat.getColor(this, R.color.colorPrimary))
            .backgroundColor(ContextCompat.getColor(this, android.R.color.white))
            .contentColor(ContextCompat.getColor(this, android.R.color.black))
            .positiveText(R.string.ok)
            .cancelable(false)
            .onPositive { dialog, _ -> dialog.dismiss() }
            .build()
        maintenanceDialog?.show()
    }

    private fun showResumePopup(sessionType: Int) {

        Timber.i("stratus:session type = %s", sessionType)

        // SSO users get wording about switching a call from another device; both variants resume
        // the same session type on the positive button and ask the view model to end the call on
        // the negative one.
        val title = if (viewModel.isSsoUser()) "Ongoing Call" else "Resume"
        val content = if (viewModel.isSsoUser()) "You have an ongoing call on another device.\nWould you like to switch the call to this device?" else "Do you want to resume the current session?"
        val positiveText = if (viewModel.isSsoUser()) "Switch to this device" else "Resume"
        val negativeText = if (viewModel.isSsoUser()) "End call" else "End"

        dialog?.dismiss()
        dialog = MaterialDialog.Builder(this)
            .cancelable(true)
            .title(title)
            .content(content)
            .positiveText(positiveText)
            .onPositive { _, _ ->
                navController.navigate(
                LanguagesFragmentDirections.actionLanguagesFragmentToCallNavGraph(
                    null,
                    true,
                    0,
                    sessionType
                )
            ) }
            .negativeText(negativeText)
            .onNegative { _, _ -> viewModel.sendEndCall() }
            .build()
        dialog?.show()

    }

    private fun goToLogin(unAuthorized: Boolean) {
        val intent = Intent(this@MainActivity, LoginActivity::class.java)
        // The extra is added only for the unauthorized case; finish then removes this activity so
        // back does not return here.
        if (unAuthorized) intent.putExtra("UnAuthorized", true)
        dialog?.dismiss()
        startActivity(intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so a logout done while in the background surfaces through
        // loggedState.
        viewModel.checkIfUserLoggedOutInBackground()
        // Reattaches the listener that onPause removed; detaching first keeps a single
        // registration.
        drawerListener?.let {
            findViewById<DrawerLayout>(R.id.drawer_layout).removeDrawerListener(it)
            findViewById<DrawerLayout>(R.id.drawer_layout).addDrawerListener(it)
        }
    }

    override fun onStop() {
        super.onStop()
        // The maintenance dialog is left open here and only dismissed in onDestroy.
        dialog?.dismiss()
        logoutDialog?.dismiss()
    }

    override fun onDestroy() {
        maintenanceDialog?.dismiss()
        super.onDestroy()
    }

    override fun finish() {
        super.finish()
        // Called after super.finish so the fade animations replace the default exit transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    /**
     * Public trigger for the current call check; the result returns through the currentCall
     * observer and the resume popup.
     */
    fun checkExistingCallAndBranding() {
        viewModel.checkCurrentCall()
    }
}
