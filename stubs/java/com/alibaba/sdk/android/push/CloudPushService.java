/*
 * Stand-in for the Aliyun push SDK (not served): the device side of the push service, with the
 * members this app calls. PushServiceFactory hands out the stand-in implementation.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;

public interface CloudPushService {
    void register(Context context, CommonCallback callback);

    void setDebug(boolean debug);

    void setLogLevel(int level);

    String getDeviceId();

    void addAlias(String alias, CommonCallback callback);

    void removeAlias(String alias, CommonCallback callback);

    void clearNotifications();
}
