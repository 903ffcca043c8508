/*
 * Saves a harvest record for one block: initView takes the block and owner from the intent, and
 * setListener sends button clicks to onComplete, which checks the fields and posts them. The owner
 * rule matches the stocking screen: isChilds true uses the intent's mainUserId with type 1, and
 * false uses the current user with type 0. A success returns result code 100 to the caller and
 * closes the screen.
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

class AnimalAddHarvestActivity : BaseActivity() {
    private var mainUserId = 0L
    private var blockId = 0L
    private var mainType = 0
    private var isChilds = false
    /**
     * Judged by the params they feed, ed_0 to ed_3 hold the harvest name, weight, number and
     * remark.
     */
    private var ed_0: EditText? = null
    private var ed_1: EditText? = null
    private var ed_2: EditText? = null
    private var ed_3: EditText? = null
    private var btn_submit: Button? = null
    var loading: Dialog_Loading? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_production_animalhervest
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("写收获记录")
        // Missing extras default to 0 and false, so the current user and type 0 are used.
        blockId = intent!!.getLongExtra("blockId", 0)
        isChilds = intent!!.getBooleanExtra("isChilds", false)
        if (isChilds) {
            mainType = 1
            mainUserId = intent!!.getLongExtra("mainUserId", 0)
        } else {
            mainType = 0
            mainUserId = UserCenter.getInstance().userId
        }
        ed_0 = findViewById<EditText>(R.id.ed_0)
        ed_1 = findViewById<EditText>(R.id.ed_1)
        ed_2 = findViewById<EditText>(R.id.ed_2)
        ed_3 = findViewById<EditText>(R.id.ed_3)
        btn_submit = findViewById<Button>(R.id.btn_submit)
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initData() {

    }

    override fun setListener() {
        btn_submit!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
                onComplete()
            }
        })
    }

    /**
     * The dialog opens before the checks so each failure can show its message for 1200 ms. Name,
     * weight and number are checked in that order, only for emptiness, and nothing is parsed, so
     * "abc" passes as a weight. The remark may be empty.
     */
    private fun onComplete(){
        loading = Dialog_Loading(mActivity!!)
        loading!!.show()
        if (ed_0!!.text.length === 0) {
            loading!!.onFail("请填写收获类别", 1200)
            return
        }
        if (ed_1!!.text.length === 0) {
            loading!!.onFail("请填写收获重量", 1200)
            return
        }
        if (ed_2!!.text.length === 0) {
            loading!!.onFail("请填写收获数量", 1200)
            return
        }
        loading!!.onLoading("正在保存")
        // All field values go out as raw, untrimmed strings; blockId travels both as a header and
        // as a param.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddAnimalHarvest)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString())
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
                                // Result code 100 is set before leaving, so the caller can refresh
                                // when this screen returns.
                                setResult(100)
                                onBackPressed()
                            }
                        })
                    }

                    override fun onError(e: ResponseModel?) {
                        // The error stays on screen for 1200 ms, and the entered fields are kept
                        // for another attempt.
                        loading!!.onFail(e!!.message, 1200)
                    }
                })

    }
}
