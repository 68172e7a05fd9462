/*
 * Plays one fixed remote video: onCreate binds the layout's player to the URL and starts it, and
 * onDestroy releases that player.
 */
package com.zensarex.worker

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class LiveTestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_live)

        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).setUp("http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4",false,"AAAA")
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).startPlayLogic()
    }

    override fun onDestroy() {
        // Release runs before super.onDestroy, while the player view can still be found by id.
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).release()
        super.onDestroy()
    }


}
