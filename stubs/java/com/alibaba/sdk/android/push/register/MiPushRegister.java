/*
 * Stand-in for the Aliyun push SDK's vendor channel register (not served): the vendor push
 * service is not rebuilt; the register records that it ran.
 */
package com.alibaba.sdk.android.push.register;

import android.app.Application;

public final class MiPushRegister {
    public static boolean registered;

    private MiPushRegister() {
    }

    public static void register(Application application, String appId, String appKey) {
        registered = true;
    }
}
