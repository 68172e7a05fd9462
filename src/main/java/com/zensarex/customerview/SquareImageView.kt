/*
 * A rounded image view that measures itself square. It takes the default size from each spec, then
 * measures again using its width as an exact spec for both sides.
 */
package com.zensarex.customerview

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.makeramen.roundedimageview.RoundedImageView

/**
 * 显示正方形图片
 */
class SquareImageView : RoundedImageView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(0, widthMeasureSpec)
        val height = getDefaultSize(0, heightMeasureSpec)
        // This is needed so that measuredWidth on the next line holds the width from this spec.
        setMeasuredDimension(width, height)
        val childWidthSize = measuredWidth
        val childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY)
        // Passing the width spec twice makes height equal width: a slot 300px wide and 500px tall
        // yields 300x300.
        super.onMeasure(childWidthSpec, childWidthSpec)
    }
}
