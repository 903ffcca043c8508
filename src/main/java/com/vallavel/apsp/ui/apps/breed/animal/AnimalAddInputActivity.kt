/*
 * Collects a name, supplier, purchase place and certificate choice for a new animal input record,
 * and posts them to the AddAnimalInvestment endpoint. initView reads the block, input type and
 * owner settings from the launching intent and binds the form views. setListener wires the submit
 * button to onComplete. onComplete checks the name, sends the request with ownership headers, and
 * on success returns result code 100 before closing.
 */
package com.vallavel.apsp.ui.apps.breed.animal

import android.os.Bundle
import android.support.v7.widget.AppCompatRadioButton
import android.view.View
import android.widget.Button
import android.widget.EditText

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo

class AnimalAddInputActivity : BaseActivity() {

    private var ed_name: EditText? = null
    private var ed_from: EditText? = null
    private var ed_where: EditText? = null
    private var radio_yes: AppCompatRadioButton? = null
    private var radio_no: AppCompatRadioButton? = null
    private var btn_submit: Button? = null
    /**
     * Block id from the intent, 0 when absent; it is sent both as a header and as a form
     * parameter.
     */
    private var blockId: Long = 0
    /**
     * Taken from the intent (default 0) and passed through unchanged as the inputType parameter.
     */
    private var inputType = 0

    private var isChilds: Boolean = false
    private var mainUserId: Long = 0L//所属原主体ID或生产批次
    private var mainType: Int = 0//是否原始主体批次0原主体1生产批次
    var loading: Dialog_Loading? = null
    override fun getLayoutId() = R.layout.activity_production_addinput

    override fun needFindView() = true

    override fun initView(savedInstanceState: Bundle?) {
        title("添加新的")
        blockId = intent.getLongExtra("blockId", 0L)
        inputType = intent.getIntExtra("inputType", 0)

        isChilds = intent.getBooleanExtra("isChilds", false)
        // A child batch uses the mainUserId passed in the intent with type 1. Otherwise the
        // logged-in user's id is used with type 0.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0L)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }

        ed_name = findViewById(R.id.ed_name)
        ed_from = findViewById(R.id.ed_from)
        ed_where = findViewById(R.id.ed_where)
        radio_yes = findViewById(R.id.radio_yes)
        radio_no = findViewById(R.id.radio_no)
        btn_submit = findViewById(R.id.btn_submit)

    }

    override fun initData() {}

    override fun setListener() {
        // btn_submit is only assigned in initView, so this must run after it or the !! throws.
        btn_submit!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                onComplete()
            }
        })
    }

    private fun onComplete() {
        loading = Dialog_Loading(mActivity!!)
        // The dialog is shown before the check, so an empty name reports its error through the
        // same dialog. No request is sent in that case.
        loading!!.show()

        if (ed_name!!.text.isEmpty()) {
            loading!!.onFail("名称不能为空", 1200)
            return
        }

        loading!!.onLoading("正在保存")
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddAnimalInvestment)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString())
                .headers("type", mainType.toString())
                .headers("blockId", blockId.toString())

                .params("blockId", blockId)
                .params("name", ed_name!!.text.toString())
                .params("inputType", inputType)
                .params("certificate", if (!radio_yes!!.isChecked) 2 else 1)
                .params("supplier", ed_from!!.text.toString())
                .params("buyAddress", ed_where!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(data: DefaultRequest?) {

                        loading!!.onComplete("保存成功", 1200, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                // Result code 100 is set before closing so the screen that started
                                // this one can tell that a save happened.
                                setResult(100)
                                onBackPressed()
                            }
                        })
                    }

                    override fun onError(error: ResponseModel?) {
                        loading!!.onFail(error!!.message, 1200)
                    }
                })
    }
}
