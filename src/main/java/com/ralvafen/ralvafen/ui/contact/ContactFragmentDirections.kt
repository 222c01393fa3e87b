/*
 * Builds the navigation action from the contact screen to the call graph. It packs display text,
 * the resume flag, pk and call type into a Bundle under fixed keys, which the destination must
 * read back by the same names.
 */
package com.ralvafen.ralvafen.ui.contact

import android.os.Bundle
import androidx.navigation.NavDirections
import com.ralvafen.ralvafen.R

public class ContactFragmentDirections private constructor() {
  private data class ActionContactFragmentToCallNavGraph(
    public val displayText: String?,
    public val isResumedCall: Boolean,
    public val pk: Int,
    public val callType: Int = 6
  ) : NavDirections {
    override public val actionId: Int = R.id.action_contactFragment_to_call_nav_graph

    override public val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("displayText", this.displayText)
        result.putBoolean("isResumedCall", this.isResumedCall)
        result.putInt("pk", this.pk)
        // callType defaults to 6 both here and in the factory, so callers that omit it get the
        // same value either way.
        result.putInt("callType", this.callType)
        return result
      }
  }

  public companion object {
    /**
     * The private constructor and private data class make this factory the only way to create the
     * action, and data-class equality makes two actions with equal arguments compare equal.
     */
    public fun actionContactFragmentToCallNavGraph(
      displayText: String?,
      isResumedCall: Boolean,
      pk: Int,
      callType: Int = 6,
    ): NavDirections = ActionContactFragmentToCallNavGraph(displayText, isResumedCall, pk, callType)
  }
}
