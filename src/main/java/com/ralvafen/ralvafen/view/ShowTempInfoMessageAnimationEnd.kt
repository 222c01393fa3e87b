/*
 * Hides the temporary info message after ten seconds with a fade across the root layout, then
 * tells the view model it was dismissed.
 */
package com.ralvafen.ralvafen.view

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Fade
import androidx.transition.TransitionManager
import com.ralvafen.ralvafen.R
import kotlinx.coroutines.delay

/**
 * Calls when the info message show animation ends
 */
internal suspend fun showTempInfoMessageAnimationEnd(activity: VideoCallActivity) {
    // This suspends for 10000 ms; if the calling coroutine is cancelled here, the message stays
    // visible.
    delay(10000)
    TransitionManager.beginDelayedTransition(
        activity.findViewById<ConstraintLayout>(R.id.rootLayoutVideoActivity),
        Fade()
    )
    val snackBar: TextView = activity.findViewById(R.id.snackBar)
    snackBar.visibility = View.GONE
    activity.viewModel.infoMessageDismissed()
}
