/*
 * Collects one purchased-input entry for a block and posts it to the AddCropInvestment endpoint.
 * initView copies the block id, the input type and the acting account from the launching intent
 * into fields. onComplete later sends those fields, together with the form values, as headers and
 * parameters. A tap on submit reaches onComplete through onOnceClick. Only a name is required;
 * while the request runs, a Dialog_Loading shows progress. A success sets result code 100 and goes
 * back, and an error leaves the screen open.
 */
package com.vallavel.apsp.ui.apps.breed.crop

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

/**
 * 添加购入品
 */
class CropAddInputActivity : BaseActivity()
{

    /**
     * 是否是家庭的
     */
    private var isChilds = false
    /**
     * 家庭主ID
     */
    private var mainUserId: Long = 0
    /**
     * 家庭主的Type
     */
    private var mainType = 0

    private var ed_name: EditText? = null
    private var ed_from: EditText? = null
    private var ed_where: EditText? = null

    private var radio_yes: AppCompatRadioButton? = null
    private var radio_no: AppCompatRadioButton? = null

    private var btn_submit: Button? = null

    private var loading: Dialog_Loading? = null

    /**
     * Target block from the "blockId" extra (0 when absent), sent both as a header and as a form
     * parameter.
     */
    private var blockId: Long = 0

    /**
     * Category of the input, taken unchanged from the "inputType" extra (0 when absent) and never
     * altered on this screen.
     */
    private var inputType: Int = 0


    override fun initView(savedInstanceState: Bundle?) {
        title("添加新的")
        blockId = intent.getLongExtra("blockId",0)

        inputType = intent.getIntExtra("inputType",0)
        isChilds = intent.getBooleanExtra("isChilds", false)

        // A family member acts on the main account from the intent with type 1; otherwise the
        // signed-in user is used with type 0.
        if (isChilds)
        {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else
        {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }

        ed_name = findViewById(R.id.ed_name) as EditText
        ed_from = findViewById(R.id.ed_from) as EditText
        ed_where = findViewById(R.id.ed_where) as EditText

        radio_yes = findViewById(R.id.radio_yes) as AppCompatRadioButton
        radio_no = findViewById(R.id.radio_no) as AppCompatRadioButton

        btn_submit = findViewById(R.id.btn_submit) as Button

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_production_addinput;
    }

    override fun setListener() {
        btn_submit!!.setOnClickListener(object :NoDoubleClickListener(){
            override fun onOnceClick(view: View?) {
                onComplete()
            }
        })
    }

    private fun onComplete()
    {
        // A fresh dialog is shown on every submit, before the name check, so the empty-name
        // message appears inside it.
        loading = Dialog_Loading(mActivity!!)
        loading!!.show()
        // Only the name is mandatory; supplier and purchase place may be sent as empty strings.
        if (ed_name!!.text.isEmpty())
        {
            loading!!.onFail("名称不能为空",1200)
            return
        }
        loading!!.onLoading("正在保存")
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL +ApiUrl.AddCropInvestment)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId",mainUserId.toString())// 直接定义为主账号
                .headers("type",mainType.toString())
                .headers("blockId",blockId.toString())
                .params("blockId",blockId)
                .params("name",ed_name!!.text.toString())
                .params("inputType",inputType)
                .params("certificate",if (radio_yes!!.isChecked)1 else 2)
                .params("supplier",ed_from!!.text.toString())
                .params("buyAddress",ed_where!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        loading!!.onComplete("保存成功",1200,object :Dialog_Loading.OnFinish{
                            override fun onFinish() {
                                // Result code 100 tells the caller that an entry was saved before
                                // this screen closes.
                                setResult(100)
                                onBackPressed()
                            }
                        })
                    }
                    override fun onError(e: ResponseModel?) {
                        // The error message appears in the same dialog and the activity stays
                        // open, so the typed values remain for a retry.
                        loading!!.onFail(e!!.message,1200)
                    }
                })
    }

    override fun initData() {

    }

    override fun needFindView(): Boolean {
        return true
    }
}
