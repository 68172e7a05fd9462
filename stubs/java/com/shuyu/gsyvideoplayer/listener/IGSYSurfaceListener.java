/*
 * Stand-in for GSYVideoPlayer's surface listener: the render view hands its surface to the player.
 */
package com.shuyu.gsyvideoplayer.listener;

import android.view.Surface;

public interface IGSYSurfaceListener {
    void onSurfaceAvailable(Surface surface);

    void onSurfaceDestroyed(Surface surface);
}
