/*
 * Exposes a single-file upload view to JavaScript. Props set its title, media type and upload
 * storage settings. Commands ask for the upload result, open the photo dialog or tear the view
 * down. Its callbacks return as direct events by view id. The add click is gated by a weak set of
 * views rather than by swapping listeners: the view's one callback always runs, and it emits
 * onFirstClick only for views in that set. Tapping the image opens MultiShowActivity on its local
 * path when the view's context is an Activity.
 */
package com.zensarex.worker.rn_ui;

import android.app.Activity;

import com.zensarex.oss.Config;
import com.zensarex.worker.multishow.ImageTitle;
import com.zensarex.worker.multishow.MultiShowActivity;
import com.zensarex.worker.widgets.multiFile.ImageUploadData;
import com.zensarex.worker.widgets.singleFile.SingleImageUploadLayout;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * View manager for SingleImageUploadLayout. One manager serves every instance, so reactContext is
 * shared by all of them.
 */
public class NativeSingleUploadMulti extends SimpleViewManager<SingleImageUploadLayout> {

    /**
     * Overwritten by every createViewInstance and read by receiveCommand, so commands use the
     * context of whichever view was created last.
     */
    private ThemedReactContext reactContext;

    public static final String REACT_CLASS = "NativeSingleUploadMulti";

    public static final String EVENT_NAME_ON_FIRST_CLICK = "onFirstClick";

    public static final String EVENT_NAME_ON_FILE_PATH_CALL_BACK = "onFilePathCallBack";

    //命令ID
    private static final int HANDLE_GET_FILE_PATHS = 1;
    private static final String HANDLE_GET_FILE_PATHS_NAME = "getFilePaths";

    private static final int HANDLE_SHOW_TAKE_PHOTO = 2;
    private static final String HANDLE_SHOW_TAKE_PHOTO_NAME = "showTakePhoto";

    private static final int HANDLE_DESTROY = 3;
    private static final String HANDLE_DESTROY_NAME = "destroy";


    /**
     * The views whose interceptFirstClick is on.
     */
    private final Set<SingleImageUploadLayout> intercepting = Collections.newSetFromMap(new WeakHashMap<>());

    @Nonnull
    @Override
    protected SingleImageUploadLayout createViewInstance(@Nonnull ThemedReactContext reactContext) {
        this.reactContext = reactContext;
        // Uses the current activity when one is attached, which onImageListener later needs to
        // start MultiShowActivity.
        SingleImageUploadLayout layout = new SingleImageUploadLayout((reactContext.getCurrentActivity() == null ? reactContext : reactContext.getCurrentActivity()));
        layout.setReactContext(reactContext);
        layout.setOnCallBackListener(new SingleImageUploadLayout.OnCallBack() {

            @Override
            public void onAddClickListener() {
                // Membership is checked on each click, so toggling interceptFirstClick takes
                // effect at once. The event uses the context this view was created with.
                if (intercepting.contains(layout)) {
                    callJSOnFirstClick(reactContext, layout);
                }
            }

            @Override
            public void onDeleteClickListener(@NotNull ImageUploadData data) {
                // Defers to OnCallBack's own handling; nothing is sent to JS on delete.
                super.onDeleteClickListener(data);
            }

            @Override
            public void onImageListener(@NotNull ImageUploadData data) {
                super.onImageListener(data);
                // Without an Activity context, the tap does nothing beyond the base handling.
                if (layout.getContext() instanceof Activity) {
                    List<ImageTitle> imageTitles = new ArrayList<>();
                    // A null local path becomes an empty string, and the title is left empty.
                    imageTitles.add(new ImageTitle(data.getLocalPath() == null ? "" : data.getLocalPath(), ""));
                    // Opens at index 0, the list's only item.
                    MultiShowActivity.Companion.start((Activity) layout.getContext(), imageTitles, 0);
                }
            }
        });
        return layout;
    }

    @ReactProp(name = "interceptFirstClick", defaultBoolean = false)
    public void setInterceptFirstClick(SingleImageUploadLayout layout, Boolean enable) {
       // A null value (prop removed) turns interception off.
       if (Boolean.TRUE.equals(enable)) {
           // Adding or removing twice changes nothing, so repeated prop updates are harmless.
           intercepting.add(layout);
       } else {
           intercepting.remove(layout);
       }
    }


    @ReactProp(name = "multiType", defaultDouble = 0)
    public void setMultiType(SingleImageUploadLayout layout, Integer multiType) {
        // A value of 1 turns video off and 2 turns it on. Any other value, including the default
        // 0, leaves the setting as it was.
        if (multiType == 1) {
            layout.setVideoEnable(false);
        } else if (multiType == 2) {
            layout.setVideoEnable(true);
        }
    }

    @ReactProp(name = "title", defaultDouble = 0)
    public void setTitle(SingleImageUploadLayout layout, String title) {
        layout.setTitle(title);
    }

    //sts请求
    @ReactProp(name = "sts", defaultDouble = 0)
    public void setSTS(SingleImageUploadLayout layout, String url) {
        // Writes a static field that NativeGridUploadMulti also writes, so the last value set
        // applies to every upload view.
        Config.STS_SERVER_URL = url;
    }

    //bucketName
    @ReactProp(name = "bucketName")
    public void setBucketName(SingleImageUploadLayout layout, String url) {
        layout.setBucketName(url);
    }

    //EndPoint
    @ReactProp(name = "endpoint")
    public void setEndpoint(SingleImageUploadLayout layout, String url) {
        layout.setEndpoint(url);
    }

    /**
     * 发送事件给JS端
     *
     * @param reactContext 上下文
     */
    private void callJSOnFirstClick(@Nonnull ThemedReactContext reactContext, SingleImageUploadLayout layout) {
        WritableMap event = Arguments.createMap();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(layout.getId(), EVENT_NAME_ON_FIRST_CLICK, event);
    }

    /**
     * 发送事件给JS端
     *
     * @param reactContext 上下文
     */
    private void callJSIsAllSuccess(@Nonnull ThemedReactContext reactContext, SingleImageUploadLayout layout) {
        // Statuses 0 and 3 count as success, and any other counts as failure. For example, status
        // 3 with a null url sends isSuccess true and an empty path.
        boolean isOK = (layout.getData().getStatus() == 0) || (layout.getData().getStatus() == 3);
        WritableMap event = Arguments.createMap();
        event.putBoolean("isSuccess", isOK);//是否上传成功了
        if (isOK) {
            // path is added only on success, and a null URL is sent as an empty string.
            event.putString("path", layout.getData().getUrl() == null ? "" : layout.getData().getUrl());
        }
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(layout.getId(), EVENT_NAME_ON_FILE_PATH_CALL_BACK, event);
    }


    @Override
    public void updateProperties(@Nonnull SingleImageUploadLayout layout, ReactStylesDiffMap reactStyles) {
        super.updateProperties(layout, reactStyles);
    }


    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Both events are direct, with JS prop names equal to the event names.
        return MapBuilder.of(
                EVENT_NAME_ON_FIRST_CLICK, MapBuilder.of("registrationName", EVENT_NAME_ON_FIRST_CLICK),
                EVENT_NAME_ON_FILE_PATH_CALL_BACK, MapBuilder.of("registrationName", EVENT_NAME_ON_FILE_PATH_CALL_BACK)
        );
    }


    /**
     * 返回了方法列表
     *
     * @return 方法列表
     */
    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        //在这里我们可以定义命令的名字。通过一个map暴露给JS平台。
        return MapBuilder.of(
                HANDLE_GET_FILE_PATHS_NAME, HANDLE_GET_FILE_PATHS,
                HANDLE_SHOW_TAKE_PHOTO_NAME, HANDLE_SHOW_TAKE_PHOTO,
                HANDLE_DESTROY_NAME, HANDLE_DESTROY
        );
    }

    @Override
    public void receiveCommand(@NotNull SingleImageUploadLayout layout, int commandId, @Nullable ReadableArray args) {
        // Every case returns early when args is null, so JS must send an argument array, even an
        // empty one, for a command to run.
        switch (commandId) {
            case HANDLE_GET_FILE_PATHS: {
                if (args == null) {
                    return;
                }
                callJSIsAllSuccess(reactContext, layout);
            }
            break;

            case HANDLE_SHOW_TAKE_PHOTO: {
                if (args == null) {
                    return;
                }
                layout.showPhotoDialog();
            }
            break;

            case HANDLE_DESTROY: {
                if (args == null) {
                    return;
                }
                // onDestroy runs before the context is cleared. The view stays in intercepting
                // until it is garbage-collected.
                layout.onDestroy();
                layout.setReactContext(null);
            }
            break;

            default:
                break;
        }
    }

    @Nonnull
    @Override
    public String getName() {
        // JS finds this manager by the returned name.
        return REACT_CLASS;
    }


}
