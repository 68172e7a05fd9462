/* Part of the React Native host stand-in (see README): Robolectric shadow keeping bridge data in Java. */
package com.zensarex.host.shadows;

import java.util.LinkedHashMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/** Keeps a NativeMap's entries in Java instead of a C++ folly::dynamic. */
@Implements(className = "com.facebook.react.bridge.NativeMap", isInAndroidSdk = false)
public class ShadowNativeMap {
    @RealObject protected Object realObject;
    final LinkedHashMap<String, Object> values = new LinkedHashMap<>();

    @Implementation
    @Override
    public String toString() {
        return Json.write(values);
    }
}
