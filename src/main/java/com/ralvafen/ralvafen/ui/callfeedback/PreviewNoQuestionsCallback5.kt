/*
 * Singleton no-argument callback whose empty invoke leaves all state untouched.
 */
package com.ralvafen.ralvafen.ui.callfeedback

internal object PreviewNoQuestionsCallback5 : () -> Unit {
    override fun invoke() {
    }
}
