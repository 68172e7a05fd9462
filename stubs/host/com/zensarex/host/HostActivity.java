/*
 * Part of the React Native host stand-in (see README): the activity React Native would run in.
 * MainActivity, a ReactActivity, cannot start on a JVM (it loads the JS engine), so this one
 * takes its place and, like ReactActivity, hands activity results to the React context.
 */
package com.zensarex.host;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zensarex.worker.R;

public class HostActivity extends AppCompatActivity {
    public ReactHost host;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (host != null) host.reactContext.onActivityResult(this, requestCode, resultCode, data);
    }

    /** Starts the host activity and the React host bound to it. */
    public static ReactHost startHost() {
        HostActivity activity = org.robolectric.Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.host = ReactHost.start(activity);
        return activity.host;
    }
}
