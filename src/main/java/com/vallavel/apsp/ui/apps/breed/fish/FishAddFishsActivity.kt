/*
 * Collects and sends a record of fish stocked into one block. initView reads the block and its
 * owner from the intent and finds the form fields. The submit button calls onSubmit, which shows a
 * loading dialog, checks the fields, and posts them with the owner in headers. On success the
 * activity returns result code 100 and closes. The loading field is shared between onSubmit and
 * the response callbacks.
 */
package com.vallavel.apsp.ui.apps.breed.fish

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

class FishAddFishsActivity : BaseActivity() {
    private var blockId: Long = 0
    /**
     * When true the owner id comes from the intent with mainType 1; otherwise the current user's
     * id is used with mainType 0.
     */
    private var isChilds: Boolean = false
    private var mainType: Int = 0
    private var mainUserId: Long = 0
    override fun getLayoutId(): Int = R.layout.activity_breed_add_frish
    override fun needFindView(): Boolean = true
    /**
     * Nothing is loaded before input, because the form starts empty.
     */
    override fun initData() {
    }

    private var ed_type: EditText? = null
    private var ed_hei: EditText? = null
    private var ed_ts: EditText? = null
    private var ed_from: EditText? = null
    private var ed_bz: EditText? = null
    private var btn_submit: Button? = null
    override fun initView(savedInstanceState: Bundle?) {
        title("投放到鱼塘")
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().getUserId()
            mainType = 0
        }
        ed_type = findViewById(R.id.ed_type)
        ed_hei = findViewById(R.id.ed_hei)
        ed_ts = findViewById(R.id.ed_ts)
        ed_from = findViewById(R.id.ed_from)
        ed_bz = findViewById(R.id.ed_bz)
        btn_submit = findViewById(R.id.btn_submit)
    }

    override fun setListener() {

        btn_submit!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                onSubmit()
            }
        })
    }

    /**
     * Each submit replaces this with a new dialog. The callbacks read the field when they run, so
     * they act on whichever dialog is current at that moment.
     */
    var loading: Dialog_Loading? = null
    private fun onSubmit() {
        // The dialog opens before validation. Each failed check reports through onFail for 1200 ms
        // and returns before any request is built.
        loading = Dialog_Loading(mActivity)
        loading!!.show()

        // Type, weight, count and source are required, and remark may be left empty. Type and
        // source are tested only for empty text, so whitespace alone passes; weight and count must
        // be numbers.
        if (ed_type!!.text.toString().length == 0) {
            loading!!.onFail("请填写放养类别", 1200)
            return
        }

        // The text is trimmed and then parsed, so " 12.5 " gives 12.5, while "" or "abc" gives
        // null and fails. Weight accepts decimals, but count must be whole: "10.0" fails
        // toIntOrNull.
        val putWeight = ed_hei!!.text.toString().trim().toDoubleOrNull()
        if (putWeight == null) {
            loading!!.onFail("请填写放养重量", 1200)
            return
        }

        val putNumber = ed_ts!!.text.toString().trim().toIntOrNull()
        if (putNumber == null) {
            loading!!.onFail("请填写放养尾数", 1200)
            return
        }

        if (ed_from!!.text.toString().length == 0) {
            loading!!.onFail("请填写苗种来源", 1200)
            return
        }

        loading!!.onLoading("正在创建记录")
        // Owner, type and block go in headers as strings built with "" + value, so mainType 1
        // becomes "1". The block id is sent again as a form parameter. The parsed numbers are sent
        // rather than the raw text. Species and source are trimmed, and the remark is sent as
        // typed.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddSea)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", "" + mainUserId)
                .headers("type", "" + mainType)
                .headers("blockId", "" + blockId)
                .params("blockId", blockId)
                .params("species", ed_type!!.text.toString().trim())
                .params("putWeight", putWeight)
                .params("putNumber", putNumber)
                .params("source", ed_from!!.text.toString().trim())
                .params("remark", ed_bz!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        loading!!.onComplete("创建成功", 1200, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                // This runs only after the success dialog finishes. It hands
                                // result code 100 to the caller and then leaves the screen.
                                setResult(100)
                                onBackPressed()
                            }
                        })

                    }

                    override fun onError(e: ResponseModel?) {
                        // The server's message is shown and the activity stays open with the input
                        // kept, so the user can correct it and submit again.
                        loading!!.onFail(e!!.message, 1200)
                    }
                })
    }
}
