/*
 * Registers a scanned device with the server, either under the signed-in user or, when opened with
 * isChilds, under the mainUserId passed in the intent. initView reads the owner, the zone id and
 * the QRCode.ResultDataBean stored under "devInfo", and binds the views. initData shows the
 * device's serial, name and batch. setListener wires up the zone picker and the submit button. The
 * code needs initView to run before setListener and initData, because both read blockId and the
 * views it sets. Submitting shows a loading dialog and posts the form, and a success returns
 * result 100 to the caller.
 */
package com.vallavel.apsp.ui.apps.scansdev

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.CardView
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.QRCode
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.SelectAreaDialog
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo

class UpGatewayActivity : BaseActivity() {
    var dialogLoading: Dialog_Loading? = null
    private var qrCode: QRCode.ResultDataBean? = null
    private var submit: Button? = null
    private var gateway: TextView? = null
    private var modelName: TextView? = null
    private var batch: TextView? = null
    private var name: TextInputEditText? = null
    private var selBlock: LinearLayout? = null
    private var tvBlock: TextView? = null

    private var selblockcontent: CardView? = null

    /**
     * 0 means no zone has been chosen. A pick from SelectAreaDialog overwrites it, and it is sent
     * both as a header and as a form param.
     */
    private var blockId: Long = 0
    private var blockName: String = ""
    private var isChilds: Boolean = false
    private var mainUserId: Long = 0
    /**
     * 1 when acting for the account given in the intent, 0 for the signed-in user; sent as the
     * "type" header.
     */
    private var mainType: Int = 0

    override fun initView(savedInstanceState: Bundle?) {
        title(R.string.apps_adddevice)
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        blockId = intent.getLongExtra("blockId", 0)
        // The caller must supply a "blockName" extra, because a missing one yields null, which
        // cannot be stored in this non-null String.
        blockName = intent.getStringExtra("blockName")
        // Required: initData and onCall dereference qrCode with !!.
        qrCode = intent.getSerializableExtra("devInfo") as QRCode.ResultDataBean?
        submit = findViewById(R.id.submit)
        name = findViewById(R.id.name)
        batch = findViewById(R.id.batch)
        selBlock = findViewById(R.id.selBlock)
        tvBlock = findViewById(R.id.tvBlock)
        gateway = findViewById(R.id.gateway)
        modelName = findViewById(R.id.model)
        selblockcontent = findViewById(R.id.selblockcontent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_uploaddevice
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the launch in setListener. Result 100 carries the chosen zone id
        // and name. Result 99 resets blockId to 0 and restores the placeholder text. Any other
        // result leaves the state unchanged.
        when (requestCode) {
            1 -> {
                if (resultCode == 100) {
                    blockId = data!!.getLongExtra("blockId", 0)
                    tvBlock!!.text = data.getStringExtra("blockName")
                } else if (resultCode == 99) {
                    blockId = 0
                    tvBlock!!.text = "分配到分区中"
                }
            }
            else -> {
            }
        }
    }

    override fun setListener() {
        // The zone row is clickable only when no zone came in the intent; with blockId >= 1,
        // initData hides the card instead.
        if (blockId < 1) {
            selBlock!!.setOnClickListener {
                openActivity(Intent(mActivity, SelectAreaDialog::class.java), 1)
            }
        }
        submit!!.setOnClickListener {
            // A new dialog is made on each tap, and the field keeps the latest one so that the
            // callbacks in onCall report to it.
            dialogLoading = Dialog_Loading(mActivity)
            dialogLoading!!.show()
            dialogLoading!!.onLoading("正在添加设备")
            onCall()
        }
    }

    private fun onCall() {
        // The bearer token, owner, type and zone go in headers. The typed name, serial, product
        // type and blockId go as form params, and the name is sent as typed even when empty.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddDevice)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString())
                .headers("type", mainType.toString())
                .headers("blockId", blockId.toString())
                .params("deviceName", name!!.text.toString())
                .params("deviceSN", qrCode!!.productSN)
                .params("deviceType", qrCode!!.productType)
                .params("blockId", blockId)
                .execute(object : JsonCallback<DefaultRequest>() {
                    // Once the dialog's completion step ends, result 100 tells the opener the
                    // device was added, and the screen closes.
                    override fun onResponse(t: DefaultRequest?) {
                        dialogLoading!!.onComplete("添加成功", 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                setResult(100)
                                finish()
                            }
                        })
                    }

                    // The server's message is shown, and the activity stays open so the user can
                    // submit again.
                    override fun onError(e: ResponseModel?) {
                        dialogLoading!!.onFail(e!!.message, 1500)
                    }
                })
    }

    override fun initData() {
        gateway!!.text = qrCode!!.productSN.toString()
        modelName!!.text = qrCode!!.productName
        batch!!.text = qrCode!!.batch
        // For example, when the activity is opened with blockId 5, the card is hidden and the zone
        // is fixed; with blockId 0, the placeholder invites a choice.
        if (blockId > 0) {
            selblockcontent!!.visibility = View.GONE
        } else {
            tvBlock!!.text = "分配到分区中"
        }
    }
}
