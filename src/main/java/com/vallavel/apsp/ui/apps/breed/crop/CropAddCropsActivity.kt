/*
 * Form screen that validates a new crop planting entry and posts it for one block, then closes
 * with result code 100. initView resolves the owner id and type from the intent, using the same
 * rules as the list screen, and looks up the input fields. setListener routes submit clicks
 * through NoDoubleClickListener to onSubmit. onSubmit shows the loading dialog before it
 * validates, so each failed check reports through that dialog and returns without sending
 * anything. The request's callbacks update that same dialog.
 */
package com.vallavel.apsp.ui.apps.breed.crop

import android.os.Bundle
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
 * 新作物种植记录的添加页面
 */
class CropAddCropsActivity:BaseActivity(){

    /**
     * The owner id, type and blockId are sent both as headers and, for blockId, as a form
     * parameter.
     */
    private var mainUserId:Long = 0
    private var isChilds:Boolean = false
    private var mainType:Int= 0
    private var blockId:Long = 0

    private var ed_type: EditText? = null
    private var ed_hei: EditText? = null
    private var ed_ts: EditText? = null
    private var ed_from: EditText? = null
    private var ed_bz: EditText? = null
    private var btn_submit: Button? = null
    /**
     * A new dialog is created on each submit; the request callbacks reach it through this field,
     * so they act on the latest one.
     */
    internal var loading: Dialog_Loading? = null

    override fun initView(savedInstanceState: Bundle?) {
        title("新作物种植")

        this.blockId = intent.getLongExtra("blockId",0)
        this.isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds){
            this.mainUserId = intent.getLongExtra("mainUserId",0)
            this.mainType = 1
        }else{
            this.mainUserId = UserCenter.getInstance().userId
            this.mainType = 0
        }

        ed_type = findViewById(R.id.ed_type)
        ed_hei = findViewById(R.id.ed_hei)
        ed_ts = findViewById(R.id.ed_ts)
        ed_from = findViewById(R.id.ed_from)
        ed_bz = findViewById(R.id.ed_bz)
        btn_submit = findViewById(R.id.btn_submit)
    }

    override fun needFindView() = true

    override fun setListener() {
        btn_submit!!.setOnClickListener(object : NoDoubleClickListener(){
            override fun onOnceClick(v: View?) {
                onSubmit()
            }
        })
    }

    /**
     * The checks run in a fixed order: species, then weight-or-count, then source. The first
     * failing check shows its message for 1200 ms and stops.
     */
    private fun onSubmit() {
        loading = Dialog_Loading(mActivity)
        loading!!.show()
        if (ed_type!!.text.toString().isEmpty()){
            loading!!.onFail("请填写种植类别", 1200)
            return
        }
        // This fails only when both weight and count are empty; for example, a weight of "2.5"
        // with an empty count passes.
        if (ed_hei!!.text.toString().isEmpty()){
            if (ed_ts!!.text.toString().isEmpty()){
                loading!!.onFail("苗种重量或尾数选填一种", 1200)
                return
            }
        }
        if (ed_from!!.text.toString().isEmpty()){
            loading!!.onFail("请填写苗种来源", 1200)
            return
        }
        // Reaching this point means all required fields are non-empty, so the dialog switches from
        // validation to progress.
        loading!!.onLoading("正在创建记录")
        // 重量和尾数只需填一项，未填的一项按 0 提交
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddCrop)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId",mainUserId.toString())
                .headers("type",mainType.toString())
                .headers("blockId",blockId.toString())
                .params("blockId", blockId)
                .params("species", ed_type!!.text.toString().trim())
                .params("putWeight", ed_hei!!.text.toString().toDoubleOrNull() ?: 0.0)
                .params("putNumber", ed_ts!!.text.toString().toIntOrNull() ?: 0)
                .params("source", ed_from!!.text.toString().trim())
                .params("remark", ed_bz!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {

                    // The response body is not read; any successful callback counts as created.
                    override fun onResponse(t: DefaultRequest?) {
                        loading!!.onComplete("创建成功", 1200, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                // Result code 100 tells the launching screen that a record was
                                // added before this screen finishes through onBackPressed.
                                setResult(100)
                                onBackPressed()
                            }
                        })
                    }

                    override fun onError(e: ResponseModel?) {
                        // This throws if the error callback delivers a null model; otherwise the
                        // dialog shows the server message and the screen stays open for a retry.
                        loading!!.onFail(e!!.message, 1200)
                    }

                })
    }


    /**
     * Nothing is loaded up front, because the form starts empty.
     */
    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_breed_add_crop
    }

}
