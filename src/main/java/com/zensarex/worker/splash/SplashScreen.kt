package com.zensarex.worker.splash

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zensarex.worker.R
import java.lang.ref.WeakReference

/**
 * 启动页：盖在界面上的全屏弹窗，直到 JS 调用 hide
 */
object SplashScreen {
    private var splashDialog: WeakReference<Dialog>? = null

    fun show(activity: Activity?) {
        activity ?: return
        activity.runOnUiThread {
            if (activity.isFinishing || splashDialog?.get()?.isShowing == true) {
                return@runOnUiThread
            }
            val dialog = Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen)
            dialog.setContentView(TextView(activity).apply {
                gravity = Gravity.CENTER
                textSize = 28f
                setText(R.string.app_name)
                setTextColor(Color.WHITE)
                setBackgroundColor(ContextCompat.getColor(activity, R.color.splash_background))
            })
            dialog.setCancelable(false)
            dialog.show()
            splashDialog = WeakReference(dialog)
        }
    }

    fun hide(activity: Activity?) {
        activity ?: return
        activity.runOnUiThread {
            splashDialog?.get()?.takeIf { it.isShowing }?.dismiss()
            splashDialog = null
        }
    }
}
