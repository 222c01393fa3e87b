/*
 * Shows the language list as a Compose screen and runs the toolbar around it: a filter toggle, an
 * animated refresh icon and a notification badge. The view model emits LiveData for badge state,
 * shortcut data, branding and call start actions. The fragment keeps the latest badge and calls
 * invalidateOptionsMenu, so the menu is rebuilt in onCreateOptionsMenu from that state.
 * onCreateView must set widthSizeClass before composition starts. The refresh drawable avd exists
 * only once the menu has been built. The broadcast receiver lives from onAttach to onDetach, and
 * the shortcut coroutine is cancelled in onDestroyView.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons

import android.annotation.SuppressLint
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.graphics.drawable.Icon
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import androidx.window.core.layout.WindowWidthSizeClass
import androidx.window.layout.WindowMetricsCalculator

import com.ralvafen.stele.androidlibrary.data.entity.CallType
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.repository.CustomBrandingUtil
import com.ralvafen.ralvafen.ui.AmnInterpretingTheme
import com.ralvafen.ralvafen.ui.MainActivity
import com.ralvafen.ralvafen.ui.MainViewModel
import com.ralvafen.ralvafen.ui.getDistinct
import com.ralvafen.ralvafen.ui.login.LoginActivity
import com.ralvafen.ralvafen.ui.notificationcenter.NotificationCenter
import com.ralvafen.ralvafen.ui.notificationcenter.data.NotificationBadge
import com.ralvafen.ralvafen.ui.notificationcenter.util.NotificationBroadcastUtil
import com.ralvafen.ralvafen.ui.vo.StatusEvent

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

@AndroidEntryPoint(Fragment::class)
class LanguagesFragment : Hilt_LanguagesFragment() {

    /**
     * Scoped to this fragment, so list, filter and call actions live as long as the fragment does.
     */
    val viewModel: LanguagesFragmentViewModel by viewModels()

    /**
     * Shared with the hosting activity; only its network state is read here, to reload content
     * when connectivity comes back.
     */
    private val mainViewModal: MainViewModel by activityViewModels()

    /**
     * Only read from observers bound to viewLifecycleOwner, so view is present then; lazy keeps
     * that first result.
     */
    private val navController by lazy {
        view?.findNavController()
    }

    //Will inject customBranding util class which will help to set up custom branding
    @Inject
    lateinit var customBrandingUtil: CustomBrandingUtil

    @SuppressLint("SourceLockedOrientationActivity")
    @RequiresApi(Build.VERSION_CODES.N_MR1)
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // widthSizeClass has to be set before setContent, because LanguageScreen reads it on first
        // composition.
        widthSizeClass = getWindowSizeClass()
        // The filter menu item appears only on MEDIUM or EXPANDED widths; invalidating the menu
        // makes onCreateOptionsMenu pick up the new value.
        showFilterMenuState = widthSizeClass != WindowWidthSizeClass.COMPACT
        requireActivity().invalidateOptionsMenu()
        return ComposeView(requireContext()).apply {
            // Ties disposal of the composition to the fragment's view lifecycle rather than to
            // window detachment, so it survives back-stack view moves correctly.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                AmnInterpretingTheme {
                    LanguageScreen(
                        viewModel = viewModel,
                        windowSize = widthSizeClass,
                        showFilterState = showFilterState,
                        onLanguageClicked = { viewModel.languageClicked(it.displayText, it.pk) },
                        initAvd = {
                            avd?.registerAnimationCallback(object :
                                Animatable2Compat.AnimationCallback() {
                                // Restarting on every end makes the refresh icon loop until
                                // clearAvd removes the callback. If the menu has not been built
                                // yet, avd is null and both lambdas do nothing.
                                override fun onAnimationEnd(drawable: Drawable?) {
                                    avd?.start()
                                }
                            })
                            avd?.start()
                        },
                        clearAvd = { avd?.clearAnimationCallbacks() }
                    )
                }
            }
        }
    }

    /**
     * Assigned at the start of onCreateView, before any read.
     */
    internal lateinit var widthSizeClass: WindowWidthSizeClass

    /**
     * Bundle key under which the filter toggle survives recreation.
     */
    private val showFilterTag = "ShowFilter"

    // Stores the state of show filter button
    internal var showFilterState = mutableStateOf(false)

    // Stores the state of show filter menu item
    private var showFilterMenuState by mutableStateOf(false)

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the toggle before the superclass writes the rest of the saved state.
        outState.putBoolean(showFilterTag, showFilterState.value)
        super.onSaveInstanceState(outState)
    }

    @SuppressLint("MissingSuperCall")
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // On first creation the bundle is null and the toggle keeps its default of false.
        if (savedInstanceState != null) showFilterState.value = savedInstanceState.getBoolean(
            showFilterTag
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this fragment.
        setHasOptionsMenu(true)
        // Screen setup is requested before the observers attach. LiveData then delivers its latest
        // value to each observer when it starts observing.
        viewModel.initScreen()
        observeUi()
    }

    /**
     * Converts the window width in pixels to dp and buckets it at 600 and 840. A 1080 px window at
     * density 2.625 is about 411 dp, so COMPACT; 1600 px at density 2.0 is 800 dp, so MEDIUM.
     */
    private fun getWindowSizeClass(): WindowWidthSizeClass {
        val windowMetrics = WindowMetricsCalculator.getOrCreate()
            .computeCurrentWindowMetrics(requireActivity())
        val widthDp =
            windowMetrics.bounds.width() / resources.displayMetrics.density
        return when {
            widthDp < 600f -> WindowWidthSizeClass.COMPACT
            widthDp < 840f -> WindowWidthSizeClass.MEDIUM
            else -> WindowWidthSizeClass.EXPANDED
        }
    }

    internal var avd: AnimatedVectorDrawableCompat? = null

    // Notification Center
    // ###################
    private var notificationBadge: NotificationBadge = NotificationBadge(0, Color.Yellow)
    // Initialize notification badge utility
    private var notificationBroadcastUtil: NotificationBroadcastUtil? = null
    /**
     * The broadcast callback only asks the view model to refresh the badge. The result comes back
     * through notificationBadgeState and then rebuilds the menu.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        notificationBroadcastUtil = NotificationBroadcastUtil(context) {
            viewModel.refreshNotificationBadge()
        }.also {
            it.register()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // A new drawable is created on each menu rebuild, and the refresh item below shows this
        // instance, so the loop started by initAvd animates the toolbar icon.
        avd = AnimatedVectorDrawableCompat.create(
            requireContext(),
            R.drawable.refresh_anim_draw
        )
        inflater.inflate(R.menu.refresh_menu, menu)
        // The first item of refresh_menu is treated as the filter toggle; its icon mirrors
        // showFilterState.
        menu.getItem(0).isVisible = showFilterMenuState
        if (!showFilterState.value) menu.getItem(0)
            .setIcon(R.drawable.ic_search_inactive)
        else menu.getItem(0).setIcon(R.drawable.ic_search_active)
        menu.findItem(R.id.refreshBtn).icon = avd

        // Notification Center
        // ###################
        // Get view of notification badge
        val notificationMenuItem = menu.findItem(R.id.notificationBtn).apply {
            // A custom action view replaces the plain icon, and the item is hidden while the count
            // is zero.
            setActionView(R.layout.notification_badge)
            // Set visibility of notification badge
            isVisible = notificationBadge.total > 0
        }

        // Setup notification badge
        setUpNotificationBadge(notificationMenuItem)

        // Setup toolbar
        val activity = activity as MainActivity
        // The title is centered only when no badge takes up space on the right.
        activity.centeredTitleToolbar.setTitleCentered(notificationBadge.total <= 0)
    }

    private fun setUpNotificationBadge(notificationMenuItem: MenuItem) {
        // Caps the text at two characters, so a total of 12 shows "9+" and a total of 5 shows "5".
        val count = if (notificationBadge.total > 9) {
            "9+"
        } else {
            notificationBadge.total.toString()
        }
        // If the action view was not inflated, nothing is styled and no click listener is set.
        notificationMenuItem.actionView?.also { view ->
            // Set text of notification badge
            view.findViewById<TextView>(R.id.tvNotificationCount)?.text = count
            // Set color of notification badge
            view.findViewById<AppCompatImageView>(R.id.notificationIcon)
                ?.setBackgroundColor(notificationBadge.bgColor.toArgb())
            // Set color of notification count
            view.findViewById<TextView>(R.id.tvNotificationCount)
                ?.setBackgroundColor(notificationBadge.bgColor.toArgb())
            // Set color of notification badge layout
            view.findViewById<LinearLayout>(R.id.notificationBadgeLayout)
                ?.setBackgroundColor(notificationBadge.bgColor.toArgb())
            // Notification click listener
            view.setOnClickListener {
                // Opens the notification list as a separate activity rather than through the
                // fragment's navigation graph.
                startActivity(Intent(activity, NotificationCenter::class.java))
            }
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Paired with the registration in onAttach, so the receiver does not outlive the
        // fragment's attachment.
        notificationBroadcastUtil?.unRegister()
    }

    // Custom icon shortcut creator coroutine
    private var shortcutJob: Job? = null

    private fun observeUi() {
        viewModel.notificationBadgeState.observe(viewLifecycleOwner) {
            // Hidden falls back to a zero-count badge, which hides the menu item and recenters the
            // title on the next menu build.
            notificationBadge = when (it) {
                is NotificationBadgeState.Shown -> it.notificationBadge
                NotificationBadgeState.Hidden -> NotificationBadge(0, Color.Yellow)
            }
            // Rebuilding the menu is the only way the stored badge reaches the toolbar.
            activity?.invalidateOptionsMenu()
        }

        viewModel.customShortcut.observe(viewLifecycleOwner) { action ->
            if (action != null) {
                // Only a SUCCESS event that carries data leads to a shortcut; other statuses and
                // null payloads are ignored.
                if (action.statusEvent == StatusEvent.SUCCESS) {
                    action.data?.let {
                        createCustomIconShortcut(it.brandingIcon, it.brandingAppName)
                    }
                }
            }
        }

        viewModel.customBranding.observe(viewLifecycleOwner) {
            // The pair's first value gates the update, and its second is the app name to show.
            if (it.first) {
                applyCustomBranding(it.second)
            }
        }

        // Actions other than the two start cases leave the screen as it is.
        viewModel.callStartAction.observe(viewLifecycleOwner) { action ->
            when (action) {
                is CallStartAction.StartOpiCall -> {
                    navToOpiCall(action.opiLabel)
                }

                is CallStartAction.StartVideoCall -> {
                    navToVideoCall(action.languageName, action.pk)
                }

                else -> {
                }
            }
        }

        // Load languages list when it gets a notification that the network state changed
        mainViewModal.networkState.getDistinct().observe(viewLifecycleOwner) {
            // Only a true value triggers the reload of languages, the OPI button and branding;
            // false or null does nothing.
            it?.let {
                if (it) {
                    viewModel.loadLanguages(false)
                    viewModel.setupOpiButton()
                    viewModel.setupBranding()
                }
            }
        }
    }

    private fun navToOpiCall(
        opiLabel: String
    ) {
        // OPI calls are not tied to a language, so pk is sent as 0. The filter is cleared after
        // navigating, so the list is unfiltered when the user returns.
        navController?.navigate(
            LanguagesFragmentDirections.actionLanguagesFragmentToCallNavGraph(
                displayText = opiLabel,
                isResumedCall = false,
                pk = 0,
                callType = CallType.OPI_CALL.value
            )
        )
        viewModel.resetFilter()
    }

    private fun navToVideoCall(
        displayText: String,
        pk: Int
    ) {
        // Video calls pass the chosen language's display text and pk into the call graph as a new
        // call, not a resumed one.
        navController?.navigate(
            LanguagesFragmentDirections.actionLanguagesFragmentToCallNavGraph(
                displayText = displayText,
                isResumedCall = false,
                pk = pk,
                callType = CallType.VIDEO_CALL.value
            )
        )
        viewModel.resetFilter()
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createCustomIconShortcut(iconPath: String?, appName: String?) {
        // The runtime check backs up the annotation, because ShortcutManager pinning APIs need API
        // 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val intent = Intent(context, LoginActivity::class.java)
            // The action lets the launcher shortcut reach LoginActivity with a distinct, non-null
            // action.
            intent.action = "Shortcut1"

            // Check if a shortcut creator job is already running, and if so, cancel the current one.
            if (shortcutJob?.isActive == true) {
                shortcutJob?.cancel()
                Timber.e("Existing shortcut creating job is cancelled")
            }
            // Launch a new coroutine that creates the custom icon shortcut.
            shortcutJob = viewLifecycleOwner.lifecycleScope.launch {
                // Decode file and pass it as a bitmap object on creating custom shortcut
                val shortcutIconBitmap = withContext(Dispatchers.IO) {
                    // Decoding reads from disk, so it runs on the IO dispatcher. It returns null
                    // for a missing path or an unreadable image, and the next check stops there.
                    BitmapFactory.decodeFile(iconPath)
                }
                if (shortcutIconBitmap == null) {
                    Timber.e("Shortcut icon could not be decoded")
                    return@launch
                }

                // context is null once the fragment has detached; the null check below then skips
                // pinning.
                val shortcutManager = context?.getSystemService(
                    ShortcutManager::class.java
                )
                // The fixed id "id1" makes updateShortcuts replace the same shortcut instead of
                // adding another.
                val customShortcut = ShortcutInfo.Builder(context, "id1")
                    .setIcon(
                        Icon.createWithBitmap(
                            shortcutIconBitmap
                        )
                    )
                    .setIntent(intent)
                    .setShortLabel(appName)
                    .build()

                if (shortcutManager != null && shortcutManager.isRequestPinShortcutSupported) {
                    // Create the result intent and handle the result
                    val pinnedShortcutCallbackIntent =
                        shortcutManager.createShortcutResultIntent(customShortcut)
                    // FLAG_IMMUTABLE is added on M and later, where the flag exists; the request
                    // code is always 0.
                    val successCallback = PendingIntent.getActivity(
                        requireContext().applicationContext,
                        /* request code */ 0,
                        pinnedShortcutCallbackIntent, /* flags */
                        if (Build.VERSION.SDK_INT
                            >= Build.VERSION_CODES.M
                        ) {
                            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                        } else {
                            PendingIntent.FLAG_UPDATE_CURRENT
                        }
                    )
                    try {
                        // create a new shortcut when the shortcut does not exist
                        if (shortcutManager.pinnedShortcuts.size == 0) {
                            shortcutManager.requestPinShortcut(
                                customShortcut,
                                successCallback.intentSender
                            )
                            Timber.i("Created custom app shortcut.")
                        } else {
                            // Updates the existing shortcut label when the custom app name gets changed
                            shortcutManager.updateShortcuts(listOf(customShortcut))
                            Timber.i("Updated existing app shortcut(s).")
                        }
                    } catch (e: IllegalStateException) {
                        // requestPinShortcut throws IllegalStateException when the app is not in
                        // the foreground; the request is then just logged and dropped.
                        Timber.e("Activity is not in foreground")
                    }
                } else {
                    Timber.i("Pinned shortcuts are not supported in your OS version.")
                }
            }
        }
    }

    private fun applyCustomBranding(customBrandingAppName: String?) {
        // This overrides the toolbar title with the custom branding app name
        if (customBrandingAppName != null) {
            with(activity as MainActivity) {
                supportActionBar?.title = customBrandingAppName
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // This is for the filter button
            R.id.filterToggleBtn -> {
                // Clear any existing search
                viewModel.resetFilter()
                // Change the visibility of filter button
                showFilterState.value = !showFilterState.value
                // Reinitialize onCreateOptionsMenu() -> change the drawable of filter button
                requireActivity().invalidateOptionsMenu()
            }

            // This is for the refresh button
            R.id.refreshBtn -> {
                // The view model refresh runs first. The activity check that follows is skipped
                // without error if the host is not a MainActivity or is null, because both
                // exceptions are ignored.
                viewModel.onRefreshBtnClicked()
                try {
                    (activity as MainActivity).checkExistingCallAndBranding()
                } catch (e: ClassCastException) {
                } catch (e: NullPointerException) {
                }
            }
        }

        // The superclass result is returned even for handled items, so the click may still go on
        // to other handlers.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stops any pending shortcut work and the refresh loop along with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // Stop the custom icon shortcut creator coroutine
        shortcutJob?.cancel()
        avd?.clearAnimationCallbacks()
    }
}
