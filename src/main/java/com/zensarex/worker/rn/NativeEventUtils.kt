/*
 * Sends named events with a payload from native code to JavaScript listeners through
 * RCTNativeAppEventEmitter.
 */
package com.zensarex.worker.rn

import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.RCTNativeAppEventEmitter

/**
 * Native事件发送
 */
object NativeEventUtils {

    fun sendEvent(
        reactContext: ReactContext?,
        eventName: String,
        data: Any?
    ) {
        // A null context makes this a no-op, and the event is dropped.
        reactContext?.getJSModule(RCTNativeAppEventEmitter::class.java)
            ?.emit(eventName, data)
    }

    /**
     * 通知点击
     */
    fun nativeNotifClick(reactContext: ReactContext?, data: Any?) {
        sendEvent(reactContext, "nativeNotifClick", data)
    }
}
