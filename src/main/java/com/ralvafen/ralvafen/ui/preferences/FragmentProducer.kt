/*
 * Exposes a fixed fragment as a zero-argument function returning it.
 */
package com.ralvafen.ralvafen.ui.preferences

import androidx.fragment.app.Fragment

internal class FragmentProducer(
  private val fragment: Fragment
) : Function0<Fragment> {
  override fun invoke(): Fragment = fragment
}
