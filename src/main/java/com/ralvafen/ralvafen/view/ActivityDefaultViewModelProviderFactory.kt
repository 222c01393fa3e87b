/*
 * Wraps an activity as a function that returns its default view model factory, read at each call.
 */
package com.ralvafen.ralvafen.view

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ActivityDefaultViewModelProviderFactory(private val activity: ComponentActivity): () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
