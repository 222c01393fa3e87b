/*
 * Holds the state the main screen observes: the login outcome in loggedState, the active call in
 * currentCall, the logout dialog, connectivity, backend maintenance alerts and the side menu. At
 * construction it builds the menu from AppConf and subscribes to ErrorHandlerUtil action events
 * and to the connectivity flow. It also checks for a running call unless the saved state marks the
 * screen as transferred. Rx work runs on the io scheduler and delivers on the main thread, and
 * every Rx subscription goes into one CompositeDisposable that onCleared clears. Each logout path
 * ends by setting loggedState to an error Lce.
 */
package com.ralvafen.ralvafen.ui

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider
import com.ralvafen.networkerrorhandling.connectivity.ConnectivityProvider.NetworkState
import com.ralvafen.networkerrorhandling.errorhandling.ActionEvent
import com.ralvafen.networkerrorhandling.errorhandling.ErrorHandlerUtil
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.SvenCallService
import com.ralvafen.stele.androidlibrary.data.entity.response.wss.Session
import com.ralvafen.ralvafen.RalvaFenApplication
import com.ralvafen.ralvafen.features.sso.AppAuthHandler
import com.ralvafen.ralvafen.model.fcm.FCMUtil
import com.ralvafen.ralvafen.repository.Repository
import com.ralvafen.ralvafen.repository.UserAuthRepository
import com.ralvafen.ralvafen.ui.vo.Lce
import com.ralvafen.ralvafen.ui.vo.LceEvent
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collect
import timber.log.Timber

class MainViewModel @Inject constructor(
    application: Application,
    private val appConf: AppConf,
    private val connectivityProvider: ConnectivityProvider,
    private val repository: Repository,
    private val callService: SvenCallService,
    private val fcmUtil: FCMUtil,
    private val appAuthHandler: AppAuthHandler,
    private val userAuthRepository: UserAuthRepository,
    private val savedStateHandle: SavedStateHandle,
) : AndroidViewModel(application) {
    /**
     * Set only after an FCM token has been handed to fcmUtil, so later registerGcm calls return
     * early.
     */
    private var gsmRegistered: Boolean = false

    /**
     * Holds every Rx subscription; clear() disposes them while the container stays usable for new
     * ones.
     */
    private var compositeDisposable = CompositeDisposable()

    val loggedState: MutableLiveData<Lce<Boolean>> by lazy {
        MutableLiveData<Lce<Boolean>>()
    }

    val currentCall: MutableLiveData<LceEvent<Int>> by lazy {
        MutableLiveData<LceEvent<Int>>()
    }

    val logoutDialogState: MutableLiveData<LogoutDialogState> by lazy {
        MutableLiveData<LogoutDialogState>()
    }

    /**
     * Starts as true, so connectivity is assumed until the flow or an error event reports
     * otherwise; it is written both by the IO collector through postValue and by the main-thread
     * event stream.
     */
    internal val _networkState: MutableLiveData<Boolean> by lazy { MutableLiveData(true) }
    val networkState: LiveData<Boolean> get() = _networkState


    val backendMaintenanceAlert: MutableLiveData<LceEvent<Boolean>> by lazy {
        MutableLiveData<LceEvent<Boolean>>()
    }

    /**
     * Null until the first refreshMenuState coroutine has run.
     */
    private val _menuState = MutableStateFlow<MenuState?>(null)
    val menuState: StateFlow<MenuState?> get() = _menuState

    private val _selectedMenuItem = MutableStateFlow<Int?>(null)
    val selectedMenuItem: StateFlow<Int?> get() = _selectedMenuItem

    init {
        refreshMenuState()
        subscribeForNetworkEvents()
        subscribeForNetworkStateChanges()
        // A missing key reads as null and still triggers the check; only an explicit true skips
        // it.
        if (savedStateHandle.get<Boolean>("isTransferred") != true){
            checkCurrentCall()
        }
    }

    fun isSsoUser() = appConf.isSSOLogin

    /**
     * Builds the MenuState off the main thread; StateFlow.value can be assigned from any thread,
     * and collectors receive the new snapshot.
     */
    fun refreshMenuState() = viewModelScope.launch (Dispatchers.IO){
        _menuState.value = createMenuState()
    }

    /**
     * hideMenu is true whenever no user is logged in, and trainingDocsMenuOn is the negation of
     * the empty-documents flag.
     */
    private fun createMenuState(): MenuState = MenuState(
        userFullName = appConf.userFullName,
        trainingDocsMenuOn = !appConf.isTrainingDocumentsEmpty,
        trainingVideoOn = appConf.trainingVideoUrl != null,
        keepSignedIn = appConf.isKeepSignedIn,
        biometricEnabled = appConf.isBiometricLoginEnabled,
        hideMenu = !appConf.isUserLogin,
        speedTestUrl = appConf.speedTestUrl
    )

    private fun subscribeForNetworkStateChanges() {
        viewModelScope.launch (Dispatchers.IO) {
            // Collection continues until viewModelScope is cancelled.
            connectivityProvider.networkStateFlow().collect { networkState ->
                when {
                    // Only a connected state that has internet counts as online, and it also
                    // triggers a fresh call check; connected without internet, or any other state,
                    // leaves the value unchanged.
                    networkState is NetworkState.ConnectedState && networkState.hasInternet -> {
                        // postValue is used because this collector runs on an IO thread.
                        _networkState.postValue(true)
                        checkCurrentCall()
                    }
                    networkState == NetworkState.NotConnectedState -> {
                        _networkState.postValue(false)
                    }
                }
            }
        }
    }

    fun updateSelectedMenuItem(menuItem: Int) {
        _selectedMenuItem.value = menuItem
    }

    fun registerGcm() {
        if (gsmRegistered) {
            return
        }
            // The token arrives asynchronously; a null token leaves the flag false, so the next
            // call requests one again.
            val  token = FirebaseMessaging.getInstance().token
            token.addOnSuccessListener { token ->
                token?.let {
                    fcmUtil.register(it)
                    gsmRegistered = true
                }

            }
    }

    // Network error events
    private fun subscribeForNetworkEvents() {
        // Observing on the main thread lets the handlers use setValue on the LiveData fields.
        val disposableNetworkErrors: Disposable =
            ErrorHandlerUtil.actionEventsSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(
                    { event: ActionEvent ->
                        when (event) {
                            ActionEvent.ActionAuthenticationError -> {
                                // Disposes every subscription in the container, this event stream
                                // included, before the session is torn down.
                                compositeDisposable.clear()
                                loggedState.value = Lce.error("Unauthorized", true)
                                // Marks the user logged out, drops the cached profile and service,
                                // then removes all of the app's notifications.
                                appConf.putIsUserLogin(false)
                                repository.invalidateProfile()
                                repository.resetService()
                                val notificationManager =
                                    getApplication<RalvaFenApplication>().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                                notificationManager.cancelAll()
                            }
                            ActionEvent.ActionBEMaintenance -> backendMaintenanceAlert.value =
                                LceEvent.success(true)
                            // These two events write the same LiveData as the connectivity flow,
                            // so whichever writes last decides the value.
                            ActionEvent.NetworkConnectionError -> _networkState.value = false
                            ActionEvent.NetworkIsBack -> _networkState.value = true
                            else -> {}
                        }
                    }
                ) { e: Throwable? ->
                    Timber.d(e)
                }
        compositeDisposable.add(disposableNetworkErrors)
    }

    /**
     * Treats the session as ended when the login flag is false or both tokens are null; the
     * non-short-circuit or evaluates both sides. Example: isUserLogin true, csrfToken null,
     * bearerToken set gives false or (true and false), which is false, so nothing happens.
     */
    fun checkIfUserLoggedOutInBackground() {
        if (!appConf.isUserLogin or (appConf.csrfToken == null && appConf.bearerToken == null)) {
            // Same teardown as an authentication error event, but without clearing subscriptions
            // or invalidating the profile.
            repository.resetService()
            appConf.putIsUserLogin(false)
            val notificationManager =
                getApplication<RalvaFenApplication>().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.cancelAll()
            loggedState.value = Lce.error("Unauthorized", true)
        }
    }

    fun dismissLogoutDialog() {
        logoutDialogState.value = LogoutDialogState.NotShowing
    }

    fun confirmLogout() {
        // Showing receives appConf.userId as its userName.
        logoutDialogState.value = LogoutDialogState.Showing(appConf.userId)
    }

    /**
     * Called from init and again each time the connectivity flow reports internet.
     */
    fun checkCurrentCall() {
        val currentCallSingle: Maybe<Session> = callService.getCurrentCall()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        compositeDisposable.add(
            currentCallSingle.subscribe(
                { session ->
                    if (session != null) {
                        // A null session or a sessionType of -1 leaves currentCall unchanged; any
                        // other type is published as a success event.
                        if (session.sessionType != -1) {
                            currentCall.value =
                                LceEvent.success(session.sessionType)
                        }
                    }
                },
                { throwable ->
                    Timber.e(throwable)
                    // Errors reach currentCall only when ErrorHandlerUtil says their message
                    // should be shown; otherwise they are only logged.
                    if (ErrorHandlerUtil.needToShowErrorMessageFromThrowable(throwable)) {
                        currentCall.value =
                            LceEvent.error(
                                ErrorHandlerUtil.getErrorMessage(
                                    throwable
                                ),
                                null
                            )
                    }
                })
        )
    }

    fun sendEndCall() {
        // Reset before the request, so observers stop seeing the call even if ending it fails;
        // failures are only logged.
        currentCall.value = LceEvent.none()
        val endCallCompletable =
            callService.endCall()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val subscribe = endCallCompletable.subscribe({},  { throwable ->

            Timber.e("End call failed.")
        })
        compositeDisposable.add(subscribe)
    }

    fun logout(){
        val logoutCompletable = userAuthRepository.logout()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnComplete {
                // Runs on the main thread after observeOn; the value is set inside a
                // viewModelScope coroutine.
                viewModelScope.launch {
                    loggedState.value = Lce.error("Logged out", false)
                }
            }
        // The error path sets the same "Logged out" state as completion, so loggedState changes
        // whether or not the server call succeeds.
        val disposable = logoutCompletable.subscribe(
            {},
            { throwable ->
                loggedState.value = Lce.error("Logged out", false)
            })
        compositeDisposable.add(disposable)
    }

    /**
     * Local-only logout: clears stored auth and SSO state with no network call, then publishes the
     * logged-out state at once.
     */
    fun logoutSso() {
        userAuthRepository.cleanupAfterLogout()
        appAuthHandler.cleanupSsoAfterLogout()
        loggedState.value = Lce.error("Logged out", false)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes outstanding Rx work; viewModelScope coroutines are cancelled by the framework.
        compositeDisposable.clear()
    }
}
