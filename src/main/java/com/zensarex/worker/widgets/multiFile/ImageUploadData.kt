/*
 * Holds one upload slot's state: its status code, local file, progress and remote key.
 */
package com.zensarex.worker.widgets.multiFile

import androidx.annotation.Keep

@Keep
data class ImageUploadData
    constructor(
        var status: Int,
        var localPath: String? = null,
        var uploadProgress: Int? = 0,
        var url: String? = null
    )
