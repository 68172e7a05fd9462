/*
 * A prompt dialog with an optional success icon, a title and one button, which back press and
 * outside taps cannot close. newInstance packs the icon value, title and button text into the
 * arguments; onCreate reads them back, onCreateView clears the window background and inflates the
 * layout, and onViewCreated fills the views. With no callback the button dismisses the dialog;
 * otherwise it only passes the dialog to the callback, which then decides whether to dismiss.
 */
package com.zensarex.customerview.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.zensarex.customerview.R
import com.zensarex.customerview.statusbutton.StatusStrokeButton

/**
 * These bundle keys are shared by newInstance, which writes them, and onCreate, which reads them.
 */
private const val ICON = "icon"
private const val TITLE = "title"
private const val BTN_TEXT = "btnText"

/**
 * The callback is held as a constructor property and not placed in the arguments bundle.
 */
class MyDialogFragment(val callback: OnDialogCallBack? = null) : DialogFragment() {

    private var iconType: Int? = null
    private var title: String? = null
    private var btnText: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // A bundle lacking the icon key still shows the success icon.
            iconType = it.getInt(ICON, MyDialogFragment.ICON.SUCCESS.value)
            title = it.getString(TITLE)
            btnText = it.getString(BTN_TEXT)
        }
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets the inflated layout's own background form the
        // visible dialog shape.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.fragment_my_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        iconType?.let {
            // Only SUCCESS sets an image; any other value leaves iv_icon as the layout defines it.
            if (it == MyDialogFragment.ICON.SUCCESS.value)
                requireView().findViewById<ImageView>(R.id.iv_icon).setImageResource(R.drawable.ic_success)
        }
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        requireView().findViewById<StatusStrokeButton>(R.id.btn).text = btnText
        requireView().findViewById<StatusStrokeButton>(R.id.btn).setOnClickListener {
            if (callback == null)
                dismiss()
            else callback.onBtnClick(this)
        }
    }

    /**
     * The implementer receives the dialog and is responsible for dismissing it.
     */
    interface OnDialogCallBack {
        fun onBtnClick(dialog: DialogFragment)
    }

    /**
     * Only value is stored in the bundle, as an Int, and compared again in onViewCreated.
     */
    enum class ICON(val value: Int) {
        SUCCESS(0)
    }

    companion object {
        /**
         * 提示弹窗
         * @param title 弹窗标题
         * @param btnText 按钮文字
         * @param callback 回调
         */
        fun newInstance(
            icon: ICON, title: String,
            btnText: String,
            callback: OnDialogCallBack? = null
        ): MyDialogFragment {
            val fragment = MyDialogFragment(callback)
            fragment.arguments = Bundle().apply {
                putInt(ICON, icon.value)
                putString(TITLE, title)
                putString(BTN_TEXT, btnText)
            }
            return fragment
        }
    }

}
