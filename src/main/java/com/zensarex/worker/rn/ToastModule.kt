/*
 * Shows toasts from JavaScript under the module name `ToastExample`. It also exports the platform
 * toast durations as constants named SHORT and LONG. `measureLayout` shows one toast, waits three
 * seconds, then shows a second toast and calls the JavaScript callback.
 */
package com.zensarex.worker.rn

import android.os.Handler
import android.widget.Toast
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import unnamed.showToast

class ToastModule(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getName(): String {
        return "ToastExample"
    }

    companion object {
        private var DURATION_SHORT_KEY: String = "SHORT"
        private var DURATION_LONG_KEY: String = "LONG"
    }

    override fun getConstants(): Map<String, Any>? {
        val constants = HashMap<String, Any>()
        // JavaScript can pass these values back as the `duration` argument of `show`.
        constants[DURATION_SHORT_KEY] = Toast.LENGTH_SHORT
        constants[DURATION_LONG_KEY] = Toast.LENGTH_LONG
        return constants
    }

    @ReactMethod
    fun show(message: String, duration: Int) {
        showToast(message, duration)
    }

    @ReactMethod
    fun measureLayout(successCallback: Callback) {
        showToast("倒计时3秒开始")
        // `Handler()` binds to the looper of the thread that calls `measureLayout`, and the block
        // runs after 3000 ms.
        Handler().postDelayed({
            showToast("回调")
            // The callback receives the four numbers 1, 2, 3 and 4, in that order.
            successCallback.invoke(1, 2,3,4)
        }, 3000)
    }
}
