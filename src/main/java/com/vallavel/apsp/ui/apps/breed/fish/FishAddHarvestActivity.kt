/*
 * A form screen that records a harvest for one block and posts it to the server. initView reads
 * the block id and account mode from the intent and binds the four text fields. setListener ties
 * the submit button to onComplete, and that handler needs btn_submit to be bound first. onComplete
 * checks the required fields and sends the form with auth and account headers through one loading
 * dialog. On success it returns result code 100 to the caller; on error it shows the server's
 * message and keeps the screen open.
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

class FishAddHarvestActivity : BaseActivity() {

    /**
     * Defaults to 0 when the intent has no "blockId" extra, and the same value is sent both as a
     * header and as a form parameter.
     */
    private var blockId:Long = 0
    private var isChilds:Boolean = false

    /**
     * 1 means a sub-account and 0 means the main account; it goes out as the "type" header next to
     * mainUserId as "mainId".
     */
    private var mainType:Int = 0
    //用户id
    private var mainUserId:Long = 0

    private var loading: Dialog_Loading? = null

    private var ed_0:EditText? = null
    private var ed_1:EditText? = null
    private var ed_2:EditText? = null
    private var ed_3:EditText? = null
    private var btn_submit:Button? = null

    override fun needFindView(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_production_seahervest
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("写起捕记录")

        blockId = intent.getLongExtra("blockId", 0L)

        isChilds = intent.getBooleanExtra("isChilds", false)

        // A sub-account takes the owner id from the intent, which is 0 if the extra is missing,
        // while the main account uses the logged-in user's own id.
        if (isChilds) {
            //子账户
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            //主账号
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }



        ed_0 = findViewById(R.id.ed_0)
        ed_1 = findViewById(R.id.ed_1)
        ed_2 = findViewById(R.id.ed_2)
        ed_3 = findViewById(R.id.ed_3)
        btn_submit = findViewById(R.id.btn_submit)
    }

    override fun initData() {

    }


    override fun setListener() {
        btn_submit!!.setOnClickListener(object : NoDoubleClickListener(){
            override fun onOnceClick(v: View?) {
                onComplete()
            }
        })


    }

    /**
     * A new loading dialog is made on each call and shown before validation, so a validation
     * failure and a server result both show up through the same dialog.
     */
    private fun onComplete() {
        //保存
        loading = Dialog_Loading(mActivity)
        loading!!.show()

        // The fields are checked in the order category, weight, count, and the first empty one
        // stops the save. The remark field is optional. The check does not trim, so a field that
        // holds only spaces passes.
        if (ed_0!!.text.isEmpty()) {
            loading!!.onFail("请填写起捕类别", 1200)
            return
        }
        if (ed_1!!.text.isEmpty()) {
            loading!!.onFail("请填写起捕重量",1200)
            return
        }

        if (ed_2!!.text.isEmpty()) {
            loading!!.onFail("请填写起捕尾数",1200)
            return
        }

        loading!!.onLoading("正在保存")

        // Weight and count are sent as the raw typed text with no numeric parsing here, and
        // tag(this) groups the request under this activity.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddSeaHarvest)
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

                        // Once the success message closes, result code 100 is set and the activity
                        // finishes through onBackPressed.
                        loading!!.onComplete("保存成功", 1200, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                setResult(100)
                                onBackPressed()
                            }
                        })


                    }

                    override fun onError(t: ResponseModel?) {
                        // The failure message comes from the response model, and the form stays
                        // filled so the user can submit again.
                        loading!!.onFail(t!!.message,1200)
                    }

                })
    }


}
