/*
 * React Native module that lets JavaScript hide or show the native splash screen through
 * SplashScreen. Both calls act on the current activity and return nothing to JS.
 */
package com.zensarex.worker.rn

import com.zensarex.worker.splash.SplashScreen
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Native Splash界面
 */
class NativeSplashScreen(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getConstants(): MutableMap<String, Any>? {
        return HashMap()
    }

    override fun getName(): String {
        return "NativeSplashScreen"
    }

    /**
     * 隐藏
     */
    @ReactMethod
    fun hide() {
        // currentActivity can be null and is passed to SplashScreen unchecked.
        SplashScreen.hide(currentActivity)
    }

    /**
     * 显示
     */
    @ReactMethod
    fun show() {
        // Uses the same current activity lookup as hide, so it too may pass null.
        SplashScreen.show(currentActivity)
    }
}
