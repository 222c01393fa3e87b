/*
 * Holds two composable row lambdas, each showing one fixed text label.
 */
package com.ralvafen.ralvafen.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

public object ComposableSingletonsButtonKt {
  internal lateinit var lambda_1: @Composable RowScope.() -> Unit

  internal lateinit var lambda_2: @Composable RowScope.() -> Unit

  /**
   * Both lateinit fields are assigned here, so reading them through the object never fails as
   * uninitialized.
   */
  init {
    lambda_1 = {
        Text(text = "Continue")
    }

    lambda_2 = {
        Text(text = "Demo")
    }

  }
}
