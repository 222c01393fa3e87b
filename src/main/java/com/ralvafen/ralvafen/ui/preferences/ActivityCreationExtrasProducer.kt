/*
 * Supplies CreationExtras for an activity-scoped ViewModel: a non-null result from the optional
 * caller producer wins, otherwise the hosting activity's defaults are used.
 */
package com.ralvafen.ralvafen.ui.preferences

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal class ActivityCreationExtrasProducer(
  private val extrasProducer: Function0<CreationExtras?>?,
  private val fragment: Fragment
) : Function0<CreationExtras> {
  override fun invoke(): CreationExtras {
    val extraCreation = extrasProducer?.invoke()
    if (extraCreation != null) {
      return extraCreation
    }
    // requireActivity throws if the fragment is not attached, so invoke only while attached.
    val storeOwner = fragment.requireActivity()
    val defaultViewModelCreationExtras = storeOwner.defaultViewModelCreationExtras
    return defaultViewModelCreationExtras
  }
}
