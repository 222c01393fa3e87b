/*
 * Supplies the contact screen with two Compose states: a fixed map of user and device details, and
 * support text plus a phone number from the repository. The init block fills both. The repository
 * call runs on the IO scheduler and delivers its result on the main thread. Its subscription is
 * kept in a CompositeDisposable that onCleared disposes.
 */
package com.ralvafen.ralvafen.ui.contact

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.ralvafen.repository.Repository
import com.ralvafen.ralvafen.ui.vo.LceEvent
import com.ralvafen.ralvafen.util.MyAppBuildConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

public class ContactViewModel @Inject constructor(
  private val appConf: AppConf,
  private val repository: Repository
) : ViewModel() {
  private var compositeDisposable: CompositeDisposable = CompositeDisposable()

  /**
   * Starts as LceEvent.none() and becomes success only when both support fields are non-null; a
   * missing field or a stream error both end in error.
   */
  public val supportDetailsAndPhoneNumber:
      MutableState<LceEvent<Pair<String, String>>>
      = mutableStateOf(LceEvent.none())

  public val userDetails: MutableState<Map<String, String>> = mutableStateOf(mapOf())

  init {
    this.prepareUserDetails()
    this.prepareSupportData()
  }

  private fun prepareUserDetails() {
    // A null userId shows as an empty string, and the map keys carry their own colons as display
    // labels.
    this.userDetails.value = mapOf(
        "Username:" to (this.appConf.userId ?: ""),
        "App Version:" to MyAppBuildConfig.versionName,
        "OS System:" to MyAppBuildConfig.osVersion,
        "Device Type:" to MyAppBuildConfig.deviceType
    )
  }

  private fun prepareSupportData() {
    this.compositeDisposable.add(this.repository.getEnterprise().map {
        Pair(it.supportDetails, it.supportNumber)
    }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
        { (supportDetails, supportNumber) ->
      if (supportDetails != null && supportNumber != null) {
        this.supportDetailsAndPhoneNumber.value =
            LceEvent.success(Pair(supportDetails, supportNumber))
      } else {
        this.supportDetailsAndPhoneNumber.value =
          LceEvent.error("Failed loading support details or phone number.", null)
      }
    }, {
        this.supportDetailsAndPhoneNumber.value = LceEvent.error(
            "An error was encountered while loading support details and support phone number.",
            null
        )
        Timber.e(it,
            "An error was encountered while loading support details and support phone number.")
    }))
  }

  protected override fun onCleared() {
    super.onCleared()
    // Disposing cancels a pending repository load, so its callbacks cannot update state after the
    // model is cleared.
    this.compositeDisposable.dispose()
  }
}
