/*
 * Runs a set of Kotlin helpers under Robolectric and checks them on fixed inputs: phone checks and
 * masking, file names, OSS image URLs, rich text, toasts, toolbar setup and logging. The first two
 * tests only compare strings. The third needs the main looper and a started activity from
 * HostActivity.startHost(). It reads toasts and log entries back through Robolectric's shadows.
 */
package unnamed

import android.util.Log
import android.widget.ImageButton
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.zensarex.host.HostActivity
import com.zensarex.worker.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class HelpersTest {

    @Test
    fun mobileIsCheckedAndMasked() {
        assertTrue("13812345678".isMobile())
        // Ten digits fail and a leading 2 fails, so both the length and the first digit matter. A
        // null receiver gives false rather than throwing.
        assertFalse("1381234567".isMobile())
        assertFalse("23812345678".isMobile())
        assertFalse(null.isMobile())
        // An eleven-digit number keeps its first three and last four digits (138 + **** + 5678).
        // The ten-digit one comes back unchanged.
        assertEquals("138****5678", "13812345678".replaceMobileStar())
        assertEquals("1381234567", "1381234567".replaceMobileStar())
        assertNull(null.replaceMobileStar())
        assertEquals("c.jpg", "https://oss.example/b/c.jpg".getFileName())
        assertNull(null.getFileName())
    }

    @Test
    fun ossUrlsAreResizedOnlyForTheAppsDomain() {
        val img = "https://img.zensarex.com.cn/a.jpg"
        // The three sizes differ only in height: 600, 200 and 800, each with quality p_70.
        assertEquals("$img?x-oss-process=image/resize,h_600,p_70", img.ossZip())
        assertEquals("$img?x-oss-process=image/resize,h_200,p_70", img.ossZipSmall())
        assertEquals("$img?x-oss-process=image/resize,h_800,p_70", img.ossZipBig())
        // A video extension, the simg host and a foreign host are all left unchanged.
        assertEquals("https://img.zensarex.com.cn/a.mp4", "https://img.zensarex.com.cn/a.mp4".ossZip())
        assertEquals("https://simg.zensarex.com.cn/a.jpg", "https://simg.zensarex.com.cn/a.jpg".ossZip())
        assertEquals("https://other.example/a.jpg", "https://other.example/a.jpg".ossZip())

        // Width 100 and height 50 times the factor 2 give w_200 and h_100. The resize follows the
        // longer side, here the width; the 50 by 100 case below resizes by height.
        assertEquals("a.jpg?x-oss-process=image/resize,w_200/crop,w_200,h_100,g_center", "a.jpg".ossZip(100f, 50f, 2f))
        assertEquals("a.jpg?x-oss-process=image/resize,h_100/crop,w_50,h_100,g_center", "a.jpg".ossZip(50f, 100f))
        assertEquals("a.mov", "a.mov".ossZip(50f, 100f))
        assertEquals("https://simg.zensarex.com.cn/a.jpg", "https://simg.zensarex.com.cn/a.jpg".ossZip(50f, 100f))
        assertNull(null.ossZip(50f, 100f))
        assertTrue("<p>施工说明</p>".richText()!!.contains("<body><p>施工说明</p></body>"))
    }

    @Test
    fun toastToolbarAndLog() {
        showToast("已提交")
        assertEquals("已提交", ShadowToast.getTextOfLatestToast())
        showToast(R.string.app_name)
        assertEquals("小牛师傅", ShadowToast.getTextOfLatestToast())

        val activity = HostActivity.startHost().activity as AppCompatActivity
        val toolbar = Toolbar(activity)
        activity.setContentView(toolbar)
        toolbar.init(activity, title = "订单详情")
        assertEquals("订单详情", toolbar.title)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.filterIsInstance<ImageButton>().single().performClick()
        assertTrue(activity.isFinishing)

        log("上传完成")
        // log(null) must neither throw nor add an INFO entry under the tag worker.
        log(null)
        assertEquals(listOf("上传完成"), ShadowLog.getLogsForTag("worker").filter { it.type == Log.INFO }.map { it.msg })
    }
}
