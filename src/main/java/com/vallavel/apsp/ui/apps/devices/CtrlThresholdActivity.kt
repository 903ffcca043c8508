/*
 * Shows and edits the threshold setting for one controller channel. initView reads the gateway,
 * controller, channel and user identifiers from the launching intent and binds the views. initData
 * then posts them to the threshold-info endpoint, and on success setData fills the threshold
 * field, the mode buttons and the sensor spinner from the reply. The save button posts the edited
 * values, with the sensor picked in the spinner, to the set-threshold endpoint. hasChange is
 * shared by the listeners, setData and both network callbacks, and onBackPressed reads it to ask
 * before unsaved edits are discarded.
 */
package com.vallavel.apsp.ui.apps.devices

import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.AppCompatCheckedTextView
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Control_SensorsSpinnerAdapter
import com.vallavel.apsp.entity.ControllerThresholdModel
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText

class CtrlThresholdActivity : BaseActivity() {
    /**
     * Becomes true on any mode click or text edit, and false after a load or a successful save; it
     * decides whether leaving asks for confirmation.
     */
    private var hasChange: Boolean = false
    /**
     * Read from the intent and sent as the type parameter when loading; it also picks the title.
     */
    private var mode = 0
    private var isChilds: Boolean = false
    private var accusedId: Long = 0
    var channelNo: Int = 0
    var deviceType: Int = 0
    private var spinnerAdapter: Control_SensorsSpinnerAdapter? = null
    var loading: Dialog_Loading? = null
    private var gatewayId: Long = 0
    var controllerSn: Long = 0
    var gatewaySn: Long = 0
    var blockId: Long = 0
    /**
     * Last loaded reply. Its sensorList is both the spinner's content and the source of the sensor
     * sent on save, so spinner positions and list indexes line up.
     */
    var data: ControllerThresholdModel.ResultDataBean? = null

    override fun getLayoutId(): Int = R.layout.activity_block_controls_threshold

    override fun needFindView(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        blockId = intent.getLongExtra("blockId", 0)
        mode = intent.getIntExtra("mode", 0)
        when (mode) {
            0 -> "配置温度阈值设置"
            1 -> "配置温度阈值设置"
            else -> ""
        }.run {
            title(this)
        }

        accusedId = intent.getLongExtra("accusedId", 0)
        channelNo = intent.getIntExtra("channelNo", 0)
        deviceType = intent.getIntExtra("deviceType", 0)//控制设备类型
        gatewaySn = intent.getLongExtra("gatewaySn", 0)
        gatewayId = intent.getLongExtra("gatewayId", 0)
        controllerSn = intent.getLongExtra("controllerSn", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)

        // In child mode the request owner comes from the intent with mainType 1; otherwise it is
        // the current user with mainType 0. Both values go into every post this class makes.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        et_threshold = findViewById(R.id.et_threshold)
        mode0 = findViewById(R.id.mode0)
        mode1 = findViewById(R.id.mode1)
        spinnerSensors = findViewById(R.id.spinnerSensors)
        tv_save = findViewById(R.id.tv_save)
        // Needs spinnerSensors bound just above, since initSpinner dereferences it.
        initSpinner()
    }

    var et_threshold: EditText? = null
    var mode0: AppCompatCheckedTextView? = null
    private var mode1: AppCompatCheckedTextView? = null
    var spinnerSensors: Spinner? = null
    private var tv_save: TextView? = null

    /**
     * 初始化传感器适配器
     */
    private fun initSpinner() {
        spinnerAdapter = Control_SensorsSpinnerAdapter()
        spinnerSensors!!.adapter = spinnerAdapter
    }

    private var mainUserId: Long = 0
    private var mainType: Int = 0

    //将阈值类型映射到两个模式按钮上，并高亮选中的按钮
    private fun setCheckState(type: Int) {
        // Folds the server's type into a button index: 3 gives 0, 4 gives 1, anything above 4
        // gives 0, and smaller values pass through unchanged, so a type of 2 checks neither
        // button.
        val t = when (type) {
            3 -> 0
            4 -> 1
            else -> {
                if (type > 4) 0
                else type
            }

        }
        mode0!!.isChecked = t == 0
        mode1!!.isChecked = t == 1
        // The checked button is tinted with the accent colour and the other is shown in black.
        mode0!!.setTextColor(if (t == 0) ContextCompat.getColor(mActivity!!, R.color.colorAccent) else ContextCompat.getColor(mActivity!!, R.color.black))
        mode1!!.setTextColor(if (t == 1) ContextCompat.getColor(mActivity!!, R.color.colorAccent) else ContextCompat.getColor(mActivity!!, R.color.black))

    }

    override fun setListener() {
        mode0!!.setOnClickListener { setCheckState(0); hasChange = true }
        mode1!!.setOnClickListener { setCheckState(1); hasChange = true }
        // Any text change, including the programmatic setText in setData, marks the form dirty;
        // for that reason setData clears the flag afterwards.
        et_threshold!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                hasChange = true
            }
        })
        tv_save!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                loading = Dialog_Loading(mActivity)
                loading!!.show()
                loading!!.onLoading("正在发送命令")
                // Picks the sensor by spinner position from data.sensorList, the same list handed
                // to the adapter, so the index matches what is shown.
                val channelBean = data!!.sensorList[spinnerSensors!!.selectedItemPosition]
                // Inside this object expression, tag(this) refers to the click listener, not the
                // activity. limitValueType is 0 only when mode0 is checked and 1 otherwise, so a
                // form with neither button checked sends 1. backlash and addition are fixed at 3
                // and 1, and the threshold is sent as the raw text of the field.
                Okgo.post<DefaultRequest>(ApiUrl.SetThreshold, mainUserId, mainType, blockId)
                        .tag(this)
                        .params("gatewaySN", gatewaySn)
                        .params("deviceType", deviceType)
                        .params("controllerSN", controllerSn)
                        .params("controlledChannel", channelNo)
                        .params("collectChannel", channelBean.channelNo)
                        .params("sernsorTypeId", channelBean.sensorTypeId)
                        .params("limitValueType", if (!mode0!!.isChecked) 1 else 0)
                        .params("backlash",3)
                        .params("threshold", et_threshold!!.text.toString())
                        .params("addition", 1)
                        .execute(object : JsonCallback<DefaultRequest>() {
                            override fun onResponse(t: DefaultRequest?) {
                                // Cleared before the dialog finishes, so the onBackPressed fired
                                // from onFinish leaves without the unsaved prompt.
                                hasChange = false
                                loading!!.onComplete(t!!.message, 1500, object : Dialog_Loading.OnFinish {
                                    override fun onFinish() {
                                        onBackPressed()
                                    }
                                })
                            }

                            override fun onError(e: ResponseModel?) {
                                // One specific server message is swapped for a
                                // device-not-supported text; every other error message is shown as
                                // returned.
                                if(e!!.message=="应当是预设定的枚举值之一") {
                                    loading!!.onFail("该设备暂不支持", 1500)
                                }else{
                                    loading!!.onFail(e!!.message, 1500)

                                }
                            }
                        })
            }
        })
    }

    override fun initData() {
        loading = Dialog_Loading(this)
        loading!!.show()
        loading!!.onLoading("正在读取配置")
        // Reads mainUserId, mainType, blockId and the identifiers set in initView, so it must run
        // after initView.
        Okgo.post<ControllerThresholdModel>(ApiUrl.ThresholdInfo, mainUserId, mainType, blockId)
                .tag(this)
                .params("gatewayId", gatewayId)
                .params("gatewaySn", gatewaySn)
                .params("deviceType", deviceType)
                .params("controlEquipmentSn", controllerSn)
                .params("channelNo", channelNo)
                .params("type", mode)
                .execute(object : JsonCallback<ControllerThresholdModel>() {
                    override fun onResponse(t: ControllerThresholdModel?) {
                        val bean = t!!.resultData
                        // An empty sensor list leaves nothing to select, so the screen reports it
                        // and closes after 1200 ms.
                        if (bean.sensorList.size == 0) {
                            loading!!.onFail("没有可用传感器", 1200, object : Dialog_Loading.OnFinish {
                                override fun onFinish() {
                                    onBackPressed()
                                }
                            })
                        } else {
                            loading!!.dismiss()
                            data = t.resultData
                            // data is assigned before setData is called, because setData reads it.
                            setData()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // A load failure also closes the screen, since there is no configuration
                        // to edit.
                        loading!!.onFail(e!!.message, 1200, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                onBackPressed()
                            }
                        })
                    }
                })

    }

    private fun setData() {
        // Filling the field triggers the text watcher, hence the reset of hasChange at the end.
        et_threshold!!.setText(data!!.threshold.toString())
        setCheckState(data!!.limitValueType)
        spinnerAdapter!!.setDataBeanList(data!!.sensorList)
        hasChange = false
    }


    override fun onBackPressed() {
        if (hasChange) {
            Dialog_ShowText(mActivity!!).setLabel("提示")
                    .setMessage("配置还未保存，确定放弃吗？")
                    .setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                        override fun complete() {
                            // Calls the superclass directly; calling this class's onBackPressed
                            // would find hasChange still true and open the dialog again.
                            super@CtrlThresholdActivity.onBackPressed()
                        }
                    }
                    ).show()
        } else super.onBackPressed()

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var b = false
        // Key code 0 goes through onBackPressed, so it gets the same unsaved-changes check and is
        // reported as handled; all other keys use the default handling.
        when (keyCode) {
            0 -> {
                this@CtrlThresholdActivity.onBackPressed()
                b = true
            }
            else -> b = super@CtrlThresholdActivity.onKeyDown(keyCode, event)
        }
        return b
    }

}
