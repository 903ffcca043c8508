/*
 * Adds a camera by serial number to a block, for either the signed-in user or a main user passed
 * in the intent. initView reads the launch extras into fields and shows the device name and
 * serial. The submit button opens a loading dialog and then calls addCamera, which posts those
 * fields plus the typed validation code. On success the screen sets result 100 and goes back; on
 * failure the dialog shows the server message.
 */
package com.vallavel.apsp.ui.apps.camera

import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.view.View
import android.widget.Button
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.LoggerUtil
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading

class AddEzvizCamera : BaseActivity() {
    /**
     * Block id from the intent; it is 0 when the extra is missing.
     */
    private var blockId = 0L
    private var isChilds = false
    private var loading: Dialog_Loading? = null
    /**
     * It is 1 when isChilds is true and mainUserId comes from the intent, and 0 when mainUserId is
     * the signed-in user. It is sent with every add request.
     */
    private var mainType = 0
    private var mainUserId = 0L
    private var deviceSerialCode = ""

    override fun initView(savedInstanceState: Bundle?) {
        title("添加摄像头")
        blockId = intent.getLongExtra("blockId", 0L)
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0L)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        // Kept in a field because addCamera sends it as the deviceSerial parameter.
        deviceSerialCode = intent.getStringExtra("deviceSerial")
        LoggerUtil.i("编号", "编号为$deviceSerialCode")
        val deviceType = findViewById<TextView>(R.id.deviceType)
        deviceType.text = intent.getStringExtra("deviceName")
        val deviceSerial = findViewById<TextView>(R.id.deviceSerial)
        deviceSerial.text = deviceSerialCode

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_block_addezvizcamera
    }

    override fun setListener() {
        findViewById<Button>(R.id.btn_submit).setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                // The dialog must exist before addCamera runs, because both callbacks dereference
                // loading with !!.
                loading = Dialog_Loading(mActivity)
                loading!!.show()
                loading!!.onLoading("正在添加")
                addCamera()
            }
        })
    }

    override fun initData() {
    }

    override fun needFindView(): Boolean {
        return true
    }

    private fun addCamera() {
        // deviceName is read back from the deviceType label, which initView filled from the
        // deviceName extra, so the name sent is the one on screen.
        Okgo.post<DefaultRequest>(ApiUrl.AddEzvizCamera, mainUserId, mainType, blockId)
                .tag(this)
                .params("deviceSerial", deviceSerialCode)
                .params("deviceName", findViewById<TextView>(R.id.deviceType).text.toString())
                .params("validateCode", findViewById<TextInputEditText>(R.id.ed_validateCode).text.toString())
                .execute(object : com.vallavel.apsp.api.util.JsonCallback<DefaultRequest>() {
                    override fun onResponse(response: DefaultRequest?) {
                        loading!!.onComplete(response!!.message, 1500) {
                            // Result 100 is the code that AddEzvizDeviceActivity and
                            // CameraListActivity check for success.
                            setResult(100)
                            onBackPressed()
                        }
                    }

                    override fun onError(response: ResponseModel?) {
                        loading!!.onFail(response!!.message, 1500)
                    }

                })
    }
}
