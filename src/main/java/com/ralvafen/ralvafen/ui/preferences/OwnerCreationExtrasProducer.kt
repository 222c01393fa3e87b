/*
 * Chooses CreationExtras for a ViewModel of a lazily resolved owner: a non-null producer result
 * first, then the owner's default extras, then CreationExtras.Empty.
 */
package com.ralvafen.ralvafen.ui.preferences

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

internal class OwnerCreationExtrasProducer(
  private val extrasProducer: Function0<CreationExtras?>?,
  private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<CreationExtras> {
  override fun invoke(): CreationExtras {
    val extraCreation = extrasProducer?.invoke()
    if (extraCreation != null) {
      return extraCreation
    }
    // The owner is only resolved here, when the producer gave nothing.
    val storeOwner = ownerDelegate.value
    // Owners without HasDefaultViewModelProviderFactory yield null here and so end with
    // CreationExtras.Empty.
    val hasFactory = storeOwner as? HasDefaultViewModelProviderFactory
    val defaultViewModelCreationExtras = hasFactory?.defaultViewModelCreationExtras
    return defaultViewModelCreationExtras ?: CreationExtras.Empty
  }
}
