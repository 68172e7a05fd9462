/*
 * Frame layout that catches IllegalArgumentException thrown while intercepting touches, logs it
 * and returns false, so children still receive the event.
 */
package com.zensarex.customerview.photoView

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

/**
 *  描述:屏蔽 IllegalArgumentException
 */
class HackyFrameLayout(
    context: Context
) : FrameLayout(
    context
) {
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
            false
        }
    }
}
