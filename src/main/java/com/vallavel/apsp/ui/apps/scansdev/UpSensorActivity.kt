/*
 * Registers a scanned device with the server by attaching it to a gateway-type device, rather than
 * to a zone. initView reads the owner, blockId, gatewayId, gatewayName and the scanned
 * QRCode.ResultDataBean from the intent, and binds the views. initData fills in the serial, name
 * and batch. setListener either shows the preset gateway or lets the user pick one through
 * SelectDevDialog. A tap on submit is refused on the device itself unless a gateway is set and the
 * product type is in the accepted list; otherwise onCall posts the form, and result 100 closes the
 * screen. initView must run before setListener and initData, since both read the fields it fills.
 */
package com.vallavel.apsp.ui.apps.scansdev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.CardView
import android.text.TextUtils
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
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.SelectDevDialog
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo

class UpSensorActivity : BaseActivity() {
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
     * Taken only from the intent and never changed on this screen; it is forwarded as a header.
     */
    private var blockId: Long = 0
    private var gatewayName: String = ""
    private var isChilds: Boolean = false
    private var mainUserId: Long = 0
    private var mainType: Int = 0

    /**
     * 0 means no gateway. It must be at least 1 before submit sends anything.
     */
    private var gatewayId: Long = 0//网关设备ID

    override fun initView(savedInstanceState: Bundle?) {
        title(R.string.apps_adddevice)
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        gatewayId = intent.getLongExtra("gatewayId", 0)
        // The caller must supply "gatewayName", because a missing extra yields null, which cannot
        // be stored in this non-null String.
        gatewayName = intent.getStringExtra("gatewayName")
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
        when (requestCode) {
            1 -> {
                if (resultCode == 100) {
                    // Request code 1 matches the picker launch below. Result 100 carries the
                    // gateway id and its "devName". Result 99 clears the selection back to 0 and
                    // restores the placeholder.
                    gatewayId = data!!.getLongExtra("gatewayId", 0)
                    tvBlock!!.text = data.getStringExtra("devName")
                } else if (resultCode == 99) {
                    gatewayId = 0
                    tvBlock!!.text = "分配到网关类型的设备下"
                }
            }
            else -> {
            }
        }
    }

    override fun setListener() {
        // When a gateway is preset, the label shows its name and the row gets no click listener;
        // initData also hides the card.
        if (gatewayId > 0) {
            tvBlock!!.text = gatewayName
        } else {
            selBlock!!.setOnClickListener {
                val intent = Intent(mActivity, SelectDevDialog::class.java)
                // The scanned product type is handed to the picker under "devType", and the picker
                // opens with a scale-up animation from the tapped row.
                intent.putExtra("devType", qrCode!!.productType)
                ActivityCompat.startActivityForResult(mActivity as Activity, intent, 1,
                        Animation_Tools.scaleUpAnimation(it).toBundle())
            }
        }
        submit!!.setOnClickListener {
            dialogLoading = Dialog_Loading(mActivity)
            dialogLoading!!.show()
            dialogLoading!!.onLoading("正在添加设备")
            // The checks run after the dialog is shown, so a failure replaces the loading message.
            // For example, with gatewayId 0 the failure text appears and no request is made.
            if (gatewayId < 1) {
                dialogLoading!!.onFail("必须分配到网关类型设备下", 1500)
                return@setOnClickListener
            }
            // Only product types 18, 21, 49, 20, 35 and 36 reach onCall, and both branches do the
            // same thing. Any other type ends in a failure message with no request.
            when (qrCode!!.productType) {
                18, 21, 49 -> onCall()
                20, 35, 36 -> onCall()
                else -> {
                    dialogLoading!!.onFail("不支持该设备类型", 1500)
                }
            }
        }
    }

    private fun onCall() {
        // The device name falls back to productName when the field is blank; for example, a blank
        // field with productName "A1" sends "A1". The QR code also supplies channelNOSum, and the
        // chosen gatewayId is sent as a form param.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddDevice)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString())
                .headers("type", mainType.toString())
                .headers("type", mainType.toString())
                .headers("blockId", blockId.toString())
                .params("deviceName", if (TextUtils.isEmpty(name!!.text.toString())) qrCode!!.productName else name!!.text.toString())
                .params("deviceSN", qrCode!!.productSN)
                .params("deviceType", qrCode!!.productType)
                .params("gatewayId", gatewayId)
                .params("channelNoSum", qrCode!!.channelNOSum)
                .execute(object : JsonCallback<DefaultRequest>() {
                    // After the completion step finishes, result 100 reports the added device to
                    // the opener, and the screen closes.
                    override fun onResponse(t: DefaultRequest?) {
                        dialogLoading!!.onComplete("添加成功", 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                setResult(100)
                                finish()
                            }
                        })
                    }

                    // The server's message is shown, and the screen stays open so the user can try
                    // again.
                    override fun onError(e: ResponseModel?) {
                        dialogLoading!!.onFail(e!!.message, 1500)
                    }
                })
    }

    override fun initData() {
        gateway!!.text = qrCode!!.productSN.toString()
        modelName!!.text = qrCode!!.productName
        batch!!.text = qrCode!!.batch
        // For example, when the activity is opened with gatewayId 7, the picker card is hidden;
        // with gatewayId 0, the placeholder asks for a gateway.
        if (gatewayId > 0) {
            selblockcontent!!.visibility = View.GONE
        } else {
            tvBlock!!.text = "分配到网关类型的设备下"
        }
    }
}
