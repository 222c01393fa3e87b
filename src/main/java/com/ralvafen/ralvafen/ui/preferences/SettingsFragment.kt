/*
 * Inflates the settings layout and sends each switch click to a view-model setter. It also copies
 * the view model's LiveData values back into the views, with every observer tied to the view
 * lifecycle. The environment spinner is filled from a pair: the list of environments and the
 * selected index. It is disabled while a user is signed in, and its selections go through
 * EnvironmentSelectionListener, which is given this fragment. The resolution picker is a
 * ComposeView whose content is rebuilt each time a new options pair arrives. A saved resolution
 * comes back through onResolutionSelected.
 */
package com.ralvafen.ralvafen.ui.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.CompoundButton
import android.widget.Spinner
import android.widget.TextView
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.navigation.fragment.findNavController
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.vo.Status
import com.ralvafen.stele.androidlibrary.data.entity.response.Environment
import com.ralvafen.stele.androidlibrary.data.entity.response.VideoResolutionOption
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.internal.Ref

/**
 * The settings screen: environment (admin only, and fixed while signed in), keep me signed in,
 * biometric login, draft branding (admin only), video quality indicator, preferred video
 * resolution, and the local logs.
 */
@AndroidEntryPoint(Fragment::class)
class SettingsFragment : Hilt_SettingsFragment() {
    /**
     * Computed once on first use, without locking. The store, creation-extras and factory
     * producers below all share this single owner.
     */
    private val owner = lazy(LazyThreadSafetyMode.NONE, OwnerProducer(FragmentProducer(this)))

    /**
     * Created on first access, which happens in onViewCreated when the first observer is
     * registered.
     */
    val viewModel: SettingsViewModel by createViewModelLazy(
        SettingsViewModel::class,
        OwnerViewModelStoreProducer(owner),
        OwnerCreationExtrasProducer(null, owner),
        OwnerViewModelFactoryProducer(this, owner)
    )

    /**
     * Only inflates the layout here; all wiring happens in onViewCreated, once the view exists.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_settings, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each view is looked up once and captured by the listeners and observers below.
        val spinner = view.findViewById<Spinner>(R.id.environmentSpinner)
        val keepSignedIn = view.findViewById<CompoundButton>(R.id.keepSignedInSwitch)
        val biometric = view.findViewById<CompoundButton>(R.id.biometricSwitch)
        val draftMode = view.findViewById<CompoundButton>(R.id.draftModeSwitch)
        val videoQuality = view.findViewById<CompoundButton>(R.id.videoQualitySwitch)

        // Clicks, not checked changes, go to the view model, so values set below don't echo back.
        keepSignedIn.setOnClickListener { viewModel.updateKeepSignedIn(keepSignedIn.isChecked) }
        biometric.setOnClickListener { viewModel.updateBiometricLoginState(biometric.isChecked) }
        draftMode.setOnClickListener { viewModel.updateDraftModeState(draftMode.isChecked) }
        videoQuality.setOnClickListener { viewModel.updateVideoQualityState(videoQuality.isChecked) }
        // Opens the local logs as a dialog destination.
        view.findViewById<Button>(R.id.viewLogsBtn).setOnClickListener {
            findNavController().navigate(SettingsFragmentDirections.actionEnvironmentSettingsFragmentToLogsAlertDialog())
        }

        // The section is set to GONE rather than INVISIBLE, so while hidden it takes up no space.
        viewModel.adminMenuIsShown.observe(viewLifecycleOwner) { shown ->
            view.findViewById<View>(R.id.adminSettings).visibility = if (shown) View.VISIBLE else View.GONE
        }
        viewModel.environments.observe(viewLifecycleOwner) { lce ->
            // Without the admin menu the list comes as an error and the section stays hidden.
            if (lce.status != Status.SUCCESS) return@observe
            // Null data is ignored, just like a result that is not a success, so the spinner keeps
            // whatever it showed before.
            val (environments, selected) = lce.data ?: return@observe
            // An empty list is skipped, which also keeps the environments[selected] lookup below
            // from running on an empty list.
            if (environments.isEmpty()) return@observe
            // Each row shows the environment's name, or its base URL when the name is null.
            spinner.adapter = ArrayAdapter(
                requireContext(), android.R.layout.simple_spinner_dropdown_item,
                environments.map { it.name ?: it.base_url }
            )
            // selected has to be a valid index into environments, because both this call and the
            // lookup below use it.
            spinner.setSelection(selected)
            // The spinner reports the selection just set once laid out: the listener skips it.
            spinner.onItemSelectedListener = EnvironmentSelectionListener(
                Ref.BooleanRef().apply { element = true }, this, environments
            )
            // The info text shows the preselected environment straight away, without waiting for a
            // spinner callback.
            showCurrentEnvironmentInfo(environments[selected])
        }
        // The environment cannot be changed while a user is signed in.
        viewModel.isLoggedIn.observe(viewLifecycleOwner) { loggedIn -> spinner.isEnabled = !loggedIn }
        viewModel.keepSignedEnabled.observe(viewLifecycleOwner) {
            // The enabled and checked states arrive together, so the switch can show as checked
            // while being locked.
            keepSignedIn.isEnabled = it.isEnabled
            keepSignedIn.isChecked = it.isChecked
        }
        viewModel.biometricIsEnabled.observe(viewLifecycleOwner) {
            biometric.isEnabled = it.isEnabled
            biometric.isChecked = it.isChecked
        }
        viewModel.draftModeEnabled.observe(viewLifecycleOwner) { draftMode.isChecked = it }
        viewModel.videoQualityEnabled.observe(viewLifecycleOwner) { videoQuality.isChecked = it }
        // Each new pair replaces the picker's whole Compose content.
        viewModel.videoResolutionOptions.observe(viewLifecycleOwner) { pair ->
            view.findViewById<ComposeView>(R.id.resolutionPicker).setContent {
                // ResolutionThemeContent returns a function, and that function is called here
                // inside the content, with this fragment and the pair.
                ResolutionThemeContent(this, pair)()
            }
        }
    }

    /** Shows the name, version and address of the environment the app signs in to. */
    fun showCurrentEnvironmentInfo(environment: Environment) {
        // requireView throws if the view is gone. A null name or version is shown as empty text,
        // and base_url is shown as it is.
        requireView().findViewById<TextView>(R.id.environmentInfo).text = getString(
            R.string.settings_environment_info,
            environment.name.orEmpty(),
            environment.version.orEmpty(),
            environment.base_url
        )
    }

    /**
     * Passes the option picked in the resolution picker on to the view model.
     */
    fun onResolutionSelected(videoResolutionOption: VideoResolutionOption) {
        viewModel.updateSelectedVideoResolution(videoResolutionOption)
    }
}
