/*
 * Shows one image slot and drives its upload to OSS. initType reads data.status, sets visibility,
 * image source and click handlers, and starts an upload when the status is 1. uploadFile moves the
 * status to 2, and the upload listener then moves it to 3 on success or 4 on failure. Each status
 * change ends with another initType call. initOSS must be called first. Add, delete and image taps
 * go out through OnCallBack.
 */
package com.zensarex.worker.widgets.multiFile

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.zensarex.base.lib.glide.GlideApp
import com.zensarex.customerview.SquareImageView
import com.zensarex.customerview.extensions.isMulti
import com.zensarex.oss.my.OSSUpload
import com.zensarex.worker.R

import unnamed.ossZip
import unnamed.showToast

/**
 * Callers set data through initType before any method that reads it.
 */
class MultiImageUploadLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    private val ivImg: SquareImageView
    private val ivHover: SquareImageView
    private val ivDelete: ImageView
    private val progressBar: ProgressBar
    private val tvUploadResult: TextView
    private val ivPlayer: ImageView
    var bucketName: String? = null
    var endpoint: String? = null
    /**
     * Must be assigned through initType before updateProgress or uploadFile run, or reading it
     * throws.
     */
    lateinit var data: ImageUploadData

    init {
        inflate(context, R.layout.layout_upload_image, this)
        ivImg = findViewById(R.id.iv_img)
        ivHover = findViewById(R.id.iv_hover)
        ivDelete = findViewById(R.id.iv_delete)
        progressBar = findViewById(R.id.progressBar)
        tvUploadResult = findViewById(R.id.tv_upload_result)
        ivPlayer = findViewById(R.id.iv_play)
    }

    var callBack: OnCallBack? = null
    fun setOnCallBackListener(callBack: OnCallBack?) {
        this.callBack = callBack
    }

    fun updateProgress(uploadProgress: Int) {
        data.uploadProgress = uploadProgress
        progressBar.progress = uploadProgress
    }

    /**
     * Redraws the slot for data.status; an unknown status changes no view but still stores data
     * and requests layout.
     */
    fun initType(data: ImageUploadData) {
        this.data = data
        when (data.status) {
            0 -> {
                ivDelete.visibility = View.GONE
                progressBar.visibility = View.GONE
                tvUploadResult.visibility = View.GONE
                ivHover.visibility = View.GONE
                ivImg.background = context.getDrawable(R.drawable.selector_stroke_click_small)
                ivImg.setOnClickListener {
                    callBack?.onAddClickListener()
                }
            }
            // Status 1 is waiting to upload and 2 is uploading; both show the local file under the
            // hover layer with the bar.
            1, 2 -> {
                ivDelete.visibility = View.VISIBLE
                progressBar.visibility = View.VISIBLE
                tvUploadResult.visibility = View.GONE
                ivHover.visibility = View.VISIBLE
                GlideApp.with(context).load(data.localPath).into(ivImg)
                ivDelete.setOnClickListener {
                    this.onDestroy()
                    callBack?.onDeleteClickListener(data)
                }
                ivImg.setOnClickListener {
                    callBack?.onImageListener(data)
                }
                // Only status 1 starts an upload; uploadFile switches to 2 before redrawing, so
                // this call does not recurse.
                if (data.status == 1) {
                    uploadFile(data.localPath)
                }
            }
            3 -> {
                progressBar.visibility = View.GONE
                tvUploadResult.visibility = View.GONE
                ivHover.visibility = View.GONE
                ivDelete.visibility = View.VISIBLE
                // With no local file, the remote url is loaded through ossZip with a colour
                // placeholder.
                if (data.localPath.isNullOrEmpty()) {
                    val ossZip = data.url.ossZip(100f, 100f, 2f)
                    GlideApp.with(context).load(ossZip).placeholder(R.color._f0f0f0).into(ivImg)
                } else {
                    GlideApp.with(context).load(data.localPath).into(ivImg)
                }

                ivDelete.setOnClickListener {
                    this.onDestroy()
                    callBack?.onDeleteClickListener(data)
                }
                ivImg.setOnClickListener {
                    callBack?.onImageListener(data)
                }

                // The play icon appears only for a local path that isMulti accepts, so a
                // remote-only item never shows it.
                if (null != data.localPath && data.localPath!!.isMulti()) {
                    ivPlayer.visibility = View.VISIBLE
                } else {
                    ivPlayer.visibility = View.GONE
                }
            }

            //上传失败
            4 -> {
                ivDelete.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
                tvUploadResult.visibility = View.VISIBLE
                ivHover.visibility = View.VISIBLE
                GlideApp.with(context).load(data.localPath).into(ivImg)
                ivDelete.setOnClickListener {
                    this.onDestroy()
                    callBack?.onDeleteClickListener(data)
                }
                // In the failed state a tap retries the upload with the same path instead of
                // opening the image.
                ivImg.setOnClickListener {
                    uploadFile(data.localPath)
                }
            }
        }
        requestLayout()
    }

    /**
     * Every method is an empty default, so a listener overrides only the events it needs.
     */
    abstract class OnCallBack {
        open fun onAddClickListener() {}
        open fun onDeleteClickListener(data: ImageUploadData) {}
        open fun onImageListener(data: ImageUploadData) {}
    }

    /**
     * Latest upload; onDestroy cancels it, and onFailed checks it to tell a cancel from a real
     * failure.
     */
    var task: OSSAsyncTask<PutObjectResult>? = null

    fun initOSS(bucketName: String?, endpoint: String?) {
        this.bucketName = bucketName
        this.endpoint = endpoint
    }

    private fun uploadFile(path: String?) {
        if (path.isNullOrEmpty()) {
            return
        }
        // Without both values from initOSS, the upload stops here and the status stays as it was.
        if (bucketName == null || endpoint == null) {
            showToast("配置信息有误")
            return
        }
        data.status = 2
        data.localPath = path
        initType(data)
        val ossLive = OSSUpload.get(bucketName!!, endpoint!!)
        task = ossLive.asyncPutImage(data.localPath, object : OSSUpload.OnUploadListener {
            override fun onProgress(uploadProgress: Int) {
                updateProgress(uploadProgress)
            }

            @SuppressLint("CheckResult")
            override fun onSuccess(request: PutObjectRequest?, result: PutObjectResult?) {
                data.status = 3
                updateProgress(100)
                // url takes the request's object key, or null if the request is null.
                data.url = request?.objectKey
                initType(data)
            }

            override fun onFailed(request: PutObjectRequest?, clientException: ClientException?, serviceException: ServiceException?) {
                // A cancelled task, as after delete, leaves the status and views unchanged.
                if (task != null && !task!!.isCanceled) {
                    data.status = 4
                    updateProgress(0)
                    initType(data)
                }
            }
        })
    }

    /**
     * Only cancels the upload; each delete handler calls it before telling the callback.
     */
    fun onDestroy() {
        task?.cancel()
    }
}
