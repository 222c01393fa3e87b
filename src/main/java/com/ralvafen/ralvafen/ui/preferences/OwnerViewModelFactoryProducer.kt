/*
 * Picks the ViewModel factory for a lazily resolved owner, using the owner's default factory when
 * it has one, otherwise the fragment's.
 */
package com.ralvafen.ralvafen.ui.preferences

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerViewModelFactoryProducer(
  private val fragment: Fragment,
  private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : Function0<ViewModelProvider.Factory> {
  override fun invoke(): ViewModelProvider.Factory {
    val storeOwner = ownerDelegate.value
    // An owner without HasDefaultViewModelProviderFactory falls back to the fragment's factory
    // instead of failing.
    val hasFactory = storeOwner as? HasDefaultViewModelProviderFactory
    val factoryPromise = hasFactory?.defaultViewModelProviderFactory
        ?: fragment.defaultViewModelProviderFactory
    return factoryPromise
  }
}
