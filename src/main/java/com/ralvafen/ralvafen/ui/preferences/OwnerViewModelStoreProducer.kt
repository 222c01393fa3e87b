/*
 * Returns the ViewModelStore of a lazily resolved owner; the Lazy resolves the owner on the first
 * call and reuses it afterwards.
 */
package com.ralvafen.ralvafen.ui.preferences

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelStoreProducer(
  private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelStore> {
  override fun invoke(): ViewModelStore {
    val storeOwner = ownerDelegate.value
    val viewModelStore = storeOwner.viewModelStore
    return viewModelStore
  }
}
