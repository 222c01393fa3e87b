/*
 * Forwards each invocation straight to the wrapped onClick callback and adds nothing else.
 */
package com.ralvafen.ralvafen.ui.callfeedback

class NoRippleClickAction(
    private val onClick: () -> Unit,
) : () -> Unit {

    override fun invoke() {
        onClick()
    }
}
