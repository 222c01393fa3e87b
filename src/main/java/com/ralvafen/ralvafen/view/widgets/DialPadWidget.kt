/*
 * Provides a twelve-key telephone keypad view that sends DTMF tones on whatever call it was last
 * given. Every constructor inflates the same layout and wires the buttons, and presses do nothing
 * until setCallObject supplies a call.
 */
package com.ralvafen.ralvafen.view.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.GridLayout
import com.mivotor.fcsdk.android.phone.Call
import com.google.android.material.button.MaterialButton
import com.ralvafen.ralvafen.R

class DialPadWidget : GridLayout {
    /**
     * Null until setCallObject runs; each later setCallObject replaces it.
     */
    private var currentCall: Call? = null

    constructor(context: Context?) : super(context) {
        setupDialPad()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        setupDialPad()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        setupDialPad()
    }

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        setupDialPad()
    }

    private fun setupDialPad() {
        // Attaching to this GridLayout makes the inflated buttons its children, so the
        // findViewById lookups below can find them.
        LayoutInflater.from(context).inflate(R.layout.dial_pad, this, true)

        val buttonIds: ArrayList<MaterialButton> = arrayListOf(
            findViewById(R.id.btn0),
            findViewById(R.id.btn1),
            findViewById(R.id.btn2),
            findViewById(R.id.btn3),
            findViewById(R.id.btn4),
            findViewById(R.id.btn5),
            findViewById(R.id.btn6),
            findViewById(R.id.btn7),
            findViewById(R.id.btn8),
            findViewById(R.id.btn9),
            findViewById(R.id.btnStar),
            findViewById(R.id.btnPound)
        )

        // DTMF code for each button, in the same order as the buttons above
        val codes = arrayListOf("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "#")

        // The index links each button to its code; for example, btnStar at index 10 sends "*".
        // Reordering either list without the other sends the wrong tone.
        buttonIds.forEachIndexed { idx, value ->
            value.setOnClickListener {
                // With no call set, the null check skips the tone silently.
                currentCall?.playDTMFCode(codes[idx], true)
            }
        }
    }

    fun setCallObject(callObject: Call) {
        currentCall = callObject
    }
}
