/*
 * A ViewPager whose paging by touch is gated by scrollEnable; while it is false, the pager neither
 * intercepts nor consumes touch events.
 */
package com.zensarex.customerview

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

class NoScrollViewPager : ViewPager {

    /**
     * 滚动开关
     */
    var scrollEnable = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // The short-circuit skips the super call when disabled, so ViewPager never sees the
        // gesture.
        return scrollEnable && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return scrollEnable && super.onInterceptTouchEvent(ev)
    }

}
