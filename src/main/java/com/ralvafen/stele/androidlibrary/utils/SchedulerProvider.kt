/*
 * Abstracts the three RxJava schedulers so callers can swap in test implementations.
 */
package com.ralvafen.stele.androidlibrary.utils

import io.reactivex.Scheduler

interface SchedulerProvider {
    fun computation(): Scheduler

    fun io(): Scheduler

    fun ui(): Scheduler
}
