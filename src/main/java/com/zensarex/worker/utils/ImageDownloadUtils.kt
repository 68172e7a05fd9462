/*
 * Downloads a URL through the system `DownloadManager` into a public external folder and runs an
 * optional callback when that download completes. `startDownload` first rejects a null or empty
 * URL. It then asks for read and write storage permission. Only after permission is granted does
 * it enqueue the request. It then registers a completion receiver on the activity, plus a
 * lifecycle observer that unregisters that receiver when the activity is destroyed.
 */
package com.zensarex.worker.utils

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.zensarex.base.lib.utils.PermissionUtils
import unnamed.showToast

/**
 * 下载封装
 *
 */
class ImageDownloadUtils(val activity: FragmentActivity) {
    companion object {
        /**
         * Does the same as calling the constructor directly.
         */
        fun newInstance(activity: FragmentActivity) = ImageDownloadUtils(activity)
    }

    /**
     * @param folderName 文件夹名字
     * @param fileName 文件名，包含扩展名
     */
    fun startDownload(
        downloadUrl: String?,
        folderName: String,
        fileName: String,
        successCallBack: (() -> Unit)? = null,
    ) {
        // Shows a toast and returns before any permission request.
        if (downloadUrl.isNullOrEmpty()) {
            showToast("下载地址为空")
            return
        }
        // 判断是否有权限
        PermissionUtils.requestReadWriteSDCard(activity, object : PermissionUtils.OnPermissionListener() {
            // Runs only after permission is granted; until then nothing is enqueued and no
            // receiver is registered.
            override fun success() {
                //准备下载、
                //获取系统下载管理
                // 获取系统DownloadManager
                val manager = ContextCompat.getSystemService(activity, DownloadManager::class.java)
                //创建下载地址和添加上一个Request请求
                val url = downloadUrl.toUri()
                //Request设置下载参数
                val request = DownloadManager.Request(url)
                //设置下载保存位置
                request.setDestinationInExternalPublicDir(folderName, fileName)
                //设置允许的网络,可叠加请求，实现WIFI、数据都可下载
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI or DownloadManager.Request.NETWORK_MOBILE)
                //设置下载时及完成后通知栏显示
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                //设置下载过程中和完成后允许出现在手机的‘下载管理界面’
                request.setVisibleInDownloadsUi(true)
                //设置下载标题
                request.setTitle(fileName)
                //进行DownLoadManager入队
                val downloadId = manager?.enqueue(request)

                //接收下载是否完成,动态注册广播
                val receiver = AppDownloadCompleteReceiver(successCallBack, downloadId)
                // The filter matches every completed download, so the receiver checks the id and
                // calls back for this one only.
                activity.registerReceiver(
                    receiver,
                    IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                )
                // Each successful call adds its own receiver and observer. Several downloads in
                // one activity therefore each keep a receiver until the activity is destroyed.
                // Completions after that point run no callback.
                activity.lifecycle.addObserver(object : LifecycleObserver {
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    fun onDestroy() {
                        // Unregisters the receiver when the activity is destroyed.
                        activity.unregisterReceiver(receiver)
                    }
                })
            }
        })
    }


    /**
     * An inner class, so each receiver keeps a reference to its `ImageDownloadUtils` instance.
     */
    inner class AppDownloadCompleteReceiver(private val successCallBack: (() -> Unit)? = null, private val downloadId: Long? = null) :
        BroadcastReceiver() {
        /**
         * A missing extra reads as -1 and matches no enqueued id. If the manager was unavailable,
         * `downloadId` is null, so no broadcast that carries an intent matches it.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            //下载完成，执行回调
            if (intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) == downloadId) successCallBack?.invoke()
        }
    }
}
