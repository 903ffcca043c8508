/*
 * Collects a juvenile stocking record for one block from five text fields and posts it to the
 * server. initView reads blockId and isChilds from the launching intent, and isChilds decides
 * whether mainUserId comes from the intent with type 1 or from the current user with type 0.
 * setListener sends button clicks to onSubmit, which validates the fields, sends the request and
 * reports each stage through one Dialog_Loading. btn_submit is only assigned in initView and is
 * dereferenced with !! in setListener, so initView must run first.
 */
package com.vallavel.apsp.ui.apps.breed.animal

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

class AnimalAddAnimalsActivity : BaseActivity() {
    /**
     * mainUserId and mainType are always set together in initView and leave only as the mainId and
     * type headers.
     */
    private var mainUserId = 0L
    private var blockId = 0L
    private var mainType = 0
    private var isChilds = false
    private var ed_from: EditText? = null
    private var ed_type: EditText? = null
    private var ed_hei: EditText? = null
    private var ed_ts: EditText? = null
    private var ed_bz: EditText? = null
    private var btn_submit: Button? = null
    var loading: Dialog_Loading? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_breed_add_animal
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("幼种投放")
        // A missing extra gives 0, and that 0 is still sent as the blockId header and param.
        blockId = intent!!.getLongExtra("blockId", 0)
        isChilds = intent!!.getBooleanExtra("isChilds", false)
        // With isChilds true and a mainUserId extra of 42, the headers become mainId 42 and type
        // 1; otherwise they carry the logged-in user's id and type 0.
        if (isChilds) {
            mainType = 1
            mainUserId = intent!!.getLongExtra("mainUserId", 0)
        } else {
            mainType = 0
            mainUserId = UserCenter.getInstance().userId
        }
        ed_type = findViewById<EditText>(R.id.ed_type)
        ed_hei = findViewById<EditText>(R.id.ed_hei)
        ed_ts = findViewById<EditText>(R.id.ed_ts)
        ed_from = findViewById<EditText>(R.id.ed_from)
        ed_bz = findViewById<EditText>(R.id.ed_bz)
        btn_submit = findViewById<Button>(R.id.btn_submit)
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initData() {

    }

    override fun setListener() {
        btn_submit!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                onSubmit()
            }
        })
    }

    /**
     * The dialog opens before validation so each failed check can reuse it to show its message for
     * 1200 ms. Fields are checked in the order type, weight, count, source, and the first empty
     * one, or a weight or count that is no number, stops the submit with no request sent. The
     * remark is optional.
     */
    private fun onSubmit( ){
        loading = Dialog_Loading(mActivity!!)
        loading!!.show()
        // Only an empty field fails here; the check uses the untrimmed text, while the species
        // sent is trimmed.
        if (ed_type!!.text.toString().length === 0) {
            loading!!.onFail("请填写放养类别", 1200)
            return
        }
        // Trimming lets " 12.5 " parse to 12.5; blank or non-numeric text such as "abc" gives null
        // and stops the submit.
        val putWeight = ed_hei!!.text.toString().trim().toDoubleOrNull()
        if (putWeight == null) {
            loading!!.onFail("请填写放养重量", 1200)
            return
        }
        // toIntOrNull accepts only whole numbers, so "20" passes but "20.5" gives null and is
        // rejected.
        val putNumber = ed_ts!!.text.toString().trim().toIntOrNull()
        if (putNumber == null) {
            loading!!.onFail("请填写放养尾数", 1200)
            return
        }
        if (ed_from!!.text.toString().length === 0) {
            loading!!.onFail("请填写幼种来源", 1200)
            return
        }
        // The same dialog switches from validation to progress text, so no second dialog is
        // opened.
        loading!!.onLoading("正在创建记录")
        // Block, owner and type go in as headers as well as params; weight and count are sent as
        // the parsed numbers, and the remark is sent untrimmed.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddAnimal)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString())
                .headers("type", mainType.toString())
                .headers("blockId", blockId.toString())
                .params("blockId", blockId)
                .params("species", ed_type!!.text.toString().trim())
                .params("putWeight", putWeight)
                .params("putNumber", putNumber)
                .params("source", ed_from!!.text.toString().trim())
                .params("remark", ed_bz!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        // After the success message shows for 1200 ms, OnFinish returns result
                        // code 100 and closes the screen.
                        loading!!.onComplete("创建成功", 1200, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                setResult(100)
                                onBackPressed()
                            }
                        })
                    }
                    override fun onError(e: ResponseModel?) {
                        // Failure keeps the activity open with the typed values, so the user can
                        // edit them and submit again.
                        loading!!.onFail(e!!.message, 1200)
                    }
                })
    }
}
