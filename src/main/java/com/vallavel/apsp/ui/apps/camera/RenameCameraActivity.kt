/*
 * Lets the user edit a camera's name and saves it with a POST to ApiUrl.UpdataName. initView reads
 * the camera id, block id, serial and current name from the intent and chooses the owner: the
 * passed mainUserId with type 1 when isChilds is set, otherwise the signed-in user with type 0.
 * Tapping complete sends the edited text under a loading dialog, and success ends the activity
 * with result 100.
 */
package com.vallavel.apsp.ui.apps.camera

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading

/**
 * 摄像头重命名
 */
class RenameCameraActivity : BaseActivity() {

    /**
     * isChilds decides whose id and which type the request is sent under; the other fields are
     * copied from the intent once in initView.
     */
    private var isChilds = false
    private var mainUserId: Long = 0
    private var mainType = 0
    private var cameraId: Long = 0
    private var blockId: Long = 0
    private var deviceSerial = ""
    private var deviceName = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_camera_rename
    }

    public override fun initView(savedInstanceState: Bundle?) {
        title("修改设备名")
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            // Falls back to 0 when the caller passes no mainUserId.
            mainUserId = intent.getLongExtra("mainUserId",0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        cameraId = intent.getLongExtra("cameraId", 0)
        blockId = intent.getLongExtra("blockId", 0)
        deviceSerial = intent.getStringExtra("deviceSerial")
        deviceName = intent.getStringExtra("deviceName")
        // The field starts with the current name so the user edits it instead of retyping it.
        findViewById<EditText>(R.id.edit).setText(deviceName)
    }

    public override fun setListener() {
        findViewById<TextView>(R.id.tv_complete).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                reName()
            }
        })
    }

    private fun reName() {
        val mDialog = Dialog_Loading(mActivity as Context)
        mDialog.show()
        mDialog.onLoading("正在保存")
        // The name is read from the field as the request is built, so whatever text is there, even
        // empty, is sent unchanged.
        Okgo.post<DefaultRequest>(ApiUrl.UpdataName, mainUserId, mainType, blockId).tag(this)
                .params("cameraId", cameraId)
                .params("deviceSerial", deviceSerial)
                .params("deviceName", findViewById<EditText>(R.id.edit).text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(response: DefaultRequest?) {
                        mDialog.onComplete("保存成功", 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                // Result code 100 is set only on success; on an error the activity
                                // stays open and no result is set.
                                setResult(100)
                                finish()
                            }

                        })
                    }

                    override fun onError(response: ResponseModel?) {
                        // Shows the server's message for 1500 ms and leaves the field as typed so
                        // the user can try again.
                        mDialog.onFail(response!!.message, 1500)
                    }
                })
    }

    public override fun initData() {

    }

    override fun needFindView(): Boolean {
        return true
    }
}
