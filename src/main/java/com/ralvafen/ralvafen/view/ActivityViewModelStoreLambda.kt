/*
 * Wraps an activity as a function returning its view model store, read at each call.
 */
package com.ralvafen.ralvafen.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreLambda(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
