/*
 * Wraps the cloud push SDK for the app. init initializes PushServiceFactory, then fetches the push
 * service and registers it asynchronously. It also sets SDK logging from isDebug, creates a
 * notification channel on API 26 and above, and registers the extra vendor push channels through
 * initOther. setAlias, removeAlias and clearNotifications fetch the service without initializing
 * the factory themselves, so they rely on init having run. The alias calls pass each result to an
 * optional caller callback and then log it.
 */
package com.zensarex.push

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.Log

import com.alibaba.sdk.android.push.CommonCallback
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.alibaba.sdk.android.push.register.MiPushRegister
import com.alibaba.sdk.android.push.register.OppoRegister
import com.alibaba.sdk.android.push.register.VivoRegister

/**
 *  描述:推送工具类
 */
object PushUtils {
    const val TAG = "ALI_PUSH"
    /**
     * Runs at the end of init, after channel creation. Each registrar receives the Application,
     * and the id, key and secret strings are passed through unchanged.
     */
    private fun initOther(
        application: Application,
        miAppId: String,
        miAppKey: String,
        oppoAppKey: String,
        oppoAppSecret: String
    ) {
        //小米
        MiPushRegister.register(application, miAppId, miAppKey)
        //华为
        HuaWeiRegister.register(application)
        //oppo
        OppoRegister.register(application, oppoAppKey, oppoAppSecret)
        //vivo
        VivoRegister.register(application)
    }

    /**
     * App初始化
     */
    fun init(
        application: Application,
        isDebug: Boolean,
        channelId: String,
        channelName: String,
        channelDes: String,
        miAppId: String,
        miAppKey: String,
        oppoAppKey: String,
        oppoAppSecret: String
    ) {
        // The factory is initialized here before getCloudPushService is called; every later call
        // in this object assumes this step has already happened.
        PushServiceFactory.init(application)
        val pushService = PushServiceFactory.getCloudPushService()
        //注册推送服务
        pushService.register(application, object : CommonCallback {
            // Registration finishes later on the SDK's callback. Success only logs and the
            // response is ignored, and failure is only logged, so init neither waits for the
            // result nor throws.
            override fun onSuccess(response: String) {
                Log.d(TAG, "get cloudchannel success")
            }

            override fun onFailed(errorCode: String, errorMessage: String) {
                Log.d(TAG, "get cloudchannel failed -- errorcode:$errorCode -- errorMessage:$errorMessage")
            }
        })
        //阿里推送日志
        if (isDebug) {
            //打开日志
            pushService.setDebug(true)
            pushService.setLogLevel(2)
        } else {
            pushService.setDebug(false)
            pushService.setLogLevel(-1)
        }
        //初始化通知渠道（8.0及以上）
        initChannel(application, channelId, channelName, channelDes)
        //初始化其余推送方式
        initOther(application, miAppId, miAppKey, oppoAppKey, oppoAppSecret)
        //设备ID
        Log.d(TAG, pushService.deviceId)
    }

    /**
     * 初始化通知渠道
     */
    private fun initChannel(application: Application, id: String, name: String, description: String) {
        // NotificationChannel exists only from API 26 (O). On older devices no channel is created
        // and the id, name and description are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            //通道
            val notificationChannel = NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH)
            //设置描述，表示此通知渠道的功能
            notificationChannel.description = description
            // 闪光
            notificationChannel.enableLights(true)
            // 闪光颜色
            notificationChannel.lightColor = Color.RED
            // 是否允许震动
            notificationChannel.enableVibration(true)
            // 震动模式
            notificationChannel.vibrationPattern =
                longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            manager!!.createNotificationChannel(notificationChannel)
        }
    }

    /**
     * 设置别名
     *
     * @param alias 别名
     */
    fun setAlias(alias: String, callback: CommonCallback? = null) {
        val pushService = PushServiceFactory.getCloudPushService()
        pushService.addAlias(alias, object : CommonCallback {
            // The caller's callback runs first and may receive a null response; the log line
            // follows it.
            override fun onSuccess(response: String?) {
                callback?.onSuccess(response)
                Log.d(TAG, "$alias:别名设置成功")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                callback?.onFailed(errorCode, errorMessage)
                Log.d(TAG, "$alias:别名设置失败")
            }
        })
    }

    /**
     * 移除别名
     *
     * @param alias 别名
     */
    fun removeAlias(alias: String? = null, callback: CommonCallback? = null) {
        val pushService = PushServiceFactory.getCloudPushService()
        // alias defaults to null and is handed to the SDK unchanged. The result is forwarded to
        // the callback and logged in the same way as in setAlias.
        pushService.removeAlias(alias, object : CommonCallback {
            override fun onSuccess(response: String?) {
                callback?.onSuccess(response)
                Log.d(TAG, "$alias:别名移除成功")
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
                callback?.onFailed(errorCode, errorMessage)
                Log.d(TAG, "$alias:别名移除失败")
            }
        })
    }

    fun clearNotifications(){
        // Fetches the service again on each call rather than caching it, which relies on init
        // having initialized the factory.
        PushServiceFactory.getCloudPushService().clearNotifications()
    }
}
