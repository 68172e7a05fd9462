/*
 * Stand-in for GSYVideoPlayer's VideoAllCallBack (the library is not served): only the callbacks
 * that the stand-in player sends.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface VideoAllCallBack {
    void onStartPrepared(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    void onAutoComplete(String url, Object... objects);

    void onPlayError(String url, Object... objects);
}
