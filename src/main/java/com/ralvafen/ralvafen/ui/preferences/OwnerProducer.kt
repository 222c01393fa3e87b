/*
 * Adapts an untyped producer to a ViewModelStoreOwner producer; the cast throws when the produced
 * value is not a non-null ViewModelStoreOwner.
 */
package com.ralvafen.ralvafen.ui.preferences

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducer(
  private val ownerProducer: Function0<*>
) : Function0<ViewModelStoreOwner> {
  override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
