/*
 * Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (the library is not served): a player view
 * over android.media.MediaPlayer. It keeps GSY's state constants, drives the changeUiTo* methods
 * as the state changes, reports to a VideoAllCallBack, and only has what this app's player
 * overrides, reads or calls.
 */
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.IGSYSurfaceListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.render.GSYRenderView;

public class StandardGSYVideoPlayer extends FrameLayout implements IGSYSurfaceListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;
    protected GSYRenderView mTextureView;
    protected ViewGroup mTextureViewContainer;
    protected int mRotate;
    protected Object mEffectFilter;
    protected float[] mMatrixGL;
    protected Object mRenderer;
    protected int mMode;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mUrl;
    protected String mTitle;
    protected MediaPlayer mMediaPlayer;
    protected Surface mSurface;
    protected VideoAllCallBack mVideoAllCallBack;
    private GestureDetector gestureDetector;

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    /**
     * fullFlag is ignored here; the library uses it to mark the fullscreen copy of the player.
     */
    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    protected void init(Context context) {
        mTextureViewContainer = new FrameLayout(context);
        addView(mTextureViewContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                touchDoubleUp();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                clearUi();
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                mChangePosition = false;
                mChangeVolume = false;
                mBrightness = false;
                // A vertical scroll only sets mChangeVolume; nothing here changes volume or
                // brightness, unlike the library, which adjusts them on vertical drags.
                touchSurfaceMoveFullLogic(Math.abs(distanceX), Math.abs(distanceY));
                if (mChangePosition && mMediaPlayer != null && mCurrentState == CURRENT_STATE_PLAYING) {
                    // Seeks 100 ms per whole pixel of this scroll step, truncated before scaling:
                    // a distanceX of 4.7 moves back 400 ms, a drag to the right moves forward, and
                    // the result is clamped at 0.
                    mMediaPlayer.seekTo(Math.max(0, mMediaPlayer.getCurrentPosition() - (int) distanceX * 100));
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    /** The layout put over the video; 0 shows the video alone. */
    public int getLayoutId() {
        return 0;
    }

    /**
     * cacheWithPlay is ignored, so playback always streams straight from the url without a cache,
     * and the result is always true.
     */
    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        release();
        mUrl = url;
        mTitle = title;
        setStateAndUi(CURRENT_STATE_NORMAL);
        return true;
    }

    public void startPlayLogic() {
        prepareVideo();
    }

    protected void prepareVideo() {
        release();
        addTextureView();
        MediaPlayer player = new MediaPlayer();
        mMediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            // Listeners of a player already released by a later prepareVideo or release see a
            // different mMediaPlayer and are ignored.
            if (mp != mMediaPlayer) return;
            mp.start();
            setStateAndUi(CURRENT_STATE_PLAYING);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mUrl, mTitle, this);
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (mp != mMediaPlayer) return false;
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
            } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                setStateAndUi(CURRENT_STATE_PLAYING);
            }
            return true;
        });
        player.setOnCompletionListener(mp -> {
            if (mp != mMediaPlayer) return;
            setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
            if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mUrl, mTitle, this);
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mMediaPlayer) onError(what, extra);
            return true;
        });
        if (mSurface != null) player.setSurface(mSurface);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mUrl, mTitle, this);
        try {
            player.setDataSource(getContext(), Uri.parse(mUrl == null ? "" : mUrl));
            player.prepareAsync();
        } catch (Exception e) {
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void onError(int what, int extra) {
        // release resets the state to normal without a UI callback, then the error state drives
        // changeUiToError.
        release();
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mUrl, mTitle, this, what, extra);
    }

    protected void addTextureView() {
        mTextureView = new GSYRenderView();
        mTextureView.addView(getContext(), mTextureViewContainer, mRotate, this, this,
                mEffectFilter, mMatrixGL, mRenderer, mMode);
    }

    @Override
    public void onSurfaceAvailable(Surface surface) {
        mSurface = surface;
        if (mMediaPlayer != null) mMediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceDestroyed(Surface surface) {
        mSurface = null;
        if (mMediaPlayer != null) mMediaPlayer.setSurface(null);
    }

    /** Play, pause or resume, by the current state. */
    protected void clickStartIcon() {
        switch (mCurrentState) {
            case CURRENT_STATE_PLAYING:
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                mMediaPlayer.pause();
                setStateAndUi(CURRENT_STATE_PAUSE);
                break;
            case CURRENT_STATE_PAUSE:
                mMediaPlayer.start();
                setStateAndUi(CURRENT_STATE_PLAYING);
                break;
            case CURRENT_STATE_PREPAREING:
                break;
            default:
                startPlayLogic();
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mCurrentState = CURRENT_STATE_NORMAL;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setVideoAllCallBack(VideoAllCallBack callBack) {
        mVideoAllCallBack = callBack;
    }

    /**
     * A state not listed in the switch is stored with no UI callback.
     */
    protected void setStateAndUi(int state) {
        mCurrentState = state;
        switch (state) {
            case CURRENT_STATE_NORMAL: changeUiToNormal(); break;
            case CURRENT_STATE_PREPAREING: changeUiToPreparingShow(); break;
            case CURRENT_STATE_PLAYING: changeUiToPlayingShow(); break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: changeUiToPlayingBufferingShow(); break;
            case CURRENT_STATE_PAUSE: changeUiToPauseShow(); break;
            case CURRENT_STATE_AUTO_COMPLETE: changeUiToCompleteShow(); break;
            case CURRENT_STATE_ERROR: changeUiToError(); break;
        }
    }

    /** A tap on the video hides the controls of the current state. */
    private void clearUi() {
        switch (mCurrentState) {
            case CURRENT_STATE_PREPAREING: changeUiToPrepareingClear(); break;
            case CURRENT_STATE_PLAYING_BUFFERING_START: changeUiToPlayingBufferingClear(); break;
            case CURRENT_STATE_AUTO_COMPLETE: changeUiToCompleteClear(); break;
            default: changeUiToClear();
        }
    }

    /** Horizontal moves change the position, vertical ones the volume. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        if (absDeltaX >= absDeltaY) {
            mChangePosition = true;
        } else {
            mChangeVolume = true;
        }
    }

    protected void touchDoubleUp() {
        clickStartIcon();
    }

    protected void changeUiToNormal() {}

    protected void changeUiToPreparingShow() {}

    protected void changeUiToPlayingShow() {}

    protected void changeUiToPauseShow() {}

    protected void changeUiToPlayingBufferingShow() {}

    protected void changeUiToCompleteShow() {}

    protected void changeUiToError() {}

    protected void changeUiToPrepareingClear() {}

    protected void changeUiToPlayingBufferingClear() {}

    protected void changeUiToClear() {}

    protected void changeUiToCompleteClear() {}
}
