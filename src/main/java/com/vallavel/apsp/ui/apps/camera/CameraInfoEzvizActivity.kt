/*
 * Shows one cloud camera's details and plays its live preview through EZOpenSDK. initView reads
 * the intent extras, opens a loading dialog and calls setCameraToken. If a token is cached,
 * setCameraToken builds an EZPlayer bound to the surface; if not, getAccessToken fetches a token,
 * caches it and calls setCameraToken again. Once the player exists, getCameraInfo fills the device
 * labels and, on first load, chains to getCameraCapacity, which fills the PTZ label and closes the
 * dialog. The fields playing and toScreen are shared by the click handlers, onPause and onResume,
 * and decide whether leaving the screen stops the stream or only detaches the surface. The player
 * is handed to the fullscreen screen through Apsp.setPlayer and released in onDestroy.
 */
package com.vallavel.apsp.ui.apps.camera

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatTextView
import android.view.SurfaceView
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.TextView
import com.google.gson.Gson
import com.vallavel.apsp.Apsp
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.entity.CameraCapacityModel
import com.vallavel.apsp.entity.CameraInfoModel
import com.vallavel.apsp.entity.CameraToken
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.ACache
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.LoggerUtil
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.SelectAreaDialog
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.videogo.errorlayer.ErrorInfo
import com.videogo.openapi.EZConstants
import com.videogo.openapi.EZOpenSDK
import com.videogo.openapi.EZPlayer

/**
 * The click handlers dereference player and capacity, so they rely on setCameraToken and
 * getCameraCapacity having succeeded first.
 */
class CameraInfoEzvizActivity : BaseActivity() {

    /**
     * When true, the intent supplies the main user id and mainType becomes 1; it also blocks
     * changing the block, renaming and deleting.
     */
    var isChilds = false
    /**
     * Sent as the camera's id when renaming, changing its block and deleting it.
     */
    private var cameraId: Long = 0
    /**
     * Passed as the last argument of every Okgo.post here.
     */
    private var blockId: Long = 0
    private var blockName: String = ""
    /**
     * mainUserId and mainType are the leading arguments of every Okgo.post in this class.
     */
    private var mainUserId: Long = 0
    private var mainType = 0
    /**
     * Replaced by a new dialog for most user actions, so a callback always works on whichever
     * dialog was created last.
     */
    lateinit var loading: Dialog_Loading

    /**
     * Assigned only by a successful getCameraInfo.
     */
    lateinit var data: CameraInfoModel.ResultDataBean
    /**
     * Assigned only by a successful getCameraCapacity; toFullscreen reads it.
     */
    lateinit var capacity: CameraCapacityModel.ResultDataBean
    /**
     * Stays null until setCameraToken finds a cached token, and is rebuilt each time that method
     * runs.
     */
    var player: EZPlayer? = null
    /**
     * deviceSerial and channelNo name the stream for both the SDK calls and the server requests.
     */
    var deviceSerial = ""
    /**
     * Handed to the player as its play verify code.
     */
    private var validateCode = ""
    var channelNo = 1
    /**
     * Set true only after startRealPlay has returned true. It is cleared by a successful stop or
     * when setCameraToken recreates the player.
     */
    var playing = false
    /**
     * Set before this activity opens one of its own screens (fullscreen, block picker, rename).
     * onPause then keeps the stream and only detaches the surface, and onResume clears the flag.
     */
    var toScreen = false


    /**
     * Built while the activity is constructed, so it uses the main looper; setCameraToken gives it
     * to the player, and returning true marks every message as handled.
     */
    private val mHandler = Handler(Handler.Callback { msg ->
        when (msg.what) {
            // The cast shows that messages with what 103 carry an ErrorInfo, and its text is
            // logged.
            103 -> {
                val info = msg.obj as ErrorInfo//注意这里，SDK返回的是ErrorInfo类型
                LoggerUtil.i("失败信息", info.toString())
                val errorCode = info.errorCode
                val moduleCode = info.moduleCode
                val description = info.description
                val sulution = info.sulution
            }
            // Messages with what 134 carry a string of the form "a:b"; for example "2:5" gives
            // index 2 and size 5. A string without a colon or with non-numeric parts throws, and
            // the catch prints it.
            134 -> {
                try {
                    val ss = msg.obj as String
                    val qulity = ss.split(":")
                    val index = qulity[0].toInt()
                    val size = qulity[1].toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        true
    })


    override fun getLayoutId(): Int {
        return R.layout.activity_apps_camera_info
    }

    override fun needFindView(): Boolean {
        return true
    }

    /**
     * Reads the launch extras. isChilds decides whose identity goes to the server: the passed
     * mainUserId with type 1, or the logged-in user with type 0.
     */
    override fun initView(savedInstanceState: Bundle?) {
        title("预览视频")
        intent.apply {
            isChilds = getBooleanExtra("isChilds", false)
            cameraId = getLongExtra("cameraId", 0)
            blockId = getLongExtra("blockId", 0)
            blockName = getStringExtra("blockName")
            validateCode = getStringExtra("validateCode")
            deviceSerial = getStringExtra("deviceSerial")
            channelNo = getIntExtra("channelNo", 1)
            if (isChilds) {
                mainUserId = getLongExtra("mainUserId", 0)
                mainType = 1
            } else {
                mainUserId = UserCenter.getInstance().userId
                mainType = 0
            }
        }
        findViewById<TextView>(R.id.tvFrom).text = blockName

        // This dialog stays up until getCameraCapacity succeeds, or until a request fails, which
        // also closes the activity.
        loading = Dialog_Loading(mActivity)
        loading.show()
        loading.onLoading("请稍后")
        setCameraToken()//初始化视频


        // Applies the layout for the starting orientation; onConfigurationChanged repeats this for
        // later changes.
        setupConfigration(resources.configuration)

    }

    override fun initData() {
    }

    /**
     * With a cached token, the SDK gets the token and the HD level, and the old player is stopped
     * and released before a new one takes the surface. Without a token, getAccessToken fetches one
     * and calls back here, so the second pass takes the first branch. A failed fetch ends the
     * activity instead of looping.
     */
    internal fun setCameraToken() {
        if (ACache.get(mActivity).getAsString("EzvizAccessToken") != null) {
            EZOpenSDK.getInstance().setAccessToken(ACache.get(mActivity).getAsString("EzvizAccessToken"))

            EZOpenSDK.getInstance().setVideoLevel(deviceSerial, channelNo, EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.videoLevel)

            // This matters when the token-repair option calls this method again while a player
            // already exists.
            player?.stopRealPlay()
            player?.release()
            playing = false
            player = EZOpenSDK.getInstance().createPlayer(deviceSerial, channelNo)

            player!!.setHandler(mHandler)
            val surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
            val surfaceHolder = surfaceView.holder

            // The surface and the verify code are set here, before any startRealPlay call.
            player!!.setSurfaceHold(surfaceHolder)
            player!!.setPlayVerifyCode(validateCode)

            //初始化视频成功，请求设备信息
            getCameraInfo(true)
        } else
            getAccessToken()//初始化视频
    }

    /**
     * Posts the serial and the cached token, or an empty string if none is cached. With initial
     * true, it goes on to the capacity request. With false, used after a rename, it only refreshes
     * the labels and leaves the dialog alone.
     */
    private fun getCameraInfo(initial: Boolean) {
        Okgo.post<CameraInfoModel>(ApiUrl.GetCameraInfo, mainUserId, mainType, blockId)
            .tag(this)
            .params("deviceSerial", deviceSerial)
            .params("token", ACache.get(mActivity).getAsString("EzvizAccessToken", ""))
            .execute(object : JsonCallback<CameraInfoModel>() {
                override fun onResponse(t: CameraInfoModel?) {
                    data = t!!.resultData
                    // A status of 0 shows the offline label; any other value shows online.
                    if (data.status == 0) {
                        findViewById<TextView>(R.id.tvState).text = "离线"
                    } else {
                        findViewById<TextView>(R.id.tvState).text = "在线"
                    }
                    findViewById<TextView>(R.id.tvSerial).text = data.deviceSerial
                    findViewById<TextView>(R.id.tvName).text = data.deviceName
                    findViewById<TextView>(R.id.tvModel).text = data.model

                    if (initial) {
                        loading.onLoading("正在获取能力集")
                        getCameraCapacity()
                    }
                }

                // Any failure shows the message for 1500 and then closes the activity, even on the
                // refresh after a rename.
                override fun onError(e: ResponseModel?) {
                    loading.onFail(e!!.message, 1500, object : Dialog_Loading.OnFinish {
                        override fun onFinish() {
                            finish()
                        }
                    })
                }
            })
    }

    /**
     * Closes the dialog with a success message and maps the two PTZ flags onto one of four labels.
     * Only the exact string "1" counts as supported. For example, ptz_left_right "1" with
     * ptz_top_bottom "0" gives the left/right-only label.
     */
    internal fun getCameraCapacity() {
        Okgo.post<CameraCapacityModel>(ApiUrl.GetCameraCapacity, mainUserId, mainType, blockId)
            .tag(this)
            .params("deviceSerial", deviceSerial)
            .params("token", ACache.get(mActivity).getAsString("EzvizAccessToken", ""))
            .execute(object : JsonCallback<CameraCapacityModel>() {
                override fun onResponse(t: CameraCapacityModel?) {
                    loading.onComplete("已更新设备信息", 1200)
                    capacity = t!!.resultData
                    if (capacity.ptz_left_right == "1") {
                        if (capacity.ptz_top_bottom == "1") {
                            findViewById<TextView>(R.id.tvPTZModel).text = "支持"
                        } else {
                            findViewById<TextView>(R.id.tvPTZModel).text = "仅支持 左、右 控制"
                        }
                    } else {
                        if (capacity.ptz_top_bottom == "1") {
                            findViewById<TextView>(R.id.tvPTZModel).text = "仅支持 上、下 控制"
                        } else {
                            findViewById<TextView>(R.id.tvPTZModel).text = "不支持"
                        }
                    }
                }

                // As with the info request, a failure closes the activity.
                override fun onError(e: ResponseModel?) {
                    loading.onFail(e!!.message, 1500, object : Dialog_Loading.OnFinish {
                        override fun onFinish() {
                            finish()
                        }
                    })
                }
            })
    }

    /**
     * Reads the raw body with Gson into CameraToken instead of using JsonCallback. Only code 200
     * counts as success: the token is then cached under EzvizAccessToken with the value 518400 and
     * setCameraToken runs again.
     */
    private fun getAccessToken() {
        Okgo.post<String>(ApiUrl.GetToken, mainUserId, mainType, blockId)
            .tag(this)
            .execute(object : StringCallback() {
                override fun onSuccess(response: Response<String>?) {
                    val gson = Gson()
                    val token = gson.fromJson<CameraToken>(response!!.body(), CameraToken::class.java)
                    if (token.code == 200) {
                        ACache.get(mActivity).put("EzvizAccessToken", token.data.accessToken, 518400)
                        setCameraToken()
                    } else loading.onFail("获取失败！", 1500, object : Dialog_Loading.OnFinish {
                        override fun onFinish() {
                            finish()
                        }
                    })
                }

                // A network error gets the same failure dialog and exit as a non-200 code.
                override fun onError(response: Response<String>?) {
                    loading.onFail("获取失败！", 1500, object : Dialog_Loading.OnFinish {
                        override fun onFinish() {
                            finish()
                        }
                    })
                }
            })
    }

    /**
     * Full-window landscape puts the content side by side, with playView at weight 0.8. Landscape
     * in multi-window mode, and portrait, stack it vertically with weight 0. isInMultiWindowMode
     * needs API 24, hence the version check.
     */
    private fun setupConfigration(configuration: Configuration) {
        //横向
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mActivity.isInMultiWindowMode) {
                val content = findViewById<LinearLayout>(R.id.content)
                content.orientation = LinearLayout.VERTICAL
                val playView = findViewById<ConstraintLayout>(R.id.playView)
                val layoutParams = playView.layoutParams as LinearLayout.LayoutParams
                layoutParams.weight = 0f
            } else {
                val content = findViewById<LinearLayout>(R.id.content)
                content.orientation = LinearLayout.HORIZONTAL
                val playView = findViewById<ConstraintLayout>(R.id.playView)
                val layoutParams = playView.layoutParams as LinearLayout.LayoutParams
                layoutParams.weight = 0.8f
            }
        } else {
            val content = findViewById<LinearLayout>(R.id.content)
            content.orientation = LinearLayout.VERTICAL
            val playView = findViewById<ConstraintLayout>(R.id.playView)
            val layoutParams = playView.layoutParams as LinearLayout.LayoutParams
            layoutParams.weight = 0f
        }
    }

    /**
     * Re-runs the layout switch for every configuration change delivered to this activity.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        setupConfigration(newConfig!!)
    }

    /**
     * Undoes onPause: if the stream was playing, the surface is attached again and playback
     * restarts on a worker thread, as with every startRealPlay call in this class.
     */
    override fun onResume() {
        super.onResume()
        //后台时暂停后，返回继续显示
        toScreen = false
        if (playing) {
            if (player != null) {
                val surfaceView = findViewById<SurfaceView>(R.id.surfaceView)
                val surfaceHolder = surfaceView.holder

                player!!.setSurfaceHold(surfaceHolder)
            }
            Thread {
                player?.startRealPlay()
            }.start()
        }
    }

    /**
     * There are three cases. Playing and not handing off: the stream stops but playing stays true,
     * so onResume restarts it. Playing and handing off (toScreen): only the surface is detached,
     * so the other screen can keep using the same player. Not playing: nothing happens.
     */
    override fun onPause() {
        super.onPause()
        //切后台时暂停播放
        if (playing && !toScreen) {
            player?.stopRealPlay()
        } else if (playing) {
            player!!.setSurfaceHold(null)
        }
    }

    /**
     * Turns each "1" capacity flag into a boolean extra. The player itself is not put in the
     * intent, so it must be stored in Apsp beforehand.
     */
    internal fun toFullscreen() {
        val intent = Intent(mActivity, CameraPerviewActivity::class.java)
        intent.apply {
            putExtra("PTZUpDown", capacity.ptz_top_bottom == "1")
            putExtra("PTZLeftRight", capacity.ptz_left_right == "1")
            putExtra("PTZ45", capacity.ptz_45 == "1")
            putExtra("ZoomModel", capacity.ptz_zoom == "1")
            putExtra("deviceSerial", deviceSerial)
            putExtra("channelNo", channelNo)
        }
        openActivity(intent)
    }

    /**
     * Wires the buttons. Stream start and stop run on worker threads, and every view change is
     * posted back with runOnUiThread.
     */
    override fun setListener() {
        findViewById<AppCompatTextView>(R.id.btnPlay).setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                // Each click gets its own dialog, so an earlier dialog's callbacks are left alone.
                loading = Dialog_Loading(mActivity)
                loading.show()
                if (playing) {
                    loading.onLoading("正在停止预览")
                    // On a successful stop, the button shows the play icon again, and the quality
                    // group and fullscreen button are hidden because they act on a running stream.
                    // On failure, playing keeps its value.
                    Thread(Runnable {
                        var isOk = player!!.stopRealPlay()
                        runOnUiThread {
                            if (isOk) {
                                findViewById<AppCompatTextView>(R.id.btnPlay).text = "预览"
                                findViewById<AppCompatTextView>(R.id.btnPlay)
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                        ContextCompat.getDrawable(mActivity, R.drawable.ic_camera_controller_play),
                                        null, null, null)
                                playing = false
                                loading.dismiss()
                                findViewById<RadioGroup>(R.id.btnGroup).visibility = View.INVISIBLE
                                findViewById<AppCompatTextView>(R.id.btnScreen).visibility = View.INVISIBLE
                            } else {
                                loading.onFail("停止预览失败！", 1500)
                            }
                        }
                    }).start()
                } else {
                    loading.onLoading("正在启动预览")
                    // On start, the dialog is dismissed before the result is checked. Success
                    // reveals the quality and fullscreen controls; failure shows the
                    // troubleshooting dialog and keeps them hidden.
                    Thread(Runnable {
                        var isOk = player!!.startRealPlay()
                        runOnUiThread {
                            loading.dismiss()
                            if (isOk) {
                                playing = true
                                findViewById<AppCompatTextView>(R.id.btnPlay).text = "停止"
                                findViewById<AppCompatTextView>(R.id.btnPlay)
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                        ContextCompat.getDrawable(mActivity, R.drawable.ic_camera_controller_stop),
                                        null, null, null)
                                findViewById<RadioGroup>(R.id.btnGroup).visibility = View.VISIBLE
                                findViewById<AppCompatTextView>(R.id.btnScreen).visibility = View.VISIBLE
                            } else {
                                Dialog_ShowText(mActivity).setLabel("提示")
                                    .setMessage("""预览失败了！
请按照以下几方面检查问题：
1 > 检查手机网络是否通畅；
2 > 检查设备是否在线；
3 > 检查视频地址是否错误！""")
                                    .setOnceButtonMode()
                                    .show()
                                findViewById<RadioGroup>(R.id.btnGroup).visibility = View.INVISIBLE
                                findViewById<AppCompatTextView>(R.id.btnScreen).visibility = View.INVISIBLE
                            }
                        }
                    }).start()
                }
            }
        })
        // If the stream is playing, the player is stored in Apsp and fullscreen opens with
        // toScreen set, so onPause only detaches the surface. Otherwise the stream is started
        // first, and on success the playing and toScreen flags are set before fullscreen opens.
        findViewById<AppCompatTextView>(R.id.btnScreen).setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                if (playing) {
                    toScreen = true
                    Apsp.setPlayer(player)
                    toFullscreen()
                } else {
                    loading = Dialog_Loading(mActivity)
                    loading.show()
                    loading.onLoading("正在启动预览")
                    Thread(Runnable {
                        var isOk = player!!.startRealPlay()
                        runOnUiThread {
                            loading.dismiss()
                            if (isOk) {
                                playing = true
                                toScreen = true
                                findViewById<AppCompatTextView>(R.id.btnPlay).text = "停止"
                                findViewById<AppCompatTextView>(R.id.btnPlay)
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                        ContextCompat.getDrawable(mActivity, R.drawable.ic_camera_controller_stop),
                                        null, null, null)
                                toFullscreen()
                            } else {
                                Dialog_ShowText(mActivity).setLabel("提示")
                                    .setMessage("""预览失败了！
请按照以下几方面检查问题：
1 > 检查手机网络是否通畅；
2 > 检查设备是否在线；
3 > 检查视频地址是否错误！""")
                                    .setOnceButtonMode()
                                    .show()
                            }
                        }
                    }).start()
                }
            }
        })

        // After confirmation, the cached token is deleted and setCameraToken runs again. It then
        // fetches a fresh token, rebuilds the player (resetting playing to false) and reloads the
        // info and capacity.
        findViewById<LinearLayout>(R.id.editInfo).setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                Dialog_ShowText(mActivity).setLabel("提示")
                    .setMessage("此选项仅作为视频预览时，提示\"AccessToken不正确或者过期\"时，刷新Token用。\n正常使用下，请不要点击这个选项。")
                    .setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                        override fun complete() {
                            loading = Dialog_Loading(mActivity)
                            loading.show()
                            loading.onLoading("正在修复")
                            ACache.get(mActivity).remove("EzvizAccessToken")
                            setCameraToken()
                        }
                    })
                    .show()
            }
        })
        // Owners only. The block picker opens as request 1, with toScreen set so a running stream
        // keeps going.
        findViewById<LinearLayout>(R.id.editBlock).setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                if (isChilds) {
                    AppToast.showShortText(mActivity, "非拥有者，不可修改地块归属！")
                } else {
                    toScreen = true
                    val intent = Intent(mActivity, SelectAreaDialog::class.java)
                    openActivity(intent, 1)
                }
            }
        })
        // Owners only. The rename screen opens as request 2 with the current name label as a
        // starting value.
        findViewById<LinearLayout>(R.id.editName).setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                if (isChilds) {
                    AppToast.showShortText(mActivity, "非拥有者，不可修改设备名字！")
                } else {
                    toScreen = true
                    val intent = Intent(mActivity, RenameCameraActivity::class.java)
                    intent.apply {
                        putExtra("cameraId", cameraId)
                        putExtra("deviceSerial", deviceSerial)
                        putExtra("blockId", blockId)
                        putExtra("deviceName", findViewById<TextView>(R.id.tvName).text.toString())
                    }
                    openActivity(intent, 2)
                }
            }
        })

        // Owners only, and the delete runs only after the confirmation dialog.
        findViewById<LinearLayout>(R.id.delete).setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                if (isChilds) {
                    AppToast.showShortText(mActivity, "该设备不可移除！")
                } else {
                    Dialog_ShowText(mActivity).setLabel("提示")
                        .setMessage("确定要移除该设备吗？")
                        .setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                            override fun complete() {
                                deleteCamera()
                            }
                        })
                        .show()
                }
            }
        })

        // Maps the checked id to a video level, with HD for any other id; for example subSteam
        // gives VIDEO_LEVEL_BALANCED. The level is set on a worker thread.
        findViewById<RadioGroup>(R.id.btnGroup).setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                loading = Dialog_Loading(mActivity)
                loading.show()
                loading.onLoading("切换中")
                Thread(Runnable {
                    EZOpenSDK.getInstance().setVideoLevel(
                        deviceSerial,
                        channelNo,
                        when (checkedId) {
                            R.id.mainSteam -> {
                                LoggerUtil.i("选中", "超清")
                                EZConstants.EZVideoLevel.VIDEO_LEVEL_SUPERCLEAR.videoLevel
                            }
                            R.id.subSteam -> {
                                LoggerUtil.i("选中", "流畅")
                                EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.videoLevel
                            }
                            R.id.midSteam -> {
                                LoggerUtil.i("选中", "高清")
                                EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.videoLevel
                            }
                            else -> EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.videoLevel
                        })
                    // The stream is stopped and started again after the level change.
                    player!!.stopRealPlay()
                    player!!.startRealPlay()
                    runOnUiThread {
                        loading.dismiss()
                    }
                }).start()


            }

        })

    }

    /**
     * Request 1 acts only on result 100: it shows the returned blockName and passes the returned
     * blockId to changeBlock. Request 2 acts on any result: it sets result 100 for the caller and
     * refreshes the info without the capacity request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1 -> {
                if (resultCode == 100) {
                    val blockId = data!!.getLongExtra("blockId", 0)
                    findViewById<TextView>(R.id.tvFrom).text = data.getStringExtra("blockName")
                    changeBlock(blockId)
                }
            }
            2 -> {
                setResult(100)
                getCameraInfo(false)
            }
        }
    }

    /**
     * Ignores ids of zero or below, including the 0 default of a missing extra. The new id goes
     * both as the post argument and as the blockId param. On success, result 100 is set once the
     * dialog finishes, and the activity stays open.
     */
    private fun changeBlock(blockId: Long) {
        if (blockId > 0) {
            loading = Dialog_Loading(mActivity)
            loading.show()
            loading.onLoading("请稍后")
            Okgo.post<DefaultRequest>(ApiUrl.UpdataCameraBlock, mainUserId, mainType, blockId)
                .tag(this)
                .params("cameraId", cameraId)
                .params("blockId", blockId)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        loading.onComplete(t!!.message, 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                setResult(100)
                            }
                        })
                    }

                    override fun onError(e: ResponseModel?) {
                        loading.onFail(e!!.message, 1500)
                    }
                })
        }
    }


    /**
     * Sends the camera id, serial and channel. On success, result 100 is set and the activity
     * closes after the dialog; on failure, it stays open.
     */
    internal fun deleteCamera() {
        loading = Dialog_Loading(mActivity)
        loading.show()
        loading.onLoading("正在移除该设备")
        Okgo.post<DefaultRequest>(ApiUrl.DelCamera, mainUserId, mainType, blockId)
            .tag(this)
            .params("id", cameraId)
            .params("deviceSerial", deviceSerial)
            .params("channelNo", channelNo)
            .execute(object : JsonCallback<DefaultRequest>() {
                override fun onResponse(t: DefaultRequest?) {
                    loading.onComplete(t!!.message, 1500, object : Dialog_Loading.OnFinish {
                        override fun onFinish() {
                            setResult(100)
                            finish()
                        }
                    })
                }

                override fun onError(e: ResponseModel?) {
                    loading.onFail(e!!.message, 1500)
                }
            })
    }

    /**
     * Stops and releases the player and clears Apsp's copy, so the shared reference no longer
     * points at the released player.
     */
    override fun onDestroy() {
        super.onDestroy()
        player?.stopRealPlay()
        player?.release()
        Apsp.setPlayer(null)

    }

}
