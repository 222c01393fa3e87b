/*
 * The fragment's view is a ComposeView that draws from the view model's current schedulesData
 * value. That value can be Loading, Error or Success. On Success, the disclaimer comes first,
 * followed by one card per schedule. Which cards are open is kept as indices in the view model. A
 * card's click calls toggleExpandedCard, and isExpanded is read back from expandedItems.
 */
package com.ralvafen.ralvafen.ui.languages.availabilityhours

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.ralvafen.ralvafen.ui.AmnInterpretingTheme
import dagger.hilt.android.AndroidEntryPoint

/**
 * Availability hours: the disclaimer, then one expandable card per language schedule.
 * (This file is not named AvailabilityHoursFragment.kt: the Compose compiler would name its
 * lambda class ComposableSingletons$AvailabilityHoursFragmentKt, which ComposableSingletons.kt
 * already declares.)
 */
@AndroidEntryPoint(Fragment::class)
class AvailabilityHoursFragment : Hilt_AvailabilityHoursFragment() {

    /**
     * viewModels() scopes the view model to this fragment, so schedules and expanded indices
     * outlive a configuration change.
     */
    private val viewModel: AvailabilityHoursViewModel by viewModels()

    /**
     * requireContext throws unless the fragment is attached, which holds whenever the framework
     * calls onCreateView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            AmnInterpretingTheme {
                when (val state = viewModel.schedulesData.value) {
                    HoursScreenState.Loading -> CircularProgressIndicator(Modifier.padding(30.dp))
                    is HoursScreenState.Error -> Text(state.errorMessage, Modifier.padding(20.dp))
                    is HoursScreenState.Success -> LazyColumn(Modifier.fillMaxSize().padding(8.dp)) {
                        // The disclaimer is a list item, so it scrolls away with the cards.
                        item { ComposableSingletons.AvailabilityHoursFragmentKt.lambda1() }
                        // Expansion is keyed by position in the list. If the schedules change
                        // order or count, an open index stays open for whatever schedule now sits
                        // there.
                        itemsIndexed(state.schedules) { index, schedule ->
                            CardExpandableOnClick(
                                scheduleViewState = schedule,
                                isList = false,
                                isExpanded = index in viewModel.expandedItems.value,
                                onCardExpanded = { viewModel.toggleExpandedCard(index) }
                            )
                        }
                    }
                }
            }
        }
    }
}
