/*
 * Shows a non-cancelable dialog with a phone number, optionally prefixed by a title, and offers to
 * open the system dialer with it. newInstance puts both values in the arguments Bundle, onCreate
 * reads them back, and onViewCreated fills the text and wires the two buttons. The optional
 * CallBack hears confirm or cancel just before the dialog dismisses itself.
 */
package com.zensarex.worker.dialog

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.FragmentManager
import com.zensarex.worker.R
import unnamed.showToast

/**
 * @desc 拨打服务电话弹窗
 */
class ServicePhoneDialogFragment : AppCompatDialogFragment() {

    private var title: String? = null
    private var phoneNumber: String? = null
    /**
     * Public, so a caller may set it directly; the three-argument show also assigns it.
     */
    var callBack: CallBack? = null

    companion object {
        private const val TITLE = "title"
        private const val PHONE_NUMBER = "phoneNumber"

        /**
         * title may be null; onViewCreated then shows the bare number.
         */
        fun newInstance(title :String? = null,phoneNumber: String): ServicePhoneDialogFragment {
            val fragment = ServicePhoneDialogFragment()
            val args = Bundle()
            args.putString(TITLE, title)
            args.putString(PHONE_NUMBER, phoneNumber)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString(TITLE)
            phoneNumber = it.getString(PHONE_NUMBER)
        }
        // Outside touches and the built-in back handling no longer close the dialog; back is
        // handled by the key listener set in onCreateView.
        isCancelable = false
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Sets the background dim to 0.2; the !! assumes the dialog has a window by onStart.
        val windowParams = window!!.attributes
        windowParams.dimAmount = .2f
        window.attributes = windowParams
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) { // 处理监听到的事件，可以根据需要处理不同的按键事件
                    dismiss()
                }
                // Returning true for every key consumes all key events, not only back.
                return true
            }
        })

        return inflater.inflate(R.layout.fragment_service_phone_dialog, container, false)
    }
    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Example: title "客服" and number "400" give "客服：400"; a null or empty title gives "400".
        if (title.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_phone).text = phoneNumber.toString()
        } else {
            requireView().findViewById<TextView>(R.id.tv_phone).text = "$title：$phoneNumber"
        }

        requireView().findViewById<LinearLayout>(R.id.layout_ok)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    callBack?.onOkClick()
                    try {
                        // ACTION_DIAL only opens the dialer with the number filled in; if no
                        // activity handles it, the exception is caught and a toast shows instead.
                        context?.startActivity(Intent(Intent.ACTION_DIAL,Uri.parse("tel:$phoneNumber")))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showToast("设备不支持拨打电话")
                    }
                    // Dismisses whether or not the dialer opened.
                    dismiss()
                }
            })
        requireView().findViewById<TextView>(R.id.btn_cancel)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    callBack?.onCancelClick()
                    dismiss()
                }

            })

    }

    fun show(manager: FragmentManager, tag: String?,callBack: CallBack) {
        super.show(manager, tag)
        // Assigned after super.show, which only schedules the fragment; the click listeners read
        // it at click time.
        this.callBack = callBack
    }

    interface CallBack {
        fun onOkClick()
        fun onCancelClick()
    }


}
