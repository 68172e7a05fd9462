/*
 * Stand-in for GSYVideoPlayer's GSYRenderView (the library is not served): a TextureView put in the
 * player's container whose surface goes to the player. The GL effect, matrix and renderer arguments
 * are kept in the signature and not used.
 */
package com.shuyu.gsyvideoplayer.render;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.IGSYSurfaceListener;

public class GSYRenderView {
    protected View mShowView;

    public void addView(Context context, ViewGroup textureViewContainer, int rotate,
                        IGSYSurfaceListener surfaceListener, Object videoParamsListener,
                        Object effectFilter, float[] transform, Object renderer, int mode) {
        // Always a TextureView, whatever the render mode; the library can also render through a
        // SurfaceView or a GL surface view, chosen by its render type setting.
        TextureView textureView = new TextureView(context);
        textureView.setRotation(rotate);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            private Surface surface;

            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                surfaceListener.onSurfaceAvailable(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surfaceListener.onSurfaceDestroyed(surface);
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        textureViewContainer.removeAllViews();
        textureViewContainer.addView(textureView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        mShowView = textureView;
    }

    public View getShowView() {
        return mShowView;
    }
}
