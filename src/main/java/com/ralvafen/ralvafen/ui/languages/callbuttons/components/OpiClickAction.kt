package com.ralvafen.ralvafen.ui.languages.callbuttons.components

import android.util.Log

/**
 * Click callback for the OPI button: logs the click
 * and forwards it to the given callback.
 */
internal class OpiClickAction(
    private val opiButtonClick: () -> Unit
) : () -> Unit {
    /**
     * Every click is logged before the callback runs.
     */
    override fun invoke() {
        Log.e("Opi", "Clicked")
        opiButtonClick()
    }
}
