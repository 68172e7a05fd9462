/*
 * A full-screen pager that steps through a list of ImageTitle entries and shows the current
 * position, the total count and the title. Callers build the launching Intent with intentFor,
 * which stores the list as a Gson JSON string together with a start index. start launches that
 * Intent with a scene transition. onCreate parses the JSON back and hands the list to a
 * MultiShowAdapter keyed by each entry's url. On each page change it updates the counter and title
 * and stops video on the other pages.
 */
package com.zensarex.worker.multishow

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.zensarex.customerview.MyOnPageChangeListener
import com.zensarex.worker.R
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * 多个图片
 */
class MultiShowActivity : AppCompatActivity() {

    companion object {
        const val IMAGES = "images"
        const val CURRENT_INDEX = "current_index"
        /**
         * Serializes the list with Gson so that both intentFor overloads put the same kind of
         * extra under IMAGES. onCreate decodes it with a matching TypeToken.
         */
        fun intentFor(context: Context, list: List<ImageTitle>, current: Int): Intent {
            val intent = Intent(context, MultiShowActivity::class.java)
            val imageJson = Gson().toJson(list)
            intent.putExtra(IMAGES, imageJson)
            intent.putExtra(CURRENT_INDEX, current)
            return intent
        }

        fun start(context: Activity, list: List<ImageTitle>, current: Int) {
            context.startActivity(
                intentFor(context, list, current),
                ActivityOptions.makeSceneTransitionAnimation(context).toBundle()
            )
        }

        /**
         * Takes JSON that is already serialized. It must be an array of objects with url and title
         * fields, or the parse in onCreate fails or yields wrong entries.
         */
        fun intentFor(context: Context, json: String?, current: Int): Intent {
            val intent = Intent(context, MultiShowActivity::class.java)
            intent.putExtra(IMAGES, json)
            intent.putExtra(CURRENT_INDEX, current)
            return intent
        }

        fun start(context: Activity, json: String, current: Int) {
            context.startActivity(
                intentFor(context, json, current),
                ActivityOptions.makeSceneTransitionAnimation(context).toBundle()
            )
        }

        /**
         * Opens the pager on a fixed sample list of videos and images, starting at index 2, which
         * is the third entry.
         */
        fun testStart(context: Activity) {
            val list = ArrayList<ImageTitle>()
            list.add(ImageTitle("https://media.example/video/app_test1.mp4", "aaaa"))
            list.add(ImageTitle("https://media.example/video/1557729048909811.mp4", "bbbbbbb"))
            list.add(ImageTitle("https://images.example/06_6d0961efa4032f6214e13b10ca8744f7.png", "ccccc"))
            list.add(ImageTitle("https://media.example/video/1557729048909811.mp4", "dddddddd"))
            list.add(ImageTitle("https://media.example/video/app_test.mp4", "eeeeeeeeee"))
            list.add(ImageTitle("https://images.example/06_6d0961efa4032f6214e13b10ca8744f7.png", "fffffff"))
            list.add(ImageTitle("https://media.example/video/app_test1.mp4", "ggggg"))
            list.add(ImageTitle("https://images.example/064f607c8b3ec89ec15f5cb2b61923a7_c7f409723f7655153ec02c23b87b31a9.jpg", "hhhhhhhh"))
            start(context, list, 2)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_multi_show)
        val viewPager = findViewById<ViewPager>(R.id.view_pager)
        val tvIndex = findViewById<TextView>(R.id.tv_index)
        val tvCount = findViewById<TextView>(R.id.tv_count)
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        // The anonymous TypeToken subclass keeps the generic List<ImageTitle> type, so Gson builds
        // ImageTitle objects rather than maps.
        val listType = object : TypeToken<List<ImageTitle>>() {}.type
        val images: List<ImageTitle> = Gson().fromJson(intent.getStringExtra(IMAGES), listType)
        val index = intent.getIntExtra(CURRENT_INDEX, 0)

        // The callback gives the adapter an empty string for entries with no url.
        val adapter = object : MultiShowAdapter<ImageTitle>(images, this, false, object : MultiShowAdapter.CallBack<ImageTitle> {
            override fun getUrl(t: ImageTitle): String = t.url ?: ""
        }) {}
        viewPager.setAdapter(adapter)
        viewPager.setOffscreenPageLimit(0)
        viewPager.setCurrentItem(index)
        viewPager.addOnPageChangeListener(object : MyOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // position is zero-based, so the first page shows 1/.
                tvIndex.text = "${position + 1}/"
                tvTitle.text = images[position].title
                adapter.stopOtherVideo()
            }
        })

        // min keeps the label no larger than the count. For example, index 5 with 3 images shows
        // 3/.
        tvIndex.text = "${Math.min(index + 1, images.size)}/"
        tvCount.text = "${images.size}"
        tvTitle.text = images[index].title
        ivBack.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onBackPressed() {
        finish()
    }
}
