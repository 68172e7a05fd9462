/*
 * Decides from its ending whether a path or URL names a video; the grid adapter uses it to choose
 * video layouts.
 */
@file:JvmName("ExtensionsKt")

package com.zensarex.customerview.extensions

fun String?.isMulti(): Boolean {
    this ?: return false
    // A null receiver yields false. The match is a plain suffix test in all-lower or all-upper
    // case only, so "a.Mp4" yields false.
    return this.endsWith("mp4") ||
            this.endsWith("MP4") ||
            this.endsWith("flv") ||
            this.endsWith("FLV") ||
            this.endsWith("3gp") ||
            this.endsWith("3GP") ||
            this.endsWith("avi") ||
            this.endsWith("AVI") ||
            this.endsWith("rm") ||
            this.endsWith("RM") ||
            this.endsWith("rmvb") ||
            this.endsWith("RMVB") ||
            this.endsWith("wmv") ||
            this.endsWith("WMV") ||
            this.endsWith("mov") ||
            this.endsWith("MOV")
}
