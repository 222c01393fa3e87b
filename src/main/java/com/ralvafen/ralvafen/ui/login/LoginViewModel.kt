/*
 * Runs the login screen: at startup it reads stored AppConf flags to decide whether the user is
 * already signed in, should see a biometric prompt, should be logged in again silently with saved
 * credentials, or should go through MDM provisioning. Results reach the UI through three LiveData
 * streams: authorizationState for signed-in or not, navPrompt for biometric or SSO prompts, and
 * loginState for the form contents, stage, loading flag and error. A username goes first to
 * checkIfSSOLogin; an SSO tenant leads to an AppAuth intent whose result comes back through
 * onSSOLoginCallback, while other users get the password stage and attemptLogin. RxJava work is
 * held in compositeDisposable until onCleared, and coroutine work runs in viewModelScope.
 */
package com.ralvafen.ralvafen.ui.login

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.ralvafen.networkerrorhandling.errorhandling.ErrorHandlerUtil
import com.ralvafen.networkerrorhandling.errorhandling.RetrofitException
import com.ralvafen.networkerrorhandling.errorhandling.WrongUserTypeThrowable
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.data.SvenCallService
import com.ralvafen.stele.androidlibrary.data.authorization.SSOResponse
import com.ralvafen.stele.androidlibrary.data.entity.response.Environment
import com.ralvafen.stele.androidlibrary.mdm.MDMRegisterResponse
import com.ralvafen.stele.androidlibrary.mdm.PasswordGenerator
import com.ralvafen.stele.androidlibrary.utils.setActiveEnvironment
import com.ralvafen.ralvafen.di.IoDispatcher
import com.ralvafen.ralvafen.features.sso.AppAuthHandler
import com.ralvafen.ralvafen.features.sso.ApplicationException
import com.ralvafen.ralvafen.repository.CustomBrandingItemsStore
import com.ralvafen.ralvafen.repository.Repository
import com.ralvafen.ralvafen.repository.UserAuthRepository
import com.ralvafen.ralvafen.util.MdmConfig
import com.ralvafen.ralvafen.util.MdmManager
import com.ralvafen.ralvafen.util.MdmUser
import com.ralvafen.ralvafen.util.MyAppBuildConfig
import com.ralvafen.utils.EnablerChecker
import android.content.pm.PackageManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import org.json.JSONObject
import timber.log.Timber
import javax.inject.Inject

/**
 * Coordinates AppConf-persisted login flags, RxJava repository calls and AppAuth coroutines,
 * writing their outcomes into the LiveData fields below on the main thread.
 */
class LoginViewModel @Inject constructor(
    private val stratusApplication: Application,
    private val mdmManager: MdmManager,
    val appConf: AppConf,
    private val repository: Repository,
    private val svenCallService: SvenCallService,
    private val customBrandingItemsStore: CustomBrandingItemsStore,
    val appauth: AppAuthHandler,
    private val userAuthRepository: UserAuthRepository,
    @param:IoDispatcher private val ioDispatcher: CoroutineDispatcher
) : AndroidViewModel(stratusApplication) {

    /**
     * Collects every RxJava subscription made here so that onCleared can dispose of them all
     * together.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Created lazily on first access; it has no value until the init block assigns one.
     */
    private val _authorizationState by lazy { MutableLiveData<UserAuthorizationState>() }
    val authorizationState: LiveData<UserAuthorizationState>
        get() = _authorizationState

    // --- Navigation Prompts (Biometric, SSO) ---

    private val _navPrompt by lazy { MutableLiveData<LoginNavPrompt>(LoginNavPrompt.None) }
    /**
     * Starts as LoginNavPrompt.None; BiometricPrompt and SSO values are set by the biometric and
     * SSO flows, and error paths reset it to None.
     */
    val navPrompt: LiveData<LoginNavPrompt>
        get() = _navPrompt

    /**
     * The initial value is computed once by getInitialState on first access, so it reflects
     * AppConf as it stood at that moment.
     */
    private val _loginState by lazy { MutableLiveData(getInitialState()) }
    val loginState: LiveData<LoginState> get() = _loginState

    /**
     * Set while an MDM-driven login is running, so that a successful attemptLogin stores the
     * credentials and forces keep-signed-in on.
     */
    private var isMdmLogin = false

    /**
     * Picks one startup path from the stored flags; restored sessions emit LoggedIn(true), while
     * fresh logins elsewhere emit LoggedIn(false).
     */
    init {
        viewModelScope.launch {
            val loginBioEnabled = appConf.isBiometricLoginEnabled
            val isLoginSuccess = appConf.isUserLogin
            if (isLoginSuccess) {
                val bearerToken = appConf.csrfToken
                val saveSessionEnabled = appConf.isKeepSignedIn
                val isSSOLogin = appConf.isSSOLogin
                // A saved session wins, and so does a non-empty CSRF token when biometric login is
                // off; for example keepSignedIn false, token "abc" and biometric false still yield
                // LoggedIn(true).
                if (saveSessionEnabled || (!bearerToken.isNullOrEmpty() && !loginBioEnabled)) {
                    _authorizationState.value = UserAuthorizationState.LoggedIn(true)
                } else if (isSSOLogin) {
                    _authorizationState.value = UserAuthorizationState.LoggedIn(true)
                } else if (loginBioEnabled) {
                    val username = appConf.userId
                    val password = appConf.userPassword
                    _authorizationState.value = UserAuthorizationState.NotLoggedIn
                    // Biometric login needs both stored values; without them the stored login flag
                    // is cleared and biometric is switched off in the form state only, leaving the
                    // AppConf flag unchanged.
                    if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
                        _navPrompt.value = LoginNavPrompt.BiometricPrompt(username)
                    } else {
                        appConf.putIsUserLogin(false)
                        val state = _loginState.value
                        _loginState.value = state?.copy(biometricEnabled = false)
                    }
                } else {
                    val username = appConf.userId
                    val password = appConf.userPassword
                    _authorizationState.value = UserAuthorizationState.NotLoggedIn
                    // Silent re-login with keepMeSignedIn false; its success handler then writes
                    // keep-signed-in as false.
                    if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
                        attemptLogin(username, password, false)
                    } else {
                        appConf.putIsUserLogin(false)
                    }
                }
            } else {
                _authorizationState.value = UserAuthorizationState.NotLoggedIn
                // No stored session: biometric users with saved credentials get the prompt, others
                // with biometric on see the full username-and-password stage.
                if (loginBioEnabled) {
                    val username = appConf.userId
                    val password = appConf.userPassword
                    if (!username.isNullOrEmpty() && !password.isNullOrEmpty()) {
                        _navPrompt.value = LoginNavPrompt.BiometricPrompt(username)
                    } else {
                        _loginState.value = _loginState.value?.copy(
                            navState = LoginNavStage.FullStage
                        )
                    }
                } else {
                    // MDM provisioning is reached only when there is no stored login and biometric
                    // login is off.
                    checkMdmConfiguration()
                }
            }
        }
    }


    // Loads the SSO configuration from the discovery URI unless it is already loaded
    suspend fun configureSSO(discoveryUri: Uri) {
        // An ApplicationException is only logged, so handleSsoResponse still calls startSSOLogin
        // after a failed metadata fetch.
        try {
            if (appauth.appAuthState.authorizationServiceConfiguration == null) {
                // load the configuration from well known URL
                appauth.fetchMetadataByDiscoveryUri(discoveryUri)
            } else {
                Timber.i("SSO Configuration was already loaded")
            }
        } catch (e: ApplicationException) {
            Timber.e(e)
        }
    }

    /**
     * Any exception thrown while building the AppAuth redirect intent becomes a form error and
     * clears the prompt.
     */
    private fun startSSOLogin(username: String, clientId: String) {
        try {
            val intent = appauth.getAuthorizationRedirectIntent(username, clientId)
            // The SSO prompt is emitted only when loginState already holds a value, because the
            // copy is null otherwise.
            loginState.value?.copy(
                login = username,
                isLoading = false,
                error = null
            )?.let {
                _loginState.value = it
                _navPrompt.value = LoginNavPrompt.SSO(intent)
            }
        } catch (e: Exception) {
            Timber.e(e)
            loginState.value?.copy(
                isLoading = false,
                error = ErrorHandlerUtil.getErrorMessage(e)
                )?.let { _loginState.value = it }
            _navPrompt.value = LoginNavPrompt.None
        }

    }

    /**
     * Returns the launched Job; the authorization result and any error are both read from the
     * returned intent and handed to AppAuth together.
     */
    fun onSSOLoginCallback(data: Intent) = viewModelScope.launch {
        try {
            val authorizationResponse = appauth.handleAuthorizationResponse(
                AuthorizationResponse.fromIntent(data),
                AuthorizationException.fromIntent(data)
            )
            // Redeeming the code makes a token request, so it runs on the IO dispatcher and
            // resumes on the main thread.
            val tokenResponse = withContext(ioDispatcher) {
                appauth.redeemCodeForTokens(authorizationResponse)
            }
            val state = loginState.value
            // The user id is stored from the form's login, which startSSOLogin set to the SSO
            // username.
            if (tokenResponse != null) {
                state?.let {
                    _authorizationState.value = UserAuthorizationState.LoggedIn(false)
                    appConf.putUserId(it.login)
                }
                // Records an SSO session: stores the access token, turns off keep-signed-in and
                // biometric login, clears the CSRF token and marks the user as logged in.
                appConf.bearerToken = tokenResponse.accessToken
                appConf.putKeepSignedIn(false)
                appConf.clearCSRFToken()
                appConf.isBiometricLoginEnabled = false
                appConf.putIsUserLogin(true)
            } else {
                state?.let {
                    _loginState.value = it.copy(
                        navState = LoginNavStage.UsernameStage,
                        isLoading = false
                    )
                    _navPrompt.value = LoginNavPrompt.None
                }
            }
        } catch (e: ApplicationException) {
            Timber.e(e)
            loginState.value?.let { state ->
                _loginState.value = state.copy(
                    navState = LoginNavStage.UsernameStage,
                    isLoading = false,
                    error = e.errorDescription
                )
                _navPrompt.value = LoginNavPrompt.None
            }
        }
    }

    /**
     * attemptLogin reads biometricEnabled from the form state when it succeeds, so clearing it
     * first means credentials are stored only when keepMeSignedIn or an MDM login holds, and then
     * with biometric login recorded as off.
     */
    fun attemptLoginAndDisableBiometric(email: String, password: String, keepMeSignedIn: Boolean) {
        _loginState.value = _loginState.value?.copy(biometricEnabled = false)
        attemptLogin(email, password, keepMeSignedIn)
    }


    /**
     * Three cases: a login containing "@" is rejected without a network call, a non-empty login
     * and password start the request chain, and anything else shows a prompt to fill both fields.
     * The "@" check comes first, so "a@b" with an empty password still gets the email error.
     */
    fun attemptLogin(login: String, password: String, keepMeSignedIn: Boolean) {
        val state = _loginState.value
        if (login.contains("@")) {
            // Offers the way back to the SSO username stage through showBackToSsoLoginAction.
            val error = "Trying to login with email?"
            _loginState.value = state?.copy(
                login = login,
                password = password,
                isLoading = false,
                error = error,
                showBackToSsoLoginAction = true
            )
        } else if (login.isNotEmpty() && password.isNotEmpty()) {
            state?.let {
                _loginState.value = it.copy(
                    login = login,
                    password = password,
                    isLoading = true,
                    error = null
                )
            }
            val clientType = "client"
            // Chains login, then a fresh profile fetch, then the interpreter languages; only
            // completion matters, since the emitted values are never used.
            val loginObservable = userAuthRepository.login(login, password, clientType)
                .flatMap {
                    repository.getProfile(false)
                }
                .flatMap { profile ->
                    profile.enterprise?.brandingVersion.also{ customBrandingItemsStore.setBrandingVersion(it) }
                    repository.getInterpreterLanguages(false)
                }.doOnSubscribe { repository.invalidateProfile() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            compositeDisposable.add(loginObservable.subscribe({
                // currentState is the snapshot taken before the loading update, so
                // biometricEnabled reflects the form as it was when attemptLogin was called.
                state?.let { currentState ->
                    appConf.putKeepSignedIn(keepMeSignedIn)
                    // Credentials are stored only in these cases; for example keepMeSignedIn false
                    // with biometric on stores user and password, sets isUserLogin and keeps
                    // biometric on, while keep-signed-in stays false.
                    if (keepMeSignedIn || currentState.biometricEnabled
                        || isMdmLogin
                    ) {
                        appConf.putUserId(login)
                        appConf.putUserPassword(password)
                        appConf.putIsUserLogin(true)
                        appConf.isBiometricLoginEnabled = currentState.biometricEnabled
                        // For MDM logins this overrides the earlier putKeepSignedIn(false) with
                        // true.
                        if (isMdmLogin) {
                            appConf.putKeepSignedIn(true)
                        }
                    }
                }
                // Signals a fresh login even when the form state was null.
                _authorizationState.value = UserAuthorizationState.LoggedIn(false)
            }, { error ->
                error.printStackTrace()
                var errorMessage = ""
                if (error is WrongUserTypeThrowable) {
                    errorMessage = error.localizedMessage!!
                } else if (error is RetrofitException) {
                    // Retrofit errors
                    error.let {
                        // For an HTTP 403, the message is built from the JSON error body's "error"
                        // and "api_url" fields; for example {"error":"Denied","api_url":"U"} gives
                        // "Denied\nU".
                        if (it.kind == RetrofitException.Kind.HTTP && error.response?.code() == 403 ) {
                            val body = error.response?.errorBody()
                            if (body != null) {
                                val myObj = try {
                                    // A body that is not JSON becomes an empty object, leaving the
                                    // message empty.
                                    JSONObject(body.string())
                                } catch (e: Exception) {
                                    JSONObject()
                                }
                                val potErrorMessage = StringBuilder()
                                if (myObj.has("error")) {
                                    potErrorMessage.append(myObj.getString("error"))
                                }
                                if (myObj.has("api_url")) {
                                    potErrorMessage.append(
                                        "\n" + myObj.getString(
                                            "api_url"
                                        )
                                    )
                                }
                                if (potErrorMessage.isNotEmpty()) {
                                    errorMessage = potErrorMessage.toString()
                                }
                            }
                        } else if (ErrorHandlerUtil.needToShowErrorMessageFromThrowable(error)) {
                            errorMessage =
                                ErrorHandlerUtil.getErrorMessage(error, "error")
                        }
                    }
                }

                // Only these two error types update the form; any other throwable is only printed.
                if (error is WrongUserTypeThrowable || error is RetrofitException) {
                    state?.let { _loginState.value = it.copy(error = errorMessage) }
                }
            })
            )
        } else {
            // Reached when the login has no "@" but the login or the password is empty.
            _loginState.value = state?.copy(
                login = login,
                isLoading = false,
                error = "Please enter username and password."
            )
        }
    }

    /**
     * Uses the login and password already in the form state, which the init block or
     * startBiometricLogin placed there.
     */
    fun onBiometricAuthenticationSucceeded() {
        // When this is called try to login with the saved credentials from _loginState.value
        _loginState.value?.let { state ->
            val email = state.login
            val password = state.password
            attemptLogin(email, password, false)   // Biometric login includes saving credentials
        } ?: Timber.e("onBiometricAuthenticationSucceeded: State is null here")
    }

    /**
     * Shows loading for the entered username, then asks the repository whether it belongs to an
     * SSO tenant.
     */
    fun checkIfSSOLogin(username: String) {
        val state = loginState.value
        state?.let {
            _loginState.value = it.copy(
                login = username,
                isLoading = true,
                error = null
            )
        }
        // Because subscribeOn applies to the source wherever it appears, the request runs on IO
        // and the result is delivered on the main thread.
        val ssoCheckObservable = repository.getSSOLogin(username)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
        compositeDisposable.add(
            ssoCheckObservable.subscribe({ ssoResponse: SSOResponse? ->
                handleSsoResponse(ssoResponse, username)
            }, { throwable: Throwable ->
                state?.let { currentState ->
                _loginState.value = currentState.copy(
                    isLoading = false,
                    error = ErrorHandlerUtil.getErrorMessage(throwable)
                )
                }
            })
        )
    }

    /**
     * Client id from the most recent SSO lookup; it stays empty until handleSsoResponse finds an
     * SSO tenant.
     */
    private var clientId = ""

    /**
     * Does nothing when loginState is null; a missing client id or discovery URI means password
     * login and moves the form to the full stage with the tenant login URL.
     */
    private fun handleSsoResponse(ssoResponse: SSOResponse?, username: String) {
        viewModelScope.launch {
            var state = loginState.value
            state?.let {
                val clientIdValue = ssoResponse?.clientId
                val discoveryUri = ssoResponse?.discoveryUri
                if (clientIdValue == null || discoveryUri == null) {
                    // Switch to showing username and password.
                    state = state?.copy(
                        login = username,
                        navState = LoginNavStage.FullStage,
                        isLoading = false,
                        error = null,
                        selectedTenantBaseUrl = appConf.getLoginUrl()
                    )
                    _loginState.value = state
                } else {
                    clientId = clientIdValue
                    // Loads the discovery metadata on the IO dispatcher and waits for it, so the
                    // redirect intent is built only after configuration has been attempted.
                    val asyncConfig = async(ioDispatcher) {
                        configureSSO(Uri.parse(discoveryUri))
                    }
                    asyncConfig.await()
                    startSSOLogin(username, clientId)
                }
            }
        }
    }

    /**
     * Also hides the back-to-SSO action that the email check may have shown.
     */
    fun onHideError() {
        _loginState.value = _loginState.value?.copy(error = null, showBackToSsoLoginAction = false)
    }

    /**
     * Hides the prompt at once; the persisted biometric flag is then turned off on the IO
     * dispatcher.
     */
    fun onHideBiometric() {
        _navPrompt.value = LoginNavPrompt.None
        viewModelScope.launch(ioDispatcher) {
            appConf.isBiometricLoginEnabled = false
        }
    }

    /**
     * Drops the typed password so that it does not survive a return to the username stage.
     */
    fun goToUsernameStage() {
        _loginState.value = _loginState.value?.copy(
            password = "",
            navState = LoginNavStage.UsernameStage,
            error = null,
            showBackToSsoLoginAction = false
        )
    }

    /**
     * Stores the pair in the form state and raises the biometric prompt;
     * onBiometricAuthenticationSucceeded later logs in with exactly these values.
     */
    fun startBiometricLogin(credPair: CredentialsPair) {
        val state = loginState.value
        state?.let {
            val username = credPair.username
            val password = credPair.password
            if (username.isNotEmpty() && password.isNotEmpty()) {
                _loginState.value = state.copy(login = username, password = password, error = null)
                _navPrompt.value = LoginNavPrompt.BiometricPrompt(username)
            } else {
                _loginState.value = state.copy(error = "Valid username and password are required to enable Biometric login.")
            }
        }
    }

    /**
     * Disposing the subscriptions stops pending Rx callbacks from writing LiveData after clearing;
     * viewModelScope is cancelled by the framework.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

    /**
     * Builds the first form state from AppConf; biometric or keep-signed-in opens the full stage
     * directly, otherwise the username stage.
     */
    private fun getInitialState(): LoginState {
        var loginEnvKeyValue = appConf.loginEnvKeyValue
        val saveSessionEnabled = appConf.isKeepSignedIn
        val loginBioEnabled = appConf.isBiometricLoginEnabled
        val navStage = if (loginBioEnabled || saveSessionEnabled) LoginNavStage.FullStage else LoginNavStage.UsernameStage
        val username = appConf.userId ?: ""
        val password = appConf.userPassword ?: ""
        val packageManager: PackageManager = stratusApplication.packageManager
        // Records whether EnablerChecker reports the enabler as installed, using the application's
        // package manager.
        val isFullVCPresent = EnablerChecker.isEnablerInstalled(packageManager)
        val versionName = MyAppBuildConfig.versionName
        val versionCode = MyAppBuildConfig.versionCode
        var env = ""
        // Version suffix: a blank key gives "msg" with no dash, so versionName 1.2 and code 34
        // read "v1.2 (34msg)"; key "QA" gives "(34-QA)" and under MDM "(34-QA-Test)".
        if (loginEnvKeyValue.isNullOrBlank()) {
            env = "msg"
        } else {
            if (appConf.isMdm) {
                env = "-$loginEnvKeyValue"
                loginEnvKeyValue = "-Test"
            } else {
                env = "-"
            }
            env += loginEnvKeyValue
        }
        val version = "v$versionName ($versionCode$env)"
        val customBrandingLoginItems = CustomBrandingLoginItems(
            appConf.brandingLogoTop,
            appConf.brandingLogoBottom
        )
        return LoginState(
            username,
            password,
            navStage,
            saveSessionEnabled,
            isFullVCPresent,
            loginBioEnabled,
            version,
            customBrandingLoginItems,
            selectedTenantBaseUrl = appConf.getLoginUrl()
        )
    }

    /*
     * Entry point for MDM login: switches to the MDM-supplied environment
     * or logs in with the MDM-supplied user.
     */
    private fun checkMdmConfiguration() {
        // clears MDM config and MDM credentials information
        appConf.clearMdm()
        // Credentials are read after the clear; an MDM environment takes precedence, and its user
        // is then logged in only after the environment switch completes.
        val mdmConfig = mdmManager.getCredentials()
        if (mdmConfig.mdmEnvironment != null) {
            changeEnvironmentAndLogin(mdmConfig)
        } else if (mdmConfig.mdmUser != null) {
            userAuthRepository.resetServiceForLoginUsingMdm()
            loginUsingMdm(mdmConfig.mdmUser)
        } else {
            Timber.d("No MDM configuration found")
        }
    }

    /**
     * Looks for an environment whose key matches the MDM key, ignoring case, and activates it.
     */
    private fun changeEnvironmentAndLogin(mdmConfig: MdmConfig) {
        val changeEnvObservable =
            repository.getEnvironments()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).doOnComplete {
                        mdmConfig.mdmUser?.let { loginUsingMdm(it) }
                }
        compositeDisposable.add(changeEnvObservable.subscribe({ environments: List<Environment> ->
            for (env in environments) {
                val target = mdmConfig.mdmEnvironment?.envKey
                if (env.key.equals(target, ignoreCase = true)) {
                    setActiveEnvironment(env, true, appConf)
                    _loginState.value?.let {
                        _loginState.value = it.copy(
                            appVersion = "v${MyAppBuildConfig.versionName} (${MyAppBuildConfig.versionCode}-Test)",
                            isLoading = false,
                            error = null)
                    }
                    // Stops at the first match, skipping the invalid-environment error below.
                    return@subscribe
                }
            }
            _loginState.value?.let {
                _loginState.value = it.copy(
                    isLoading = false,
                    error = "The MDM-supplied TargetEnvironment is not valid: ${mdmConfig.mdmEnvironment?.envKey}."
                )
            }
        }) { throwable: Throwable ->
            Timber.e(throwable)
            _loginState.value?.let {
                _loginState.value = it.copy(
                    isLoading = false,
                    error = ErrorHandlerUtil.getErrorMessage(throwable)
                )
            }
        })
    }

    /**
     * Generates a password, registers the device through svenCallService with it, then pairs the
     * returned username with that same password for a normal attemptLogin.
     */
    private fun loginUsingMdm(mdmConfig: MdmUser) {
        // Set before any request, so the attemptLogin that follows stores the credentials and
        // keeps the session signed in.
        isMdmLogin = true
        val passwordGenerator = PasswordGenerator()
        val state = _loginState.value
        val mdmObservable = passwordGenerator
            .generateSecurePassword().flatMap({ securePassword: String ->
                svenCallService.registerMdm(
                    mdmConfig.registrationNumber, mdmConfig.serialNumber,
                    securePassword,
                    mdmConfig.customerNotes, mdmConfig.deviceLocation1, mdmConfig.deviceLocation2,
                    mdmConfig.deviceLocation3
                ).toObservable()
            }) { securePassword: String, mdmResponse: MDMRegisterResponse ->
                // Use the data from MDM response and pass the secure password
                CredentialsPair(
                    mdmResponse.username,
                    securePassword,
                    false
                )
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // On success the MDM-issued credentials go through the same attemptLogin path as a typed
        // login.
        compositeDisposable.add(mdmObservable.subscribe({ pair ->
            // After successful registration, perform a normal login
            pair?.let {
                attemptLogin(it.username, it.password, false)
            }
        }) { throwable: Throwable ->
            state?.let {
                // Registration errors are shown only when ErrorHandlerUtil decides they should be,
                // and only if the form state existed at start.
                if (ErrorHandlerUtil.needToShowErrorMessageFromThrowable(throwable)) {
                    val errorMessage = ErrorHandlerUtil.getErrorMessage(throwable)
                    _loginState.value = state.copy(error = errorMessage)
                }
            }
            // Clears the MDM marker after a registration failure, so later manual logins are not
            // treated as MDM logins.
            isMdmLogin = false
        })
    }
}
