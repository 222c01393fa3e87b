/*
 * Lists the two states a loading button animates between.
 */
package com.ralvafen.ralvafen.ui.components

enum class LoadingBtnState {
   Loading,
   Idle,
}
