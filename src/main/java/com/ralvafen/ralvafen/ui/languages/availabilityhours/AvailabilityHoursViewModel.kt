/*
 * Loads the language schedules once, when the ViewModel is created, and publishes the result as
 * Compose state. The repository call runs on the IO scheduler, and each schedule is mapped to a
 * ScheduleViewState. The result is then delivered on the main thread as Success, or as Error if
 * the load fails. A separate state holds the indices of expanded cards. The subscription is kept
 * in a CompositeDisposable that is cleared in onCleared.
 */
package com.ralvafen.ralvafen.ui.languages.availabilityhours

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ralvafen.ralvafen.repository.Repository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

class AvailabilityHoursViewModel @Inject constructor(
    private val repository: Repository
) : ViewModel() {
    /**
     * Holds the load subscription so that onCleared can dispose of it.
     */
    private var compositeDisposable = CompositeDisposable()
    /**
     * Starts as Loading and changes only when the load calls back with Success or Error.
     */
    val schedulesData: MutableState<HoursScreenState> =
        mutableStateOf(HoursScreenState.Loading)

    /**
     * Holds the indices of the cards that are open now, in the order they were opened.
     */
    val expandedItems: MutableState<List<Int>> = mutableStateOf(emptyList())

    init {
        prepareSchedules()
    }

    private fun prepareSchedules() {
        compositeDisposable.add(
            repository.getSchedules()
                .flatMap { schedules ->
                    Single.just(
                        schedules.map { schedule ->
                            schedule.mapToScheduleViewState()
                        }
                    )
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { schedules ->
                        Timber.d("Showing language schedules.")
                        schedulesData.value = HoursScreenState.Success(schedules)
                    },
                    { error ->
                        schedulesData.value =
                            HoursScreenState.Error(errorMessage = "Language schedules loading has failed.")
                        Timber.d("Language schedules loading has failed.")
                        Timber.e(error)
                    }
                )
        )
    }

    /**
     * Works on a copy, so assigning a new list is what makes the state see the change. For
     * example, [0, 2] toggled at 2 gives [0], and toggled at 3 gives [0, 2, 3].
     */
    fun toggleExpandedCard(index: Int) {
        val currentExpandedItems = expandedItems.value.toMutableList()
        if (expandedItems.value.contains(index)) {
            currentExpandedItems.remove(index)
        } else {
            currentExpandedItems.add(index)
        }

        expandedItems.value = currentExpandedItems
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes of any load still running, so no result is written after the ViewModel ends.
        compositeDisposable.clear()
    }
}
