/*
 * Holds a shared composable lambda that draws white, horizontally padded label text inside a
 * RowScope, so one instance can be reused instead of being recreated on each composition.
 */
package com.ralvafen.ralvafen.ui.contact

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposableSingletons {
  // Label of the call-support button.
  val lambda1: @Composable (RowScope.() -> Unit) = {
      Text(text = "CALL SUPPORT", Modifier.padding(horizontal = 8.dp), Color.White)
  }
}
