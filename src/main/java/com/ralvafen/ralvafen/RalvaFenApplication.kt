package com.ralvafen.ralvafen

import android.app.Application
import android.os.StrictMode
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.stele.androidlibrary.BackgroundManager
import com.ralvafen.stele.androidlibrary.logging.CallEndedBy
import com.ralvafen.stele.androidlibrary.logging.TimberFileLogger
import com.ralvafen.ralvafen.util.MyAppBuildConfig
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

@HiltAndroidApp(Application::class)
class RalvaFenApplication : Hilt_RalvaFenApplication() {
    /**
     * MainScope runs on the main thread with a SupervisorJob, so one failing child does not cancel
     * the others; it is never cancelled here and lives as long as the process.
     */
    val scope = MainScope()

    @Inject
    lateinit var appConf: AppConf

    @Inject
    lateinit var timberFileLogger: TimberFileLogger

    /**
     * Called when the application is starting, before any activity, service,
     * or receiver objects (excluding content providers) have been created.
     * If you override this method, be sure to call super.onCreate().
     */
    override fun onCreate() {
        // This must run first: the @Inject fields below are only set once it returns, and reading
        // them earlier throws UninitializedPropertyAccessException.
        super.onCreate()
        // initializing to create communication bridge with process lifecycle
        BackgroundManager.get(this)
        /**
         * We enable Timber to collect all our log statements.
         * The `Timber.plant` method accepts an implementation of a Timber.tree class.
         */
        if (MyAppBuildConfig.isDebugBuild) {
            /**
             * We plant a Timber's `DebugTree` implementation in order to print out all our` Timber.*Log()`
             * statements to the logcat on the device.
             */
            Timber.plant(Timber.DebugTree())
            // We enable both strict policies to warn developers about code smells affecting app performance.
            StrictMode.setThreadPolicy(
                StrictMode.ThreadPolicy.Builder()
                    .detectAll()
                    .penaltyLog()
                    .build()
            )
            StrictMode.setVmPolicy(
                StrictMode.VmPolicy.Builder()
                    .detectLeakedSqlLiteObjects()
                    .detectLeakedClosableObjects()
                    .penaltyLog()
                    .build()
            )
        } else {
            // Release builds log to the file logger instead of logcat, which is why it must
            // already be injected at this point.
            Timber.plant(timberFileLogger)
        }
        /**
         * If the app is killed while in a call or if the app crashes, a CallSummary is left in appConf.
         * Here, we are generating a basic log when the app starts if a CallSummary is found in appConf.
         * If this is not found, assume that the user ended the call normally.
         */
        scope.launch {
            try {
                // Loading the summary on Dispatchers.IO keeps that read off the main thread.
                val callSummary = withContext(Dispatchers.IO) {
                    appConf.getCallSummary()
                }
                // A null summary, or one with no start time, counts as a call that ended normally.
                if (callSummary?.startDateTime != null) {
                    // An unfinished call summary means the app stopped during the call
                    callSummary.endedBy = CallEndedBy.CRASHED()
                    Timber.d(callSummary.toLogString())
                    withContext(Dispatchers.IO) {
                        // The summary is cleared only after it has been logged, so it is not
                        // reported again on the next start.
                        appConf.clearCallSummary()
                    }
                } else {
                    Timber.d("No outstanding call log detected")
                }
            } catch (e: Exception) {
                // Errors are logged and not rethrown, so a bad stored summary does not stop
                // startup.
                Timber.e(e)
            }
        }
    }
}
