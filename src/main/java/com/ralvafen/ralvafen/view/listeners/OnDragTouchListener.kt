package com.ralvafen.ralvafen.view.listeners

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Lets the user drag view around inside parent (the view is kept within the parent's bounds). A
 * touch that moves less than the touch slop is passed on as a click.
 */
class OnDragTouchListener(
    private val view: View,
    private val parent: View,
    context: Context
) : View.OnTouchListener {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var maxLeft = 0f
    private var maxTop = 0f
    private var maxRight = 0f
    private var maxBottom = 0f
    private var downRawX = 0f
    private var downRawY = 0f
    private var dX = 0f
    private var dY = 0f
    private var isDragging = false

    /**
     * Recomputes the area the view may move in from the current sizes of view and parent; call it
     * after the layout changed (e.g. on rotation).
     */
    fun updateBounds() {
        maxLeft = 0f
        maxTop = 0f
        maxRight = (parent.width - view.width).coerceAtLeast(0).toFloat()
        maxBottom = (parent.height - view.height).coerceAtLeast(0).toFloat()
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                updateBounds()
                isDragging = false
                downRawX = event.rawX
                downRawY = event.rawY
                dX = view.x - event.rawX
                dY = view.y - event.rawY
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging &&
                    (abs(event.rawX - downRawX) > touchSlop || abs(event.rawY - downRawY) > touchSlop)
                ) {
                    isDragging = true
                }
                if (isDragging) {
                    view.x = (event.rawX + dX).coerceIn(maxLeft, maxRight)
                    view.y = (event.rawY + dY).coerceIn(maxTop, maxBottom)
                }
            }
            MotionEvent.ACTION_UP -> {
                if (!isDragging) {
                    view.performClick()
                }
                isDragging = false
            }
            MotionEvent.ACTION_CANCEL -> isDragging = false
        }
        return true
    }
}
