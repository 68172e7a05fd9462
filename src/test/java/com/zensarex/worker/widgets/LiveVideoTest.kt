package com.zensarex.worker.widgets

import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.zensarex.host.HostActivity
import com.zensarex.host.ReactHost
import com.zensarex.worker.LiveTestActivity
import com.zensarex.worker.R
import com.zensarex.worker.rn_ui.NativeLiveVideoPlayer
import com.zensarex.worker.widgets.gsyVideoPlayer.EmptyControlVideo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LiveVideoTest {
    private lateinit var host: ReactHost
    private val app get() = RuntimeEnvironment.getApplication()
    private val manager get() = host.viewManager(NativeLiveVideoPlayer.REACT_CLASS) as NativeLiveVideoPlayer

    @Before
    fun setUp() {
        host = HostActivity.startHost()
    }

    private fun source(url: String) = DataSource.toDataSource(app, Uri.parse(url))

    private fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    private fun player(url: String): EmptyControlVideo {
        val player = manager.createView(31, host.themedContext(), ReactStylesDiffMap(JavaOnlyMap.of("url", url)), null, null)
        host.activity.setContentView(player, ViewGroup.LayoutParams(640, 360))
        idle()
        return player
    }

    private fun command(player: EmptyControlVideo, id: Int) = manager.receiveCommand(player, id, JavaOnlyArray())

    private fun statuses() = host.calls("receiveEvent").filter { it.args[1] == "onPlayStatusChanged" }
        .map { (it.args[2] as ReadableMap).getString("status") }

    private fun spinner(player: EmptyControlVideo) = player.findViewById<View>(R.id.progressBar).visibility

    @Test
    fun playPausePlayReportsStatusesAndShowsTheSiteHours() {
        val url = "rtmp://live.example/site/1001"
        ShadowMediaPlayer.addMediaInfo(source(url), ShadowMediaPlayer.MediaInfo(60_000, 500))
        val player = player(url)
        manager.receiveCommand(player, 1, null)
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.currentState)

        command(player, 1)
        assertEquals(View.VISIBLE, spinner(player))
        idle(500)
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
        assertEquals(View.GONE, spinner(player))
        val toast = player.findViewById<TextView>(R.id.tv_toast)
        assertTrue(toast.text.startsWith("工地施工时间"))
        command(player, 2)
        command(player, 2)
        command(player, 1)
        assertEquals(listOf("1", "0", "1"), statuses())
        idle(20_000)
        assertEquals(View.GONE, toast.visibility)
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
        command(player, 3)
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.currentState)
    }

    @Test
    fun aSourceThatFailsReportsAnError() {
        val url = "rtmp://live.example/site/404"
        ShadowMediaPlayer.addException(source(url), IOException("unreachable"))
        val player = player(url)
        command(player, 1)
        idle()
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_ERROR, player.currentState)
        assertEquals("-1", statuses().last())
        assertEquals(View.GONE, spinner(player))
        // no late connection timeout after the error
        val reported = statuses()
        idle(20_000)
        assertEquals(reported, statuses())
    }

    @Test
    fun aCameraThatNeverAnswersTimesOutAfterTwentySeconds() {
        val url = "rtmp://live.example/site/silent"
        ShadowMediaPlayer.addMediaInfo(source(url), ShadowMediaPlayer.MediaInfo(60_000, -1))
        val player = player(url)
        var timedOut = false
        player.setConnectTimeOut { timedOut = true }
        command(player, 1)
        idle(19_999)
        assertEquals(View.VISIBLE, spinner(player))
        assertEquals(emptyList<String>(), statuses())
        idle(1)
        assertTrue(timedOut)
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.currentState)
        assertEquals(View.GONE, spinner(player))
        assertEquals("未连上您家工地的摄像机，请稍后再试", player.findViewById<TextView>(R.id.tv_toast).text.toString())
        assertEquals(listOf("-1"), statuses())
    }

    @Test
    fun testVideoScreenOpensAndPlays() {
        ShadowMediaPlayer.addMediaInfo(
            source("http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4"),
            ShadowMediaPlayer.MediaInfo(30_000, 0))
        val screen = Robolectric.buildActivity(LiveTestActivity::class.java).setup()
        idle()
        val player = screen.get().findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer)
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_PLAYING, player.currentState)
        screen.pause().stop().destroy()
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_NORMAL, player.currentState)
    }
}
