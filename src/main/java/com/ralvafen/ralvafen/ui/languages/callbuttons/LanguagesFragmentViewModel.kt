/*
 * Backs a language-selection screen with Compose state and LiveData for the language list, an OPI
 * call button, custom branding, a notification badge and a letter filter. initScreen must run
 * first, since it creates refreshFilterTimer, which resetTimer and onCleared use. Repository calls
 * run as RxJava subscriptions on the io scheduler, deliver on the main thread, and are held in
 * compositeDisposable until onCleared disposes them. The badge, version check and branding setup
 * run as coroutines in viewModelScope. Clicks never start a call directly; they emit a
 * CallStartAction only after a repository fetch succeeds.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons

import android.os.CountDownTimer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.ralvafen.networkerrorhandling.errorhandling.NoOpiButtonThrowable
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.entity.response.Language
import com.ralvafen.ralvafen.di.IoDispatcher
import com.ralvafen.ralvafen.repository.BrandingAvailabilitySubject
import com.ralvafen.ralvafen.repository.CustomBrandingItemsStore
import com.ralvafen.ralvafen.repository.Repository
import com.ralvafen.ralvafen.ui.login.AppVersionDetails
import com.ralvafen.ralvafen.ui.vo.Lce
import com.ralvafen.ralvafen.ui.vo.LceEvent
import com.ralvafen.ralvafen.ui.vo.SingleLiveEvent
import com.ralvafen.ralvafen.util.MyAppBuildConfig
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import timber.log.Timber

class LanguagesFragmentViewModel @Inject constructor(
    val appConf: AppConf,
    private val repository: Repository,
    private val customBrandingRepo: CustomBrandingItemsStore,
    @IoDispatcher private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    private var compositeDisposable = CompositeDisposable()

    /**
     * Starts as a success with an empty list, so the screen has a value before loadLanguages first
     * switches it to loading.
     */
    val languageState = mutableStateOf<Lce<List<Language>>>(Lce.success(listOf()))

    val opiBtnState = mutableStateOf<OpiBtnState>(OpiBtnState.Hidden)

    val notificationBadgeState: MutableLiveData<NotificationBadgeState> by lazy { MutableLiveData<NotificationBadgeState>() }

    val customShortcut: SingleLiveEvent<LceEvent<CustomShortcut>> by lazy { SingleLiveEvent<LceEvent<CustomShortcut>>() }

    val customBranding: MutableLiveData<Pair<Boolean, String>> by lazy { MutableLiveData() }

    /**
     * Shows "Test" as the login environment until checkAppVersion replaces it.
     */
    val appVersionState =
        mutableStateOf(
            AppVersionDetails(
                versionName = MyAppBuildConfig.versionName,
                versionCode = MyAppBuildConfig.versionCode,
                loginEnv = "Test"
            )
        )

    /**
     * Stays None until languageClicked or opiClicked sees its fetch succeed.
     */
    private val _callStartAction = MutableLiveData<CallStartAction>(CallStartAction.None)
    val callStartAction: LiveData<CallStartAction> get() = _callStartAction

    private val resetFilterIndex = 64 // index of '@' char in ascii table

    /**
     * Holds a character code; only 65..90 produce filter text, and resetFilterIndex means no
     * filter.
     */
    val filterIndexState = mutableStateOf(resetFilterIndex)

    val filterTextState = mutableStateOf("")

    /* Refresh the filter state every 5 minutes if not reset */
    private val refreshFilterInterval = 300000L
    private val countDownInterval = 1000L
    private lateinit var refreshFilterTimer: CountDownTimer

    fun initScreen() {
        checkAppVersion()
        loadLanguages(true)
        setupOpiButton()
        setupBranding()
        refreshNotificationBadge()

        // The timer is only built here and is never started; resetTimer starts it. onTick is
        // empty, so nothing happens until the full interval ends.
        refreshFilterTimer = object : CountDownTimer(
            refreshFilterInterval,
            countDownInterval
        ) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                Timber.d("Filter has been reset")
                resetFilter()
            }
        }

        /* observe changes to index */
        snapshotFlow { filterIndexState.value }
            .onEach { index ->
                val letter = getLetterFromIndex(index)
                // Each change to filterIndexState rewrites filterTextState. Index 66 gives "B",
                // and the reset value 64 gives "".
                filterTextState.value = letter
            }.launchIn(viewModelScope)
    }

    /**
     * Cancelling first means each call restarts the full five-minute countdown rather than running
     * a second timer.
     */
    fun resetTimer() {
        refreshFilterTimer.cancel()
        /* Timer should not be running when state is reset */
        if (filterIndexState.value != resetFilterIndex) {
            // For example, after a letter is picked and resetTimer is called, the filter clears
            // about 300000 ms later unless resetTimer is called again.
            refreshFilterTimer.start()
        }
    }

    fun resetFilter() {
        filterIndexState.value = resetFilterIndex
        filterTextState.value = ""
    }

    /**
     * Char(index) turns a code in 65..90 into its single letter; any other code, including the
     * reset value, gives an empty string.
     */
    private fun getLetterFromIndex(index: Int): String {
        /* filter is set to '@' when not used */
        if (index !in 65..90) {
            return ""
        }
        return Char(index).toString()
    }

    /**
     * Checks app version again on a background thread
     */
    private fun checkAppVersion() = viewModelScope.launch(Dispatchers.IO) {
        // The login environment is "Test" when appConf.isMdm is true, and otherwise
        // appConf.loginEnvKeyValue.
        appVersionState.value = AppVersionDetails(
            versionName = MyAppBuildConfig.versionName,
            versionCode = MyAppBuildConfig.versionCode,
            loginEnv = if (appConf.isMdm) "Test" else appConf.loginEnvKeyValue
        )
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
        // Cancelling stops a pending onFinish from writing to filter state after the ViewModel is
        // gone.
        refreshFilterTimer.cancel()
    }

    fun setupOpiButton() {

        // A success shows the button with the returned text. Only NoOpiButtonThrowable hides it;
        // any other error leaves opiBtnState as it was.
        val d = repository.getOpiText()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ opiButtonText ->

                opiBtnState.value = OpiBtnState.Shown(opiButtonText)

            }, { ex ->
                if (ex is NoOpiButtonThrowable) {
                    opiBtnState.value = OpiBtnState.Hidden
                    Timber.d(ex.localizedMessage!!)
                }
            })
        compositeDisposable.add(d)
    }

    fun refreshNotificationBadge() {
        // The device's default time zone id is sent with the badge request.
        val timeZone = TimeZone.getDefault()
        viewModelScope.launch {
            repository.notificationBadge(timeZone.id)
                .catch {
                    notificationBadgeState.value = NotificationBadgeState.Hidden
                }
                .collect {
                    notificationBadgeState.value = NotificationBadgeState.Shown(it)
                }
        }
    }

    fun loadLanguages(cached: Boolean) {

        // The loading state carries null data, so the list shown before reloading is not kept.
        languageState.value = Lce.loading(null)

        val d = repository.getInterpreterLanguages(cached)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                languageState.value = Lce.success(it)
            }, {
                Timber.e(it)
                // If the throwable has no localized message, its toString is used as the error
                // text.
                languageState.value = Lce.error(it.localizedMessage ?: it.toString(), null)
            })

        compositeDisposable.add(d)

    }

    /**
     * Loads custom branding on the IO dispatcher and observes branding availability
     */
    fun setupBranding() = viewModelScope.launch(ioDispatcher) {
        // With draft mode off, values already stored in appConf are posted at once. postValue is
        // used because this block runs on ioDispatcher.
        if (!appConf.isDraftModeEnabled()) {
            if (!appConf.brandingTitle.isNullOrEmpty()) {
                customBranding.postValue(Pair(true, appConf.brandingTitle!!))
            }

            val icon = appConf.brandingAppIcon
            val name = appConf.brandingAppName
            if (!icon.isNullOrEmpty() && !name.isNullOrEmpty()) {
                customShortcut.postValue(
                    LceEvent.success(CustomShortcut(icon, name))
                )
            } else {
                // A missing icon or name gives the shortcut an error event instead of a success.
                customShortcut.postValue(
                    LceEvent.error("CustomBranding for icon is not published", null)
                )
            }
        }

        // The availability subject reports later branding results. True re-reads appConf and posts
        // the title and shortcut when present; false posts only the title.
        val d = BrandingAvailabilitySubject.getInstance().isBrandingAvailable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it) {
                        Timber.i("Custom branding available and downloaded.")
                        val icon = appConf.brandingAppIcon
                        val name = appConf.brandingAppName
                        appConf.brandingTitle.let { title ->
                            if (!title.isNullOrEmpty()) {
                                customBranding.postValue(Pair(true, title))
                            }
                        }

                        if (!icon.isNullOrEmpty() && !name.isNullOrEmpty()) {
                            customShortcut.postValue(
                                LceEvent.success(CustomShortcut(icon, name))
                            )
                        }
                    } else {
                        Timber.i("Custom branding is not published.")
                        if (!appConf.brandingTitle.isNullOrEmpty()) {
                            customBranding.postValue(Pair(true, appConf.brandingTitle!!))
                        }
                    }
                },
                {
                    // Errors from the availability stream are only logged, and no branding state
                    // changes.
                    Timber.e(it, "Items are downloaded, but app foreground activity or a foreground service is not available")
                }
            )

        compositeDisposable.add(d)
    }

    private fun checkBrandingUpdates() {
        // onRefreshBtnClicked uses this in place of setupBranding, so refreshing adds no second
        // availability subscription.
        customBrandingRepo.checkBrandingMode()
    }

    fun languageClicked(displayText: String, pk: Int) {

        // The fetch skips the cache. On success, the clicked displayText and pk go into
        // StartVideoCall; on failure, it is only logged and callStartAction keeps its value.
        val d = repository.getInterpreterLanguages(false)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                _callStartAction.value =
                    CallStartAction.StartVideoCall(displayText, pk)
            }, {
                Timber.e(it)
            })

        compositeDisposable.add(d)

    }

    fun opiClicked() {

        // The button must be in the Shown state; otherwise the click is only logged.
        if (opiBtnState.value is OpiBtnState.Shown) {
            val opiLabel = (opiBtnState.value as OpiBtnState.Shown).opiLabel

            // The profile is fetched without the cache, and only its success emits StartOpiCall.
            val d = repository.getProfile(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The label is read from opiBtnState when the click happened, not when the
                    // profile fetch succeeds.
                    _callStartAction.value =
                        CallStartAction.StartOpiCall(opiLabel)
                }, {
                    Timber.e(it)
                })

            compositeDisposable.add(d)

        } else {
            Timber.e("Opi Btn Clicked but not configured. Error.")
        }
    }

    /**
     * Runs on the main dispatcher. Each step starts its own async work, so their results can
     * arrive in any order. Languages reload without the cache, and the filter is cleared without
     * touching refreshFilterTimer.
     */
    fun onRefreshBtnClicked() = viewModelScope.launch {
        loadLanguages(false)
        checkBrandingUpdates()
        setupOpiButton()
        resetFilter()
        refreshNotificationBadge()
    }
}
