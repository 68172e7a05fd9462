/*
 * The app's start under the React Native host stand-in (see README): run with
 *   mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 * It creates the app from the manifest, takes the packages from MainApplication's host, creates
 * their modules and view managers on a React context bound to a started activity, calls a few
 * module methods as JS would, and prints what came back.
 */
package com.zensarex.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.uimanager.ViewManager;
import com.zensarex.oss.Config;
import com.zensarex.worker.rn.NativeAppInfo;
import com.zensarex.worker.rn.NativeMap;
import com.zensarex.worker.rn.NativePush;
import com.zensarex.worker.rn.ToastModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private static void print(String line) {
        System.out.println("[start] " + line);
    }

    private static PromiseImpl promise(String label) {
        Callback resolve = args -> print(label + " resolved " + Arrays.toString(args));
        Callback reject = args -> print(label + " rejected " + Arrays.toString(args));
        return new PromiseImpl(resolve, reject);
    }

    @Test
    public void start() {
        print("application: " + RuntimeEnvironment.getApplication().getClass().getName()
                + ", STS " + Config.STS_SERVER_URL);
        ReactHost host = HostActivity.startHost();
        for (NativeModule module : host.modules) print("native module: " + module.getName());
        for (ViewManager manager : host.viewManagers) {
            if (manager.getClass().getName().startsWith("com.zensarex")) print("view manager: " + manager.getName());
        }

        host.module(ToastModule.class).show("你好，师傅", 0);
        print("ToastExample.show -> toast \"" + ShadowToast.getTextOfLatestToast() + "\"");
        host.module(ToastModule.class).measureLayout(args -> print("ToastExample.measureLayout callback " + Arrays.toString(args)));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));

        host.module(NativeAppInfo.class).getAppVersionName(promise("NativeAppInfo.getAppVersionName"));
        host.module(NativePush.class).checkStatus(promise("NativePush.checkStatus"));
        host.module(NativePush.class).addAlias("worker_1001", promise("NativePush.addAlias(worker_1001)"));
        host.module(NativePush.class).addAlias("", promise("NativePush.addAlias(\"\")"));

        host.module(NativeMap.class).show("39.915", "116.404", null);
        print("NativeMap.show -> " + shadowOf(host.activity).getNextStartedActivity().getData());
        print("JS events: " + host.jsCalls);
    }
}
