/*
 * Loads the notification list for the device's time zone from the repository and exposes it as
 * Compose state, which moves from loading to success or error. The first fetch starts as soon as
 * the view model is made. Each later call to fetchNotifications launches another IO coroutine that
 * writes the same state.
 */
package com.ralvafen.ralvafen.ui.notificationcenter

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvafen.stele.androidlibrary.data.entity.response.Notification
import com.ralvafen.ralvafen.repository.Repository
import com.ralvafen.ralvafen.ui.vo.Lce
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import timber.log.Timber

class NotificationCenterViewModel @Inject constructor(
    private val repository: Repository
) : ViewModel() {

    /**
     * Starts as loading with no data, so the screen has a value before the first fetch returns.
     */
    private val _notificationListState: MutableState<Lce<List<Notification>>> = mutableStateOf(
        Lce.loading(null)
    )
    val notificationList = _notificationListState
    private var fetchNotificationJob: Job? = null

    init {
        fetchNotifications()
    }

    fun fetchNotifications() {
        // The default zone is read when the call is made, and only its id goes to the repository.
        val timezone: TimeZone = TimeZone.getDefault()
        fetchNotificationJob = viewModelScope.launch(Dispatchers.IO) {
            val flow = repository.notifications(timezone.id)
                .catch {
                    Timber.e(it, "Error")
                    // After an error the flow completes, so the state stays at error until the
                    // next fetch. A null message becomes the text "null".
                    _notificationListState.value = Lce.error(it.message.toString(), null)
                }

            flow.collect {
                Timber.i(it.joinToString())
                // Each emitted list replaces the previous state whole.
                _notificationListState.value = Lce.success(it)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        fetchNotificationJob?.cancel("NotificationCenterViewModel cleared!")
    }
}
