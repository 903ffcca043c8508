/*
 * Runs a camera QR scanner and turns each decoded code into the next step of adding a device. The
 * ZXing CameraManager and CaptureActivityHandler drive preview and decoding, and the handler
 * exists only while the camera is open. The text handed to handleDecode goes down one of three
 * paths, chosen by activityMode: a "ys7" code opens AddEzvizCamera, a scan-URL code is looked up
 * on the server and opens UpGatewayActivity or UpSensorActivity, and anything else shows an error
 * dialog. After every failure, scanning restarts by calling onPause() and then onResume(). A
 * result code of 100 from the opened page is passed back to this activity's caller.
 */
package com.vallavel.apsp.ui.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.provider.Settings
import android.support.v7.widget.AppCompatImageView
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.TextView

import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.LoggerUtil
import com.vallavel.apsp.tools.SoundPlayUtils
import com.vallavel.apsp.tools.StatusBarUtil
import com.vallavel.apsp.ui.apps.camera.AddEzvizCamera
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.lzy.okgo.OkGo
import com.zxing.camera.CameraManager
import com.zxing.decoding.CaptureActivityHandler
import com.zxing.decoding.InactivityTimer
import com.zxing.view.ViewfinderView

import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.QRCode
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.apps.scansdev.UpGatewayActivity
import com.vallavel.apsp.ui.apps.scansdev.UpSensorActivity

import java.io.IOException
import java.io.Serializable
import java.util.Vector

import pub.devrel.easypermissions.EasyPermissions

class QRCaptureActivity : BaseActivity(), SurfaceHolder.Callback, EasyPermissions.PermissionCallbacks {
    /**
     * Built by initCamera only after the camera driver opens, and cleared in onPause, so it is
     * null whenever the camera is closed.
     */
    private var handler: CaptureActivityHandler? = null
    var viewfinderView: ViewfinderView? = null
    /**
     * Set when the preview surface exists, so onResume can open the camera at once instead of
     * waiting for surfaceCreated.
     */
    private var hasSurface: Boolean = false
    /**
     * Both are reset to null in each onResume and passed to the handler, so the handler always
     * gets null for the formats and the charset.
     */
    private var decodeFormats: Vector<BarcodeFormat>? = null
    private var characterSet: String? = null
    private var inactivityTimer: InactivityTimer? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Cleared in onResume when the ringer mode is not normal, so no sound plays in silent or
     * vibrate mode.
     */
    private var playBeep: Boolean = false
    private val BEEP_VOLUME = 0.10f
    private var vibrate: Boolean = false
    private val VIBRATE_DURATION = 200L
    private var capturePreview: SurfaceView? = null
    private var sgdText: TextView? = null
    private var sgd: AppCompatImageView? = null
    /**
     * Tracks the torch state for the toggle button, and onPause resets it because closing the
     * driver turns the torch off.
     */
    private var isOpen: Boolean = false
    private var mainType: Int = 0
    /**
     * 0 means a gateway scan and reads blockName, 1 means a sensor scan and reads gatewayId and
     * gatewayName, and 2 only accepts "ys7" codes in handleDecode.
     */
    private var activityMode: Int = 0
    private var blockId: Long = 0L
    private var gatewayId: Long = 0L
    private var blockName: String = ""
    private var gatewayName: String = ""
    private var isChilds: Boolean = false
    /**
     * Sent to every page this activity opens, together with isChilds, blockId and the other ids.
     */
    private var mainUserId: Long = 0L
    private var loading: Dialog_Loading? = null
    override fun needFindView(): Boolean = true
    override fun initView(savedInstanceState: Bundle?) {
        StatusBarUtil.darkMode(this, false)
        val stringExtra = intent.getStringExtra("title")
        title(stringExtra)
        activityMode = intent.getIntExtra("activityMode", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // A child user takes the owner id from the intent, defaulting to 0, while other users take
        // their own id from UserCenter.
        if (isChilds) {
            //该用户为子用户
            mainUserId = intent.getLongExtra("mainUserId", 0L)
            mainType = 1
        } else {
            val instance = UserCenter.getInstance()
            mainUserId = instance.getUserId()
            mainType = 0
        }
        @SuppressLint("InlinedApi")
        val perms = arrayOf(
                Manifest.permission.CAMERA
        )
        // Asks for the camera permission with request code 0 only when it is missing, and the
        // answer comes back through onRequestPermissionsResult.
        if (!EasyPermissions.hasPermissions(this, *perms)) {
            //没有授权
            EasyPermissions.requestPermissions(this,
                    "扫描设备需要授予拍照权限，请点击确定后授予拍照权限！", 0,
                    *perms)
        }
        blockId = intent.getLongExtra("blockId", 0L)
        // Any other mode leaves blockName and gatewayName as empty strings and gatewayId as 0.
        when (activityMode) {
            0 -> {
                //网关
                blockName = intent.getStringExtra("blockName")
            }
            1 -> {
                //传感器
                gatewayId = intent.getLongExtra("gatewayId", 0L)
                gatewayName = intent.getStringExtra("gatewayName")
            }
        }
        capturePreview = findViewById(R.id.capture_preview)
        viewfinderView = findViewById(R.id.viewfinder_view)
        sgdText = findViewById(R.id.sgd_text)
        sgd = findViewById(R.id.sgd)
    }

    override fun setListener() {
        sgd!!.setOnClickListener { onClick(it) }

    }

    /**
     * CameraManager.init must run before any CameraManager.get() call in onResume or initCamera.
     */
    override fun initData() {
        CameraManager.init(mActivity)
        SoundPlayUtils.init(mActivity)
        hasSurface = false
        inactivityTimer = InactivityTimer(mActivity)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_capture
    }

    override fun onResume() {
        super.onResume()
        val surfaceHolder = findViewById<SurfaceView>(R.id.capture_preview).holder
        // On the first resume the surface does not exist yet, so the callback is registered and
        // surfaceCreated opens the camera later.
        if (hasSurface) {
            initCamera(surfaceHolder)
        } else {
            surfaceHolder.addCallback(this)
            // The push-buffers type is needed for camera preview on old Android versions and is
            // ignored on newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
        decodeFormats = null
        characterSet = null

        playBeep = true
        val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Any ringer mode other than normal, such as silent or vibrate, turns the beep off before
        // initBeepSound checks it.
        if (audioManager.ringerMode != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false
        }
        initBeepSound()
        vibrate = true
    }

    override fun onPause() {
        super.onPause()
        // The decode loop is stopped synchronously before the driver is closed, so no frame is
        // decoded against a closed camera.
        if (handler != null) {
            handler!!.quitSynchronously()
            handler = null
        }
        CameraManager.get().closeDriver()
        // Closing the driver turns the torch off, so the button returns to its "on" action.
        isOpen = false
        sgd?.setImageResource(R.drawable.icon_openlight)
        sgdText?.setText("开灯")
    }

    override fun onDestroy() {
        // Cleans up what initData and initBeepSound created; the timer must exist here because
        // initData always creates it.
        inactivityTimer!!.shutdown()
        mediaPlayer?.release()
        mediaPlayer = null
        super.onDestroy()
    }


    /**
     * Receives each decoded code, gives feedback right away, and then picks one of three paths:
     * the server lookup, the Ezviz page, or scansErr.
     */
    fun handleDecode(result: Result, barcode: Bitmap) {
        inactivityTimer!!.onActivity()

        playBeepSoundAndVibrate()
        val resultString = result.text
        if (resultString == "") {
            AppToast.showShortText(mActivity, "扫描失败!")
            // Calling onPause and then onResume closes and reopens the camera, which starts a new
            // decode round.
            onPause()
            onResume()
        } else {
            LoggerUtil.i("二维码信息", "如下：$resultString")
            // Mode 0 with "ys7…" and mode 2 with any text go to the Ezviz branch, while mode 1 and
            // non-"ys7" text in mode 0 go to the URL check; for example, "ys7…" in mode 1 fails
            // the URL check and ends in scansErr.
            if ((activityMode == 1 || !resultString.startsWith("ys7")) && activityMode != 2) {
                // Only text containing the scan URL is looked up, and any other text falls through
                // to scansErr.
                if (resultString.contains("http://scan.app.example?")) {
                    val split = resultString.split("?")
                    // The text must hold exactly one "?": for example, URL?ABC gives the id "ABC",
                    // while two "?" give three parts and the text goes to scansErr.
                    if (split.size == 2) {
                        loading = Dialog_Loading(mActivity)
                        loading!!.show()
                        loading!!.onLoading("正在识别")
                        getDevData(split[1])
                        return
                    }
                }
            } else {
                //是萤石设备的二维码
                if (resultString.length > 12) {
                    // A length above 12 makes index 13 valid, so the 10 characters at indices 3 to
                    // 12 can be read as the serial.
                    if (resultString.substring(0, 3) == "ys7") {
                        val intent = Intent(mActivity, AddEzvizCamera::class.java)
                        val deviceSerial = resultString.substring(3, 13)
                        intent.putExtra("deviceSerial", deviceSerial.trim().toString())
                        // The name runs from index 21 up to, but not including, the last
                        // character: with a 30-character code that is indices 21 to 28, and with
                        // 22 characters it is empty.
                        val deviceName = if (resultString.length > 21) resultString.substring(21, resultString.length - 1) else ""
                        intent.putExtra("deviceName", deviceName)
                        intent.putExtra("blockId", blockId)
                        intent.putExtra("isChilds", isChilds)
                        intent.putExtra("mainUserId", mainUserId)
                        openActivity(intent, 1)
                        return
                    }
                }
            }
            //以上条件都不满足的话，走这里
            scansErr(resultString)
        }
    }

    /**
     * 扫码错误提示
     */
    private fun scansErr(resultString: String) {
        // Shows the raw text and offers to copy it; closing the dialog in any way restarts
        // scanning through setOnDismiss.
        val showText = Dialog_ShowText(mActivity)
        showText.setLabel("扫一扫")
                .setMessage("无法识别该内容：\n$resultString")
                .setCompleteText("复制内容")
                .setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                    // Copies the whole decoded text as plain text to the clipboard, so it can be
                    // read even though it was not recognised.
                    override fun complete() {
                        //获取剪贴板管理器：
                        val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // 创建普通字符型ClipData
                        val mClipData = ClipData.newPlainText("Label", resultString)
                        // 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(mClipData)
                        AppToast.showShortText(mActivity, "已复制到剪切板")
                    }
                })
                .setOnDismiss {
                    onPause()
                    onResume()
                }
                .show()
    }

    /**
     * 根据二维码中的id获取产品信息
     */
    private fun getDevData(id: String) {
        // The request is tagged with this activity, and the loading dialog made in handleDecode
        // must exist before any callback below runs.
        OkGo.post<QRCode>(ApiUrl.QR_CODE).tag(this)
                .params("id", id)
                .execute(object : JsonCallback<QRCode>() {
                    override fun onResponse(data: QRCode?) {
                        // A null response body throws here instead of taking the failure path.
                        val qr = data!!
                        val devdata = qr.resultData
                        // State 1 means failure: the server message shows for 1500 ms and then
                        // scanning restarts.
                        if (qr.state == 1) {
                            //失败
                            loading!!.onFail(qr.message, 1500, object : Dialog_Loading.OnFinish {
                                override fun onFinish() {
                                    onPause()
                                    onResume()
                                }
                            })
                        } else {
                            //成功，根据产品类型来进入相应页面
                            var intent = Intent()
                            // Each product type must match activityMode, so gateway types need
                            // mode 0 and the two sensor groups need mode 1; a mismatch or an
                            // unknown type fails and restarts scanning.
                            when (devdata.productType) {
                                0x10, 0x11, 0x20, 0x21, 0x22, 0x30//网关类型
                                -> {
                                    if (activityMode != 0) {
                                        loading!!.onFail("设备类型不正确", 1500, object : Dialog_Loading.OnFinish {
                                            override fun onFinish() {
                                                onPause()
                                                onResume()
                                            }
                                        })
                                        return
                                    }

                                    intent.setClass(mActivity, UpGatewayActivity::class.java)

                                }
                                0x12, 0x15, 0x31//传感器类型
                                -> {if (activityMode != 1) {
                                    loading!!.onFail("设备类型不正确", 1500, object : Dialog_Loading.OnFinish {
                                        override fun onFinish() {
                                            onPause()
                                            onResume()
                                        }
                                    })
                                    return
                                }
                                    intent.setClass(mActivity, UpSensorActivity::class.java)
                                }
                                0x14, 0x23, 0x24//传感器类型
                                -> {
                                    if (activityMode != 1) {
                                        loading!!.onFail("设备类型不正确", 1500, object : Dialog_Loading.OnFinish {
                                            override fun onFinish() {
                                                onPause()
                                                onResume()
                                            }
                                        })
                                        return
                                    }
                                    intent.setClass(mActivity, UpSensorActivity::class.java) }
                                else -> {
                                    loading!!.onFail("设备类型不正确", 1500, object : Dialog_Loading.OnFinish {
                                        override fun onFinish() {
                                            onPause()
                                            onResume()
                                        }
                                    })
                                    return
                                }
                            }
                            // Reached only when a target page was chosen, so the dialog is closed
                            // instead of showing a failure.
                            loading!!.dismiss()
                            intent.putExtra("isChilds", isChilds)
                            intent.putExtra("mainUserId", mainUserId)
                            intent.putExtra("blockId", blockId)
                            intent.putExtra("blockName", blockName)
                            intent.putExtra("gatewayId", gatewayId)
                            intent.putExtra("gatewayName", gatewayName)
                            // The device info goes to the next page as a Serializable, together
                            // with every id the scan was opened with.
                            intent.putExtra("devInfo", devdata as Serializable)
                            //将信息传递到上架页面
                            startActivityForResult(intent, 1)
                        }

                    }

                    // A server or network error shows its message for 1500 ms and then restarts
                    // scanning, the same way a failed state does.
                    override fun onError(res: ResponseModel?) {
                        loading!!.onFail(res!!.message, 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                onPause()
                                onResume()
                            }
                        })
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a result of 100 for request code 1 is passed on, so the caller can tell that a
        // device was added.
        if (requestCode == 1 && resultCode == 100) {
            setResult(100)
        }
    }

    private fun initCamera(surfaceHolder: SurfaceHolder) {
        // If opening the camera fails, the method returns without creating a handler, so no
        // decoding starts until the next successful open.
        try {
            CameraManager.get().openDriver(surfaceHolder)

        } catch (ioe: IOException) {

            return
        } catch (e: RuntimeException) {

            return
        }

        // Keeps an existing handler, so a second call while the camera is already open does not
        // start a second decode loop.
        if (handler == null) {
            handler = CaptureActivityHandler(this, decodeFormats, characterSet)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // The guard stops a second initCamera when onResume has already opened the camera on an
        // existing surface.
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // The next onResume then waits for surfaceCreated instead of opening the camera on a
        // surface that is gone.
        hasSurface = false
    }

    fun getHandler(): Handler {
        // Throws if called while no handler exists, which means before the camera opens or after
        // onPause.
        return handler!!
    }

    /**
     * Redraws the scanning overlay by delegating to viewfinderView.
     */
    fun drawViewfinder() {
        viewfinderView!!.drawViewfinder()
    }

    private fun initBeepSound() {
        // The player is built only once and only when beeping is on; later resumes reuse it until
        // onDestroy releases it.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC)
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setOnCompletionListener(beepListener)

            // The raw beep file is read through its descriptor, offset and length, and the
            // descriptor can be closed once setDataSource has copied them.
            val file = resources.openRawResourceFd(R.raw.beep)
            try {
                mediaPlayer!!.setDataSource(file.fileDescriptor, file.startOffset, file.length)
                file.close()
                mediaPlayer!!.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                mediaPlayer!!.prepare()
            } catch (e: IOException) {
                // A failed load leaves mediaPlayer null, so playBeepSoundAndVibrate then skips the
                // sound.
                mediaPlayer = null
            }

        }
    }

    private fun playBeepSoundAndVibrate() {
        // Vibration does not depend on the ringer check, because onResume always sets vibrate to
        // true.
        if (playBeep && mediaPlayer != null) {
            mediaPlayer!!.start()
        }
        if (vibrate) {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(VIBRATE_DURATION)
        }
    }

    /**
     * Rewinds the player after each beep, so the next start() plays the sound from the beginning.
     */
    private val beepListener = MediaPlayer.OnCompletionListener { mediaPlayer -> mediaPlayer.seekTo(0) }
    fun onClick(view: View) {
        when (view.id) {
            // Each tap flips the torch and swaps the icon and label, and isOpen keeps the button
            // in step with the torch.
            R.id.sgd -> if (!isOpen) {
                isOpen = true
                //开启闪光灯
                CameraManager.get().turnLightOn()
                sgd!!.setImageResource(R.drawable.icon_offlight)
                sgdText!!.setText("关灯")
            } else {
                isOpen = false
                //关闪光灯
                CameraManager.get().turnLightOff()
                sgd!!.setImageResource(R.drawable.icon_openlight)
                sgdText!!.setText("开灯")
            }
            R.id.left_text -> finish()
        }

    }

    /**
     * The dialog's confirm button opens this app's system settings page, and its cancel button
     * closes the scanner.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>?) {
        //没有授权
        val showText = Dialog_ShowText(mActivity)
        showText.setLabel("提示")
        showText.setMessage("没有拍照权限，无法扫描！是否前往授权拍照权限！")
        showText.setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
            override fun complete() {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // This opens the system details page for the package "com.vallavel.apsp", where the
                // camera permission can be granted.
                val uri: Uri = Uri.fromParts("package", "com.vallavel.apsp", null)
                intent.setData(uri)
                startActivity(intent)

            }
        })
        showText.setOnCancelClick(object : Dialog_ShowText.OnCompleteClickListener {
            override fun complete() {
                finish()
            }
        })
        showText.show()

    }

    /**
     * EasyPermissions turns the raw result into calls to onPermissionsGranted or
     * onPermissionsDenied on this activity.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        //将结果转发给EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>?) {
    }
}
