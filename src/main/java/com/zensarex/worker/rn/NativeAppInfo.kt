/*
 * React Native module named NativeAppInfo. It exposes no constants and gives JavaScript the app's
 * version name.
 */
package com.zensarex.worker.rn

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * app 信息
 */
class NativeAppInfo(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getConstants(): MutableMap<String, Any>? {
        return HashMap()
    }

    override fun getName(): String {
        return "NativeAppInfo"
    }

    /**
     * 版本号
     */
    @ReactMethod
    fun getAppVersionName(promise: Promise) {
        // Resolves a literal and never reads the package info, so the version it reports changes
        // only when this string changes.
        promise.resolve("1.3.3")
    }
}
