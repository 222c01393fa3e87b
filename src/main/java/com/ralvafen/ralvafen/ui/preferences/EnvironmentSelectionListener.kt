/*
 * Handles environment selections in an AdapterView by showing the chosen environment's details on
 * the settings screen and passing it to the view model.
 */
package com.ralvafen.ralvafen.ui.preferences

import android.view.View
import android.widget.AdapterView
import com.ralvafen.stele.androidlibrary.data.entity.response.Environment
import kotlin.jvm.internal.Ref

internal class EnvironmentSelectionListener(
    private val isFirstTimeSelection: Ref.BooleanRef,
    private val fragment: SettingsFragment,
    private val environments: List<Environment>
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // While the shared flag is true the callback is skipped; every later call uses position as
        // an index into environments, so the list must follow the adapter's order.
        if (!isFirstTimeSelection.element) {
            fragment.showCurrentEnvironmentInfo(environments[position])
            fragment.viewModel.updateSelectedEnv(environments[position])
        }
        // Cleared after every callback, including a skipped one, so only one selection is ignored.
        isFirstTimeSelection.element = false
    }

    override fun onNothingSelected(parent: AdapterView<*>) {
        // Nothing to do
    }
}
