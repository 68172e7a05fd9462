/*
 * React Native module that opens a location in the Baidu Maps app, by coordinates or by address.
 * If starting the app's intent throws, it falls back to Baidu's web geocoder page.
 */
package com.zensarex.worker.rn

import android.content.Intent
import android.net.Uri
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod

/**
 * Native地图
 */
class NativeMap(reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    override fun getConstants(): MutableMap<String, Any>? {
        return HashMap()
    }

    override fun getName(): String {
        return "NativeMap"
    }

    /**
    [latitude]#[longitude] 纬度#经度
     */
    @ReactMethod
    fun show(latitude: String?, longitude: String?, address: String?) {
        try {
            // coord_type=gcj02 tells the map to read the coordinates as GCJ-02.
            val schema = "baidumap://map/geocoder?location=%s,%s&coord_type=gcj02"
            val schemaByAddressMap = "baidumap://map/geocoder?address=%s"
            // Coordinates are used only when both latitude and longitude are non-null; with just
            // one of them, the address is used instead. With neither, the URL is empty.
            val mapUrl = if (latitude != null && longitude != null) {
                String.format(schema, latitude, longitude)
            } else if (address != null) {
                // The address is percent-encoded so spaces and non-ASCII text survive in the
                // query; for example, a space becomes %20.
                String.format(schemaByAddressMap, Uri.encode(address))
            } else ""
            // No action is set, so the system matches the intent by its baidumap scheme alone. If
            // nothing handles that scheme, startActivity throws ActivityNotFoundException and the
            // catch block runs.
            val intent = Intent()
            intent.data = Uri.parse(mapUrl)
            // A null current activity skips the launch without throwing, so the web fallback does
            // not run either.
            currentActivity?.startActivity(intent)
        } catch (e: Exception) {
            // Baidu Maps app not available, fall back to the web page
            val url = "https://api.map.baidu.com/geocoder?location=%s,%s&coord_type=gcj02&output=html"
            val urlByAddressMap = "https://api.map.baidu.com/geocoder?address=%s&output=html"

            // Chooses between coordinates and address by the same rule as above. If both are
            // missing, the empty URL is still launched.
            val webUrl = if (latitude != null && longitude != null) {
                String.format(url, latitude, longitude)
            } else if (address != null) {
                String.format(urlByAddressMap, Uri.encode(address))
            } else ""
            val uri = Uri.parse(webUrl)
            // ACTION_VIEW with an https URI is normally handled by a browser.
            val intent = Intent(Intent.ACTION_VIEW, uri)
            currentActivity?.startActivity(intent)
        }
    }
}
