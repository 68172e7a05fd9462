/*
 * Stand-in for the Aliyun push SDK's AndroidPopupActivity (not served): the screen a tapped
 * notification opens. It reads the intent's "title" and "summary" strings and its "extraMap"
 * (a HashMap<String, String>) and hands them to onSysNoticeOpened.
 */
package com.alibaba.sdk.android.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {
    public static final String KEY_TITLE = "title";
    public static final String KEY_SUMMARY = "summary";
    public static final String KEY_EXTRA_MAP = "extraMap";

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        onSysNoticeOpened(intent.getStringExtra(KEY_TITLE), intent.getStringExtra(KEY_SUMMARY),
                (Map<String, String>) intent.getSerializableExtra(KEY_EXTRA_MAP));
    }

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
