/*
 * React Native module that downloads a URL into a named folder through ImageDownloadUtils. The
 * local file name comes from FileUtils.generatorLocalFileName applied to the same URL.
 */
package com.zensarex.worker.rn

import androidx.fragment.app.FragmentActivity
import com.zensarex.worker.multishow.FileUtils
import com.zensarex.worker.utils.ImageDownloadUtils
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Native文件下载
 */
class NativeDownLoad(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getConstants(): MutableMap<String, Any>? {
        return HashMap()
    }

    override fun getName(): String {
        return "NativeDownLoad"
    }

    /**
     * 下载文件
     */
    @ReactMethod
    fun download(downloadUrl: String, folderName: String, promise: Promise) {
        val activity = currentActivity
        // A null current activity, or one that is not a FragmentActivity, fails this check, so
        // nothing is downloaded.
        if (activity is FragmentActivity) {
            // Only the completion callback resolves the promise with 1. If it never fires, the JS
            // call never settles.
            ImageDownloadUtils.newInstance(activity)
                .startDownload(
                    downloadUrl,
                    folderName,
                    FileUtils.generatorLocalFileName(downloadUrl)
                ) { promise.resolve(1) }
        } else {
            // -1 tells JS that the download was not started.
            promise.resolve(-1)
        }
    }
}
