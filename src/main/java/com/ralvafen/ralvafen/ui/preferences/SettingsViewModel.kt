/*
 * Backs a settings screen by exposing each preference as LiveData, seeded lazily from AppConf, and
 * by writing user changes back to AppConf. Construction starts two loads: the environment list and
 * the video resolution options from the profile. Both use Rx subscriptions collected in one
 * CompositeDisposable, which onCleared clears. Update methods store the new value in AppConf and
 * emit a matching LiveData value. Several of them copy the current state object so that its other
 * field is kept.
 */
package com.ralvafen.ralvafen.ui.preferences

import android.app.Application
import android.content.pm.PackageManager
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.entity.response.Environment
import com.ralvafen.stele.androidlibrary.data.entity.response.VideoResolutionOption
import com.ralvafen.stele.androidlibrary.utils.getSavedEnvironments
import com.ralvafen.stele.androidlibrary.utils.setActiveEnvironment
import com.ralvafen.ralvafen.repository.CustomBrandingItemsStore
import com.ralvafen.ralvafen.repository.Repository
import com.ralvafen.ralvafen.ui.vo.Lce
import com.ralvafen.utils.EnablerChecker
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.launch

class SettingsViewModel @Inject constructor(
  application: Application,
  private val svenRepository: Repository,
  private val appConf: AppConf,
  private val customBrandingItemsStore: CustomBrandingItemsStore,
) : AndroidViewModel(application) {

  private val compositeDisposable = CompositeDisposable()

  val videoResolutionOptions: LiveData<Pair<List<VideoResolutionOption>, VideoResolutionOption>>
    get() = _videoResolutionOptions

  /**
   * Biometric login is offered only when the device reports a fingerprint, face or iris feature
   * and the login is not SSO. The checked flag comes from the stored setting.
   */
  private val _biometricIsEnabled: MutableLiveData<BiometricRadioBtnState> by lazy {
    val mgr = application.packageManager
    val biometricIsSupported = mgr.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) ||
        mgr.hasSystemFeature(PackageManager.FEATURE_FACE) ||
        mgr.hasSystemFeature(PackageManager.FEATURE_IRIS)
    val newValue = BiometricRadioBtnState(
      biometricIsSupported && !appConf.isSSOLogin,
      appConf.isBiometricLoginEnabled
    )
    MutableLiveData(newValue)
  }
  val biometricIsEnabled: LiveData<BiometricRadioBtnState>
    get() = _biometricIsEnabled

  private val _environments: MutableLiveData<Lce<Pair<List<Environment>, Int>>> by lazy {
    MutableLiveData()
  }
  val environments: LiveData<Lce<Pair<List<Environment>, Int>>>
    get() = _environments

  private val _adminMenuIsShown: MutableLiveData<Boolean> by lazy {
    val newValue = MutableLiveData<Boolean>()
    newValue.value = EnablerChecker.isEnablerInstalled(application.packageManager)
    newValue
  }
  val adminMenuIsShown: LiveData<Boolean>
    get() = _adminMenuIsShown

  private val _draftModeEnabled: MutableLiveData<Boolean> by lazy {
    val newValue = MutableLiveData<Boolean>()
    newValue.value = appConf.isDraftModeEnabled()
    newValue
  }
  val draftModeEnabled: LiveData<Boolean>
    get() = _draftModeEnabled

  private val _videoQualityEnabled: MutableLiveData<Boolean> by lazy {
    val newValue = MutableLiveData<Boolean>()
    newValue.value = appConf.isVideoQualityIndicatorOn
    newValue
  }
  val videoQualityEnabled: LiveData<Boolean>
    get() = _videoQualityEnabled

  /**
   * Keep-signed-in is enabled only for non-SSO logins.
   */
  private val _keepSignedEnabled: MutableLiveData<KeepMeSignedInRadioBtnState> by lazy {
    val newValue = KeepMeSignedInRadioBtnState(
      !appConf.isSSOLogin,
      appConf.isKeepSignedIn
    )
    MutableLiveData(newValue)
  }
  val keepSignedEnabled: LiveData<KeepMeSignedInRadioBtnState>
    get() = _keepSignedEnabled

  private val _isLoggedIn: MutableLiveData<Boolean> by lazy {
    val newValue = MutableLiveData<Boolean>()
    newValue.value = appConf.isUserLogin
    newValue
  }
  val isLoggedIn: LiveData<Boolean>
    get() = _isLoggedIn

  /**
   * The first element holds the options sorted by order and the second holds the selected option.
   * It stays empty until a profile with an enterprise preferred resolution arrives.
   */
  private val _videoResolutionOptions: MutableLiveData<Pair<List<VideoResolutionOption>, VideoResolutionOption>> by lazy {
    MutableLiveData()
  }

  /**
   * The lazy delegates above already exist when this runs, and loadEnvironments reads
   * _adminMenuIsShown, which triggers its enabler check.
   */
  init {
    loadEnvironments()
    loadResolutionOptions()
  }

  private fun loadResolutionOptions() {
    compositeDisposable.add(
      svenRepository.getProfile(true)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({
          // A profile without an enterprise or a preferred resolution leaves the options unset.
          it.enterprise?.preferredVideoResolution?.let { resolution ->
            val options = resolution.canDownGradeTo.toMutableList()
            var selectedOption = VideoResolutionOption(resolution.id, resolution.name, resolution.order, resolution.width, resolution.height)
            // The enterprise default goes first, so distinctBy keeps it over any downgrade option
            // with the same id.
            options.add(0, selectedOption)
            val selectedVideoQuality = appConf.preferredVideoResolution
            // A negative stored id means no saved choice. A saved id that no option matches is
            // reset to -1 and the default stays selected. For example, options 3, 1 and 2 with a
            // saved id of 5 give a reset and selection 3.
            if (selectedVideoQuality >= 0) {
              val savedOption = options.firstOrNull { it.id == selectedVideoQuality }
              if (savedOption == null) {
                appConf.preferredVideoResolution = -1
              } else {
                selectedOption = savedOption
              }
            }
            _videoResolutionOptions.value = Pair(options.distinctBy { it.id }.sortedBy { it.order }, selectedOption)
          }
        }, {})
    )
  }

  private fun loadEnvironments() {
    // Without the enabler app, the list is replaced by an error Lce with an empty message.
    if (_adminMenuIsShown.value == true) {
      // While logged in, the only entry is the current login environment, selected at index 0.
      if (appConf.isUserLogin) {
        _environments.value = Lce.success(
          Pair(
            arrayListOf(
              Environment(
                name = appConf.loginEnvName,
                version = appConf.loginEnvVersion,
                base_url = appConf.baseUrl ?: "",
                key = appConf.loginEnvKeyValue
              )
            ), 0
          )
        )
      } else {
        compositeDisposable.add(
          svenRepository.getEnvironments()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
              _environments.value = Lce.success(
                Pair(
                  it, getSelectedEnvironmentIndex(it)
                )
              )
            }, {
              // If the fetch fails, the saved environments are used instead.
              val list = getSavedEnvironments()
              _environments.value = Lce.success(
                Pair(
                  list, getSelectedEnvironmentIndex(list)
                )
              )
            })
        )
      }
    } else {
      _environments.value = Lce.error("", null)
    }
  }

  // Falls back to the first environment when none matches the login URL
  private fun getSelectedEnvironmentIndex(environments: List<Environment>): Int = try {
    environments.indexOf(
      environments.first { "${it.base_url}/" == appConf.getLoginUrl() || it.base_url == appConf.getLoginUrl() }
    )
  } catch (e: Exception) {
    0
  }

  private fun refreshBranding(isDraft: Boolean) {
    val isLogin = appConf.isUserLogin
    // The download runs only while logged in. Its disposable joins the shared set so that
    // onCleared clears it.
    if (isLogin) {
      compositeDisposable.add(
        customBrandingItemsStore.downloadCustomBrandingData(isDraft)
      )
    }
  }

  fun updateKeepSignedIn(keepSignedIn: Boolean) {
    appConf.putKeepSignedIn(keepSignedIn)
    _keepSignedEnabled.value = _keepSignedEnabled.value?.copy(isChecked = keepSignedIn)
    // The password is kept only while biometric login is enabled.
    if (!appConf.isBiometricLoginEnabled){
      appConf.clearPassword()
    }
  }

  /**
   * viewModelScope runs on the main thread, so postValue queues the update rather than emitting
   * immediately.
   */
  fun updateVideoQualityState(checked: Boolean) = viewModelScope.launch {
    _videoQualityEnabled.postValue(checked)
    appConf.isVideoQualityIndicatorOn = checked
  }

  fun updateBiometricLoginState(isChecked: Boolean) = viewModelScope.launch {
    _biometricIsEnabled.postValue(_biometricIsEnabled.value?.copy(isChecked = isChecked))
    appConf.isBiometricLoginEnabled = isChecked
  }

  fun updateDraftModeState(isDraftMode: Boolean) {
    appConf.switchDraftMode(isDraftMode)
    // Branding is refreshed only when draft mode is switched on.
    if (isDraftMode) {
      refreshBranding(isDraftMode)
    }
    _draftModeEnabled.value = isDraftMode
  }

  fun updateSelectedEnv(environment: Environment) {
    // The environment can change only while logged out. The repository service is reset so that
    // later requests use the new environment.
    if (!appConf.isUserLogin) {
      setActiveEnvironment(
        environment,
        false,
        appConf
      )
      svenRepository.resetService()
      // The loaded list is kept and only the selected index is recomputed against the new login
      // URL. If no list was loaded, nothing is emitted.
      _environments.value?.data?.let {
        _environments.value = Lce.success(
          Pair(
            it.first, getSelectedEnvironmentIndex(it.first)
          )
        )
      }
    }
  }

  override fun onCleared() {
    super.onCleared()
    compositeDisposable.clear()
  }

  fun updateSelectedVideoResolution(videoResolutionOption: VideoResolutionOption) {
    // copy keeps the options list. If the options never loaded, the LiveData stays null, but the
    // id is still stored.
    _videoResolutionOptions.value = _videoResolutionOptions.value?.copy(second = videoResolutionOption)
    appConf.preferredVideoResolution = videoResolutionOption.id
  }
}
