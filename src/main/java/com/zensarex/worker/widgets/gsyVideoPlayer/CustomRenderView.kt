package com.zensarex.worker.widgets.gsyVideoPlayer

import com.shuyu.gsyvideoplayer.render.GSYRenderView

/**
 * The render view EmptyControlVideo puts in its container.
 */
class CustomRenderView : GSYRenderView()
