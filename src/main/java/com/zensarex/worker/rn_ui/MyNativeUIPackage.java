/*
 * Hands React Native three view managers, for the video player, the upload grid and the single
 * upload, and no native modules.
 */
package com.zensarex.worker.rn_ui;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class MyNativeUIPackage implements ReactPackage {
    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list, and each call builds new manager instances
        // rather than reusing earlier ones.
        return Arrays.asList(new NativeLiveVideoPlayer(),
                //宫格多文件上传
                new NativeGridUploadMulti(),
                //单文件上传
                new NativeSingleUploadMulti()
        );
    }

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
