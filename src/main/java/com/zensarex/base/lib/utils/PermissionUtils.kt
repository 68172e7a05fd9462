/*
 * Asks at runtime for groups of Android permissions and reports the outcome to an
 * OnPermissionListener. Each request goes through RxPermissions, which emits one Boolean that is
 * true only when every permission in the group is granted. On a refusal the listener's failed()
 * runs first. Then showDialog offers a shortcut, and its positive button calls intentAppSetting to
 * open this app's system settings page with a request code. The settings result returns to the
 * activity's onActivityResult.
 */
package com.zensarex.base.lib.utils

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.observers.ResourceObserver

@Suppress("unused")
object PermissionUtils {

    /**
     * Request code passed to startActivityForResult for the settings page. It is reused by the
     * storage, camera and phone-state requests, so their results carry the same code.
     */
    private var FILE_SETTING_CODE: Int = 1000
    /**
     * Request code used only by the location request, so its settings result can be told apart
     * from the others.
     */
    private var LOCAL_SETTING_CODE: Int = 2000

    /**
     * The Disposable returned by subscribe is dropped, hence the suppression. The subscription is
     * not cancelled when the activity goes away.
     */
    @SuppressLint("CheckResult")
    fun requestReadWriteSDCard(activity: FragmentActivity, listener: OnPermissionListener) {
        RxPermissions(activity).request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        ).subscribe { granted ->
            if (granted) {
                // 用户已经同意该权限
                listener.success()
            } else {
                // failed() runs before the dialog appears, so the caller learns of the refusal
                // even if the user ignores the dialog.
                listener.failed()
                // 用户拒绝了该权限，提示用户手动打开权限
                showDialog(
                    activity,
                    "读写手机存储 权限被关闭，是否设置开启？",
                    "取消",
                    "设置",
                    object : ButtonClickListenerAbstract() {
                        override fun positiveButton() {
                            intentAppSetting(activity, FILE_SETTING_CODE)
                        }
                    })
            }
        }
    }

    /**
     * This subscribe overload takes an Observer and returns nothing, so no CheckResult suppression
     * is needed here.
     */
    fun requestLocalPermission(activity: FragmentActivity, listener: OnPermissionListener) {
        RxPermissions(activity).request(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        ).subscribe(object : ResourceObserver<Boolean>() {
            override fun onNext(granted: Boolean) {
                if (granted) {
                    // 用户已经同意该权限
                    listener.success()
                } else {
                    listener.failed()
                    // 用户拒绝了该权限，提示用户手动打开权限
                    showDialog(
                        activity,
                        "定位权限被关闭,是否设置开启？",
                        "取消",
                        "设置",
                        object : ButtonClickListenerAbstract() {
                            override fun positiveButton() {
                                intentAppSetting(activity, LOCAL_SETTING_CODE)
                            }
                        })
                }
            }

            // An error from the request reaches neither success() nor failed(), so the listener
            // hears nothing in that case.
            override fun onError(e: Throwable) {

            }

            override fun onComplete() {

            }
        })
    }

    /**
     * Storage and phone-state are requested along with CAMERA. A single refused permission makes
     * granted false.
     */
    @SuppressLint("CheckResult")
    fun requestCameraPermission(activity: FragmentActivity, listener: OnPermissionListener) {
        RxPermissions(activity).request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
        ).subscribe { granted ->
            if (granted) {
                // 用户已经同意该权限
                listener.success()
            } else {
                listener.failed()
                // 用户拒绝了该权限，提示用户手动打开权限
                showDialog(
                    activity, "拍照 或 读写存储权限被关闭,是否设置开启？",
                    "取消", "设置",
                    object : ButtonClickListenerAbstract() {
                        override fun positiveButton() {
                            intentAppSetting(activity, FILE_SETTING_CODE)
                        }
                    })
            }
        }
    }

    /**
     * Requests the same three permissions as requestReadWriteSDCard; only the dialog message
     * differs.
     */
    @SuppressLint("CheckResult")
    fun requestReadWriteSDCardAndPhoneState(activity: FragmentActivity, listener: OnPermissionListener) {
        RxPermissions(activity).request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
        ).subscribe { granted ->
            if (granted) {
                // 用户已经同意该权限
                listener.success()
            } else {
                listener.failed()
                // 用户拒绝了该权限，提示用户手动打开权限
                showDialog(
                    activity, "读写手机状态 权限被关闭，是否设置开启？",
                    "取消", "设置",
                    object : ButtonClickListenerAbstract() {
                        override fun positiveButton() {
                            intentAppSetting(activity, FILE_SETTING_CODE)
                        }
                    })
            }
        }
    }

    @SuppressLint("CheckResult")
    fun requestReadPhoneState(activity: FragmentActivity, listener: OnPermissionListener) {
        RxPermissions(activity).request(
            Manifest.permission.READ_PHONE_STATE
        ).subscribe { granted ->
            if (granted) {
                // 用户已经同意该权限
                listener.success()
            } else {
                listener.failed()
                // 用户拒绝了该权限，提示用户手动打开权限
                showDialog(
                    activity, "读写手机状态 权限被关闭，是否设置开启？",
                    "取消", "设置",
                    object : ButtonClickListenerAbstract() {
                        override fun positiveButton() {
                            intentAppSetting(activity, FILE_SETTING_CODE)
                        }
                    })
            }
        }
    }

    /**
     * Builds a "package:<this app>" URI so the system opens this app's details page, not the
     * general settings list.
     */
    fun intentAppSetting(context: Context, requestCode: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        intent.data = Uri.fromParts("package", context.packageName, null)
        // Only an Activity can start an activity for a result. For any other Context the method
        // does nothing.
        if (context is Activity) {
            context.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Gives failed() an empty body, so callers only have to implement success().
     */
    abstract class OnPermissionListener : OnPermissionL {
        override fun failed() {}
    }

    interface OnPermissionL {

        fun success()

        fun failed()

    }

    interface ButtonClickListener {
        fun positiveButton()

        fun negativeButton()

        fun neutralButton()
    }

    /**
     * Gives the negative and neutral buttons empty bodies, so callers only have to implement
     * positiveButton(). showDialog never adds a neutral button.
     */
    abstract class ButtonClickListenerAbstract : ButtonClickListener {
        override fun negativeButton() {}

        override fun neutralButton() {}
    }

    /**
     * The title argument is shown as the dialog's message. Both buttons close the dialog before
     * calling the listener. Because the dialog is cancelable, dismissing it with Back calls no
     * listener method.
     */
    fun showDialog(context: Context, title: String, negativeTxt: String, positiveTxt: String,
        listener: ButtonClickListener) {
        val builder = AlertDialog.Builder(context)
        builder.setMessage(title).setCancelable(true).setNegativeButton(
            negativeTxt
        ) { dialog, _ ->
            dialog.cancel()
            listener.negativeButton()
        }.setPositiveButton(positiveTxt) { dialog, _ ->
            dialog.cancel()
            listener.positiveButton()
        }
        val dialog = builder.create()
        dialog.show()
        // getButton returns the buttons only once the dialog has been shown, so the colours must
        // be set after show().
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#333333"))
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#D8364A"))
    }

}
