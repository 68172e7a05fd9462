/*
 * Three-step status indicator made of three labels, three icons and two connecting lines inflated
 * from layout_three_status_process. Labels come from the text0..text2 XML attributes in init, or
 * later from setTexts. setStatusProgress(n) picks one of four fixed looks in which the first n
 * steps are shown as done. Each state method rewrites every label colour, icon and line colour, so
 * states can be switched in any order without leftovers from the previous one.
 */
package com.zensarex.customerview.threeStatusProgress

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.zensarex.customerview.R

/**
 *  描述:3个状态标识布局
 */
class ThreeStatusProgressLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * These fields hold only the XML attribute values read in init. setTexts changes the views but
     * does not update these fields.
     */
    var text0: String? = null
    var text1: String? = null
    var text2: String? = null

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.ThreeStatusProgressLayout)
        // Iterating over indexCount visits only the attributes actually set in XML, so any label
        // left unset stays null and its TextView shows nothing.
        for (index in 0 until typeArray.indexCount) {
            when (val attrIndex = typeArray.getIndex(index)) {
                R.styleable.ThreeStatusProgressLayout_text0 -> {
                    text0 = typeArray.getString(attrIndex)
                }
                R.styleable.ThreeStatusProgressLayout_text1 -> {
                    text1 = typeArray.getString(attrIndex)
                }
                R.styleable.ThreeStatusProgressLayout_text2 -> {
                    text2 = typeArray.getString(attrIndex)
                }
            }
        }
        // The typed array is recycled once all three strings are read; nothing reads it
        // afterwards.
        typeArray.recycle()
        // Inflating must come before the findViewById calls below, because the labels, icons and
        // lines exist only once the layout is attached to this view.
        View.inflate(context, R.layout.layout_three_status_process, this)
        findViewById<TextView>(R.id.tv_0).text = text0
        findViewById<TextView>(R.id.tv_1).text = text1
        findViewById<TextView>(R.id.tv_2).text = text2
    }

    /**
     * This updates the three labels directly and leaves the text0..text2 fields unchanged; colours
     * and icons stay as they are.
     */
    fun setTexts(text0: String?, text1: String?, text2: String?) {
        findViewById<TextView>(R.id.tv_0).text = text0
        findViewById<TextView>(R.id.tv_1).text = text1
        findViewById<TextView>(R.id.tv_2).text = text2
    }

    /**
     * Example: progress 2 gives success icons on the first two steps, both lines in #6cab8f and a
     * darker first and second label, while the third stays grey. Values outside 0..3 change
     * nothing.
     */
    fun setStatusProgress(progress: Int) {
        if (progress == 0) {
            setStatusProgress0()
        } else if (progress == 1) {
            setStatusProgress1()
        } else if (progress == 2) {
            setStatusProgress2()
        } else if (progress == 3) {
            setStatusProgress3()
        }
    }

    /**
     * State 0 means no step is done: all labels use the lighter grey, all icons are the plain
     * circle and both lines are grey.
     */
    fun setStatusProgress0() {
        findViewById<TextView>(R.id.tv_0).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_1).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_2).setTextColor(Color.parseColor("#999999"))
        findViewById<ImageView>(R.id.iv_0).setImageResource(R.drawable.shape_circle_solid_cecece)
        findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.shape_circle_solid_cecece)
        findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.shape_circle_solid_cecece)
        findViewById<View>(R.id.line_0).setBackgroundColor(Color.parseColor("#cecece"))
        findViewById<View>(R.id.line_1).setBackgroundColor(Color.parseColor("#cecece"))
    }

    fun setStatusProgress1() {
        findViewById<TextView>(R.id.tv_0).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tv_1).setTextColor(Color.parseColor("#999999"))
        findViewById<TextView>(R.id.tv_2).setTextColor(Color.parseColor("#999999"))
        findViewById<ImageView>(R.id.iv_0).setImageResource(R.drawable.ic_success_dark)
        findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.shape_circle_solid_cecece)
        findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.shape_circle_solid_cecece)
        // Line i takes the done colour once step i is done. Here only step 0 is done, so line_0 is
        // coloured and line_1 stays grey.
        findViewById<View>(R.id.line_0).setBackgroundColor(Color.parseColor("#6cab8f"))
        findViewById<View>(R.id.line_1).setBackgroundColor(Color.parseColor("#cecece"))
    }

    fun setStatusProgress2() {
        findViewById<TextView>(R.id.tv_0).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tv_1).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tv_2).setTextColor(Color.parseColor("#999999"))
        findViewById<ImageView>(R.id.iv_0).setImageResource(R.drawable.ic_success_dark)
        findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.ic_success_dark)
        findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.shape_circle_solid_cecece)
        findViewById<View>(R.id.line_0).setBackgroundColor(Color.parseColor("#6cab8f"))
        findViewById<View>(R.id.line_1).setBackgroundColor(Color.parseColor("#6cab8f"))
    }

    /**
     * Final state: every label is dark, every icon is the success icon and both lines use the done
     * colour.
     */
    fun setStatusProgress3() {
        findViewById<TextView>(R.id.tv_0).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tv_1).setTextColor(Color.parseColor("#333333"))
        findViewById<TextView>(R.id.tv_2).setTextColor(Color.parseColor("#333333"))
        findViewById<ImageView>(R.id.iv_0).setImageResource(R.drawable.ic_success_dark)
        findViewById<ImageView>(R.id.iv_1).setImageResource(R.drawable.ic_success_dark)
        findViewById<ImageView>(R.id.iv_2).setImageResource(R.drawable.ic_success_dark)
        findViewById<View>(R.id.line_0).setBackgroundColor(Color.parseColor("#6cab8f"))
        findViewById<View>(R.id.line_1).setBackgroundColor(Color.parseColor("#6cab8f"))
    }
}
