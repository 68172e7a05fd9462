/*
 * Lists MediaStore images in a three-column grid, optionally limited to the album named by the
 * "album" extra. While the activity is started, a ContentObserver and the permission callback
 * trigger loads; each load runs ImageLoaderRunnable on a new thread after stopping the previous
 * one. The runnable builds a fresh list, newest first, and posts it back so the shared images list
 * is refilled on the main thread. Loading, empty and completed states reach the views as MyHandler
 * messages; onStop stops the thread, unregisters the observer and drops pending messages.
 */
package com.zensarex.worker.gallery

import android.database.ContentObserver
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.os.Process
import android.provider.MediaStore
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zensarex.base.lib.utils.PermissionUtils
import com.zensarex.base.lib.utils.StatusBarUtil
import com.zensarex.customerview.SpacesItemDecoration
import com.zensarex.worker.R
import java.io.File
import java.lang.ref.WeakReference
import unnamed.init

/**
 * 选择列表界面
 */

class GalleryListActivity : AppCompatActivity() {

    // 图片集合
    private var images = arrayListOf<Image>()
    /**
     * Created on the first completed load and kept afterwards; while null, the runnable also shows
     * the progress bar.
     */
    private var adapter: ImageAdapter? = null
    private var observer: ContentObserver? = null
    /**
     * Replaced in each onStart and set to null in onStop, so later sendMessage calls and posts are
     * dropped.
     */
    private var handler: Handler? = null
    /**
     * At most one loader runs, because startThread stops the previous one first.
     */
    private var thread: Thread? = null

    /**
     * Null means all external images are loaded.
     */
    private var album: String? = null


    /**
     * Read as projection[0] to projection[3] for id, name, path and size, so the order here must
     * match those reads.
     */
    private val projection = arrayOf(
        MediaStore.Images.Media._ID,              //0
        MediaStore.Images.Media.DISPLAY_NAME,     //1
        MediaStore.Images.Media.DATA,             //2
        MediaStore.Images.Media.SIZE              //3
    )

    /**
     * 创建活动
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery_list)

        StatusBarUtil.setDarkModel(this)

        if (intent == null) {
            finish()
            return
        }
        album = intent.getStringExtra("album")

        findViewById<Toolbar>(R.id.toolbar).init(this,title =album)

        findViewById<TextView>(R.id.text_view_error)?.visibility = View.INVISIBLE

        findViewById<RecyclerView>(R.id.grid_view_image_select)?.layoutManager =  GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.grid_view_image_select)?.addItemDecoration(SpacesItemDecoration(4))
    }
    /**
     * 启动活动
     */
    override fun onStart() {
        super.onStart()

        // A new handler per start, because onStop discards the previous one.
        handler = MyHandler(this)

        // 内容观察者
        observer = object : ContentObserver(handler) {
            // Runs on the handler's thread, the main thread, so any change to external images
            // restarts the full scan from there.
            override fun onChange(selfChange: Boolean) {
                // 加载图片
                loadImages()
            }
        }

        // 注册内容观察者
        contentResolver.registerContentObserver(
            // 观察external目录下的图片记录
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer!!
        )

        // 申请读写SD卡权限
        PermissionUtils.requestReadWriteSDCard(this, listener = object: PermissionUtils.OnPermissionListener(){
            // The first load starts only once the permission is granted, and goes through the
            // handler so it stays in order with other messages.
            override fun success() {
                // 发送消息
                sendMessage(MyHandler.MESSAGE_RESTART_LOAD)
            }
        })

    }

    /**
     * 停止活动
     */
    override fun onStop() {
        super.onStop()

        // 停止线程
        stopThread()

        // 注销内容观察者
        contentResolver.unregisterContentObserver(observer!!)
        // Cleared so the next onStart builds a new observer bound to the new handler.
        observer = null

        // 清空消息
        if (handler != null) {
            // Removes queued messages and the posted list refill too, so nothing touches the views
            // after stop.
            handler!!.removeCallbacksAndMessages(null)
            handler = null
        }
    }

    /**
     * 加载图片
     */
    private fun loadImages() {
        // Each call replaces the running load, so a burst of changes restarts the scan rather than
        // queuing several.
        startThread(ImageLoaderRunnable())
    }

    /**
     * 启动线程
     */
    private fun startThread(runnable: Runnable) {
        // Must complete before the field is overwritten, or a running thread would lose its only
        // reference.
        stopThread()
        thread = Thread(runnable)
        thread!!.start()
    }

    /**
     * 停止线程
     */
    private fun stopThread() {
        if (thread == null || !thread!!.isAlive) {
            return
        }

        // 打断线程
        thread!!.interrupt()

        // 等待完成
        try {
            // Blocks the caller, usually the main thread, until the loader returns; the loader
            // checks the interrupt only between rows, so the query itself is waited out.
            thread!!.join()
        } catch (e: InterruptedException) {
            e.printStackTrace()
        }
    }

    /**
     * 发送消息
     */
    private fun sendMessage(messageType: Int, arg1: Int = 0) {
        // 消息为空
        if (handler == null) {
            // Before onStart or after onStop there is no handler, so the message is dropped.
            return
        }

        // 获取消息
        val message = handler!!.obtainMessage()

        // 设置消息类型
        message.what = messageType

        // 设置参数
        message.arg1 = arg1

        // 发送消息
        message.sendToTarget()
    }


    /**
     * 消息处理器
     */
    class MyHandler(activity: GalleryListActivity) : Handler() {

        /**
         *  弱引用
         */
        var weakReference: WeakReference<GalleryListActivity> = WeakReference(activity)

        /**
         * 处理消息
         *
         * @param message
         */
        override fun handleMessage(message: Message) {
            // 消息类型
            when (message.what) {
                // Only sent for the first load, while adapter is still null.
                MESSAGE_LOAD_BEGIN -> {
                    // 显示加载中
                    weakReference.get()!!.findViewById<ProgressBar>(R.id.progress_bar_image_select)!!.visibility = View.VISIBLE
                    weakReference.get()!!.findViewById<RecyclerView>(R.id.grid_view_image_select)!!.visibility = View.INVISIBLE
                }
                // The adapter is created once and shares the images list. Later loads notify it when
                // they refill the list.
                MESSAGE_LOAD_COMPLETED -> {
                    // 设置适配器
                    if (weakReference.get()!!.adapter == null) {

                        weakReference.get()!!.adapter = ImageAdapter(weakReference.get()!!.images)

                        // The post that refilled images was queued on this handler before this
                        // message, so the new adapter already sees the loaded list.
                        weakReference.get()!!.findViewById<RecyclerView>(R.id.grid_view_image_select)!!.adapter = weakReference.get()!!.adapter

                        // 结束加载
                        weakReference.get()!!.findViewById<ProgressBar>(R.id.progress_bar_image_select)!!.visibility = View.INVISIBLE
                        weakReference.get()!!.findViewById<RecyclerView>(R.id.grid_view_image_select)!!.visibility = View.VISIBLE
                    }
                }
                MESSAGE_RESTART_LOAD -> {
                    // 重新加载
                    weakReference.get()!!.loadImages()
                }
                // The grid's visibility is left as it was.
                MESSAGE_LOAD_NO_IMAGES -> {
                    // 无图片
                    weakReference.get()!!.findViewById<ProgressBar>(R.id.progress_bar_image_select)!!.visibility = View.INVISIBLE
                    weakReference.get()!!.findViewById<TextView>(R.id.text_view_error)!!.visibility = View.VISIBLE
                }
                else -> super.handleMessage(message)
            }
        }

        companion object {
            //加载开始
            const val MESSAGE_LOAD_BEGIN = 2001
            //加载完成
            const val MESSAGE_LOAD_COMPLETED = 2002
            //加载无数据
            const val MESSAGE_LOAD_NO_IMAGES = 2005
            //重新加载
            const val MESSAGE_RESTART_LOAD = 1001
        }
    }

    /**
     * 图片加载运行器
     */
    private inner class ImageLoaderRunnable : Runnable {
        /**
         * Runs on the thread from startThread; every view and list change is handed to the
         * handler.
         */
        override fun run() {
            // 设置线程优先级为后台
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)

            // 发送开始消息
            if (adapter == null) {
                sendMessage(MyHandler.MESSAGE_LOAD_BEGIN)
            }

            // 游标
            val cursor = contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, // URI
                projection, // 投影映射
                if (album != null) "bucket_display_name =?" else null,
                if (album != null)
                    arrayOf(album!!)
                else
                    null, // 参数
                MediaStore.Images.Media.DATE_ADDED
            ) // 排序

            // 游标为空
            if (cursor == null) {
                // A null cursor is reported the same as an album with no images.
                sendMessage(MyHandler.MESSAGE_LOAD_NO_IMAGES)
                return
            }

            var newImages = arrayListOf<Image>()

            // 从后向前遍历
            if (cursor.moveToLast()) {
                // Rows are sorted by DATE_ADDED ascending and walked from the last, so newImages
                // runs newest to oldest.
                do {
                    // 线程被打断
                    if (Thread.interrupted()) {
                        // The shown list stays unchanged on this early exit because nothing has
                        // been posted yet.
                        cursor.close()
                        return
                    }

                    // 获取记录参数
                    val imageId = cursor.getLong(cursor.getColumnIndex(projection[0]))
                    val title = cursor.getString(cursor.getColumnIndex(projection[1]))
                    val path = cursor.getString(cursor.getColumnIndex(projection[2]))
                    val sizes = cursor.getString(cursor.getColumnIndex(projection[3]))

                    // 获取文件对象
                    val file = File(path)
                    // Only files with a nonzero length are added; File.length also returns 0 for a
                    // missing file, and a zero length leads to a delete attempt.
                    if (file.length()>0) {
                        if(file.exists()){
                            // 加入集合
                            newImages.add( Image(imageId, title, path, sizes, "0"))
                        }else{
                            file.delete()
                        }
                    }else{
                        file.delete()
                    }

                } while (
                    cursor.moveToPrevious() // 移动到前一行
                )
            }

            // 关闭游标
            cursor.close()

            // The list is refilled in place after the full scan, on the main thread where the
            // adapter reads it, so the adapter's reference to it stays the same object.
            handler?.post {
                images.clear()
                images.addAll(newImages)
                adapter?.notifyDataSetChanged()
            }

            // An album without images shows the empty text.
            sendMessage(if (newImages.isEmpty()) MyHandler.MESSAGE_LOAD_NO_IMAGES else MyHandler.MESSAGE_LOAD_COMPLETED)
        }
    }
}
