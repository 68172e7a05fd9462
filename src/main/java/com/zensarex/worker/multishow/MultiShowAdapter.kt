/*
 * Shows a pager of media pages, one per item, where the URL the CallBack returns for each item
 * decides the page: a video page when url.isMulti() is true, otherwise a zoomable image page. Both
 * page kinds first ask FileUtils whether a local copy exists and load from its path; if not, they
 * load a reduced remote image through ossZip and offer a download button backed by
 * ImageDownloadUtils. Every instantiated page is kept in views until destroyItem drops it, which
 * is what lets stopOtherVideo reset all live video pages. notifyDataSetChanged and getItemPosition
 * share mChildCount so existing pages are rebuilt after the data changes.
 */
package com.zensarex.worker.multishow

import android.app.Activity
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.VideoView
import androidx.core.app.ActivityCompat
import androidx.core.net.toUri
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import com.zensarex.base.lib.glide.GlideApp
import com.zensarex.customerview.extensions.isMulti
import com.zensarex.worker.R
import com.zensarex.worker.utils.ImageDownloadUtils
import com.github.chrisbanes.photoview.PhotoView
import unnamed.ossZip
import unnamed.showToast

open class MultiShowAdapter<T>(private val datas: List<T>, private val context: Activity, private val ossZip: Boolean
                          , private val callBack: CallBack<T>?) : PagerAdapter() {
    /**
     * Pages currently attached to the container; instantiation adds them and destroyItem removes
     * them, so stopOtherVideo only walks live pages.
     */
    private val views = ArrayList<View>()
    /**
     * Countdown of how many upcoming getItemPosition calls must still answer POSITION_NONE.
     */
    private var mChildCount = 0
    private var primaryItem:View? = null
    /**
     * Stays null unless the context is a FragmentActivity; the download click listeners check the
     * same condition and show a toast instead, so the safe call is not reached with null there.
     */
    private var imageDownloadUtils : ImageDownloadUtils? = null

    init{
        if(context is FragmentActivity){
            imageDownloadUtils = ImageDownloadUtils(context)
        }
    }

    override fun getCount(): Int {
        return this.datas.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
        container.removeView(any as View)
        // Keeps views in step with the container so a destroyed page is not reset later.
        views.remove(any)
    }
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val url = callBack?.getUrl(datas[position])
        return if (url.isMulti())
            initMulti(container, url)
        else
            initImage(container, position, url)
    }

    private fun initMulti(container: ViewGroup, url: String?): Any {
        val item = LayoutInflater.from(container.context).inflate(R.layout.item_multi_show, container, false)
        this.views.add(item)
        val imageView = item.findViewById<ImageView>(R.id.image_view)
        val viewBg = item.findViewById<View>(R.id.view)
        val ivPlay = item.findViewById<ImageView>(R.id.iv_play)
        val videoView = item.findViewById<VideoView>(R.id.video_view)
        val controller = MyMediaController(context, true)
        val progressBar = item.findViewById<ProgressBar>(R.id.progress_bar)
        val ivDownload = item.findViewById<ImageView>(R.id.iv_download)
        val progressBarDownload = item.findViewById<ProgressBar>(R.id.progress_bar_download)
        // A var because the download callback rewrites it to the local path, and the lambdas below
        // capture the updated value.
        var source = url
        var downloaded = false

        if (FileUtils.isFileDownloaded(source)) {
            downloaded = true
            ivDownload.visibility = View.GONE
            source = FileUtils.getOriginFilePath(source)
        } else {
            downloaded = false
            ivDownload.visibility = View.VISIBLE
            ivDownload.setOnClickListener {
                if (context is FragmentActivity) {
                    // The download button is hidden while the download runs.
                    ivDownload.visibility = View.GONE
                    progressBarDownload.visibility = View.VISIBLE
                    // On completion the spinner is hidden and the video is re-pointed at the
                    // downloaded local file, so later playback no longer streams.
                    imageDownloadUtils?.startDownload(source, Environment.DIRECTORY_DOWNLOADS, FileUtils.generatorLocalFileName(source)) {
                        progressBarDownload.visibility = View.GONE
                        ivDownload.visibility = View.GONE
                        source = FileUtils.getOriginFilePath(source)
                        videoView.setVideoURI(source?.toUri())
                    }
                } else {
                    showToast("当前上下文不是FragmentActivity")
                }
            }
        }

        controller.setOnShowOrHideListener(object : MyMediaController.OnShowOrHideListener {
            override fun hide() {
                videoView.visibility
            }

            override fun show() {
            }
        })
        videoView.setMediaController(controller)
        videoView.setVideoURI(source?.toUri())

        // A downloaded video uses its local path for the cover image; otherwise the remote URL
        // goes through ossZip with 400.
        val imageUrl:String? = if(downloaded) {
            source
        } else{
            source.ossZip(400)
        }

        // thumbnail(0.05f) shows a 5%-size version first while the full cover loads.
        GlideApp.with(context).load(imageUrl).thumbnail(0.05f).fitCenter().into(imageView)
        // Initial state: cover and play icon shown, video hidden until the cover is tapped.
        viewBg.visibility = View.VISIBLE
        ivPlay.visibility = View.VISIBLE
        videoView.visibility = View.GONE

        viewBg.setOnClickListener {
            videoView.visibility = View.VISIBLE
            // A tap while already playing only makes the video visible and does not restart it.
            if (!videoView.isPlaying) {
                viewBg.visibility = View.GONE
                videoView.start()
                progressBar.visibility = View.VISIBLE
                // After playback ends, the page returns to the same cover state that
                // stopOtherVideo sets.
                videoView.setOnCompletionListener {
                    viewBg.visibility = View.VISIBLE
                    ivPlay.visibility = View.VISIBLE
                    imageView.visibility = View.VISIBLE
                    videoView.visibility = View.GONE
                }
                videoView.setOnPreparedListener {
                    // Cover, play icon and spinner stay up for 1000 ms after preparation, then
                    // hide to reveal the playing video.
                    ivPlay.postDelayed({
                        ivPlay.visibility = View.GONE
                        imageView.visibility = View.GONE
                        progressBar.visibility = View.GONE
                    }, 1000)
                }
            }
        }

        container.addView(item)
        return item
    }

    private fun initImage(container: ViewGroup, position: Int, url: String?): Any {
        val item = LayoutInflater.from(container.context).inflate(R.layout.item_multi_image_show, container, false)
        val photoView = item.findViewById<PhotoView>(R.id.photoView)
        val progressBarDownload = item.findViewById<ProgressBar>(R.id.progress_bar_download)
        val ivDownload = item.findViewById<ImageView>(R.id.iv_download)
        var source = url
        var downloaded = false

        if (FileUtils.isFileDownloaded(source)) {
            downloaded = true
            ivDownload.visibility = View.GONE
            source = FileUtils.getOriginFilePath(source)
        } else {
            downloaded = false
            ivDownload.visibility = View.VISIBLE
            ivDownload.setOnClickListener {
                if (context is FragmentActivity) {
                    ivDownload.visibility = View.GONE
                    progressBarDownload.visibility = View.VISIBLE
                    // The first 44 characters go through unchanged and only the rest is
                    // URL-encoded; a shorter URL goes through whole.
                    val url = source?.take(44) + java.net.URLEncoder.encode(source?.drop(44))
                    // The download uses the partly encoded url, but the local file name is
                    // generated from the unencoded source, which is what FileUtils later looks up.
                    imageDownloadUtils?.startDownload(url, Environment.DIRECTORY_DOWNLOADS, FileUtils.generatorLocalFileName(source)) {
                        progressBarDownload.visibility = View.GONE
                        ivDownload.visibility = View.GONE
                        source = FileUtils.getOriginFilePath(source)
                        // Once downloaded, the page reloads from the local file at up to 3000 by
                        // 3000 pixels; dontAnimate avoids a fade over the image already shown.
                        GlideApp.with(context).load(source).override(3000, 3000).fitCenter().dontAnimate().into(photoView)
                    }
                } else {
                    showToast("当前上下文不是FragmentActivity")
                }
            }
        }

        views.add(item)
        // Page 2, for example, gets "imageView2", which the shared-element transition uses when
        // onBackPressed calls finishAfterTransition.
        photoView.transitionName = "imageView$position"
        photoView.mediumScale = 2.5f
        photoView.maximumScale = 5.0f
        photoView.scaleType = ImageView.ScaleType.FIT_CENTER
        // A local copy loads near full size; a remote one loads through ossZip with 300, with a
        // placeholder and a 5% thumbnail first.
        if (downloaded)
            GlideApp.with(context).load(source).override(3000, 3000).fitCenter().into(photoView)
        else
            GlideApp.with(context).load(source.ossZip(300)).placeholder(R.drawable.image_default_192).thumbnail(0.05f).fitCenter().into(photoView)
        // A single tap on the image closes the whole activity.
        photoView.setOnViewTapListener { _, _, _ -> this.onBackPressed() }
        container.addView(item)
        return item
    }

    /**
     * Resets every tracked page to its cover state; findViewById returns null for ids a page's
     * layout lacks, and the safe calls then skip that step.
     */
    fun stopOtherVideo() {
        views.map {
            it.findViewById<VideoView>(R.id.video_view)?.stopPlayback()
            it.findViewById<ImageView>(R.id.iv_play)?.visibility = View.VISIBLE
            it.findViewById<View>(R.id.view)?.visibility = View.VISIBLE
            it.findViewById<ImageView>(R.id.image_view)?.visibility = View.VISIBLE
            it.findViewById<VideoView>(R.id.video_view)?.visibility = View.GONE
            it.findViewById<ProgressBar>(R.id.progress_bar)?.visibility = View.GONE
        }
    }

    fun onBackPressed() {
        ActivityCompat.finishAfterTransition(context)
    }

    override fun notifyDataSetChanged() {
        // Snapshot of the item count taken before the pager asks getItemPosition about each
        // existing page.
        this.mChildCount = this.count
        super.notifyDataSetChanged()
    }

    /**
     * 数据刷新后让已有页面重新创建
     */

    override fun getItemPosition(`object`: Any): Int {
        // With 3 items, the first 3 calls after a refresh return POSITION_NONE, so the pager
        // destroys and re-instantiates those pages; the fourth call falls back to super.
        if (this.mChildCount > 0) {
            --this.mChildCount
            return PagerAdapter.POSITION_NONE
        }
        return super.getItemPosition(`object`)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the inflated view itself, so identity comparison is enough.
        return view === `object`
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        // Records the current page without calling super.
        primaryItem = `object` as View
    }

    /**
     * Supplies the URL for each item; it is called again every time a page is instantiated.
     */
    interface CallBack<T> {
        fun getUrl(t: T): String
    }

}
