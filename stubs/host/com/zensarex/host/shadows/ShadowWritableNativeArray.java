/* Part of the React Native host stand-in (see README): Robolectric shadow keeping bridge data in Java. */
package com.zensarex.host.shadows;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.facebook.react.bridge.WritableNativeArray", isInAndroidSdk = false)
public class ShadowWritableNativeArray extends ShadowReadableNativeArray {
    @Implementation
    protected static HybridData initHybrid() {
        // The real initHybrid creates the native peer; this returns null, so the array's data
        // lives only in the shadow's list.
        return null;
    }

    @Implementation protected void pushNull() { add(null); }
    @Implementation protected void pushBoolean(boolean value) { add(value); }
    @Implementation protected void pushDouble(double value) { add(value); }
    @Implementation protected void pushInt(int value) { add((double) value); }
    @Implementation protected void pushString(String value) { add(value); }
    @Implementation protected void pushNativeArray(ReadableNativeArray value) { add(value); }
    @Implementation protected void pushNativeMap(ReadableNativeMap value) { add(value); }

    private void add(Object value) {
        values.add(value);
        ReflectionHelpers.setField(ReadableNativeArray.class, realObject, "mLocalArray", null);
        ReflectionHelpers.setField(ReadableNativeArray.class, realObject, "mLocalTypeArray", null);
    }
}
