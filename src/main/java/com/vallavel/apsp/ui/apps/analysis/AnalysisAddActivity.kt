/*
 * Lets the user record a value against a sensor type and an area, either for their own account or
 * for a viewed account. initData loads the sensor types for the target user and block into the
 * spinner. Picking one stores its id and shows its unit. Submitting needs a chosen type. If the
 * intent gave no block id, the area picker opens first and its result starts the save. The save
 * posts the typed value with blockId and sensorTypeId, shows progress in a loading dialog and sets
 * result code 100 on success.
 */
package com.vallavel.apsp.ui.apps.analysis

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.Apps_AnalysisSpinnerAdapter
import com.vallavel.apsp.entity.AnalysisSensorModel
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.SelectAreaDialog
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo

class AnalysisAddActivity : BaseActivity() {
    private var unit: TextView? = null
    private var spinner: Spinner? = null
    private var value: EditText? = null
    private var btnSubmit: Button? = null
    private var spinnerAdapter: Apps_AnalysisSpinnerAdapter? = null
    private var dataList: List<AnalysisSensorModel.ResultDataBean>? = null
    private var isChilds: Boolean = false
    private var blockId: Long = 0L
    /**
     * -1 means no type is chosen, and onClick will not submit while this is negative.
     */
    private var sensorType: Long = -1L
    var loading: Dialog_Loading? = null
    /**
     * Sent as the mainId header and with the list request. With isChilds it comes from the intent;
     * otherwise it is the signed-in user's id.
     */
    private var mainUserId: Long = 0 // mainUserId 被查看用户的usderid
    /**
     * 1 when acting on a viewed account and 0 for the user's own; sent as the type header.
     */
    private var mainType: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_analysis_add
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("新建记录")
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {//是被查看必不可少 否则显示自己
            mainUserId = intent.getLongExtra("mainUserId", 0L)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        // 0 means no area was given in advance, so submitting goes through the area picker.
        blockId = intent.getLongExtra("blockId", 0L)
        spinner = findViewById(R.id.spinner)
        value = findViewById(R.id.value)
        btnSubmit = findViewById(R.id.submit)
        unit = findViewById(R.id.unit)
        btnSubmit!!.setOnClickListener(View.OnClickListener { onClick(it) })
        spinnerAdapter = Apps_AnalysisSpinnerAdapter()
        spinner!!.setAdapter(spinnerAdapter)
    }

    override fun setListener() {
        spinner!!.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // Positions match dataList because the same list is handed to the spinner adapter.
                unit!!.text = dataList!![position].sUnit
                sensorType = dataList!![position].id
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                sensorType = -1
            }
        }
    }

    override fun initData() {
        getListCall()
    }

    private fun getListCall() {
        Okgo.post<AnalysisSensorModel>(ApiUrl.AnalyzerSensorList, mainUserId, mainType, blockId)
            .tag(this)
            .execute(object : JsonCallback<AnalysisSensorModel>() {
                override fun onResponse(model: AnalysisSensorModel?) {
                    // The list and the adapter are set together so spinner positions stay in step
                    // with dataList indices.
                    dataList = model!!.resultData
                    spinnerAdapter!!.setDataBeanList(dataList)
                }

                override fun onError(error: ResponseModel?) {
                    AppToast.showShortText(mActivity, error!!.message)
                }

            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request 1 is the area picker started from onClick, and it must return 100 for the save
        // to run.
        if (requestCode == 1 && resultCode == 100) {
            blockId = data!!.getLongExtra("blockId", 0L)
            loading = Dialog_Loading(mActivity)
            loading!!.show()
            loading!!.onLoading("正在保存")
            onSubmitCall()
            // The request params were read before this line, so clearing blockId makes the next
            // submit open the area picker again instead of reusing this area.
            blockId = 0L
        }
    }

    fun onClick(view: View) {
        if (view.id == R.id.submit) {
            // The guard runs before the area check, so the picker never opens without a sensor
            // type.
            if (sensorType < 0L) {
                loading = Dialog_Loading(mActivity)
                loading!!.show()
                loading!!.onFail("没有选择类型", 1200)
                return
            }
            // A block id below 1 means none is known yet, so the save waits for the picker's
            // result in onActivityResult.
            if (blockId < 1L) {
                val intent = Intent(mActivity, SelectAreaDialog::class.java)
                startActivityForResult(intent, 1)
            } else {
                loading = Dialog_Loading(mActivity)
                loading!!.show()
                loading!!.onLoading("正在保存")
                onSubmitCall()
            }

        }
    }

    /**
     * Sends the field text unchanged as val, with the target account in the headers. Both callers
     * create and show loading before calling this, and the callbacks rely on it.
     */
    private fun onSubmitCall() {
        OkGo
            .post<DefaultRequest>(ApiUrl.BASE_URL.plus(ApiUrl.AddAnalyzer))
            .tag(this)
            .headers("Authorization", UserCenter.getInstance().BearerToken())
            .headers("mainId", mainUserId.toString())
            .headers("type", mainType.toString())
            .params("val", value!!.text.toString())
            .params("blockId", blockId)
            .params("sensorTypeId", sensorType)
            .execute(object : JsonCallback<DefaultRequest>() {
                override fun onResponse(response: DefaultRequest?) {
                    // The result code is set only once the success message has been shown for 1200
                    // ms.
                    loading!!.onComplete("保存成功", 1200, object : Dialog_Loading.OnFinish {
                        override fun onFinish() {
                            setResult(100)
                        }
                    })
                }

                override fun onError(error: ResponseModel?) {
                    // The failure message also shows for 1200 ms, and no result code is set.
                    loading!!.onFail(error!!.message, 1200)
                }
            })
    }

}
