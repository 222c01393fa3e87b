/*
 * Builds the navigation action from the languages screen to the call nav graph, packing display
 * text, the resume flag, pk and call type into a Bundle. The private constructor and the private
 * data class leave the companion factory as the only way to create it, and callType defaults to 6
 * there and in the class.
 */
package com.ralvafen.ralvafen.ui.languages.callbuttons

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ralvafen.ralvafen.R

class LanguagesFragmentDirections private constructor() {
    private data class ActionLanguagesFragmentToCallNavGraph(
        val displayText: String?,
        val isResumedCall: Boolean,
        val pk: Int,
        val callType: Int = 6
    ) : NavDirections {
        override val actionId: Int = R.id.action_languagesFragment_to_call_nav_graph

        /**
         * A fresh Bundle is built on each read, and a null displayText is stored as a null string
         * entry.
         */
        override val arguments: Bundle
            get() {
                val result = Bundle()
                result.putString("displayText", this.displayText)
                result.putBoolean("isResumedCall", this.isResumedCall)
                result.putInt("pk", this.pk)
                result.putInt("callType", this.callType)
                return result
            }
    }

    companion object {
        fun actionLanguagesFragmentToCallNavGraph(
            displayText: String?,
            isResumedCall: Boolean,
            pk: Int,
            callType: Int = 6
        ): NavDirections =
            ActionLanguagesFragmentToCallNavGraph(displayText, isResumedCall, pk, callType)
    }
}
