/*
 * React Native module that shows ServicePhoneDialogFragment for a phone number and reports the
 * user's choice back to JavaScript.
 */
package com.zensarex.worker.rn

import androidx.fragment.app.FragmentActivity
import com.zensarex.worker.dialog.ServicePhoneDialogFragment
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Native拨打电话
 */
class NativeMakeCall(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getConstants(): MutableMap<String, Any>? {
        return HashMap()
    }

    override fun getName(): String {
        return "NativeMakeCall"
    }

    /**
     * 拨打电话
     */
    @ReactMethod
    fun show(phoneNum: String, promise: Promise) {
        val activity = currentActivity
        // The dialog is shown through a supportFragmentManager, which only a FragmentActivity
        // provides. A null activity or any other activity type goes to the else branch.
        if (activity is FragmentActivity) {
            val servicePhoneDialogFragment =
                ServicePhoneDialogFragment.newInstance(phoneNumber = phoneNum)
            val fm = activity.supportFragmentManager
            // The promise is captured in this callback object, so JS gets its answer only after
            // the user taps a dialog button and not when the dialog appears.
            servicePhoneDialogFragment.show(fm, null, object : ServicePhoneDialogFragment.CallBack {
                override fun onCancelClick() {
                    // Cancel resolves -1, the same value as the no-activity case, so JS cannot
                    // tell the two apart.
                    promise.resolve(-1)
                }

                override fun onOkClick() {
                    // Resolves 1 only from the OK button.
                    promise.resolve(1)
                }
            })
        } else {
            // -1 as for a cancel: with no screen to show the dialog on, no call is made.
            promise.resolve(-1)
        }
    }
}
