package com.zensarex.worker

import android.app.NotificationManager
import com.alibaba.sdk.android.push.huawei.HuaWeiRegister
import com.alibaba.sdk.android.push.register.MiPushRegister
import com.alibaba.sdk.android.push.register.OppoRegister
import com.alibaba.sdk.android.push.register.VivoRegister
import com.zensarex.host.HostActivity
import com.zensarex.oss.Config
import com.zensarex.oss.OSSUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun applicationSetsUpOssPushAndRegistersPackages() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is MainApplication)
        assertSame(app, MainApplication.context)
        assertSame(app, OSSUtils.getInstance())
        assertEquals(app.getString(R.string.oss_sts_server_url), Config.STS_SERVER_URL)
        val channel = app.getSystemService(NotificationManager::class.java).getNotificationChannel("1")
        assertEquals("小牛师傅", channel.name)
        assertTrue(MiPushRegister.registered && HuaWeiRegister.registered && OppoRegister.registered && VivoRegister.registered)

        val host = HostActivity.startHost()
        assertEquals(
            listOf("ToastExample", "NativeMakeCall", "NativeDownLoad", "NativeMap", "NativePageJump", "NativePush",
                "NativeTakePhoto", "NativeMultiShow", "NativeSplashScreen", "NativeAppInfo"),
            host.modules.map { it.name })
        assertEquals(listOf("NativeLiveVideoPlayer", "NativeGridUploadMulti", "NativeSingleUploadMulti"),
            host.viewManagers.map { it.name })
    }

    @Test
    fun startOpensMainActivityWithThePushJson() {
        val app = RuntimeEnvironment.getApplication()
        MainActivity.start(app, "{\"actionUrl\":\"/order/7\"}")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        assertEquals("{\"actionUrl\":\"/order/7\"}", intent.getStringExtra(MainActivity.PUSH_JSON))
    }
}
