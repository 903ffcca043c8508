/*
 * Shows a gateway's communication interval settings and saves edits back to the server. initView
 * reads the intent extras and decides which account the requests act for. initData fetches the
 * current configuration, and jiemiData copies it into two text fields and two switches.
 * setListener wires the submit button to onSave and caps the upload interval while the user types.
 * onSave validates the fields, posts them and closes the screen with a result; both requests share
 * the single loading dialog field.
 */
package com.vallavel.apsp.ui.apps.devices

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.GatewayAlarmModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo
import com.suke.widget.SwitchButton

class GatewayAlarmActivity : BaseActivity() {
    private var gatewayId: Long = 0
    private var deviceType: Int = 0
    private var mainUserId: Long = 0
    private var blockId: Long = 0
    private var mainType: Int = 0
    internal var loading: Dialog_Loading? = null
    private var ed_upTime: EditText? = null
    private var ed_alarmTime: EditText? = null
    private var btn_submit: Button? = null
    private var isChilds: Boolean = false
    private var sw_up: SwitchButton? = null
    private var sw_down: SwitchButton? = null

    override fun initView(savedInstanceState: Bundle?) {
        title("通信间隔配置")
        gatewayId = intent.getLongExtra("gatewayId", 0)
        deviceType = intent.getIntExtra("deviceType", 0)
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // isChilds picks the account: the mainUserId extra with type 1, or the current user with
        // type 0. The pair goes into the mainId and type headers in onSave and into the Okgo.post
        // call in initData.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        ed_upTime = findViewById(R.id.ed_upTimeMil) as EditText
        ed_alarmTime = findViewById(R.id.ed_alarmTimeMil) as EditText
        btn_submit = findViewById(R.id.btn_submit) as Button
        sw_up = findViewById(R.id.sw_up) as SwitchButton
        sw_down = findViewById(R.id.sw_down) as SwitchButton
        // For any deviceType other than 33, the alarm section is hidden and its controls disabled.
        // jiemiData still fills them, and onSave still sends their values.
        if (deviceType != 33) {
            val alarmConfig = findViewById(R.id.alarmConfig) as LinearLayout
            alarmConfig.visibility = View.GONE
            ed_alarmTime!!.isEnabled = false
            sw_up!!.isEnabled = false
            sw_down!!.isEnabled = false
        }
    }

    override fun setListener() {
        // NoDoubleClickListener passes clicks on to onSave only through onOnceClick.
        btn_submit!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View) {
                onSave()
            }
        })
        ed_upTime!!.addTextChangedListener(object : TextWatcher {
            // Typing 500 sets the text to 480 and shows the toast. setText fires afterTextChanged
            // again, but 480 passes the check, so the watcher does not loop.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    val int = Integer.parseInt(s.toString())
                    if (int > 480) {
                        ed_upTime!!.setText("480")
                        AppToast.showShortText(mActivity, "不能大于480分钟 (8小时).")
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
    }

    /**
     * A new loading dialog is shown before validation so that a blank-field message appears in it.
     * A failed check returns before any request is sent.
     */
    private fun onSave() {
        loading = Dialog_Loading(mActivity)
        loading!!.show()
        var tmpStr = ed_upTime!!.text.toString()
        if (tmpStr.trim().isEmpty()) {
            loading!!.onFail("请填写上发间隔", 1200)
            return
        }
        tmpStr = ed_alarmTime!!.text.toString()
        if (tmpStr.trim().isEmpty()) {
            loading!!.onFail("请填写报警间隔", 1200)
            return
        }
        loading!!.onLoading("正在保存")
        var upTime: Int
        if (ed_upTime!!.text.toString().isNotEmpty()) {
            upTime = Integer.parseInt(ed_upTime!!.text.toString())
        } else {
            upTime = 0
        }
        // Only the lower bound is applied here, for example 0 becomes 1 with a toast. The 480
        // upper bound comes from the text watcher in setListener.
        if (upTime < 1) {
            AppToast.showShortText(mActivity, "上发间隔小于一分钟，已重置为一分钟保存。")
            upTime = 1
        }
        // Limit flags: 0 = switch on, 1 = switch off
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.UpdateGatewayAlarm)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString())
                .headers("type", mainType.toString())
                .headers("blockId", blockId.toString())
                .params("gatewayId", gatewayId)
                .params("uploadInterval", upTime)
                .params("alterInterval", ed_alarmTime!!.text.toString())
                .params("upperLimitFlag", if (sw_up!!.isChecked) 0 else 1)
                .params("lowerLimitFlag", if (sw_down!!.isChecked) 0 else 1)
                .execute(object : JsonCallback<DefaultRequest>() {
                    // After the success message finishes, result code 100 is set and the screen
                    // closes.
                    override fun onResponse(response: DefaultRequest?) {
                        loading!!.onComplete("保存成功", 1200, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                setResult(100)
                                onBackPressed()
                            }
                        })
                    }

                    // On failure the message is shown and the screen stays open, so the user can
                    // retry.
                    override fun onError(model: ResponseModel?) {
                        loading!!.onFail(model!!.message, 1200)
                    }
                })
    }

    override fun initData() {
        loading = Dialog_Loading(mActivity)
        loading!!.show()
        loading!!.onLoading("获取配置中")
        // The same mainUserId, mainType and blockId that onSave puts in headers are passed to the
        // Okgo wrapper here, along with gatewayId as a parameter.
        Okgo.post<GatewayAlarmModel>(ApiUrl.GatewayAlarm, mainUserId, mainType, blockId)
                .tag(this)
                .params("gatewayId", gatewayId)
                .execute(object : JsonCallback<GatewayAlarmModel>() {
                    override fun onResponse(response: GatewayAlarmModel?) {
                        // The dialog is dismissed before the views are filled, so the loaded
                        // values are editable at once.
                        loading!!.dismiss()
                        jiemiData(response!!.resultData)
                    }

                    // If loading fails, the screen closes after the message because there is no
                    // configuration to edit.
                    override fun onError(model: ResponseModel?) {
                        loading!!.onFail(model!!.message, 1200, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                onBackPressed()
                            }
                        })
                    }
                })
    }

    /**
     * Each limit switch is checked when its flag is 0. This is the reverse of onSave's encoding
     * (checked sends 0), so saving without changes sends the loaded flags back unchanged.
     */
    fun jiemiData(bean: GatewayAlarmModel.ResultDataBean?) {
        ed_upTime!!.setText(bean!!.uploadInterval.toString())
        ed_alarmTime!!.setText(bean.alterInterval.toString())
        sw_up!!.isChecked = bean.upperLimitFlag == 0
        sw_down!!.isChecked = bean.lowerLimitFlag == 0

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_gatewayalarm
    }

    override fun needFindView(): Boolean {
        return true
    }
}
