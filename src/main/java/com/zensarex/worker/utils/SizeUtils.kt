package com.zensarex.worker.utils

import android.content.res.Resources

/**
 * dp 与 px 换算，按系统屏幕密度四舍五入
 */
object SizeUtils {

    fun dp2px(dpValue: Float): Int {
        return (dpValue * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    fun px2dp(pxValue: Float): Int {
        return (pxValue / Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
