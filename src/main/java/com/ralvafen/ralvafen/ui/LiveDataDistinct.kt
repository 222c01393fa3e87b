/*
 * Wraps a LiveData in a MediatorLiveData that re-emits each source value through postValue, unless
 * it equals (by ==) the last value it forwarded.
 */
package com.ralvafen.ralvafen.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

// Forwards a value only when it differs from the previously forwarded one.
fun <T> LiveData<T>.getDistinct(): MediatorLiveData<T> {
    val distinctLiveData = MediatorLiveData<T>()
    distinctLiveData.addSource(this, object : Observer<T> {
        private var initialized = false
        private var lastObj: T? = null
        override fun onChanged(obj: T) {
            // The initialized flag lets the first value through even when it is null, which
            // matches lastObj's starting value.
            if (initialized && obj == lastObj) {
                return
            }
            initialized = true
            lastObj = obj
            distinctLiveData.postValue(obj)
        }
    })
    return distinctLiveData
}
