/* Part of the React Native host stand-in (see README): Robolectric shadow keeping bridge data in Java. */
package com.zensarex.host.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.facebook.react.bridge.ReadableNativeArray", isInAndroidSdk = false)
public class ShadowReadableNativeArray extends ShadowNativeArray {
    @Implementation
    protected Object[] importArray() {
        return values.toArray();
    }

    @Implementation
    protected Object[] importTypeArray() {
        return values.stream().map(Json::typeOf).toArray();
    }
}
