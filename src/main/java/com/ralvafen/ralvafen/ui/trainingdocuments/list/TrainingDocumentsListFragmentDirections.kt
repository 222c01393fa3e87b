/*
 * Builds the navigation action from the documents list to the document item screen, with url and
 * title passed as Bundle arguments.
 */
package com.ralvafen.ralvafen.ui.trainingdocuments.list

import android.os.Bundle

import androidx.navigation.NavDirections

import com.ralvafen.ralvafen.R

/**
 * The private constructor leaves the companion factory as the only way to get the action.
 */
class TrainingDocumentsListFragmentDirections private constructor() {
    private data class ActionDocsListFragmentToDocsItemFragment(
        val url: String,
        val title: String
    ) : NavDirections {
        override val actionId: Int = R.id.action_docsListFragment_to_docsItemFragment

        override val arguments: Bundle
            get() {
                // A new Bundle is built on every access.
                val result = Bundle()
                result.putString("url", this.url)
                result.putString("title", this.title)
                return result
            }
    }

    companion object {
        fun actionDocsListFragmentToDocsItemFragment(url: String, title: String):
            NavDirections = ActionDocsListFragmentToDocsItemFragment(url, title)
    }
}
