package com.ralvafen.ralvafen.ui.trainingdocuments.item

import android.os.Bundle
import androidx.navigation.NavArgs
import kotlin.jvm.JvmStatic

/**
 * Arguments of the document viewer, under the keys the list's action puts: url and title. Both
 * must be present and non-null.
 */
data class TrainingDocumentItemFragmentArgs(
    val url: String,
    val title: String
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): TrainingDocumentItemFragmentArgs {
            bundle.classLoader = TrainingDocumentItemFragmentArgs::class.java.classLoader
            val __url = bundle.getString("url")
                ?: throw IllegalArgumentException("Argument \"url\" is missing or null.")
            val __title = bundle.getString("title")
                ?: throw IllegalArgumentException("Argument \"title\" is missing or null.")
            return TrainingDocumentItemFragmentArgs(__url, __title)
        }
    }
}
