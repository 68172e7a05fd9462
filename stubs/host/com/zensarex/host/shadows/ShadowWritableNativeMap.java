/* Part of the React Native host stand-in (see README): Robolectric shadow keeping bridge data in Java. */
package com.zensarex.host.shadows;

import com.facebook.jni.HybridData;
import com.facebook.react.bridge.ReadableNativeArray;
import com.facebook.react.bridge.ReadableNativeMap;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@Implements(className = "com.facebook.react.bridge.WritableNativeMap", isInAndroidSdk = false)
public class ShadowWritableNativeMap extends ShadowReadableNativeMap {
    @Implementation
    protected static HybridData initHybrid() {
        return null; // a real HybridData would load libfbjni.so
    }

    @Implementation protected void putBoolean(String key, boolean value) { put(key, value); }
    @Implementation protected void putDouble(String key, double value) { put(key, value); }
    @Implementation protected void putInt(String key, int value) { put(key, (double) value); } // JNI stores ints as doubles
    @Implementation protected void putNull(String key) { put(key, null); }
    @Implementation protected void putString(String key, String value) { put(key, value); }
    @Implementation protected void putNativeMap(String key, ReadableNativeMap value) { put(key, value); }
    @Implementation protected void putNativeArray(String key, ReadableNativeArray value) { put(key, value); }

    @Implementation
    protected void mergeNativeMap(ReadableNativeMap source) {
        // Reads the source's entries from its shadow rather than native memory, so source must
        // itself be a shadowed map; keys already present take the source's values.
        ShadowNativeMap other = Shadow.extract(source);
        values.putAll(other.values);
        invalidate();
    }

    private void put(String key, Object value) {
        values.put(key, value);
        invalidate();
    }

    /** ReadableNativeMap caches what it imported: drop the caches after every write. */
    private void invalidate() {
        ReflectionHelpers.setField(ReadableNativeMap.class, realObject, "mKeys", null);
        ReflectionHelpers.setField(ReadableNativeMap.class, realObject, "mLocalMap", null);
        ReflectionHelpers.setField(ReadableNativeMap.class, realObject, "mLocalTypeMap", null);
    }
}
