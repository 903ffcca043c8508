/*
 * Shows and edits one sensor's configuration: its enabled state, upper and lower limits and remark
 * name. initView reads the sensor, block and account identity from the launching intent, and
 * initData fetches the sensor info into dataBean, which setData then copies into the views.
 * Flipping the switch posts a state update, submit checks and posts new limits, and rename opens
 * another screen whose result updates the remark. Successful changes set result 100 for the
 * caller. The handlers read dataBean and expect the fetch to have filled it.
 */
package com.vallavel.apsp.ui.apps.devices

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.SensorConfigModel
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.suke.widget.SwitchButton

/*
* 传感器配置
* */
class CollectorConfigActivity : BaseActivity() {

    private var stateImg: AppCompatImageView? = null
    private var stateText: TextView? = null
    private var btnSubmit: Button? = null
    private var btnRename: LinearLayout? = null

    var higLimit: EditText? = null
    var lowLimit: EditText? = null

    var tvLimitHig: TextView? = null
    var tvLimitLow: TextView? = null

    var switchButton: SwitchButton? = null

    private var unit1: TextView? = null
    private var unit2: TextView? = null
    private var tvRemarkName: TextView? = null
    private var tvType: TextView? = null

    /**
     * Holds the latest fetched sensor info and is replaced on every successful onCall.
     */
    var dataBean: SensorConfigModel.ResultDataBean? = null
    /**
     * Shared progress dialog, recreated for each switch or submit action; the request callbacks
     * report through whichever instance is current.
     */
    var loading: Dialog_Loading? = null

    /**
     * Taken from the intent; selects which account identity goes with every request.
     */
    private var isChilds = false//使用子账号进入
    /**
     * mainUserId and mainType are sent with each request, alongside blockId.
     */
    private var mainUserId: Long = 0
    private var mainType: Int = 0
    private var sensorId: Long = 0
    private var blockId: Long = 0

    override fun needFindView(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_devlimitval
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("传感器配置")

        isChilds = intent.getBooleanExtra("isChilds", false)
        sensorId = intent.getLongExtra("sensorId", 0)
        blockId = intent.getLongExtra("blockId", 0)

        // From a child account, the owner id comes from the intent and mainType is 1; otherwise it
        // is the current user's id and mainType is 0.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }

        higLimit = findViewById(R.id.higLimit)
        lowLimit = findViewById(R.id.lowLimit)
        btnRename = findViewById(R.id.btnRename)
        btnSubmit = findViewById(R.id.btnSubmit)
        stateImg = findViewById(R.id.stateImg)
        stateText = findViewById(R.id.stateText)
        tvRemarkName = findViewById(R.id.tvRemarkName)
        tvType = findViewById(R.id.tvType)
        tvLimitHig = findViewById(R.id.tvLimitHig)
        tvLimitLow = findViewById(R.id.tvLimitLow)
        switchButton = findViewById(R.id.switchButton)
        unit1 = findViewById(R.id.unit1)
        unit2 = findViewById(R.id.unit2)

    }

    fun setData() {

        // An empty remark shows placeholder text instead of a blank label.
        tvRemarkName!!.text = if (dataBean!!.remarkName.length == 0) "无备注" else dataBean!!.remarkName
        tvType!!.text = dataBean!!.sensorName

        tvLimitHig!!.text = "${dataBean!!.upperRange}"
        tvLimitLow!!.text = "${dataBean!!.lowerRange}"

        higLimit!!.setText("${dataBean!!.upperRange}")
        lowLimit!!.setText("${dataBean!!.lowerRange}")

        unit1!!.text = "单位：${dataBean!!.unit}"
        unit2!!.text = "单位：${dataBean!!.unit}"

        // A useState of 1 counts as enabled, and any other value as disabled.
        setState(dataBean!!.useState == 1)
    }

    fun setState(state: Boolean) {
        // The switch is toggled only when it differs from the wanted state.
        if (switchButton!!.isChecked != state) switchButton!!.toggle(false)
        stateImg!!.setImageResource(if (state) R.drawable.icon_block_contorller_on else R.drawable.icon_block_contorller_off)
        stateText!!.text = if (state) "启用" else "未启用"
    }

    override fun setListener() {
        switchButton!!.setOnCheckedChangeListener { _, z ->
            if (dataBean!!.useState == if (z) 0 else 1) {
                loading = Dialog_Loading(mActivity)
                loading!!.show()
                onSwitchCall(z)
            }

            // Icon and text follow the switch at once, whether or not a request was sent.
            stateImg!!.setImageResource(if (z) R.drawable.icon_block_contorller_on else R.drawable.icon_block_contorller_off)
            stateText!!.text = if (z) "启用" else "未启用"
        }

        btnRename!!.setOnClickListener {
            val intent = Intent(mActivity, RenameSensor::class.java)
            intent.putExtra("isChilds", isChilds)
            intent.putExtra("mainUserId", mainUserId)
            intent.putExtra("sensorId", dataBean!!.id)
            intent.putExtra("nickName", dataBean!!.remarkName)
            // Request code 1 is the one onActivityResult matches for the rename result.
            openActivity(intent, 1, it)
        }

        btnSubmit!!.setOnClickListener {
            upLoadRange()
        }

    }

    /*
    * 控制
    * */
    private fun onSwitchCall(isCheck: Boolean) {
        // On success it re-fetches the sensor through initData, so dataBean.useState is refreshed
        // from the server. After the dialog finishes, it also copies the current limit inputs into
        // dataBean and the labels.
        Okgo.post<DefaultRequest>(ApiUrl.UpdateSensorState, mainUserId, mainType, blockId).tag(this)
                .params("id", dataBean!!.id)
                .params("useState", if (isCheck) 1 else 0)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {

                        initData()

                        loading!!.onComplete("切换成功", 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                setResult(100)

                                dataBean!!.upperRange = higLimit!!.text.toString().toDouble()
                                dataBean!!.lowerRange = lowLimit!!.text.toString().toDouble()
                                tvLimitHig!!.text = "${dataBean!!.upperRange}"
                                tvLimitLow!!.text = "${dataBean!!.lowerRange}"

                            }
                        })
                    }

                    override fun onError(e: ResponseModel?) {

                        loading!!.onFail(e!!.message, 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                // Flips the switch back. If the user turned it on and the call
                                // failed, setState(false) toggles it off. If that fires the
                                // listener, z is false and useState is still 0, so 0 == 1 fails
                                // and no second request follows.
                                setState(!switchButton!!.isChecked)
                            }
                        })
                    }
                })
    }

    /*
    * 上传范围！
    * */
    private fun upLoadRange() {
        // The dialog is shown before checking, so each rejection below is reported through it.
        loading = Dialog_Loading(mActivity)
        loading!!.show()

        if (TextUtils.isEmpty(higLimit!!.text)) {
            loading!!.onFail("请填写上限值", 1200)
            return
        }

        if (TextUtils.isEmpty(lowLimit!!.text)) {
            loading!!.onFail("请填写下限值", 1200)
            return
        }

        val hig = higLimit!!.text.toString().toDoubleOrNull()
        val low = lowLimit!!.text.toString().toDoubleOrNull()
        if (hig == null || low == null) {
            loading!!.onFail("请填写正确的数值", 1200)
            return
        }
        // Parsed values are compared with the stored ones. Stored 30.0/10.0 with inputs "30" and
        // "10" parse to 30.0 and 10.0, so the submit is rejected as unchanged.
        if (hig == dataBean!!.upperRange && low == dataBean!!.lowerRange) {
            loading!!.onFail("与现有配置相同", 1200)
            return
        }

        // The same dialog switches to progress text while the request runs.
        loading!!.onLoading("正在配置")
        onRangeCall()
    }

    /*
    * 更改范围！
    * */
    private fun onRangeCall() {
        // The limits are sent as the raw input text, not the parsed doubles. dataBean and the
        // labels change only after the success dialog finishes.
        Okgo.post<DefaultRequest>(ApiUrl.SetLimitValue, mainUserId, mainType, blockId).tag(this)
                .params("id", dataBean!!.id)
                .params("upperRange", higLimit!!.text.toString())
                .params("lowerRange", lowLimit!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        loading!!.onComplete(t!!.message, 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                setResult(100)

                                dataBean!!.upperRange = higLimit!!.text.toString().toDouble()
                                dataBean!!.lowerRange = lowLimit!!.text.toString().toDouble()
                                tvLimitHig!!.text = "${dataBean!!.upperRange}"
                                tvLimitLow!!.text = "${dataBean!!.lowerRange}"
                            }
                        })
                    }

                    override fun onError(e: ResponseModel?) {
                        // On failure, dataBean and the labels keep their previous values.
                        loading!!.onFail(e!!.message, 1500)
                    }
                })
    }

    /**
     * Each call triggers a full re-fetch, which onSwitchCall also uses to refresh after a state
     * change.
     */
    override fun initData() {
        onCall()
    }

    /*
    * 获取数据
    * */
    private fun onCall() {
        // Looks up the sensor by the sensorId from the intent. A successful response replaces
        // dataBean and redraws every field through setData.
        Okgo.post<SensorConfigModel>(ApiUrl.GetSensorInfo, mainUserId, mainType, blockId).tag(this)
                .params("sensorId", sensorId)
                .execute(object : JsonCallback<SensorConfigModel>() {
                    override fun onResponse(t: SensorConfigModel?) {
                        dataBean = t!!.resultData
                        setData()
                    }

                    override fun onError(e: ResponseModel?) {
                        // A new local dialog is used here instead of the shared loading field.
                        // After the error message it leaves the screen, since nothing can be shown
                        // without data.
                        val loading = Dialog_Loading(mActivity)
                        loading.show()
                        loading.onFail(e!!.message, 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                onBackPressed()
                            }
                        })
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The rename screen reports success with 100 and the new name in the "name" extra. The
        // remark is updated locally, and 100 is passed on so this screen's caller also knows
        // something changed.
        if (requestCode == 1 && resultCode == 100) {
            dataBean!!.remarkName = data!!.getStringExtra("name")
            tvRemarkName!!.text = dataBean!!.remarkName

            setResult(100)
        }
    }


}
