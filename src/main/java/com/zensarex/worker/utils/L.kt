package com.zensarex.worker.utils

import android.util.Log

/**
 * 日志
 */
object L {
    private const val TAG = "worker"

    fun i(msg: String) {
        Log.i(TAG, msg)
    }
}
