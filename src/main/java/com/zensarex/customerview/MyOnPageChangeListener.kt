package com.zensarex.customerview

import androidx.viewpager.widget.ViewPager

/**
 * A page-change listener whose methods do nothing until overridden.
 */
open class MyOnPageChangeListener : ViewPager.OnPageChangeListener {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {}

    override fun onPageScrollStateChanged(state: Int) {}
}
