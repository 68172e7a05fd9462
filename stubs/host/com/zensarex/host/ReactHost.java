/*
 * React Native host stand-in (see README). React Native's JS engine and JNI bridge cannot load on
 * a JVM, so this plays the host: it takes the packages from MainApplication's own
 * ReactNativeHost, creates their native modules and view managers on a ReactApplicationContext,
 * binds that context to an activity, and backs it with a CatalystInstance proxy that runs queues
 * inline, hands out the app's modules and records every JS module call (the events JS would get).
 */
package com.zensarex.host;

import android.app.Activity;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.zensarex.worker.MainApplication;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class ReactHost {
    /** One call made on a JavaScriptModule, e.g. RCTEventEmitter.receiveEvent(tag, name, map). */
    public static final class JsCall {
        public final Class<?> module;
        public final String method;
        public final List<Object> args;

        JsCall(Class<?> module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? List.of() : Arrays.asList(args);
        }

        @Override
        public String toString() {
            return module.getSimpleName() + "." + method + args;
        }
    }

    public final List<JsCall> jsCalls = new ArrayList<>();
    public final List<NativeModule> modules = new ArrayList<>();
    public final List<ViewManager> viewManagers = new ArrayList<>();
    public final ReactApplicationContext reactContext;
    public final Activity activity;

    private ReactHost(Activity activity) throws Exception {
        this.activity = activity;
        MainApplication app = (MainApplication) activity.getApplication();
        reactContext = new ReactApplicationContext(app);
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (Object p : (List<?>) getPackages.invoke(app.getReactNativeHost())) {
            ReactPackage reactPackage = (ReactPackage) p;
            // React Native's own core modules and views (MainReactPackage) belong to the real host
            if (!(reactPackage instanceof TurboReactPackage)) {
                modules.addAll(reactPackage.createNativeModules(reactContext));
                viewManagers.addAll(reactPackage.createViewManagers(reactContext));
            }
        }
        reactContext.initializeWithInstance(catalystInstance());
        reactContext.onHostResume(activity);
    }

    /** Creates the host for an activity that is already started. */
    public static ReactHost start(Activity activity) {
        try {
            return new ReactHost(activity);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public <T extends NativeModule> T module(Class<T> type) {
        for (NativeModule module : modules) {
            if (type.isInstance(module)) return type.cast(module);
        }
        return null;
    }

    public NativeModule module(String name) {
        for (NativeModule module : modules) {
            if (module.getName().equals(name)) return module;
        }
        return null;
    }

    public ViewManager viewManager(String name) {
        for (ViewManager manager : viewManagers) {
            if (manager.getName().equals(name)) return manager;
        }
        return null;
    }

    public ThemedReactContext themedContext() {
        return new ThemedReactContext(reactContext, activity);
    }

    /** The JS calls of one method, e.g. "receiveEvent" or "emit". */
    public List<JsCall> calls(String method) {
        List<JsCall> result = new ArrayList<>();
        for (JsCall call : jsCalls) {
            if (call.method.equals(method)) result.add(call);
        }
        return result;
    }

    private CatalystInstance catalystInstance() {
        MessageQueueThread inline = proxy(MessageQueueThread.class, (p, m, a) -> {
            switch (m.getName()) {
                // React Native's MessageQueueThread posts the runnable to its own thread. Here it
                // runs at once on the caller's thread, and isOnThread answers true for every
                // queue, so queued work finishes before the call returns.
                case "runOnQueue": ((Runnable) a[0]).run(); return true;
                case "isOnThread": return true;
                case "callOnQueue": {
                    FutureTask<Object> task = new FutureTask<>((Callable<Object>) a[0]);
                    task.run();
                    return task;
                }
                default: return null;
            }
        });
        ReactQueueConfiguration queues = proxy(ReactQueueConfiguration.class,
                (p, m, a) -> m.getReturnType() == MessageQueueThread.class ? inline : null);
        return proxy(CatalystInstance.class, (p, m, a) -> {
            switch (m.getName()) {
                case "getReactQueueConfiguration": return queues;
                case "getNativeModules": return new ArrayList<>(modules);
                case "getNativeModule":
                    return a[0] instanceof String ? module((String) a[0]) : module(asModuleClass(a[0]));
                case "hasNativeModule":
                    return a[0] instanceof String ? module((String) a[0]) != null : module(asModuleClass(a[0])) != null;
                case "getJSModule": {
                    Class<?> module = (Class<?>) a[0];
                    return proxy(module, (p2, m2, a2) -> {
                        // In React Native a JS module proxy sends each call over the bridge to
                        // JavaScript. Here the call is only recorded in jsCalls, and it returns
                        // nothing.
                        jsCalls.add(new JsCall(module, m2.getName(), a2));
                        return null;
                    });
                }
                default: return null;
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends NativeModule> asModuleClass(Object type) {
        return (Class<? extends NativeModule>) type;
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) {
                switch (m.getName()) {
                    case "equals": return p == a[0];
                    case "hashCode": return System.identityHashCode(p);
                    default: return "StandIn" + type.getSimpleName();
                }
            }
            Object result = handler.invoke(p, m, a);
            // Any CatalystInstance, queue or JS module method not handled above gives false, zero
            // or null here instead of doing its real work.
            return result == null ? defaultValue(m) : result;
        });
    }

    private static Object defaultValue(Method m) {
        Class<?> t = m.getReturnType();
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == double.class) return 0d;
        if (t == float.class) return 0f;
        return null;
    }
}
