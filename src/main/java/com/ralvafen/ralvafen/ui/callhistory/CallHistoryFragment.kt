/*
 * Shows the call history screen as Compose UI inside a fragment, driven by the view model's
 * LiveData state. The fragment builds a full-size ComposeView, observes the state and crossfades
 * between a centred spinner while loading and a history list once results arrive. Either list
 * layout sends language and start-date filter changes back to the view model, whose next emitted
 * state recomposes the screen. Any other state renders nothing.
 */
package com.ralvafen.ralvafen.ui.callhistory

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.animation.Crossfade
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalConfiguration
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.ralvafen.ralvafen.R
import com.ralvafen.ralvafen.ui.AmnInterpretingTheme
import dagger.hilt.android.AndroidEntryPoint

@ExperimentalAnimationApi
@AndroidEntryPoint(Fragment::class)
class CallHistoryFragment : Hilt_CallHistoryFragment() {
    /**
     * Created lazily and scoped to this fragment, so the same instance and its state outlive
     * configuration changes such as rotation.
     */
    val viewModel: CallHistoryViewModel by viewModels()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        return ComposeView(requireContext()).also {
            // Gives the ComposeView a fixed id, which Android's view state saving uses as its key.
            it.id = R.id.call_history_fragment
            it.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )

            it.setContent {
                AmnInterpretingTheme {
                    // Both scroll states are remembered above the Crossfade, so the wide layout
                    // keeps its scroll positions across new state emissions. The mobile layout is
                    // not given them.
                    val verticalScrollState = rememberScrollState()
                    val horizontalScrollState = rememberLazyListState()

                    // observeAsState yields null until the LiveData first emits, so nothing is
                    // drawn before the first state arrives.
                    viewModel.state.observeAsState().value?.let { state ->
                        Crossfade(targetState = state) { callHistoryState ->
                            when (callHistoryState) {
                                is CallHistoryState.Loading -> {
                                    Box(
                                            modifier = Modifier.fillMaxSize(),
                                            contentAlignment = Alignment.Center
                                    ) {
                                        CircularProgressIndicator()
                                    }
                                }

                                is CallHistoryState.Success -> {
                                    // The configuration is read inside composition, so a rotation
                                    // or resize recomposes and picks the layout again. For
                                    // example, 600dp portrait uses the mobile list, 600dp
                                    // landscape uses HistoryList, and 900dp portrait also uses
                                    // HistoryList.
                                    val configuration = LocalConfiguration.current
                                    // Narrow portrait screens get the mobile layout
                                    if (configuration.screenWidthDp < 800 && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                        HistoryListMobile(
                                                callHistoryState.historyState,
                                                onLanguageFilterChanged = { state ->
                                                    viewModel.filterListByLanguage(state)
                                                },
                                                onStartDateFilterChanged = { order ->
                                                    viewModel.filterListByStartDate(order)
                                                }
                                        )
                                    } else {
                                        // Only this layout receives the remembered vertical and
                                        // lazy-list scroll states.
                                        HistoryList(
                                                state = callHistoryState.historyState,
                                                onLanguageFilterChanged = { state ->
                                                    viewModel.filterListByLanguage(state)
                                                },
                                                onStartDateFilterChanged = { order ->
                                                    viewModel.filterListByStartDate(order)
                                                },
                                                scrollState = verticalScrollState,
                                                horScrollState = horizontalScrollState
                                        )
                                    }
                                }

                                else -> {}
                            }
                        }
                    }
                }
            }
        }
    }
}
