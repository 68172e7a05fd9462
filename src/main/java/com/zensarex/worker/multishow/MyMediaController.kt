/*
 * Wraps the platform MediaController so that a registered listener hears each show and hide. The
 * listener runs only after the base class has finished its own work.
 */
package com.zensarex.worker.multishow

import android.content.Context
import android.util.AttributeSet
import android.widget.MediaController

class MyMediaController : MediaController {

    /**
     * Can be set directly or through setOnShowOrHideListener. When it is null, show and hide
     * affect only the controller itself.
     */
    var listener: OnShowOrHideListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, useFastForward: Boolean) : super(context, useFastForward)
    constructor(context: Context) : super(context)

    fun setOnShowOrHideListener(listener: OnShowOrHideListener) {
        this.listener = listener
    }

    override fun show(timeout: Int) {
        super.show(timeout)
        listener?.show()
    }

    override fun hide() {
        super.hide()
        listener?.hide()
    }

    interface OnShowOrHideListener {
        fun show()
        fun hide()
    }

}
