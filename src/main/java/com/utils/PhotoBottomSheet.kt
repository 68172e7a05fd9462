package com.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.MimeTypeMap
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.jph.takephoto.model.TImage
import com.jph.takephoto.model.TResult
import com.zensarex.base.lib.utils.PermissionUtils
import com.zensarex.worker.R
import java.io.File

/**
 * 底部弹窗：拍照或从相册选择。
 * The camera and the album are started with the activity's startActivityForResult, so their
 * results come back through [onActivityResult], forwarded by whoever holds this sheet; each
 * result is handled once.
 */
class PhotoBottomSheet : DialogFragment() {

    private var count = 1
    private var videoEnable = false
    private var callBack: TakePhotoCallBack.OnChoosePhotoResult? = null
    private var cameraFile: File? = null
    private var pendingRequest = 0
    private var appContext: Context? = null

    companion object {
        const val REQUEST_CAMERA = 6001
        const val REQUEST_ALBUM = 6002
        const val AUTHORITY_SUFFIX = ".fileprovider"

        fun get() = PhotoBottomSheet()
    }

    fun show(
        manager: FragmentManager,
        count: Int,
        videoEnable: Boolean,
        callBack: TakePhotoCallBack.OnChoosePhotoResult
    ) {
        this.count = count
        this.videoEnable = videoEnable
        this.callBack = callBack
        show(manager, "PhotoBottomSheet")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_photo_bottom_sheet, container, false)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        view.findViewById<TextView>(R.id.tv_camera).setOnClickListener {
            dismiss()
            PermissionUtils.requestCameraPermission(activity, object : PermissionUtils.OnPermissionListener() {
                override fun success() {
                    openCamera(activity)
                }
            })
        }
        view.findViewById<TextView>(R.id.tv_album).setOnClickListener {
            dismiss()
            PermissionUtils.requestReadWriteSDCard(activity, object : PermissionUtils.OnPermissionListener() {
                override fun success() {
                    openAlbum(activity)
                }
            })
        }
        view.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
            callBack?.onHandlerFailure("取消")
        }
    }

    private fun openCamera(activity: FragmentActivity) {
        val dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: activity.filesDir
        val file = File(dir, "IMG_${System.currentTimeMillis()}.jpg")
        cameraFile = file
        val uri = FileProvider.getUriForFile(activity, activity.packageName + AUTHORITY_SUFFIX, file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        pendingRequest = REQUEST_CAMERA
        appContext = activity.applicationContext
        activity.startActivityForResult(intent, REQUEST_CAMERA)
    }

    private fun openAlbum(activity: FragmentActivity) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE)
        if (videoEnable) {
            intent.type = "*/*"
            intent.putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*", "video/*"))
        } else {
            intent.type = "image/*"
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1)
        pendingRequest = REQUEST_ALBUM
        appContext = activity.applicationContext
        activity.startActivityForResult(intent, REQUEST_ALBUM)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != pendingRequest || requestCode == 0) {
            return
        }
        pendingRequest = 0
        val images = ArrayList<TImage>()
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CAMERA) {
                cameraFile?.takeIf { it.length() > 0 }?.let { images.add(TImage(it.absolutePath)) }
            } else {
                val uris = ArrayList<Uri>()
                val clip = data?.clipData
                if (clip != null) {
                    for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri)
                } else {
                    data?.data?.let { uris.add(it) }
                }
                uris.take(count).mapNotNullTo(images) { copyToLocal(it)?.let { file -> TImage(file.absolutePath) } }
            }
        }
        if (images.isEmpty()) {
            callBack?.onHandlerFailure("获取图片失败")
        } else {
            callBack?.onHandlerSuccess(TResult(images))
        }
    }

    /**
     * The picked content is copied into the app's cache, so each result is a local file path.
     */
    private fun copyToLocal(uri: Uri): File? {
        val context = appContext ?: return null
        if (uri.scheme == "file") {
            return uri.path?.let { File(it) }?.takeIf { it.exists() }
        }
        val resolver = context.contentResolver
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri)) ?: "jpg"
        val file = File(context.cacheDir, "pick_${System.nanoTime()}.$extension")
        val input = try {
            resolver.openInputStream(uri)
        } catch (e: Exception) {
            null
        } ?: return null
        input.use { source -> file.outputStream().use { source.copyTo(it) } }
        return file
    }
}
