/*
 * Null-safe String helpers that mask mobile numbers, take the last path segment, add OSS resize or
 * crop parameters to image URLs, and wrap HTML so that images fit the screen width.
 */
package unnamed

import com.zensarex.customerview.extensions.isMulti

fun String?.isMobile(): Boolean {
    // Example: "13812345678" passes because it has 11 characters and starts with 1, but
    // "+8613812345678" does not.
    return !this.isNullOrEmpty() && this.length == 11 && this.startsWith("1")
}

fun String?.replaceMobileStar(): String? {
    // Replaces indices 3 to 6, so 13812345678 becomes 138****5678.
    return if (isMobile()) this?.replaceRange(3, 7, "****") else this
}

fun String?.getFileName(): String? {
    // If there is no slash, lastIndexOf returns -1, so the whole string is returned.
    return this?.substring(this.lastIndexOf("/") + 1)
}

/**
 * Adds zipped access to a remote OSS image
 */
fun String?.ossZip(h: Int = 600): String? {
    if (this.isMulti()) {
        return this
    }
    // The simg host is checked first because it also contains zensarex.com.cn and must be left
    // unchanged.
    return if (this != null && this.contains("simg.zensarex.com.cn")) {
        this
    } else if (this != null && this.contains("zensarex.com.cn")) {
        "${this}?x-oss-process=image/resize,h_$h,p_70"
    } else {
        this
    }
}

fun String?.ossZipSmall(): String? {
    return ossZip(200)
}

fun String?.ossZipBig(): String? {
    return ossZip(800)
}

fun String?.ossZip(width: Float, height: Float, scale: Float? = 1F): String? {
    if (this.isMulti()) {
        return this
    }
    return if (this == null || this.contains("simg.zensarex.com.cn")) {
        this
    } else {
        // Example: 300x200 at scale 2 gives w 600 and h 400, so the image is resized by width and
        // then center-cropped to 600x400.
        val w = (width * scale!!).toInt()
        val h = (height * scale).toInt()
        return if (w > h) {
            "${this}?x-oss-process=image/resize,w_$w/crop,w_$w,h_${h},g_center"
        } else {
            "${this}?x-oss-process=image/resize,h_$h/crop,w_$w,h_${h},g_center"
        }
    }
}

/**
 * 网页中图片适配屏幕宽度
 */
fun String?.richText(): String? {
    return "<html><head><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> " +
            "<style>img{max-width: 100%; width:auto; height:auto;}</style></head><body>${this}</body></html>"
}
