/*
 * Handles a notification that was opened through the push SDK. It passes the notification's extra
 * map as JSON to MainActivity.start and then closes.
 */
package com.zensarex.worker.push

import com.alibaba.sdk.android.push.AndroidPopupActivity
import com.zensarex.worker.MainActivity
import com.google.gson.Gson

class PopupPushActivity: AndroidPopupActivity() {
    override fun onSysNoticeOpened(title: String?, summary: String?, extraMap: MutableMap<String, String>?) {
        MainActivity.start(this,Gson().toJson(extraMap))
        finish()
    }
}
