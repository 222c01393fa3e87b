package com.ralvafen.stele.androidlibrary

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells whether the app is in the background, that is, none of its activities is started. One
 * instance per process follows every activity through [Application.ActivityLifecycleCallbacks];
 * the first [get] registers it, so call it early (in Application.onCreate).
 */
class BackgroundManager private constructor(private val application: Application) :
    Application.ActivityLifecycleCallbacks {

    private var startedActivities = 0

    /**
     * True until an activity starts, and again once the last started activity stops (a stop for
     * a configuration change does not count).
     */
    @Volatile
    var isInBackground: Boolean = true
        private set

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
        isInBackground = false
    }

    override fun onActivityStopped(activity: Activity) {
        if (startedActivities > 0) {
            startedActivities--
        }
        if (startedActivities == 0 && !activity.isChangingConfigurations) {
            isInBackground = true
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        @Volatile
        private var instance: BackgroundManager? = null

        @JvmStatic
        fun get(application: Application): BackgroundManager =
            instance?.takeIf { it.application === application } ?: synchronized(this) {
                // One per application: a test host makes a new application for each test.
                instance?.takeIf { it.application === application }
                    ?: BackgroundManager(application).also { instance = it }
            }
    }
}
