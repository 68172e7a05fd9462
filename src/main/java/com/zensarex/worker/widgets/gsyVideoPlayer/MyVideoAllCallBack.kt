package com.zensarex.worker.widgets.gsyVideoPlayer

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack

/**
 * A VideoAllCallBack whose methods do nothing until overridden.
 */
open class MyVideoAllCallBack : VideoAllCallBack {
    override fun onStartPrepared(url: String?, vararg objects: Any?) {}

    override fun onPrepared(url: String?, vararg objects: Any?) {}

    override fun onAutoComplete(url: String?, vararg objects: Any?) {}

    override fun onPlayError(url: String?, vararg objects: Any?) {}
}
