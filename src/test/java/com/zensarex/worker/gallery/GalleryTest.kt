package com.zensarex.worker.gallery

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.zensarex.host.HostActivity
import com.zensarex.worker.R
import com.zensarex.worker.multishow.ImageTitle
import com.zensarex.worker.multishow.MultiShowActivity
import com.zensarex.worker.rn.NativePageJump
import com.zensarex.worker.waitFor
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class GalleryTest {

    /** The device's MediaStore: rows of (id, name, path, size, album, date added). */
    class MediaProvider : ContentProvider() {
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor {
            val cursor = MatrixCursor(projection)
            rows.filter { selection == null || it[4] == args?.get(0) }.sortedBy { it[5] as Long }
                .forEach { row -> cursor.addRow(arrayOf(row[0], row[1], row[2], row[3])) }
            return cursor
        }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

        companion object {
            val rows = mutableListOf<Array<Any>>()
        }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    private fun image(id: Long, name: String, album: String, added: Long, bytes: Int = 10): String {
        val file = File(app.cacheDir, name).apply { writeBytes(ByteArray(bytes)) }
        MediaProvider.rows.add(arrayOf(id, name, file.absolutePath, bytes.toString(), album, added))
        return file.absolutePath
    }

    @Before
    fun setUp() {
        MediaProvider.rows.clear()
        Robolectric.setupContentProvider(MediaProvider::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
    }

    private fun openAlbum(album: String): GalleryListActivity {
        val host = HostActivity.startHost()
        host.module(NativePageJump::class.java).gallery(album)
        val intent = shadowOf(host.activity).nextStartedActivity
        assertEquals(album, intent.getStringExtra("album"))
        return Robolectric.buildActivity(GalleryListActivity::class.java, intent).setup().get()
    }

    @Test
    fun listsTheAlbumNewestFirstAndOpensTheViewerAtTheTappedImage() {
        val old = image(1, "old.jpg", "工地", 100)
        val newest = image(2, "new.jpg", "工地", 300)
        image(3, "other.jpg", "别的相册", 200)
        image(4, "empty.jpg", "工地", 200, bytes = 0)
        MediaProvider.rows.add(arrayOf(5L, "gone.jpg", File(app.cacheDir, "gone.jpg").path, "10", "工地", 250L))

        val gallery = openAlbum("工地")
        val grid = gallery.findViewById<RecyclerView>(R.id.grid_view_image_select)
        waitFor { grid.adapter != null }
        assertEquals("工地", gallery.findViewById<Toolbar>(R.id.toolbar).title)
        assertEquals(View.VISIBLE, grid.visibility)
        assertEquals(View.INVISIBLE, gallery.findViewById<ProgressBar>(R.id.progress_bar_image_select).visibility)
        assertEquals(2, grid.adapter!!.itemCount)

        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1920)
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val viewer = shadowOf(gallery).nextStartedActivity
        assertEquals(MultiShowActivity::class.java.name, viewer.component!!.className)
        val images: List<ImageTitle> = Gson().fromJson(viewer.getStringExtra(MultiShowActivity.IMAGES),
            object : TypeToken<List<ImageTitle>>() {}.type)
        assertEquals(listOf(newest, old), images.map { it.url })
        assertEquals(1, viewer.getIntExtra(MultiShowActivity.CURRENT_INDEX, -1))
    }

    @Test
    fun withoutAnAlbumListsEveryImageAndAMediaChangeReloadsTheGrid() {
        image(1, "a.jpg", "工地", 100)
        image(2, "b.jpg", "别的相册", 200)
        val intent = android.content.Intent(app, GalleryListActivity::class.java)
        val gallery = Robolectric.buildActivity(GalleryListActivity::class.java, intent).setup().get()
        val grid = gallery.findViewById<RecyclerView>(R.id.grid_view_image_select)
        waitFor { grid.adapter != null }
        assertEquals(2, grid.adapter!!.itemCount)
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1920)

        image(3, "c.jpg", "工地", 300)
        app.contentResolver.notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null)
        waitFor { grid.adapter!!.itemCount == 3 }
        grid.measure(0, 0)
        grid.layout(0, 0, 1080, 1920)
        assertEquals(3, grid.childCount)
    }

    @Test
    fun anEmptyAlbumShowsTheErrorText() {
        image(1, "a.jpg", "工地", 100)
        val gallery = openAlbum("空相册")
        val error = gallery.findViewById<TextView>(R.id.text_view_error)
        waitFor { error.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, error.visibility)
        assertEquals(View.INVISIBLE, gallery.findViewById<ProgressBar>(R.id.progress_bar_image_select).visibility)
    }
}
