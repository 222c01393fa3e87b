/*
 * Returns the default ViewModel factory of the activity hosting the fragment, looked up again on
 * each call.
 */
package com.ralvafen.ralvafen.ui.preferences

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal class ActivityViewModelFactoryProducer(
  private val fragment: Fragment
) : Function0<ViewModelProvider.Factory> {
  override fun invoke(): ViewModelProvider.Factory {
    // Throws if the fragment is not attached to an activity yet.
    val factoryPromisingOwner = fragment.requireActivity()
    val defaultViewModelProviderFactory =
        factoryPromisingOwner.defaultViewModelProviderFactory
    return defaultViewModelProviderFactory
  }
}
