/*
 * React Native module for push. It reports whether the system allows this app's notifications, and
 * it binds or unbinds a push alias through PushUtils. Every method resolves 1 on success and -1
 * otherwise and never rejects, so push SDK error codes and messages never reach JS.
 */
package com.zensarex.worker.rn

import androidx.core.app.NotificationManagerCompat
import com.alibaba.sdk.android.push.CommonCallback
import com.zensarex.push.PushUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Native推送
 */
class NativePush(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    override fun getConstants(): MutableMap<String, Any>? {
        return HashMap()
    }

    override fun getName(): String {
        return "NativePush"
    }

    /**
     * 检查系统通知权限
     */
    @ReactMethod
    fun checkStatus(promise: Promise) {
        // Reads the app-level notification switch, not the settings of single channels.
        val isEnabled = NotificationManagerCompat.from(reactApplicationContext).areNotificationsEnabled()
        if (isEnabled) {
            promise.resolve(1)
        } else {
            promise.resolve(-1)
        }
    }

    /**
     * 添加别名
     */
    @ReactMethod
    fun addAlias(alias: String, promise: Promise) {
        // The promise is settled from the SDK callback, which may arrive after this method has
        // returned.
        PushUtils.setAlias(alias,object : CommonCallback{
            override fun onSuccess(response: String?) {
                promise.resolve(1)
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                promise.resolve(-1)
            }

        })
    }

    /**
     * 移除别名
     */
    @ReactMethod
    fun removeAlias(alias:String?, promise: Promise) {
        // The alias may be null here and is passed to PushUtils unchanged.
        PushUtils.removeAlias(alias,object : CommonCallback{
            override fun onSuccess(response: String?) {
                promise.resolve(1)
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                promise.resolve(-1)
            }

        })
    }
}
