/*
 * Routes computation, ui and io work onto one shared TestScheduler, so a test drives all of it by
 * advancing that single virtual clock.
 */
package com.ralvafen.stele.androidlibrary.utils

import io.reactivex.schedulers.TestScheduler

class TestSchedulerProvider(private val scheduler:TestScheduler) : com.ralvafen.stele.androidlibrary.utils.SchedulerProvider {
        /**
         * Each override narrows the return type to TestScheduler.
         */
        override fun computation(): TestScheduler {
            return scheduler
        }

        override fun ui(): TestScheduler {
           return scheduler
        }

        override fun io(): TestScheduler {
           return scheduler
        }
    }
