/* Part of the React Native host stand-in (see README): Robolectric shadow keeping bridge data in Java. */
package com.zensarex.host.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** ReactBridge.staticInit() loads libreactnativejni.so through SoLoader: make it a no-op. */
@Implements(className = "com.facebook.react.bridge.ReactBridge", isInAndroidSdk = false)
public class ShadowReactBridge {
    @Implementation
    protected static void staticInit() {}
}
