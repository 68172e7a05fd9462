package com.zensarex.worker.rn

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.KeyEvent
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Callback
import com.zensarex.host.HostActivity
import com.zensarex.host.ReactHost
import com.zensarex.worker.R
import com.zensarex.worker.TestPromise
import com.zensarex.worker.dialog.ServicePhoneDialogFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RnModulesTest {
    private lateinit var host: ReactHost
    private val activity get() = host.activity as FragmentActivity

    @Before
    fun setUp() {
        host = HostActivity.startHost()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun toastShowsCentredAndMeasureLayoutCallsBackAfterThreeSeconds() {
        val toast = host.module(ToastModule::class.java)
        assertEquals(mapOf("SHORT" to 0, "LONG" to 1), toast.constants)
        toast.show("已保存", 1)
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().gravity)

        var result: List<Any?>? = null
        toast.measureLayout(Callback { args -> result = args.toList() })
        assertEquals("倒计时3秒开始", ShadowToast.getTextOfLatestToast())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999))
        assertNull(result)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(listOf(1, 2, 3, 4), result)
        assertEquals("回调", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun appVersionIsResolved() {
        val p = TestPromise()
        host.module(NativeAppInfo::class.java).getAppVersionName(p.promise)
        assertEquals("1.3.3", p.resolved)
    }

    private fun showCallDialog(phone: String): Pair<TestPromise, ServicePhoneDialogFragment> {
        val p = TestPromise()
        host.module(NativeMakeCall::class.java).show(phone, p.promise)
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ServicePhoneDialogFragment>().last()
        return p to dialog
    }

    @Test
    fun callDialogOkDialsAndResolvesOneCancelResolvesMinusOne() {
        val (ok, okDialog) = showCallDialog("4008001234")
        assertEquals("4008001234", okDialog.requireView().findViewById<TextView>(R.id.tv_phone).text.toString())
        okDialog.requireView().findViewById<LinearLayout>(R.id.layout_ok).performClick()
        idle()
        assertEquals(1, ok.resolved)
        val dial = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals(Uri.parse("tel:4008001234"), dial.data)
        assertFalse(okDialog.isAdded)

        val (cancel, cancelDialog) = showCallDialog("02100000000")
        cancelDialog.requireView().findViewById<TextView>(R.id.btn_cancel).performClick()
        idle()
        assertEquals(-1, cancel.resolved)
        assertNull(shadowOf(activity).nextStartedActivity)

        val (back, backDialog) = showCallDialog("02100000000")
        backDialog.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        idle()
        assertFalse(backDialog.isAdded)
        assertFalse(back.settled)
    }

    @Test
    fun callDialogShowsTitleAndToastsWhenNothingCanDial() {
        val dialog = ServicePhoneDialogFragment.newInstance("客服电话", "4008001234")
        dialog.show(activity.supportFragmentManager, null, object : ServicePhoneDialogFragment.CallBack {
            override fun onOkClick() {}
            override fun onCancelClick() {}
        })
        idle()
        assertEquals("客服电话：4008001234", dialog.requireView().findViewById<TextView>(R.id.tv_phone).text.toString())
        shadowOf(activity.application).checkActivities(true)
        dialog.requireView().findViewById<LinearLayout>(R.id.layout_ok).performClick()
        assertEquals("设备不支持拨打电话", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun mapOpensBaiduByCoordinatesOrAddress() {
        val map = host.module(NativeMap::class.java)
        map.show("31.23", "121.47", "上海")
        assertEquals("baidumap://map/geocoder?location=31.23,121.47&coord_type=gcj02",
            shadowOf(activity).nextStartedActivity.dataString)
        map.show(null, "121.47", "上海市人民广场")
        assertEquals("baidumap://map/geocoder?address=" + Uri.encode("上海市人民广场"), shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun mapFallsBackToTheWebPageWhenNoAppTakesIt() {
        shadowOf(activity.application).checkActivities(true)
        val browser = ComponentName("com.example.browser", "com.example.browser.Browser")
        shadowOf(activity.packageManager).addActivityIfNotPresent(browser)
        shadowOf(activity.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        val map = host.module(NativeMap::class.java)
        map.show("31.23", "121.47", null)
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, web.action)
        assertEquals("https://api.map.baidu.com/geocoder?location=31.23,121.47&coord_type=gcj02&output=html", web.dataString)
        map.show(null, null, "上海")
        assertEquals("https://api.map.baidu.com/geocoder?address=${Uri.encode("上海")}&output=html", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun notifSettingOpensThisAppsDetailsForResult() {
        host.module(NativePageJump::class.java).notifSetting()
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.intent.action)
        assertEquals("package:com.zensarex.worker", started.intent.dataString)
        assertEquals(10000, started.requestCode)
    }

    @Test
    fun splashIsShownAndHiddenFromJs() {
        val splash = host.module(NativeSplashScreen::class.java)
        splash.show()
        idle()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        splash.hide()
        idle()
        assertFalse(dialog.isShowing)
    }
}
