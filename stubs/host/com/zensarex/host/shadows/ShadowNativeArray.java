/* Part of the React Native host stand-in (see README): Robolectric shadow keeping bridge data in Java. */
package com.zensarex.host.shadows;

import java.util.ArrayList;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(className = "com.facebook.react.bridge.NativeArray", isInAndroidSdk = false)
public class ShadowNativeArray {
    @RealObject protected Object realObject;
    final ArrayList<Object> values = new ArrayList<>();

    @Implementation
    @Override
    public String toString() {
        return Json.write(values);
    }
}
