/*
 * Plays live video from a shared EZPlayer on the layout's surface and lets the user steer and zoom
 * the camera through the EZOpenSDK PTZ call. initView takes the player from Apsp and reads the
 * serial, channel and capability flags from the intent; onResume and onPause start and stop
 * playback and take and release a screen-dim wake lock. Rocker moves send START for the new
 * direction and STOP for the one recorded in oldDirection, while the zoom buttons send START on
 * press and STOP on release. Every command goes through PTZ onto one background thread, which
 * onDestroy shuts down.
 */
package com.vallavel.apsp.ui.apps.camera

import android.content.Context
import android.os.Bundle
import android.os.PowerManager
import android.support.v7.widget.AppCompatButton
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout

import com.vallavel.apsp.Apsp
import com.vallavel.apsp.R
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.LoggerUtil
import com.vallavel.apsp.ui.base.BaseActivity
import com.videogo.exception.BaseException
import com.videogo.openapi.EZConstants
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZPlayer

import org.jinkia.jk_rockerview.RockerView
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class CameraPerviewActivity : BaseActivity(), View.OnTouchListener {

    /**
     * Borrowed from Apsp.player rather than created here; this activity only binds, starts and
     * stops it.
     */
    private var player: EZPlayer? = null

    private var powerManager: PowerManager? = null
    private var wakeLock: PowerManager.WakeLock? = null

    /**
     * One thread keeps commands in the order they were queued, so a STOP for the old direction
     * always reaches the SDK before the START for the new one.
     */
    private val ptzExecutor: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * The direction whose STOP is still owed; CENTER means nothing is moving, and reSetRockerMode
     * sets it back to CENTER.
     */
    private var oldDirection: RockerView.Direction = RockerView.Direction.DIRECTION_CENTER
    /**
     * These start true but initView overwrites each one from an intent extra that defaults to
     * false; PTZUpDown gates up and down, PTZLeftRight left and right, PTZ45 the diagonals,
     * ZoomModel the zoom buttons.
     */
    private var PTZUpDown = true
    private var PTZLeftRight = true
    private var PTZ45 = true
    private var ZoomModel = true

    /**
     * Passed to every controlPTZ call; channelNo stays 1 when the intent carries no channel.
     */
    private var deviceSerial = ""
    private var channelNo = 1

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_camera_perview
    }

    public override fun initView(savedInstanceState: Bundle?) {
        // Without a shared player there is nothing to show, so the activity toasts and finishes
        // before reading any extras.
        if (Apsp.player != null) {
            player = Apsp.player
        } else {
            AppToast.showShortText(mActivity as Context, "发生未知错误！")
            finish()
            return
        }
        deviceSerial = intent.getStringExtra("deviceSerial")
        PTZUpDown = intent.getBooleanExtra("PTZUpDown", false)
        PTZLeftRight = intent.getBooleanExtra("PTZLeftRight", false)
        PTZ45 = intent.getBooleanExtra("PTZ45", false)
        ZoomModel = intent.getBooleanExtra("ZoomModel", false)
        channelNo = intent.getIntExtra("channelNo", 1)
        //实例化电源管理器
        powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
        //实例化电源锁
        wakeLock = powerManager!!.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock")
        // The surface must be bound before onResume calls startRealPlay.
        player!!.setSurfaceHold(findViewById<SurfaceView>(R.id.surfaceView).holder)
    }

    override fun needFindView(): Boolean {
        return false
    }

    override fun onResume() {
        // Playback starts on every resume and stops on every pause, so the stream runs only while
        // the screen is in front.
        player!!.startRealPlay()
        wakeLock?.acquire()
        super.onResume()
    }

    override fun onPause() {
        player!!.stopRealPlay()
        // The isHeld check avoids releasing a lock that is not held, which Android rejects with an
        // exception.
        wakeLock?.let { if (it.isHeld) it.release() }
        super.onPause()
    }

    override fun onDestroy() {
        // Queued commands still run, but later execute calls are refused.
        ptzExecutor.shutdown()
        super.onDestroy()
    }

    override fun setListener() {
        findViewById<AppCompatButton>(R.id.back).setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                finish()
            }
        })

        // With none of these flags the control panel is never made visible and neither the rocker
        // nor the zoom buttons get listeners.
        if (PTZLeftRight || PTZUpDown || ZoomModel) {
            findViewById<RelativeLayout>(R.id.ctrlContent).visibility = View.VISIBLE
            findViewById<RockerView>(R.id.rockerView).setOnShakeListener(RockerView.DirectionMode.DIRECTION_8,
                    object : RockerView.OnShakeListener {

                        override fun onFinish() {
                            findViewById<RockerView>(R.id.rockerView).alpha = 0.4f
                        }

                        override fun direction(direction: RockerView.Direction?) {
                            // With neither axis supported nothing is sent and oldDirection is left
                            // unchanged, so no STOP is owed later.
                            if (!PTZLeftRight && !PTZUpDown) {
                                return
                            }
                            // Moving straight from one direction to another sends STOP for the old
                            // one first; for example LEFT then UP_LEFT with PTZ45 queues STOP
                            // Left, then START Up and START Left.
                            if (oldDirection != direction && oldDirection != RockerView.Direction.DIRECTION_CENTER) {
                                reSetRockerMode()
                            }
                            when (direction) {
                                null -> {}
                                // A diagonal sends two STARTs, vertical then horizontal, and only
                                // when PTZ45 is set; otherwise it sends nothing, and the matching
                                // STOP in reSetRockerMode is gated the same way.
                                RockerView.Direction.DIRECTION_DOWN_LEFT //左下角
                                -> if (PTZ45)
                                    { PTZ(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART); PTZ(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART) }
                                RockerView.Direction.DIRECTION_DOWN //下
                                -> if (PTZUpDown)
                                    PTZ(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART)
                                RockerView.Direction.DIRECTION_DOWN_RIGHT // 右下角
                                -> if (PTZ45)
                                    { PTZ(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART); PTZ(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART) }
                                RockerView.Direction.DIRECTION_LEFT //左
                                -> if (PTZLeftRight)
                                    PTZ(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART)
                                RockerView.Direction.DIRECTION_RIGHT //右
                                -> if (PTZLeftRight)
                                    PTZ(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART)
                                RockerView.Direction.DIRECTION_UP_LEFT //左上
                                -> if (PTZ45)
                                    { PTZ(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART); PTZ(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART) }
                                RockerView.Direction.DIRECTION_UP //上
                                -> if (PTZUpDown)
                                    PTZ(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART)
                                RockerView.Direction.DIRECTION_UP_RIGHT //右上
                                -> if (PTZ45)
                                    { PTZ(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART); PTZ(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART) }
                                RockerView.Direction.DIRECTION_CENTER //中央
                                -> if (oldDirection != direction)
                                    reSetRockerMode()
                            }
                            // Recorded even when its flag blocked the START, so the next change
                            // knows which direction to stop.
                            oldDirection = direction!!
                        }

                        override fun onStart() {
                            // The rocker is brightened only when both axes are supported; with
                            // just one, the user gets a toast.
                            if (PTZUpDown && PTZLeftRight) {
                                findViewById<RockerView>(R.id.rockerView).alpha = 0.8f
                            } else {
                                AppToast.showShortText(mActivity as Context, "该设备不支持转向")
                            }
                        }
                    })

            // Both zoom buttons report to this activity's onTouch, which tells them apart by view
            // id.
            findViewById<Button>(R.id.zoomIn).setOnTouchListener(this)
            findViewById<Button>(R.id.zoomOut).setOnTouchListener(this)
        }
    }

    public override fun initData() {

    }

    /**
     * Commands run in order on one background thread so the SDK call stays off the UI thread.
     * Failures are only logged, and the user is not told.
     */
    private fun PTZ(command: EZConstants.EZPTZCommand, action: EZConstants.EZPTZAction) {
        ptzExecutor.execute {
            try {
                EZOpenSDK.getInstance().controlPTZ(deviceSerial, channelNo, command, action, 2)
            } catch (e: BaseException) {
                LoggerUtil.e("错误信息", e.toString())
                if (e.toString().contains("缩放控制")) {
                }
            }
        }
    }

    /**
     * Sends STOP for the movement oldDirection started, under the same flag that allowed its
     * START. CENTER sends nothing, so only the reset happens.
     */
    private fun reSetRockerMode() {
        // For example, oldDirection UP_RIGHT with PTZ45 queues STOP Up and then STOP Right.
        when (oldDirection) {
            RockerView.Direction.DIRECTION_CENTER -> {}
            RockerView.Direction.DIRECTION_DOWN_LEFT //左下角
            -> if (PTZ45)
                { PTZ(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP); PTZ(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP) }
            RockerView.Direction.DIRECTION_DOWN //下
            -> if (PTZUpDown)
                PTZ(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP)
            RockerView.Direction.DIRECTION_DOWN_RIGHT // 右下角
            -> if (PTZ45)
                { PTZ(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP); PTZ(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP) }
            RockerView.Direction.DIRECTION_LEFT //左
            -> if (PTZLeftRight)
                PTZ(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP)
            RockerView.Direction.DIRECTION_RIGHT //右
            -> if (PTZLeftRight)
                PTZ(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP)
            RockerView.Direction.DIRECTION_UP_LEFT //左上
            -> if (PTZ45)
                { PTZ(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP); PTZ(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP) }
            RockerView.Direction.DIRECTION_UP //上
            -> if (PTZUpDown)
                PTZ(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP)
            RockerView.Direction.DIRECTION_UP_RIGHT //右上
            -> if (PTZ45)
                { PTZ(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP); PTZ(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP) }
        }
        // Resetting makes a second call send nothing until a new direction is recorded.
        oldDirection = RockerView.Direction.DIRECTION_CENTER
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Without zoom support a press only shows a toast; the release branch is gated by
                // the same flag, so no STOP follows either.
                if (!ZoomModel) {
                    AppToast.showShortText(mActivity as Context, "该设备不支持缩放")
                    return false
                }
                when (v.id) {
                    R.id.zoomIn -> {
                        findViewById<Button>(R.id.zoomIn).alpha = 0.8f
                        // A held button shows alpha 0.8 and keeps zooming until ACTION_UP or
                        // ACTION_CANCEL sends STOP and sets alpha back to 0.4.
                        PTZ(EZConstants.EZPTZCommand.EZPTZCommandZoomIn, EZConstants.EZPTZAction.EZPTZActionSTART)
                    }
                    R.id.zoomOut -> {
                        findViewById<Button>(R.id.zoomOut).alpha = 0.8f
                        PTZ(EZConstants.EZPTZCommand.EZPTZCommandZoomOut, EZConstants.EZPTZAction.EZPTZActionSTART)
                    }
                }
            }
            // ACTION_CANCEL is handled too, so a gesture taken away from the button still sends
            // STOP.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (ZoomModel)
                    when (v.id) {
                        R.id.zoomIn -> {
                            findViewById<Button>(R.id.zoomIn).alpha = 0.4f
                            PTZ(EZConstants.EZPTZCommand.EZPTZCommandZoomIn, EZConstants.EZPTZAction.EZPTZActionSTOP)
                        }
                        R.id.zoomOut -> {
                            findViewById<Button>(R.id.zoomOut).alpha = 0.4f
                            PTZ(EZConstants.EZPTZCommand.EZPTZCommandZoomOut, EZConstants.EZPTZAction.EZPTZActionSTOP)
                        }
                    }
            }
        }
        // Returning false lets the Button's own touch handling run; a Button is clickable, so it
        // takes the gesture and the later ACTION_UP still reaches this listener.
        return false
    }
}
