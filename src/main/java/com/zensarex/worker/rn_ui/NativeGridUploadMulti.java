/*
 * Exposes an upload grid of images and videos to JavaScript as a native view. Props from JS set
 * each grid's limit, media type, earlier image URLs and upload storage settings. Commands from JS
 * ask for the upload result, open the photo dialog or tear the grid down. The grid's callbacks
 * come back as direct events addressed by view id. Size changes pass through a per-grid cache of
 * the last dp height, so JS hears only real changes.
 */
package com.zensarex.worker.rn_ui;

import com.zensarex.oss.Config;
import com.zensarex.worker.utils.SizeUtils;
import com.zensarex.worker.widgets.multiFile.AddImageGridLayout;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * View manager for AddImageGridLayout. A single manager serves every grid it creates, so the
 * reactContext field is shared by all those grids; the last height is kept per grid.
 */
public class NativeGridUploadMulti extends SimpleViewManager<AddImageGridLayout> {

    /**
     * Overwritten by every createViewInstance. The first-click handler and receiveCommand read it,
     * so they use the context of whichever grid was created last, not necessarily their own.
     */
    private ThemedReactContext reactContext;

    //每个grid上一次的高度，默认是0
    private final Map<AddImageGridLayout, Integer> lastHeights = new WeakHashMap<>();

    public static final String REACT_CLASS = "NativeGridUploadMulti";

    public static final String EVENT_NAME_ON_FIRST_CLICK = "onFirstClick";

    public static final String UPLOAD_COMPLETED = "uploadCompleted";

    public static final String EVENT_NAME_ON_FILE_PATH_CALL_BACK = "onFilePathCallBack";

    public static final String EVENT_NAME_ON_SIZE_CHANGE = "onContentSizeChange";

    //命令ID
    private static final int HANDLE_GET_FILE_PATHS = 1;
    /**
     * getCommandsMap pairs each name with its ID for JS, and receiveCommand switches on the IDs,
     * so a name and its ID must change together.
     */
    private static final String HANDLE_GET_FILE_PATHS_NAME = "getFilePaths";

    private static final int HANDLE_SHOW_TAKE_PHOTO = 2;
    private static final String HANDLE_SHOW_TAKE_PHOTO_NAME = "showTakePhoto";

    private static final int HANDLE_DESTROY = 3;
    private static final String HANDLE_DESTROY_NAME = "destroy";

    @Nonnull
    @Override
    protected AddImageGridLayout createViewInstance(@Nonnull ThemedReactContext reactContext) {
        this.reactContext = reactContext;
        // Uses the current activity when one is attached and the React context otherwise, so the
        // grid's context is an Activity whenever one exists.
        AddImageGridLayout layout = new AddImageGridLayout((reactContext.getCurrentActivity() == null ? reactContext : reactContext.getCurrentActivity()));
        layout.setReactContext(reactContext);
        // The width is dropped, and callJSOnSizeChange recomputes the height from the image count
        // instead of using the value passed here.
        layout.setOnSizeChange((width, height) -> {
            callJSOnSizeChange(reactContext, layout, height);
        });
        return layout;
    }

    @ReactProp(name = "interceptFirstClick", defaultBoolean = false)
    public void setInterceptFirstClick(AddImageGridLayout layout, Boolean enable) {
        // A null value (prop removed) turns interception off.
        if (Boolean.TRUE.equals(enable)) {
            layout.setOnFirstAddClickListener(() -> {
                callJSOnFirstClick(reactContext, layout);
            });
        } else {
            layout.setOnFirstAddClickListener(null);
        }
    }

    @ReactProp(name = "maxCount", defaultDouble = 0)
    public void setMaxCount(AddImageGridLayout layout, Integer count) {
        layout.setMaxCount(count);
    }

    @ReactProp(name = "lastImageUrls")
    public void setLastImageUrls(AddImageGridLayout layout, ReadableArray array) {
        List<String> urls = null;
        try {
            Gson gson = new Gson();
            // Parses the array's string form as a JSON list of strings, so ["a.jpg","b.jpg"] gives
            // two URLs. A JsonSyntaxException is swallowed, and setLastImages then receives null.
            urls = gson.fromJson(array.toString(), new TypeToken<List<String>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
        }
        layout.setLastImages(urls);
    }

    @ReactProp(name = "multiType", defaultDouble = 0)
    public void setMultiType(AddImageGridLayout layout, Integer multiType) {
        // A value of 1 turns video off and 2 turns it on. Any other value, including the default
        // 0, leaves the grid's video setting as it was.
        if (multiType == 1) {
            layout.setVideoEnable(false);
        } else if (multiType == 2) {
            layout.setVideoEnable(true);
        }
    }

    //sts请求
    @ReactProp(name = "sts", defaultDouble = 0)
    public void setSTS(AddImageGridLayout layout, String url) {
        // Writes a static field, so the last value set wins for every grid and for
        // NativeSingleUploadMulti, which writes the same field.
        Config.STS_SERVER_URL = url;
    }

    //bucketName
    @ReactProp(name = "bucketName")
    public void setBucketName(AddImageGridLayout layout, String url) {
        layout.setBucketName(url);
    }

    //EndPoint
    @ReactProp(name = "endpoint")
    public void setEndpoint(AddImageGridLayout layout, String url) {
        layout.setEndpoint(url);
    }

    /**
     * 发送事件给JS端
     *
     * @param reactContext 上下文
     */
    private void callJSOnSizeChange(@Nonnull ThemedReactContext reactContext, AddImageGridLayout layout, int height) {
        //计算高度，判断是否与上一次高度一致，一致不通知

        int dpHeight = getHeightDP(layout);
        // Sends only when the grid's dp height changes. Because its last height starts at 0, a
        // first height of 0 is never sent.
        Integer lastHeight = lastHeights.get(layout);
        // A grid missing from the map counts as height 0. For example, heights 0, 110, 110, 220
        // send events only for 110 and 220.
        if ((lastHeight == null ? 0 : lastHeight) == dpHeight) {
            return;
        } else {
            WritableMap event = Arguments.createMap();
            event.putDouble("height", dpHeight);
            // A direct event addressed by this grid's view id, so only that grid's
            // onContentSizeChange handler receives it.
            reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(
                    layout.getId(),
                    EVENT_NAME_ON_SIZE_CHANGE,
                    event);
            // Stored only after sending, so an identical next height is suppressed. Weak keys let
            // a discarded grid drop out of the map with no explicit removal.
            lastHeights.put(layout, dpHeight);
        }
    }

    private int getHeightDP(AddImageGridLayout layout) {
        // Caps the counted items at maxCount, so the height never reflects more items than the
        // limit. A maxCount of 0 always gives height 0.
        int count = Math.min(layout.getImageCount(), layout.getMaxCount());
        // Rows hold three items, and each row is one item width tall. For example, 4 images with
        // maxCount 9 and item width 300px give ceil(4/3) = 2 rows, or 600px, before the conversion
        // to dp.
        return SizeUtils.INSTANCE.px2dp((float) (Math.ceil(count / 3.0) * layout.getItemWidth()));
    }

    /**
     * 发送事件给JS端
     *
     * @param reactContext 上下文
     */
    private void callJSOnFirstClick(@Nonnull ThemedReactContext reactContext, AddImageGridLayout layout) {
        WritableMap event = Arguments.createMap();
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(layout.getId(), EVENT_NAME_ON_FIRST_CLICK, event);
    }

    /**
     * 发送事件给JS端
     *
     * @param reactContext 上下文
     * @param isAllSuccess 是否都成功了
     */
    private void callJSIsAllSuccess(@Nonnull ThemedReactContext reactContext, AddImageGridLayout layout, Boolean isAllSuccess) {
        WritableMap event = Arguments.createMap();
        event.putBoolean("isAllSuccess", isAllSuccess);//是否都上传成功了

        // Paths are added only on full success. On failure JS gets isAllSuccess false and no
        // uploadOSSPaths key.
        if (isAllSuccess) {
            WritableNativeArray writableMapArray = new WritableNativeArray();
            // A null URL list still yields an empty array, so uploadOSSPaths is always present
            // when isAllSuccess is true.
            if (layout.getOSSImageUrls() != null) {
                for (String s : layout.getOSSImageUrls()) {
                    writableMapArray.pushString(s);
                }
            }
            event.putArray("uploadOSSPaths", writableMapArray);
        }
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(layout.getId(), EVENT_NAME_ON_FILE_PATH_CALL_BACK, event);
    }


    @Override
    public void updateProperties(@Nonnull AddImageGridLayout layout, ReactStylesDiffMap reactStyles) {
        super.updateProperties(layout, reactStyles);
    }


    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // Registers each event as a direct event whose JS prop name equals the event name; for
        // example, a prop named onContentSizeChange receives that event.
        return MapBuilder.of(
                EVENT_NAME_ON_FIRST_CLICK, MapBuilder.of("registrationName", EVENT_NAME_ON_FIRST_CLICK),
                EVENT_NAME_ON_FILE_PATH_CALL_BACK, MapBuilder.of("registrationName", EVENT_NAME_ON_FILE_PATH_CALL_BACK),
                EVENT_NAME_ON_SIZE_CHANGE, MapBuilder.of("registrationName", EVENT_NAME_ON_SIZE_CHANGE),
                UPLOAD_COMPLETED, MapBuilder.of("registrationName", UPLOAD_COMPLETED)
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
                HANDLE_SHOW_TAKE_PHOTO_NAME,HANDLE_SHOW_TAKE_PHOTO,
                HANDLE_DESTROY_NAME, HANDLE_DESTROY
        );
    }
    @Override
    public void receiveCommand(@NotNull AddImageGridLayout layout, int commandId, @Nullable ReadableArray args) {
        // Each case returns early when args is null, so JS must send an argument array, even an
        // empty one, for a command to run.
        switch (commandId) {
            case HANDLE_GET_FILE_PATHS: {
                if (args == null) {
                    return;
                }
                // Reads isAllImageOk at call time and answers through the onFilePathCallBack
                // event, since receiveCommand returns nothing to JS.
                callJSIsAllSuccess(reactContext, layout, layout.isAllImageOk());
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
                // onDestroy runs before the context is cleared, so the grid still holds its
                // context during teardown.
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
        // JS looks this manager up by the returned name.
        return REACT_CLASS;
    }


}
