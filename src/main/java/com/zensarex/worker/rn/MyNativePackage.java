/*
 * Hands React Native this app's native modules. createNativeModules builds ten modules, all given
 * the same application context, while createViewManagers adds no views.
 */
package com.zensarex.worker.rn;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

public class MyNativePackage implements ReactPackage {
    @Nonnull
    @Override
    public List<ViewManager> createViewManagers(@Nonnull ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Nonnull
    @Override
    public List<NativeModule> createNativeModules(@Nonnull ReactApplicationContext reactContext) {
        // A fresh list and fresh module instances are made on every call, so no module object is
        // reused across calls; the list order here is the order handed to React Native.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new ToastModule(reactContext));//Toast模块
        modules.add(new NativeMakeCall(reactContext));//电话
        modules.add(new NativeDownLoad(reactContext));//下载
        modules.add(new NativeMap(reactContext));//地图导航
        modules.add(new NativePageJump(reactContext));//页面跳转
        modules.add(new NativePush(reactContext));//push通知
        modules.add(new NativeTakePhoto(reactContext));
        modules.add(new NativeMultiShow(reactContext));//查看多个图片
        modules.add(new NativeSplashScreen(reactContext)); //欢迎页
        modules.add(new NativeAppInfo(reactContext)); //App 的信息
        return modules;
    }
}
