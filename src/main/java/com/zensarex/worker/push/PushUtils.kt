/*
 * Sets up the Alibaba Cloud push service at app start and provides thin wrappers for binding and
 * unbinding aliases and clearing notifications. Call init first. It initializes the factory and
 * registers the device, only logging the result. It then sets the SDK log level from the debug
 * flag and creates a notification channel on Android O and later. The other methods fetch the
 * service from the factory again each time, and init is the only place the factory is initialized.
 */
package com.zensarex.worker.push

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log
import com.alibaba.sdk.android.push.CloudPushService
import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory

/**
 * 推送工具类
 */

object PushUtils {
    val TAG = "Init"

    fun init(application: Application, isDebug: Boolean) {
        // Initialize the factory before the service is fetched from it on the next line.
        PushServiceFactory.init(application)
        val pushService: CloudPushService = PushServiceFactory.getCloudPushService()
        // The outcome only reaches the callback and is logged, so init always goes on to set the
        // log level and the channel.
        pushService.register(application, object : CommonCallback {
            override fun onSuccess(response: String) {
                Log.d(TAG, "get cloudchannel success")
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                Log.d(
                    TAG,
                    "get cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage
                )
            }
        })

        if (isDebug) {
            pushService.setLogLevel(2)
        } else {
            pushService.setLogLevel(-1)
        }

        initChannel(application)
    }

    /**
     * initNotificationChannel
     */
    private fun initChannel(app: Application) {
        // Notification channels exist only from Android O (API 26). On older versions no channel
        // is created.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager: NotificationManager? = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            val channel = NotificationChannel("1", "小牛师傅", NotificationManager.IMPORTANCE_HIGH)
            channel.description = "小牛师傅"
            channel.enableLights(true)
            channel.lightColor = Color.RED
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            // If a channel with this ID already exists, it is updated rather than duplicated, so
            // calling init again does not add a second channel.
            manager!!.createNotificationChannel(channel)
        }
    }

    /**
     * 绑定别名
     */
    fun setAlias(alias: String, callback: CommonCallback) {
        // The caller's callback is the only report of whether binding succeeded.
        PushServiceFactory.getCloudPushService().addAlias(alias, callback)
    }

    /**
     * 解绑定别名
     */
    fun removeAlias(alias: String?, callback: CommonCallback) {
        // The alias may be null and is passed to the SDK unchanged.
        PushServiceFactory.getCloudPushService().removeAlias(alias, callback)
    }

    /**
     * 清空通知栏
     */
    fun clearNotifications() {
        PushServiceFactory.getCloudPushService().clearNotifications()
    }
}
