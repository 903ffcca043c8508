/*
 * Collects one harvest record for a block and posts it to the AddCropHarvest endpoint. initView
 * reads the block id and the acting account from the launching intent into fields, and onComplete
 * later copies them into request headers, so initView must run before a submit. A tap on the
 * submit button reaches onComplete through onOnceClick. onComplete checks the first three fields,
 * shows progress in a Dialog_Loading and sends the form. On success it sets result code 100 and
 * goes back; on error the screen stays open for another try.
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
 * 添加收获记录
 */
class CropAddHarvestActivity : BaseActivity()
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

    /**
     * Block the record belongs to, read from the "blockId" extra (0 when the extra is absent) and
     * sent both as a header and as a form parameter.
     */
    private var blockId: Long = 0

    private var ed_0: EditText? = null
    private var ed_1: EditText? = null
    private var ed_2: EditText? = null
    private var ed_3: EditText? = null

    private var btn_submit: Button? = null

    private var loading: Dialog_Loading? = null

    override fun initView(savedInstanceState: Bundle?)
    {
        title("写收获记录")
        blockId = intent.getLongExtra("blockId",0)

        isChilds = intent.getBooleanExtra("isChilds", false)

        // A family member's request acts on the main account passed in the intent, with type 1;
        // otherwise it acts on the signed-in user, with type 0. Example: isChilds true with
        // mainUserId 42 sends the headers mainId 42 and type 1.
        if (isChilds)
        {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else
        {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }

        ed_0 = findViewById(R.id.ed_0) as EditText
        ed_1 = findViewById(R.id.ed_1) as EditText
        ed_2 = findViewById(R.id.ed_2) as EditText
        ed_3 = findViewById(R.id.ed_3) as EditText
        btn_submit = findViewById(R.id.btn_submit) as Button
    }

    override fun setListener()
    {
        btn_submit!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
                onComplete()
            }
        })
    }

    private fun onComplete()
    {
        // A new dialog is built and shown on every submit, before validation, so the validation
        // messages below appear in it as well.
        loading = Dialog_Loading(mActivity!!)
        loading!!.show()
        // Fields are checked in the order category, weight, count, and the first empty one ends
        // the submit with its own message; the remark field ed_3 is optional and may be sent
        // empty.
        if (ed_0!!.text.isEmpty())
        {
            loading!!.onFail("请填写收获类别", 1200)
            return
        }
        if (ed_1!!.text.isEmpty())
        {
            loading!!.onFail("请填写收获重量", 1200)
            return
        }
        if (ed_2!!.text.isEmpty())
        {
            loading!!.onFail("请填写起捕尾数", 1200)
            return
        }
        loading!!.onLoading("正在保存")

        // Every field is sent as the raw typed text, so weight and count are not parsed or
        // range-checked as numbers here.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddCropHarvest)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString()) // 直接定义为主账号
                .headers("type", mainType.toString())
                .headers("blockId", blockId.toString())
                .params("blockId", blockId)
                .params("harvestWeight", ed_1!!.text.toString())
                .params("harvestNumber", ed_2!!.text.toString())
                .params("harvestName", ed_0!!.text.toString())
                .params("remark", ed_3!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        loading!!.onComplete("保存成功", 1200, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                // Result code 100 tells the launching screen that a record was
                                // saved before this one closes.
                                setResult(100)
                                onBackPressed()
                            }
                        })
                    }
                    override fun onError(e: ResponseModel?) {
                        // The server's message is shown in the same dialog, and the form keeps its
                        // input so the user can resubmit.
                        loading!!.onFail(e!!.message, 1200)
                    }
                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_production_crophervest
    }

    override fun initData()
    {

    }

    override fun needFindView(): Boolean {
        return true
    }
}
