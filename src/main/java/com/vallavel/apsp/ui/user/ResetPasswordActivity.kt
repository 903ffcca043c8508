/*
 * Lets the user change a password: three fields are checked locally, then the old and new
 * passwords are posted with the bearer token. One loading dialog is created on each submit and
 * carries all feedback: a validation failure, the progress message, or the server's success or
 * error message. On success the activity waits for the message to show, then returns
 * SETTING_INTO_CODE to its caller and goes back.
 */
package com.vallavel.apsp.ui.user

import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request

class ResetPasswordActivity : BaseActivity(){
    internal var edit_oldPsd: EditText?=null
    internal var edit_newPsd: EditText?=null
    internal var edit_twoPsd: EditText?=null
    internal var btnSubmit: Button?=null
    internal var loadingDialog: Dialog_Loading?=null


    override fun getLayoutId(): Int {
        return R.layout.activity_user_resetpsd
    }

    override fun initData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        title("修改密码")
        edit_oldPsd = findViewById(R.id.edit_oldPsd)
        edit_newPsd = findViewById(R.id.edit_newPsd)
        edit_twoPsd = findViewById(R.id.edit_twoPsd)
        btnSubmit = findViewById(R.id.btnSubmit)

    }



    override fun needFindView(): Boolean {
        return true
    }

    override fun setListener() {
        btnSubmit!!.setOnClickListener { onLoad() }
    }

    private fun onLoad() {
        // The dialog is shown before validation so each check can report its failure through it
        // for 1500 ms and stop the submit.
        loadingDialog = Dialog_Loading(mActivity!!)
        loadingDialog!!.show()
        if (TextUtils.isEmpty(edit_oldPsd!!.text)) {
            loadingDialog!!.onFail("请输入旧密码", 1500)
            return
        }
        if (TextUtils.isEmpty(edit_newPsd!!.text)) {
            loadingDialog!!.onFail("请输入新密码", 1500)
            return
        }
        if (TextUtils.isEmpty(edit_twoPsd!!.text)) {
            loadingDialog!!.onFail("请输入确认密码", 1500)
            return
        }
        // Only the new password and its confirmation must match, compared as exact strings.
        if (edit_newPsd!!.text.toString() != edit_twoPsd!!.text.toString()) {
            loadingDialog!!.onFail("两个密码不一致", 1500)
            return
        }
        loadingDialog!!.onLoading("正在修改密码")
        // onCall reads the fields again, so the values sent are the ones just checked.
        onCall()
    }

    private fun onCall() {
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.UpdatePassword)
            .tag(this)
            .headers("Authorization", UserCenter.getInstance().BearerToken())
            .params("oldPassWord",edit_oldPsd!!.text.toString())
            .params("newPassword",edit_newPsd!!.text.toString())
            .execute(object : JsonCallback<DefaultRequest>(){
                override fun onResponse(t: DefaultRequest?) {
                    // The server's message is shown for 1500 ms; a null response would throw here.
                    loadingDialog!!.onComplete(t!!.message, 1500)
                    // The delay matches the dialog's 1500 ms display, so the message is seen
                    // before the screen closes.
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            // The result is set before going back so the caller receives it when
                            // this activity finishes.
                            setResult(SETTING_INTO_CODE)
                            onBackPressed()
                        }

                    }, 1500)
            }

            override fun onError(e: ResponseModel?) {
                // The screen stays open with the error shown, so the user can edit the fields and
                // submit again.
                loadingDialog!!.onFail(e!!.message, 1500)
            }

            override fun onStart(request: Request<DefaultRequest, out Request<*, *>>?) {

            }

        })
    }
    companion object {
        /**
         * Result code handed back to the caller after a successful change.
         */
        const val SETTING_INTO_CODE = 101
    }
}
