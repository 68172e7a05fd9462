/*
 * Exposes a video player to JavaScript as a native view. The url prop sets what it plays, three
 * commands start, pause or release it, and its status callbacks return to JS as
 * onPlayStatusChanged events. Unlike the upload managers, it keeps no fields shared between views;
 * each listener closes over its own context and player.
 */
package com.zensarex.worker.rn_ui;

import com.zensarex.worker.widgets.gsyVideoPlayer.EmptyControlVideo;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

public class NativeLiveVideoPlayer extends SimpleViewManager<EmptyControlVideo> {

    public static final String REACT_CLASS = "NativeLiveVideoPlayer";
    private static final String EVENT_NAME_ON_PLAY_STATUS_CHANGED = "onPlayStatusChanged";

    private static final String HANDLE_START_PLAY_NAME = "startPlay";
    private static final String HANDLE_PAUSE_PLAY_NAME = "pausePlay";
    private static final String HANDLE_DESTROY_NAME = "destroy";
    private static final int HANDLE_START_PLAY_ID = 1;
    private static final int HANDLE_PAUSE_PLAY_ID = 2;
    private static final int HANDLE_DESTROY_ID = 3;

    @Nonnull
    @Override
    protected EmptyControlVideo createViewInstance(@Nonnull ThemedReactContext reactContext) {
        // Uses the current activity when one is attached and the React context otherwise.
        EmptyControlVideo player = new EmptyControlVideo((reactContext.getCurrentActivity() == null ? reactContext : reactContext.getCurrentActivity()));
        // Maps error, play and pause to status codes -1, 1 and 0. Each code is sent with this
        // player's view id, so only its handler receives it.
        player.setOnPlayStatusListener(new EmptyControlVideo.OnPlayStatusListener() {
            @Override
            public void error() {
                callJSChangeStatus(reactContext, player, -1);
            }

            @Override
            public void play() {
                callJSChangeStatus(reactContext, player, 1);
            }

            @Override
            public void pause() {
                callJSChangeStatus(reactContext, player, 0);
            }
        });
        return player;
    }

    @ReactProp(name = "url", defaultDouble = 0)
    public void setUrl(EmptyControlVideo layout, String url) {
        // Each url change runs setUp again on the same player.
        layout.setUp(url, false, "");
    }

    /**
     * 发送播放状态改变事件给JS
     * -1是错误
     * 0是暂停
     * 1是播放
     *
     * @param reactContext reactContext
     * @param layout       layout
     * @param status       status
     */
    private void callJSChangeStatus(@Nonnull ThemedReactContext reactContext, EmptyControlVideo layout, int status) {
        WritableMap event = Arguments.createMap();
        // The code is sent as a string; a pause, for example, sends status "0", so JS compares
        // against strings, not numbers.
        event.putString("status", String.valueOf(status));
        reactContext.getJSModule(RCTEventEmitter.class).receiveEvent(layout.getId(), EVENT_NAME_ON_PLAY_STATUS_CHANGED, event);
    }

    @Override
    public void updateProperties(@Nonnull EmptyControlVideo layout, ReactStylesDiffMap reactStyles) {
        super.updateProperties(layout, reactStyles);
    }

    @Nullable
    @Override
    public Map getExportedCustomDirectEventTypeConstants() {
        // One direct event, whose JS prop name is the event name itself.
        return MapBuilder.of(
                EVENT_NAME_ON_PLAY_STATUS_CHANGED, MapBuilder.of("registrationName", EVENT_NAME_ON_PLAY_STATUS_CHANGED)
        );
    }

    @Nullable
    @Override
    public Map<String, Integer> getCommandsMap() {
        // receiveCommand switches on these IDs, so each name and its ID must change together.
        return MapBuilder.of(
                HANDLE_START_PLAY_NAME, HANDLE_START_PLAY_ID,
                HANDLE_PAUSE_PLAY_NAME, HANDLE_PAUSE_PLAY_ID,
                HANDLE_DESTROY_NAME, HANDLE_DESTROY_ID
        );
    }

    @Override
    public void receiveCommand(@NotNull EmptyControlVideo player, int commandId, @Nullable ReadableArray args) {
        // Every case returns early when args is null, so JS must send an argument array, even an
        // empty one, for a command to run.
        switch (commandId) {
            case HANDLE_START_PLAY_ID: {
                if (args == null) {
                    return;
                }
                player.startPlay();
            }
            break;

            case HANDLE_PAUSE_PLAY_ID: {
                if (args == null) {
                    return;
                }
                player.pausePlay();
            }
            break;
            case HANDLE_DESTROY_ID: {
                if (args == null) {
                    return;
                }
                // release acts on the player alone; the manager holds nothing for this view that
                // needs clearing.
                player.release();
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
