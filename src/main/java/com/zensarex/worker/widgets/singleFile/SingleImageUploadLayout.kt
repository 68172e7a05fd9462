/*
 * A single upload slot that moves through five states (empty, preparing, uploading, uploaded,
 * failed), chosen by the status of the ImageUploadData passed to initType. Tapping the empty slot
 * either calls the host's OnCallBack or opens a PhotoBottomSheet. The picked path goes to
 * uploadFile, which starts an OSS upload whose listener updates the progress bar and calls
 * initType again with status 3 or 4. initOSS must be called before any upload. The data object is
 * changed in place, so a caller holding the same ImageUploadData sees its status, progress and url
 * change.
 */
package com.zensarex.worker.widgets.singleFile

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zensarex.base.lib.glide.GlideApp
import com.zensarex.customerview.extensions.isMulti
import com.zensarex.oss.my.OSSUpload
import com.zensarex.worker.R
import com.zensarex.worker.rn.NativeTakePhoto
import com.zensarex.worker.widgets.multiFile.ImageUploadData
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.ReactContext
import com.jph.takephoto.model.TResult
import com.makeramen.roundedimageview.RoundedImageView
import com.utils.PhotoBottomSheet
import com.utils.TakePhotoCallBack
import unnamed.showToast

class SingleImageUploadLayout : FrameLayout {
    var reactContext: ReactContext? = null
        set(reactContext) {
            // Detaching from the old context first stops it from forwarding results to this view
            // after the context is replaced.
            field?.removeActivityEventListener(mActivityEventListener)
            field = reactContext
            // The listener moves to the context that is set, so activity results from the picker
            // reach photoBottomSheet; null releases it.
            reactContext?.addActivityEventListener(mActivityEventListener)
        }
    private val mActivityEventListener: BaseActivityEventListener = object : BaseActivityEventListener() {
        override fun onActivityResult(
            activity: Activity?,
            requestCode: Int,
            resultCode: Int,
            data: Intent?
        ) {
            // photoBottomSheet is only assigned in showPhotoDialog, so results are forwarded to
            // the sheet that dialog created, once there is one.
            if (::photoBottomSheet.isInitialized) photoBottomSheet.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Starts as ic_add and is replaced by the sulAddIcon attribute or by setImage.
     */
    private var addSrc = R.drawable.ic_add
    var bucketName: String? = null
    var endpoint: String? = null
    /**
     * Holds the most recent upload. onDestroy cancels it, and onFailed reads its canceled state.
     */
    var task: OSSAsyncTask<PutObjectResult>? = null
    /**
     * When this is null, tapping the empty slot opens the picker itself. Otherwise the host
     * handles the add click.
     */
    var callBack: OnCallBack? = null
    /**
     * Passed to photoBottomSheet.show each time the picker opens.
     */
    var videoEnable: Boolean = false

    /**
     * Assigned only in showPhotoDialog, so any read before the first dialog would throw. The
     * activity listener checks isInitialized first.
     */
    lateinit var photoBottomSheet: PhotoBottomSheet

    /**
     * 初始化OSS
     */
    fun initOSS(bucketName: String?, endpoint: String?) {
        // uploadFile refuses to start and shows a toast while either value is null.
        this.bucketName = bucketName
        this.endpoint = endpoint
    }

    fun setTitle(title: String) {
        // This touches views found in the constructor, so it works only after construction (the
        // same holds for setImage).
        tvAdd.text = title
    }

    fun setImage(@DrawableRes resId: Int) {
        addSrc = resId
        ivAdd.setImageResource(addSrc)
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // attrs may be null when the view is built in code; the loop then finds no attributes.
        val array = context.obtainStyledAttributes(attrs, R.styleable.SingleImageUploadLayout)
        val indexCount = array.indexCount
        // The add icon (default ic_add) and the label are read before inflation and applied once
        // the views exist.
        for (index in 0 until indexCount) {
            when (array.getIndex(index)) {
                R.styleable.SingleImageUploadLayout_sulAddText -> {
                    // getIndex returns the styleable index itself, so passing it to getString
                    // reads that attribute.
                    text = array.getString(array.getIndex(index))
                }
                R.styleable.SingleImageUploadLayout_sulAddIcon -> {
                    addSrc = array.getResourceId(array.getIndex(index), R.drawable.ic_add)
                }
            }
        }
        array.recycle()
        // The layout is inflated into this frame, so the findViewById calls below search it.
        View.inflate(context, R.layout.layout_upload_big_image, this)
        ivImg = findViewById(R.id.iv_img)
        ivAdd = findViewById(R.id.iv_add)
        layoutAdd = findViewById(R.id.layout_add)
        tvAdd = findViewById(R.id.tv_add)
        ivDelete = findViewById(R.id.iv_delete)
        progressBar = findViewById(R.id.progressBar)
        ivHover = findViewById(R.id.iv_hover)
        tvUploadResult = findViewById(R.id.tv_upload_result)
        tvEmpty = findViewById(R.id.tv_empty)
        tvError = findViewById(R.id.tv_error)
        ivPlayer = findViewById(R.id.iv_play)
        tvAdd.text = text
        ivAdd.setImageResource(addSrc)
        // Renders the initial state through initType, which also installs the add click listener.
        initType(ImageUploadData(0))

    }

    /**
     * 更新进度
     */
    fun updateProgress(uploadProgress: Int) {
        // Relies on data already being set; the constructor always sets it through initType.
        data.uploadProgress = uploadProgress
        progressBar.progress = uploadProgress
    }

    fun onDestroy() {
        // A cancelled task does not switch the slot to the failed state, because onFailed checks
        // isCanceled first.
        task?.cancel()
    }

    private var text: String? = ""
    lateinit var data: ImageUploadData
    /**
     * Stores imageData as the shared data before rendering. A status outside 0–4 only stores it
     * and requests a layout.
     */
    fun initType(imageData: ImageUploadData) {
        data = imageData
        when (imageData.status) {
            // Clears any Glide image and shows the add layout. Each state replaces ivImg's click
            // listener, so only the current state's action applies.
            0 -> {//空状态
                ivDelete.visibility = View.GONE
                progressBar.visibility = View.GONE
                tvUploadResult.visibility = View.GONE
                ivHover.visibility = View.GONE
                tvEmpty.visibility = View.GONE
                tvError.visibility = View.GONE
                ivPlayer.visibility = View.GONE
                layoutAdd.visibility = View.VISIBLE
                GlideApp.with(context).clear(ivImg)
                ivImg.background = context.getDrawable(R.drawable.selector_stroke_click)
                ivImg.setOnClickListener {
                    if (callBack == null) {
                        showPhotoDialog()
                    } else {
                        callBack?.onAddClickListener()
                    }
                }
            }
            // Status 1 shows the local image with delete and progress overlays, then starts the
            // upload. uploadFile sets status 2 and calls initType again, so the slot ends up in
            // state 2.
            1 -> {//准备上传
                ivDelete.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                tvUploadResult.visibility = View.GONE
                layoutAdd.visibility = View.GONE
                ivHover.visibility = View.VISIBLE
                tvEmpty.visibility = View.GONE
                tvError.visibility = View.GONE

                GlideApp.with(context).load(imageData.localPath).into(ivImg)
                ivDelete.setOnClickListener { delete(imageData) }
                ivImg.setOnClickListener { callBack?.onImageListener(imageData) }
                if (imageData.status == 1) {
                    uploadFile(imageData.localPath)
                }
            }
            // Same layout as status 1, but no upload starts because the status here is 2.
            2 -> {//正在上传
                ivDelete.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                tvUploadResult.visibility = View.GONE
                layoutAdd.visibility = View.GONE
                ivHover.visibility = View.VISIBLE
                tvEmpty.visibility = View.GONE
                tvError.visibility = View.GONE

                GlideApp.with(context).load(imageData.localPath).into(ivImg)
                ivDelete.setOnClickListener { delete(imageData) }
                ivImg.setOnClickListener { callBack?.onImageListener(imageData) }
                if (imageData.status == 1) {
                    uploadFile(imageData.localPath)
                }
            }
            // On success the progress and hover overlays are hidden. Tapping the image goes to
            // onImageListener.
            3 -> {//上传成功
                ivDelete.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                layoutAdd.visibility = View.GONE
                tvEmpty.visibility = View.GONE
                tvError.visibility = View.GONE

                ivHover.visibility = View.GONE
                tvUploadResult.visibility = View.GONE

                GlideApp.with(context).load(imageData.localPath).into(ivImg)
                ivDelete.setOnClickListener { delete(imageData) }
                ivImg.setOnClickListener { callBack?.onImageListener(imageData) }


                // The play icon shows only for a non-null path for which isMulti returns true.
                if (imageData.localPath != null && imageData.localPath!!.isMulti()) {
                    ivPlayer.visibility = View.VISIBLE
                } else {
                    ivPlayer.visibility = View.GONE
                }
            }
            // Failure shows the result text over the hover layer. Tapping the image retries the
            // upload with the same local path.
            4 -> {//上传失败
                ivDelete.visibility = View.VISIBLE

                progressBar.visibility = View.GONE
                tvUploadResult.visibility = View.VISIBLE
                layoutAdd.visibility = View.GONE
                ivHover.visibility = View.VISIBLE
                tvEmpty.visibility = View.GONE
                tvError.visibility = View.GONE

                GlideApp.with(context).load(imageData.localPath).into(ivImg)
                ivDelete.setOnClickListener { delete(imageData) }
                ivImg.setOnClickListener { uploadFile(imageData.localPath) }
            }
        }
        // The override below also posts a re-measure, so the new visibilities take effect.
        requestLayout()
    }


    /**
     * 展示选择图片的弹窗
     */
    fun showPhotoDialog() {
        // A new sheet is created on every call and assigned before show, so the activity listener
        // forwards results to the sheet that is currently open.
        photoBottomSheet = PhotoBottomSheet.get()
        //将bottomsheet交给NativeTakePhoto模块
        if (reactContext != null) {
            // getModule uses !!, so this throws if NativeTakePhoto is not registered on the
            // context.
            val module = getModule(reactContext!!)
            module.photoBottomSheet = photoBottomSheet
        }

        // The cast requires this view to be hosted in a FragmentActivity.
        photoBottomSheet.show(
            (context as FragmentActivity).supportFragmentManager,
            1,
            videoEnable,
            object : TakePhotoCallBack.OnChoosePhotoResult {
                // Picker failures are ignored, and the slot stays as it was.
                override fun onHandlerFailure(errorMsg: String) {
                }

                override fun onHandlerSuccess(result: TResult) {
                    // Only the image's originalPath is uploaded. A result without an image shows a
                    // toast instead.
                    if (result.image != null) {
                        uploadFile(result.image.originalPath)
                    } else {
                        showToast("获取图片失败")
                    }
                }

            })
    }

    fun getModule(reactContext: ReactContext): NativeTakePhoto {
        return reactContext.getNativeModule(NativeTakePhoto::class.java)!!
    }

    /**
     * 上传文件
     */
    private fun uploadFile(localPath: String?) {
        // A null or empty path returns without changing the state.
        if (localPath==null|| localPath.isEmpty()){
            return
        }
        if (bucketName == null || endpoint == null) {
            showToast("配置信息有误")
            return
        }

        // The slot is moved to status 2 and redrawn before the task starts, so progress callbacks
        // update a bar that is already visible.
        data.status = 2
        data.localPath = localPath
        initType(data)
        task = OSSUpload.get(bucketName!!,endpoint!!).asyncPutImage(data.localPath, object : OSSUpload.OnUploadListener {
            override fun onProgress(progress: Int) {
                updateProgress(progress)
            }

            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                // The object key becomes data.url. Progress is set to 100 before the final redraw.
                data.status = 3
                updateProgress(100)
                data.url = request?.objectKey
                initType(data)
            }

            override fun onFailed(
                request: PutObjectRequest?,
                clientException: ClientException?,
                serviceException: ServiceException?
            ) {
                // The failed state is shown only when a task exists and was not cancelled. For
                // example, after delete cancels the task, a late onFailed leaves the slot empty.
                if (task?.isCanceled != null && !task!!.isCanceled) {
                    data.status = 4
                    updateProgress(0)
                    initType(data)
                }
            }
        })
    }

    /**
     * 删除
     */
    fun delete(data: ImageUploadData) {
        // Resets every upload field on the passed data and redraws the empty state first. It then
        // cancels the running task and finally notifies the host.
        data.status = 0
        data.localPath = null
        data.uploadProgress = 0
        data.url = null
        initType(data)
        onDestroy()
        callBack?.onDeleteClickListener(data)
    }

    fun setOnCallBackListener(callBack: OnCallBack?) {
        this.callBack = callBack
    }

    /**
     * Every method is open with an empty body, so a host overrides only the events it needs.
     */
    abstract class OnCallBack {

        open fun onAddClickListener() {
        }

        open fun onDeleteClickListener(data: ImageUploadData) {
        }

        open fun onImageListener(data: ImageUploadData) {

        }
    }

    private lateinit var ivImg: ImageView
    private lateinit var ivAdd: ImageView
    private lateinit var layoutAdd: LinearLayout
    private lateinit var tvAdd: TextView
    private lateinit var ivDelete: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var ivHover: RoundedImageView
    private lateinit var tvUploadResult: TextView
    private lateinit var tvEmpty: TextView
    private lateinit var tvError: TextView
    private lateinit var ivPlayer: ImageView


    /**
     * The tip stays visible only until the next initType, which hides tvEmpty in each of statuses
     * 0–4 (the same holds for showErrorTips).
     */
    fun showEmptyTips(text: String) {
        tvEmpty.text = text
        tvEmpty.visibility = VISIBLE
    }

    fun showErrorTips(text: String) {
        tvError.text = text
        tvError.visibility = VISIBLE
    }

    /**
     * Besides the normal request, a re-measure is posted so changes appear even when no parent
     * layout pass follows.
     */
    override fun requestLayout() {
        super.requestLayout()
        post(measureAndLayout)
    }

    /**
     * Measures with EXACTLY at the current width and height, then lays out at the current bounds.
     * The size stays the same while the children are measured and placed again.
     */
    private val measureAndLayout = Runnable {
        measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }


}
