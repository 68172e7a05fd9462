package com.zensarex.worker

import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.shell.MainReactPackage
import com.zensarex.oss.OSSUtils
import com.zensarex.push.PushUtils
import com.zensarex.worker.push.KeyConst
import com.zensarex.worker.rn.MyNativePackage
import com.zensarex.worker.rn_ui.MyNativeUIPackage

class MainApplication : Application(), ReactApplication {

    private val isDebug: Boolean
        get() = applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

    private val mReactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
        override fun getUseDeveloperSupport(): Boolean = isDebug

        override fun getPackages(): List<ReactPackage> =
            listOf(MainReactPackage(), MyNativePackage(), MyNativeUIPackage())

        override fun getJSMainModuleName(): String = "index"
    }

    override fun getReactNativeHost(): ReactNativeHost = mReactNativeHost

    override fun onCreate() {
        super.onCreate()
        context = this
        OSSUtils.init(this, getString(R.string.oss_sts_server_url), isDebug)
        // 推送，通知渠道与旧版 worker.push.PushUtils 相同
        PushUtils.init(
            this, isDebug, "1", "小牛师傅", "小牛师傅",
            KeyConst.MI_APP_ID, KeyConst.MI_APP_KEY, KeyConst.OPPO_APP_KEY, KeyConst.OPPO_APP_SECRET
        )
    }

    companion object {
        lateinit var context: Context
    }
}
