/*
 * Shows a three-column grid of picked or previously uploaded images with a trailing add tile. It
 * opens a photo picker, uploads each picked item and reports which URLs are ready. The list
 * `datas` always ends with a status-0 placeholder, and the grid's last child is the add view. New
 * entries go in just before both, so list order and grid order stay in step. Most changes end in
 * `checkCount`, which hides the add tile at the limit and reports the grid's size through
 * `callBack` on the next pre-draw. Activity results from React are forwarded to the current picker
 * sheet.
 */
package com.zensarex.worker.widgets.multiFile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.gridlayout.widget.GridLayout
import com.zensarex.worker.R
import com.zensarex.worker.multishow.ImageTitle
import com.zensarex.worker.multishow.MultiShowActivity
import com.zensarex.worker.rn.NativeTakePhoto
import com.zensarex.worker.utils.SizeUtils
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.views.textinput.ContentSizeWatcher
import com.jph.takephoto.model.TResult
import com.utils.PhotoBottomSheet
import com.utils.TakePhotoCallBack
import unnamed.showToast

class AddImageGridLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    FrameLayout(context, attrs, defStyle) {

    var gridLayout: GridLayout
    var tvGridAddEmpty: TextView
    /**
     * Counts grid children, including the add tile, so 1 means no images yet.
     */
    var imageCount = 0
    var viewAdd: MultiImageUploadLayout? = null
    lateinit var photoBottomSheet: PhotoBottomSheet

    var bucketName: String? = null
    var endpoint: String? = null
    var listener: OnFirstAddClickListener? = null
    var callBack: OnSizeChangeCallBack? = null
    /**
     * The setter sizes rows as maxCount / 3 + 1, e.g. 9 gives 4 rows, enough for 9 images plus the
     * add tile.
     */
    var maxCount = 1 //最大上传数量
        set(value) {
            field = value
            gridLayout.rowCount = field / 3 + 1
        }
    var itemWidth = SizeUtils.dp2px(100f)
    /**
     * Starts with only the status-0 placeholder, which every insert keeps at the end.
     */
    var datas: MutableList<ImageUploadData> = arrayListOf(ImageUploadData(0))
    var reactContext: ReactContext? = null
        set(value) {
            field?.removeActivityEventListener(mActivityEventListener)
            field = value
            value?.addActivityEventListener(mActivityEventListener)
        }
    var videoEnable: Boolean = false

    private lateinit var mContentSizeWatcher: ContentSizeWatcher

    fun setContentSizeWatcher(contentSizeWatcher: ContentSizeWatcher) {
        mContentSizeWatcher = contentSizeWatcher
    }

    fun getModule(reactContext: ReactContext): NativeTakePhoto {
        // The `!!` throws if the NativeTakePhoto module is not registered in this context.
        return reactContext.getNativeModule(NativeTakePhoto::class.java)!!
    }

    private val mActivityEventListener: ActivityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
            // photoBottomSheet is assigned only in showPhotoDialog; results before that are not its.
            if (::photoBottomSheet.isInitialized) photoBottomSheet.onActivityResult(requestCode, resultCode, data)
        }
    }

    interface OnFirstAddClickListener {
        fun onClick()
    }

    fun setOnFirstAddClickListener(listener: OnFirstAddClickListener?) {
        this.listener = listener
    }

    /**
     * Builds the grid once, with three columns and the empty tip hidden.
     */
    init {
        View.inflate(context, R.layout.layout_grid_add_image, this)
        gridLayout = findViewById(R.id.gridLayout)
        tvGridAddEmpty = findViewById(R.id.tv_grid_add_empty)
        tvGridAddEmpty.visibility = View.GONE
        gridLayout.columnCount = 3

        val viewTreeObserver = viewTreeObserver
        // The width is 0 before the first draw, so item size and the add tile wait for the first
        // pre-draw. The listener then removes itself, falling back to the view's current observer
        // if the captured one is no longer alive.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                itemWidth = width / 3
                addAddView()
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnPreDrawListener(this)
                } else {
                    this@AddImageGridLayout.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })
    }

    /**
     * 首次进入只出现一个+号
     */
    fun addAddView() {
        // A tap opens the first-add listener only while the grid holds nothing but this tile
        // (imageCount == 1); otherwise it opens the photo sheet.
        viewAdd = MultiImageUploadLayout(context)
        viewAdd?.layoutParams = LayoutParams(itemWidth, itemWidth)
        viewAdd?.initType(ImageUploadData(0))
        viewAdd?.setOnCallBackListener(object : MultiImageUploadLayout.OnCallBack() {
            override fun onAddClickListener() {
                if (this@AddImageGridLayout.listener != null && imageCount == 1) {
                    listener?.onClick()
                } else {
                    showPhotoDialog()
                }
            }
        })
        gridLayout.addView(viewAdd)
        imageCount++
        this.requestLayout()
        checkCount()
    }

    /**
     * 显示图片选择框
     */
    fun showPhotoDialog() {
        // Remaining room is maxCount minus the list size, and the trailing placeholder is added
        // back. For example, maxCount 9 with 2 images gives 9 - 3 + 1 = 7.
        var limit = maxCount - datas.size
        limit += if (datas[datas.size - 1].status == 0) 1 else 0
        photoBottomSheet = PhotoBottomSheet.get()
        reactContext?.let {
            // The module holds the same sheet, so results routed through it reach the sheet that
            // is now open.
            getModule(it).photoBottomSheet = photoBottomSheet
        }
        photoBottomSheet.show(
            (context as FragmentActivity).supportFragmentManager,
            limit,
            videoEnable,
            object : TakePhotoCallBack.OnChoosePhotoResult {
                override fun onHandlerSuccess(result: TResult) {
                    if (result.image != null) {
                        // Each path is inserted before the placeholder with status 1 and gets its
                        // own grid view, in the order returned.
                        val paths = result.images
                        for (image in paths) {
                            val index = datas.size - 1
                            val uri = image.originalPath
                            val data = ImageUploadData(1, uri)
                            datas.add(index, data)
                            addImageView(data)
                        }
                    } else {
                        showToast("获取图片失败")
                    }
                }

                // Failures from the picker are ignored silently.
                override fun onHandlerFailure(errorMsg: String) {}
            })
    }

    /**
     * 重置布局并显示已有的图片
     */
    fun setLastImages(imageUrls: List<String>?) {
        val viewTreeObserver = viewTreeObserver
        // The reset waits for a pre-draw so that itemWidth comes from the laid-out width. It
        // clears the list, the views and the count, and then rebuilds the add tile.
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                itemWidth = width / 3
                gridLayout.removeAllViews()
                datas = arrayListOf(ImageUploadData(0))
                imageCount = 0
                addAddView()
                checkCount()
                // After 200 ms the given URLs are added as status-3 items, placed before the
                // placeholder in the given order. A null list leaves only the add tile.
                Handler().postDelayed({
                    imageUrls?.forEach {
                        val data = ImageUploadData(3, url = it)
                        datas.add(datas.size - 1, data)
                        addImageView(data)
                    }
                }, 200)
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnPreDrawListener(this)
                } else {
                    this@AddImageGridLayout.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })
    }

    /**
     * 添加图片的View
     */
    fun addImageView(data: ImageUploadData) {
        tvGridAddEmpty.visibility = View.GONE
        val uploadLayout = MultiImageUploadLayout(context)
        // Each tile gets the current OSS bucket and endpoint, so `initOSS` must run before images
        // are added for uploads to be configured.
        uploadLayout.initOSS(bucketName, endpoint)
        uploadLayout.layoutParams = LayoutParams(itemWidth, itemWidth)
        uploadLayout.initType(data)
        uploadLayout.setOnCallBackListener(object : MultiImageUploadLayout.OnCallBack() {
            override fun onDeleteClickListener(data: ImageUploadData) {
                // Deleting drops the item from both the list and the grid and decrements the
                // count, so the add tile can reappear.
                datas.remove(data)
                gridLayout.removeView(uploadLayout)
                imageCount--
                requestLayout()
                checkCount()
            }

            override fun onAddClickListener() {}
            override fun onImageListener(data: ImageUploadData) {
                // The viewer list leaves out the placeholder. Since the placeholder is last,
                // `datas.indexOf(data)` is also the position in this list.
                val list = datas.filter { it.status != 0 }.map {
                    ImageTitle(it.localPath ?: it.url ?: "", "")
                }
                if (context is Activity){
                    MultiShowActivity.start((context as Activity), list, datas.indexOf(data))
                }
            }
        })
        // childCount - 1 puts the new tile just before the add tile.
        gridLayout.addView(uploadLayout, gridLayout.childCount - 1)
        imageCount++
        this.requestLayout()
        checkCount()
    }

    /**
     * Measures and lays the view out again at its current size, with no wait for a normal layout
     * pass from the parent.
     */
    private val measureAndLayout = Runnable {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }

    override fun requestLayout() {
        super.requestLayout()
        // Every layout request also posts that pass, so tiles added at runtime get placed on the
        // next loop.
        post(measureAndLayout)
    }

    /**
     * 判断达到最大上传数量时移除添加布局
     */
    fun checkCount() {
        // The add tile counts toward imageCount, so it hides once the number of images reaches
        // maxCount. For example, with maxCount 3, three images make imageCount 4, and 4 > 3.
        if (imageCount > maxCount) {
            viewAdd?.visibility = View.GONE
        } else {
            viewAdd?.visibility = View.VISIBLE
        }
        val viewTreeObserver = viewTreeObserver
        viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Reports the size once on the next pre-draw. A height of 0 is replaced by one
                // item height.
                callBack?.onChanged(width, if (height == 0) itemWidth else height)
                if (viewTreeObserver.isAlive) {
                    viewTreeObserver.removeOnPreDrawListener(this)
                } else {
                    this@AddImageGridLayout.viewTreeObserver.removeOnPreDrawListener(this)
                }
                return true
            }
        })
    }

    interface OnSizeChangeCallBack {
        fun onChanged(width: Int, height: Int)
    }

    fun setOnSizeChange(callBack: OnSizeChangeCallBack) {
        this.callBack = callBack
    }

    /**
     * 显示为空的特殊样式
     */
    fun showEmptyTips(text: String) {
        tvGridAddEmpty.visibility = View.VISIBLE
        tvGridAddEmpty.text = text
        // The tip is 16 dp narrower than one grid cell.
        tvGridAddEmpty.layoutParams.width = itemWidth - SizeUtils.dp2px(16f)
    }

    fun onDestroy() {
        // Passes the destroy call to every image tile, including the add tile.
        gridLayout.children.forEach {
            if (it is MultiImageUploadLayout) {
                it.onDestroy()
            }
        }
    }

    fun initOSS(bucketName: String?, endpoint: String?) {
        this.bucketName = bucketName
        this.endpoint = endpoint
    }

    /**
     * 获取上传的OSS图片的URL
     */
    fun getOSSImageUrls(): List<String>? {
        // Returns null while any item is still pending; otherwise it returns the URLs in grid
        // order.
        return if (isAllImageOk()) {
            val list = ArrayList<String>()
            for (data in datas) {
                if (data.url != null) {
                    // Drops the query part, so "a.jpg?x=1" becomes "a.jpg".
                    list.add(data.url!!.substringBefore("?"))
                }
            }
            list
        } else {
            null
        }
    }

    /**
     * 判断要上传的图片是否全部上传成功
     */
    fun isAllImageOk(): Boolean {
        // An item is pending when it has a local path and its status is not 3. Items without a
        // local path, such as ones added from URLs, never block.
        return datas.none { it.status != 3 && it.localPath != null }
    }
}
