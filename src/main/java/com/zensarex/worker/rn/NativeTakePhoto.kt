package com.zensarex.worker.rn

import android.app.Activity
import android.content.Intent
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.module.annotations.ReactModule
import com.jph.takephoto.model.TResult
import com.utils.PhotoBottomSheet
import com.utils.TakePhotoCallBack

@ReactModule(name = NativeTakePhoto.NAME)
class NativeTakePhoto(reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {
    /**
     * Holds the sheet from the latest `show` call and is null before the first one, so activity
     * results that arrive earlier are dropped.
     */
    var photoBottomSheet: PhotoBottomSheet? = null

    // Must be initialized before the init block registers it
    private val mActivityEventListener: ActivityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            photoBottomSheet?.onActivityResult(requestCode, resultCode, data)
        }
    }

    init {
        // Registered once per module instance, for the module's whole lifetime.
        reactContext.addActivityEventListener(mActivityEventListener)
    }

    override fun getName(): String = NAME

    override fun getConstants(): Map<String, Any>? {
        // No constants are exported to JavaScript.
        return HashMap()
    }

    /**
     * @param type 为 2 时以 true 传给 PhotoBottomSheet.show
     */
    @ReactMethod
    fun show(count: Int, type: Int, promise: Promise) {
        // Replaces any earlier sheet, so later activity results only reach this one.
        photoBottomSheet = PhotoBottomSheet.get()
        // The current activity must be a `FragmentActivity` for this cast to succeed.
        photoBottomSheet!!.show(
            (currentActivity as FragmentActivity).supportFragmentManager,
            count,
            type == 2,
            object : TakePhotoCallBack.OnChoosePhotoResult {
                override fun onHandlerSuccess(result: TResult) {
                    // An empty image list rejects with code "error" instead of resolving with an
                    // empty array.
                    if (result.images.isNotEmpty()) {
                        val array = WritableNativeArray()
                        for (image in result.images) {
                            Log.d("--------", image.originalPath)
                            array.pushString("file://${image.originalPath}")
                        }
                        promise.resolve(array)
                    } else {
                        promise.reject("error", "获取图片失败")
                    }
                }

                // The sheet's failure message becomes the rejection message, under code "error".
                override fun onHandlerFailure(errorMsg: String) {
                    promise.reject("error", errorMsg)
                }
            }
        )
    }

    companion object {
        const val NAME = "NativeTakePhoto"
    }
}
