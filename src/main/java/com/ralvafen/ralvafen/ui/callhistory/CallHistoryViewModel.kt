/*
 * Loads the call history once from the repository at creation, turns each call into display rows
 * with local time strings, and derives the language and start-date filter choices from those rows.
 * The full row list is kept in allSessions. Both filter methods re-filter it against the current
 * Success state, so they do nothing until loading has finished.
 */
package com.ralvafen.ralvafen.ui.callhistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.ralvafen.ralvafen.repository.Repository

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.coroutines.launch

class CallHistoryViewModel @Inject constructor(
    private val repository: Repository,
) : ViewModel() {
    /**
     * Starts as Loading. After that, every value posted here is a Success, even when loading
     * fails.
     */
    private val _state = MutableLiveData<CallHistoryState>(CallHistoryState.Loading)
    val state: LiveData<CallHistoryState>
        get() = _state

    private var historyDisposable: Disposable
    /**
     * Holds the unfiltered rows, newest first. It stays null until the first result arrives, and
     * both filters always start from it.
     */
    private var allSessions: List<SessionItemViewState>? = null

    init {
        // The query runs on the io scheduler, and results arrive on the main thread, where
        // LiveData.value may be set.
        historyDisposable = repository.getCallsHistory()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ history ->
                viewModelScope.launch {
                    // Sorting by the raw timestamp before formatting keeps the order
                    // chronological, because the formatted text would sort by month name.
                    allSessions = history.results.sortedByDescending { it.start_timestamp }.map {
                        SessionItemViewState(
                            it.isVideo,
                            formatAmPm(it.start_timestamp),
                            it.end_timestamp?.let { formatAmPm(it) } ?: "",
                            it.languageName ?: "",
                            it.agent ?: "",
                            it.duration,
                            it.session_id.toString(),
                        )
                    }
                    // Distinct, non-empty language names in alphabetical order, with "All" put
                    // first only when at least one name exists.
                    val languages = allSessions?.asSequence()?.map { it.language }?.filter {
                        it.isNotEmpty()
                    }?.distinct()?.sorted()?.toMutableList()
                    if (!languages.isNullOrEmpty()) {
                        languages.add(0, "All")
                    }
                    // Date parts such as "Mar 5" keep the newest-first order of the rows and are
                    // not sorted.
                    val startDates =
                        allSessions?.map { getDateOnly(it.startDateTime) }?.distinct()?.toMutableList()
                    if (!startDates.isNullOrEmpty()) {
                        startDates.add(0, "All")
                    }

                    _state.value = CallHistoryState.Success(
                        historyState = HistoryState(
                            sessions = allSessions,
                            languageFilters = languages,
                            startDateFilters = startDates,
                        )
                    )
                }
            }, {
                // A failed load is reported as Success with every list null, so the screen leaves
                // Loading either way.
                _state.value = CallHistoryState.Success(
                    historyState = HistoryState(
                        sessions = null,
                        languageFilters = null,
                        startDateFilters = null,
                    )
                )
            })
    }

    fun filterListByLanguage(selectedLanguage: String) = viewModelScope.launch {
        // Returns with no change while there are no rows. The let below also skips when the state
        // is not Success.
        if (allSessions.isNullOrEmpty()) return@launch
        getCurrentSuccessState()?.let { success ->
            val filteredList = allSessions?.filter {
                // The stored date choice is applied again, so both selections combine. With date
                // "Mar 5" and language "French", only French calls from that day remain.
                if (success.historyState.startDateFilter == "All") true
                else getDateOnly(it.startDateTime) == success.historyState.startDateFilter
            }?.filter {
                if (selectedLanguage == "All") true
                else it.language == selectedLanguage
            }

            _state.value = success.copy(
                historyState = success.historyState.copy(
                    sessions = filteredList,
                    languageFilter = selectedLanguage,
                )
            )
        }
    }

    fun filterListByStartDate(selectedStartDate: String) = viewModelScope.launch {
        if (allSessions.isNullOrEmpty()) return@launch
        getCurrentSuccessState()?.let { success ->
            val filteredList = allSessions?.filter {
                // Mirrors filterListByLanguage: the stored language choice is applied first, then
                // the new date.
                if (success.historyState.languageFilter == "All") true
                else it.language == success.historyState.languageFilter
            }?.filter {
                if (selectedStartDate == "All") true
                else getDateOnly(it.startDateTime) == selectedStartDate
            }

            _state.value = success.copy(
                historyState = success.historyState.copy(
                    sessions = filteredList,
                    startDateFilter = selectedStartDate,
                )
            )
        }
    }

    private fun getCurrentSuccessState(): CallHistoryState.Success? {
        return _state.value as? CallHistoryState.Success
    }

    override fun onCleared() {
        // Stops the subscription so that a late result cannot update a cleared ViewModel.
        historyDisposable.dispose()
    }
}
