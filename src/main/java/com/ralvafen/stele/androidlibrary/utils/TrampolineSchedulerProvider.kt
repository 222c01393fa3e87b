/*
 * Returns the trampoline scheduler from all three methods, so work queued through any of them runs
 * on the calling thread in order, letting tests run Rx chains synchronously.
 */
package com.ralvafen.stele.androidlibrary.utils

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers

/**
 * Test Scheduler: forcing all to trampoline.
 *
 */
class TrampolineSchedulerProvider : SchedulerProvider {
    override fun computation(): Scheduler {
        return Schedulers.trampoline()
    }

    override fun ui(): Scheduler {
       return Schedulers.trampoline()
    }

    override fun io(): Scheduler {
        return Schedulers.trampoline()
    }
}
