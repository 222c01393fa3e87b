/*
 * Returns the hosting activity's ViewModelStore, so ViewModels kept there are shared by the
 * activity's fragments and outlive this fragment.
 */
package com.ralvafen.ralvafen.ui.preferences

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal class ActivityViewModelStoreProducer(
  private val fragment: Fragment
) : Function0<ViewModelStore> {
  override fun invoke(): ViewModelStore {
    val storeOwner = fragment.requireActivity()
    val viewModelStore = storeOwner.viewModelStore
    return viewModelStore
  }
}
