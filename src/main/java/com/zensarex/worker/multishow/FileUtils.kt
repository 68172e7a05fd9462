/*
 * Maps a remote URL to a local file name and checks whether that file exists in a directory of
 * external storage. If the file is missing, it falls back to the URL.
 */
package com.zensarex.worker.multishow

import android.os.Environment
import com.zensarex.worker.utils.MD5Utils
import java.io.File

object FileUtils {

    /**
     * The name is the first 16 characters of the MD5 string, an underscore, then the text after
     * the last slash. For example, a URL ending in /video/a.mp4 gives <16 chars>_a.mp4.
     */
    fun generatorLocalFileName(url: String?): String {
        val md5Str = MD5Utils.getMD5Str(url)
        return md5Str.substring(0, 16) + "_" + url?.substringAfterLast("/")
    }

    fun isFileDownloaded(url: String?, dirName: String? = Environment.DIRECTORY_DOWNLOADS): Boolean {
        // A null or non-http(s) value counts as already present, so local paths are never looked
        // up.
        return if (url == null || !(url.startsWith("https://") || url.startsWith("http://"))) {
            true
        } else {
            val fileLocalName = generatorLocalFileName(url)
            val file = File(Environment.getExternalStorageDirectory(), "/$dirName/$fileLocalName")
            file.exists()
        }
    }

    fun getOriginFilePath(url: String?, dirName: String? = Environment.DIRECTORY_DOWNLOADS): String? {
        val fileLocalName = generatorLocalFileName(url)
        val file = File(Environment.getExternalStorageDirectory(), "/$dirName/$fileLocalName")
        return if (file.exists()) {
            file.absolutePath
        } else url
    }
}
