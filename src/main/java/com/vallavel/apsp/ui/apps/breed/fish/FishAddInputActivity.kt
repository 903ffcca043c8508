/*
 * A form screen that adds an input record, such as a purchased item, for one block and posts it to
 * the server. The record holds a name, supplier, purchase place and certificate flag. The kind of
 * input comes from the intent as inputType and is sent unchanged. onComplete requires only the
 * name, then sends the form with the same auth and account headers through one loading dialog. On
 * success the caller gets result code 100.
 */
package com.vallavel.apsp.ui.apps.breed.fish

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

class FishAddInputActivity : BaseActivity() {

    private var blockId:Long = 0
    private var isChilds:Boolean = false
    /**
     * Defaults to 0 when the caller passes no "inputType" extra, and this screen never changes it.
     */
    private var inputType:Int = 0

    private var mainType:Int = 0
    //用户id
    private var mainUserId:Long = 0

    private var loading: Dialog_Loading? = null

    private var ed_name:EditText? = null
    private var ed_from:EditText? = null
    private var ed_where:EditText? = null
    private var radio_yes:AppCompatRadioButton? = null
    private var radio_no:AppCompatRadioButton? = null
    private var btn_submit:Button? = null


    override fun needFindView(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_production_addinput
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("添加新的")

        blockId = intent.getLongExtra("blockId", 0L)
        inputType = intent.getIntExtra("inputType", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)

        // A sub-account sends the owner id taken from the intent with type 1, while the main
        // account sends its own user id with type 0.
        if (isChilds) {
            //子账户
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            //主账号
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
     * The dialog is shown before validation, so an empty name is reported through onFail on the
     * same dialog without sending anything.
     */
    private fun onComplete() {
        //保存
        loading = Dialog_Loading(mActivity)
        loading!!.show()

        // Name is the only required field, so supplier and place may be sent as empty strings.
        if (ed_name!!.text.isEmpty()) {
            loading!!.onFail("名称不能为空", 1200)
            return
        }


        loading!!.onLoading("正在保存")

        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AddSeaInvestment)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString())
                .headers("type", mainType.toString())
                .headers("blockId", blockId.toString())
                .params("blockId", blockId)
                .params("name", ed_name!!.text.toString())
                .params("inputType", inputType)
                .params("certificate", if (radio_yes!!.isChecked)  1 else 2)
                .params("supplier", ed_from!!.text.toString())
                .params("buyAddress", ed_where!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {

                        // After the success message, result code 100 tells the caller that a
                        // record was added, and onBackPressed closes the screen.
                        loading!!.onComplete("保存成功", 1200, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                setResult(100)
                                onBackPressed()
                            }
                        })


                    }

                    override fun onError(t: ResponseModel?) {
                        // On failure the dialog shows the response model's message and the entered
                        // values stay in place for a retry.
                        loading!!.onFail(t!!.message,1200)
                    }

                })
    }


}
