package com.zensarex.worker.multishow

import android.Manifest
import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.zensarex.host.HostActivity
import com.zensarex.host.ReactHost
import com.zensarex.worker.R
import com.zensarex.worker.TestPromise
import com.zensarex.worker.rn.NativeDownLoad
import com.zensarex.worker.rn.NativeMultiShow
import com.zensarex.worker.utils.MD5Utils
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MultiShowTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val storage = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)

    /** The id of the one request enqueued with the device's DownloadManager (its ids count on across tests). */
    private fun onlyRequestId() = (0L..100L).single {
        shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(it) != null
    }

    private fun onlyRequest() = shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(onlyRequestId())

    /** The broadcast the DownloadManager sends when download [id] is done. */
    private fun completed(id: Long) = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)

    private fun files(vararg items: Pair<String, String>) = WritableNativeArray().apply {
        items.forEach { (url, title) -> pushMap(WritableNativeMap().apply { putString("url", url); putString("title", title) }) }
    }

    @Test
    fun viewerShowsIndexCountTitleAndPagesImagesAndVideos() {
        val local = File(app.cacheDir, "site.jpg").apply { writeBytes(ByteArray(8)) }.absolutePath
        val host = HostActivity.startHost()
        host.module(NativeMultiShow::class.java).show(2, files(
            "https://img.example/a.jpg" to "客厅", "https://video.example/b.mp4" to "厨房", local to "卧室"))
        val intent = shadowOf(host.activity).nextStartedActivity
        val viewer = Robolectric.buildActivity(MultiShowActivity::class.java, intent).setup().get()
        fun text(id: Int) = viewer.findViewById<TextView>(id).text.toString()
        assertEquals("3/", text(R.id.tv_index))
        assertEquals("3", text(R.id.tv_count))
        assertEquals("卧室", text(R.id.tv_title))

        val pager = viewer.findViewById<ViewPager>(R.id.view_pager)
        val pages = (0 until pager.childCount).map { pager.getChildAt(it) }
        // a local image counts as downloaded; the remote video page offers its download and a play button
        val imagePage = pages.single { it.findViewById<View>(R.id.photoView) != null }
        assertEquals(View.GONE, imagePage.findViewById<ImageView>(R.id.iv_download).visibility)
        val videoPage = pages.single { it.findViewById<View>(R.id.video_view) != null }
        assertEquals(View.VISIBLE, videoPage.findViewById<ImageView>(R.id.iv_play).visibility)
        assertEquals(View.VISIBLE, videoPage.findViewById<ImageView>(R.id.iv_download).visibility)

        pager.currentItem = 1
        assertEquals("2/", text(R.id.tv_index))
        assertEquals("厨房", text(R.id.tv_title))
        videoPage.findViewById<View>(R.id.view).performClick()
        assertEquals(View.VISIBLE, videoPage.findViewById<View>(R.id.video_view).visibility)
        pager.currentItem = 2
        assertEquals(View.GONE, videoPage.findViewById<View>(R.id.video_view).visibility)
        assertEquals(View.VISIBLE, videoPage.findViewById<View>(R.id.view).visibility)

        // a tap on an image closes the viewer
        val photo = imagePage.findViewById<View>(R.id.photoView)
        val now = android.os.SystemClock.uptimeMillis()
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        assertTrue(viewer.isFinishing)
    }

    @Test
    fun viewerDownloadsAPageIntoThePublicFolderAndShowsTheLocalFile() {
        shadowOf(app).grantPermissions(*storage)
        val url = "https://img.example/site/2026/12/17/bathroom-photo.jpg"
        val viewer = Robolectric.buildActivity(MultiShowActivity::class.java,
            MultiShowActivity.intentFor(app, listOf(ImageTitle(url, "卫生间")), 0)).setup().get()
        val page = viewer.findViewById<ViewPager>(R.id.view_pager).getChildAt(0)
        val button = page.findViewById<ImageView>(R.id.iv_download)
        assertEquals(View.VISIBLE, button.visibility)
        button.performClick()
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(url, shadowOf(onlyRequest()).uri.toString())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.progress_bar_download).visibility)
        val local = File(File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS),
            FileUtils.generatorLocalFileName(url)).apply { parentFile!!.mkdirs(); writeText("jpg") }
        app.sendBroadcast(completed(onlyRequestId()))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(View.GONE, page.findViewById<View>(R.id.progress_bar_download).visibility)
        assertEquals(View.GONE, button.visibility)
        assertEquals(local.absolutePath, FileUtils.getOriginFilePath(url))

        val short = "https://img.example/a.jpg"
        Robolectric.buildActivity(MultiShowActivity::class.java, MultiShowActivity.intentFor(app, listOf(ImageTitle(short, "")), 0))
            .setup().get().findViewById<ViewPager>(R.id.view_pager).getChildAt(0).findViewById<ImageView>(R.id.iv_download).performClick()
        assertTrue((0L..100L).mapNotNull { manager.getRequest(it) }.any { shadowOf(it).uri.toString() == short })
    }

    private fun download(host: ReactHost, url: String): TestPromise {
        val p = TestPromise()
        host.module(NativeDownLoad::class.java).download(url, Environment.DIRECTORY_DOWNLOADS, p.promise)
        return p
    }

    @Test
    fun downloadEnqueuesTheUrlAndResolvesWhenItCompletes() {
        shadowOf(app).grantPermissions(*storage)
        val host = HostActivity.startHost()
        val url = "https://img.example/site/photo.jpg"
        val p = download(host, url)
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        assertEquals(1, manager.requestCount)
        val request = shadowOf(onlyRequest())
        assertEquals(url, request.uri.toString())
        val name = MD5Utils.getMD5Str(url).substring(0, 16) + "_photo.jpg"
        assertEquals(name, FileUtils.generatorLocalFileName(url))
        assertTrue(request.destination.toString().endsWith("Download/$name"))
        assertFalse(p.settled)
        // another app's download finishing is not this one
        app.sendBroadcast(completed(onlyRequestId() + 1))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(p.settled)
        app.sendBroadcast(completed(onlyRequestId()))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(1, p.resolved)
    }

    @Test
    fun downloadWithoutAScreenOrUrlOrPermissionDoesNotStart() {
        val noScreen = TestPromise()
        NativeDownLoad(ReactApplicationContext(app)).download("https://img.example/a.jpg", Environment.DIRECTORY_DOWNLOADS, noScreen.promise)
        assertEquals(-1, noScreen.resolved)

        val host = HostActivity.startHost()
        download(host, "")
        assertEquals("下载地址为空", ShadowToast.getTextOfLatestToast())

        val denied = download(host, "https://img.example/a.jpg")
        val asked = shadowOf(host.activity).lastRequestedPermission
        host.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(0, shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount)
        assertFalse(denied.settled)
    }

    @Test
    fun fileUtilsTellDownloadedFilesApart() {
        assertTrue(FileUtils.isFileDownloaded(null))
        assertTrue(FileUtils.isFileDownloaded("/sdcard/DCIM/a.jpg"))
        val url = "http://img.example/b.png"
        assertFalse(FileUtils.isFileDownloaded(url))
        assertEquals(url, FileUtils.getOriginFilePath(url))
        val file = File(Environment.getExternalStorageDirectory(), "Download/" + FileUtils.generatorLocalFileName(url))
        file.parentFile!!.mkdirs()
        file.writeText("png")
        assertTrue(FileUtils.isFileDownloaded(url))
        assertEquals(file.absolutePath, FileUtils.getOriginFilePath(url))
    }
}
