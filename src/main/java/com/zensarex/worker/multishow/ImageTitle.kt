/*
 * Pairs a media URL with the caption MultiShowActivity shows for it.
 */
package com.zensarex.worker.multishow

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class ImageTitle(
    val url: String?,
    val title: String?
) : Serializable
