/*
 * A controls-free video view built on StandardGSYVideoPlayer that maps the player's UI-state
 * callbacks to a loading spinner, a text overlay and an external play/pause/error listener.
 * Preparing states show the spinner and start a 20000 ms connection countdown. The first playing
 * state marks the view prepared, so a later countdown does nothing. The countdown is also
 * cancelled by an error or by release(). If it expires before any playing state, it releases the
 * player, runs connectListener, shows a message and reports an error.
 */
package com.zensarex.worker.widgets.gsyVideoPlayer

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.zensarex.worker.R
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class EmptyControlVideo : StandardGSYVideoPlayer {

    /**
     * A null fullFlag throws NullPointerException at the !! before the superclass constructor
     * runs.
     */
    constructor(context: Context, fullFlag: Boolean?) : super(context, fullFlag!!)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    var listener:OnPlayStatusListener? = null
    var connectListener :(()->Unit)? = null
    /**
     * Set to true only in the first changeUiToPlayingShow and never reset here. It gates both the
     * one-time schedule message and the action inside timeoutRunnable.
     */
    var isPrepared = false
    private var progressBar:ProgressBar? = null
    var isAutoPause = false


    interface OnPlayStatusListener{
        fun play()
        fun pause()
        fun error()
    }

    override fun init(context: Context) {
        super.init(context)
        progressBar = findViewById(R.id.progressBar)
        //设置视频回调
        setVideoAllCallBack(object :MyVideoAllCallBack() {
            override fun onPlayError(url: String?, vararg objects: Any?) {
                listener?.error()
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.empty_control_video
    }
    /**
     * 重写touch逻辑，满屏的时候不需要触摸操作
     * @param absDeltaX
     * @param absDeltaY
     */
    override fun touchSurfaceMoveFullLogic(absDeltaX: Float, absDeltaY: Float) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY)
        // The superclass picks a gesture first. Clearing all three flags afterwards keeps a drag
        // from seeking or changing volume or brightness.
        mChangePosition = false
        mChangeVolume = false
        mBrightness = false
    }

    override fun addTextureView() {
        // Swaps the default render view for CustomRenderView but passes the same container,
        // rotation, filter, matrix, renderer and mode to addView.
        mTextureView = CustomRenderView()
        mTextureView.addView(
            context, mTextureViewContainer, mRotate, this, this,
            mEffectFilter, mMatrixGL, mRenderer, mMode
        )
    }

    override fun changeUiToNormal() {
        Log.d("-=-=-=","changeUiToNormal")
        super.changeUiToNormal()
        reset()
    }

    override fun changeUiToPreparingShow() {
        Log.d("-=-=-=","changeUiToPreparingShow")
        super.changeUiToPreparingShow()
        // Each preparing state restarts the countdown rather than adding a second one.
        startTimeoutCount()
        start()
    }

    override fun changeUiToPlayingShow() {
        Log.d("-=-=-=","changeUiToPlayingShow")
        super.changeUiToPlayingShow()
        // Shows the schedule text for 5000 ms only on the first playing state.
        if (!isPrepared) {
            toastShow("工地施工时间：\n非节假日 周一至周五\n上午 8:00~12:00\n下午 14:00~18:00", 5000)
            isPrepared = true
        }
        reset()
        listener?.play()
    }

    override fun changeUiToPauseShow() {
        Log.d("-=-=-=","changeUiToPauseShow")
        super.changeUiToPauseShow()
        reset()
        listener?.pause()
    }

    override fun changeUiToPlayingBufferingShow() {
        Log.d("-=-=-=","changeUiToPlayingBufferingShow")
        super.changeUiToPlayingBufferingShow()
        start()
    }

    override fun changeUiToCompleteShow() {
        Log.d("-=-=-=","changeUiToCompleteShow")
        super.changeUiToCompleteShow()
        reset()
    }


    override fun changeUiToError() {
        Log.d("-=-=-=","changeUiToError")
        super.changeUiToError()
        // Cancelling the countdown here stops it from later releasing the player and calling
        // listener.error() again.
        timeoutHandler.removeCallbacksAndMessages(null)
        reset()
        listener?.error()
    }

    override fun changeUiToPrepareingClear() {
        Log.d("-=-=-=","changeUiToPrepareingClear")
        super.changeUiToPrepareingClear()
        reset()
    }

    override fun changeUiToPlayingBufferingClear() {
        Log.d("-=-=-=","changeUiToPlayingBufferingClear")
        super.changeUiToPlayingBufferingClear()
        start()
    }

    override fun changeUiToClear() {
        Log.d("-=-=-=","changeUiToClear")
        super.changeUiToClear()
        reset()
    }

    override fun changeUiToCompleteClear() {
        Log.d("-=-=-=","changeUiToCompleteClear")
        super.changeUiToCompleteClear()
        reset()
    }

    /**
     * Shown for the preparing and buffering states.
     */
    private fun start() {
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Hidden for every state other than preparing and buffering.
     */
    private fun reset() {
        progressBar?.visibility = View.GONE
    }

    override fun touchDoubleUp() {

    }

    /**
     * clickStartIcon toggles between playing and paused depending on the current state.
     */
    fun changeStatus(){
        clickStartIcon()
    }

    fun startPlay() {
        // Because changeStatus toggles, this guard skips it when the player is already playing.
        // For example, calling startPlay twice toggles only once.
        if (currentState != CURRENT_STATE_PLAYING) {
            changeStatus()
        }
    }

    fun pausePlay() {
        if (currentState != CURRENT_STATE_PAUSE) {
            changeStatus()
        }
    }

    fun setOnPlayStatusListener(listener: OnPlayStatusListener){
        this.listener = listener
    }

    fun toast(text:String){
        toastShow(text, 2000) {}
    }

    /**
     * Every call looks up the same tv_toast view and schedules its own hide after delayMillis,
     * then runs hide. For example, toast() keeps the text visible for 2000 ms.
     */
    fun toastShow(text: String, delayMillis: Long, hide:(()->Unit)?=null){
        findViewById<TextView>(R.id.tv_toast).text = text
        findViewById<TextView>(R.id.tv_toast).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_toast).postDelayed({
            findViewById<TextView>(R.id.tv_toast).visibility = View.GONE
            hide?.invoke()
        }, delayMillis)
    }

    fun setConnectTimeOut(l:()->Unit){
        this.connectListener = l
    }

    /**
     * The Handler binds to the looper of the thread that creates the view. Each preparing state
     * starts the count again; an error or release cancels it.
     */
    private val timeoutHandler = Handler()

    fun startTimeoutCount(){
        // Clearing all pending messages first leaves only the newest 20000 ms countdown.
        timeoutHandler.removeCallbacksAndMessages(null)
        timeoutHandler.postDelayed(timeoutRunnable,20000)
    }

    override fun release() {
        // Cancels the countdown before teardown so it cannot fire on a released player.
        timeoutHandler.removeCallbacksAndMessages(null)
        super.release()
    }

    val timeoutRunnable: () -> Unit = {
        if(!isPrepared){
            release()
            progressBar?.visibility = View.GONE
            connectListener?.invoke()
            toastShow("未连上您家工地的摄像机，请稍后再试", 2000) {}
            listener?.error()
        }

    }

    private val measureAndLayout = Runnable {
        measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        layout(left, top, right, bottom)
    }

    override fun requestLayout() {
        super.requestLayout()
        // Posts a forced measure and layout at the view's current width, height and bounds, so it
        // runs after each layout request.
        post(measureAndLayout)
    }
}
