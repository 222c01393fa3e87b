/*
 * ONE makes stepSized round to the nearest whole number, while HALF takes its half-step branch.
 */
package com.ralvafen.ralvafen.ui.callfeedback

sealed class StepSize {
    object ONE : StepSize()

    object HALF : StepSize()
}
