/*
 * React Native module with two jumps: one to the app's system details settings page, and one to a
 * gallery screen for a named album. Neither method returns anything to JavaScript.
 */
package com.zensarex.worker.rn

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.zensarex.worker.gallery.GalleryListActivity
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Native页面跳转
 */
class NativePageJump(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    companion object {
        //通知设置界面
        private const val NOTIFICATION_REQUESTCODE = 10000
    }

    private val mActivityEventListener = object : BaseActivityEventListener() {

        override fun onActivityResult(
            activity: Activity?, requestCode: Int, resultCode: Int, intent: Intent?
        ) {
        }
    }

    init {
        // Registers the listener once per module instance for the lifetime of the React context.
        reactContext.addActivityEventListener(mActivityEventListener)
    }

    override fun getConstants(): MutableMap<String, Any>? {
        return HashMap()
    }

    override fun getName(): String {
        return "NativePageJump"
    }

    @ReactMethod
    fun notifSetting() {
        // ACTION_APPLICATION_DETAILS_SETTINGS needs a package: URI that names the app. It is built
        // here from the current activity's package name.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", currentActivity?.packageName, null)
        // Started for a result under NOTIFICATION_REQUESTCODE. With no current activity, the
        // launch is skipped silently.
        currentActivity?.startActivityForResult(intent, NOTIFICATION_REQUESTCODE)
    }

    /**
     * 图库查看
     */
    @ReactMethod
    fun gallery(folderName: String) {
        val intent = Intent(currentActivity, GalleryListActivity::class.java)
        // The folder name is passed under the album extra key.
        intent.putExtra("album", folderName)
        // Starts the gallery only when a current activity exists.
        currentActivity?.startActivity(intent)
    }
}
