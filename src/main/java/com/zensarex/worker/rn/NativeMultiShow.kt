/*
 * React Native module that opens MultiShowActivity over a list of files from JavaScript, starting
 * at a given index.
 */
package com.zensarex.worker.rn

import com.zensarex.worker.multishow.MultiShowActivity
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray

class NativeMultiShow(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    override fun getConstants(): Map<String, Any>? {
        return HashMap()
    }

    override fun getName(): String {
        return "NativeMultiShow"
    }

    /**
     * 显示图片
     */
    @ReactMethod
    fun show(currentIndex: Int, files: ReadableArray) {
        // With no current activity nothing opens, and JS gets no signal because the method returns
        // nothing.
        currentActivity?.let {
            // The array is passed as its toString() text, and currentIndex is not checked against
            // the list size here.
            MultiShowActivity.start(it, files.toString(), currentIndex)
        }
    }
}
