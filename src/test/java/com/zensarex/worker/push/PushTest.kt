package com.zensarex.worker.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.alibaba.sdk.android.push.AndroidPopupActivity
import com.facebook.react.modules.core.RCTNativeAppEventEmitter
import com.zensarex.host.HostActivity
import com.zensarex.host.ReactHost
import com.zensarex.push.PushUtils
import com.zensarex.worker.MainActivity
import com.zensarex.worker.TestPromise
import com.zensarex.worker.rn.NativeEventUtils
import com.zensarex.worker.rn.NativePush
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private lateinit var host: ReactHost
    private lateinit var push: NativePush

    @Before
    fun setUp() {
        host = HostActivity.startHost()
        push = host.module(NativePush::class.java)
    }

    private fun call(action: (TestPromise) -> Unit) = TestPromise().also(action).resolved

    private fun storedAliases() = RuntimeEnvironment.getApplication()
        .getSharedPreferences("stand_in_push", Context.MODE_PRIVATE).getStringSet("aliases", emptySet())

    @Test
    fun checkStatusFollowsTheNotificationSwitch() {
        assertEquals(1, call { push.checkStatus(it.promise) })
        val manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager::class.java)
        shadowOf(manager).setNotificationsEnabled(false)
        assertEquals(-1, call { push.checkStatus(it.promise) })
    }

    @Test
    fun aliasesAreAddedRemovedAndAnEmptyOneIsRefused() {
        assertEquals(1, call { push.addAlias("worker_1", it.promise) })
        assertEquals(1, call { push.addAlias("team_9", it.promise) })
        assertEquals(setOf("worker_1", "team_9"), storedAliases())
        assertEquals(1, call { push.removeAlias("worker_1", it.promise) })
        assertEquals(setOf("team_9"), storedAliases())
        assertEquals(-1, call { push.addAlias("", it.promise) })
        assertEquals(1, call { push.removeAlias(null, it.promise) })
        assertEquals(emptySet<String>(), storedAliases())
    }

    @Test
    fun clearNotificationsRemovesTheAppsNotifications() {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(NotificationManager::class.java)
        manager.notify(3, Notification.Builder(app, "1").setContentTitle("新订单").build())
        assertEquals(1, shadowOf(manager).allNotifications.size)
        PushUtils.clearNotifications()
        assertEquals(0, shadowOf(manager).allNotifications.size)
    }

    @Test
    fun openedNotificationStartsMainActivityWithExtrasAsJson() {
        val intent = Intent(RuntimeEnvironment.getApplication(), PopupPushActivity::class.java)
            .putExtra(AndroidPopupActivity.KEY_TITLE, "新订单")
            .putExtra(AndroidPopupActivity.KEY_SUMMARY, "您有一个新订单")
            .putExtra(AndroidPopupActivity.KEY_EXTRA_MAP, hashMapOf("actionUrl" to "/order/12"))
        val popup = Robolectric.buildActivity(PopupPushActivity::class.java, intent).create().get()
        val started = shadowOf(popup).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals("{\"actionUrl\":\"/order/12\"}", started.getStringExtra(MainActivity.PUSH_JSON))
        assertTrue(popup.isFinishing)
    }

    @Test
    fun notifClickReachesJsAsAnEvent() {
        NativeEventUtils.nativeNotifClick(host.reactContext, "{\"actionUrl\":\"/order/12\"}")
        NativeEventUtils.nativeNotifClick(null, "dropped")
        val call = host.jsCalls.single()
        assertEquals(RCTNativeAppEventEmitter::class.java, call.module)
        assertEquals(listOf("nativeNotifClick", "{\"actionUrl\":\"/order/12\"}"), call.args)
    }
}
