/*
 * The two ways the post-call screen can end: skipped or submitted.
 */
package com.ralvafen.ralvafen.ui.callfeedback

sealed class PostCallNavAction {
    object Skipped : PostCallNavAction()
    object Submitted : PostCallNavAction()
}
