package com.ralvafen.stele.androidlibrary.utils

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Real App Scheduler Provider. This will enable us to call different schedulers depending on the need.
 * For TestingCases can be mocked to just have one: TestScheduler
 */
class AppSchedulerProvider : SchedulerProvider {
    override fun computation(): Scheduler {
        return Schedulers.computation()
    }

    /**
     * This is the Android main thread, so work scheduled here must stay short or it blocks the UI.
     */
    override fun ui(): Scheduler {
       return AndroidSchedulers.mainThread()
    }

    override fun io(): Scheduler {
        return Schedulers.io()
    }
}
