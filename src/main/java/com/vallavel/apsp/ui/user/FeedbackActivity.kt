/*
 * Collects a free-text suggestion from the user and posts it to the server's feedback endpoint.
 * initView binds the counter, input and button. setListener wires the submit click and a counter
 * that tracks the text against 300. A click goes through onLoad, which rejects empty input, then
 * through onCall for the network request. A successful post shows a confirmation and closes the
 * activity after 1500 ms, while a failure shows the server's message and keeps the input.
 */
package com.vallavel.apsp.ui.user

import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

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

class FeedbackActivity : BaseActivity() {

    /**
     * Displays the length out of 300, such as "42/300".
     */
    internal var textLength: TextView? = null
    internal var content: EditText? = null
    internal var btnSubmit: Button? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_user_feedback
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("意见反馈")

        textLength = findViewById(R.id.textLength)
        content = findViewById(R.id.content)
        btnSubmit = findViewById(R.id.btnSubmit)

    }

    override fun setListener() {
        btnSubmit!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onLoad()
            }

        })
        content!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                // Uses the Editable's length after each change, so typing, pasting and deleting
                // are all counted the same way.
                textLength!!.text = s!!.length.toString() + "/300"
            }
        })
    }


    override fun initData() {

    }

    /**
     * Replaced by a new dialog on every submit click.
     */
    internal var loadingDialog: Dialog_Loading? = null

    private fun onLoad() {
        loadingDialog = Dialog_Loading(getMActivity())
        loadingDialog!!.show()
        // Empty input shows a failure message and returns before any request is sent; the dialog
        // is shown before this check so the message has somewhere to appear.
        if (TextUtils.isEmpty(content!!.text)) {
            loadingDialog!!.onFail("请填写建议", 1500)
            return
        }
        loadingDialog!!.onLoading("正在提交")
        onCall()
    }

    private fun onCall() {
        // Sends the text as "content" and a fixed "type" of 0, together with the bearer token.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.FeedBack)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("content", content!!.text.toString())
                .params("type", 0)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onStart(request: Request<DefaultRequest, out Request<Any, Request<*, *>>>?) {}

                    override fun onResponse(response: DefaultRequest?) {
                        // No result code is set here, unlike the signature screen, so the caller
                        // only sees this activity close.
                        loadingDialog!!.onComplete("提交成功！", 1500)

                        // The 1500 ms delay matches the confirmation's display time, so the user
                        // sees it before the activity closes.
                        Handler().postDelayed({ onBackPressed() }, 1500)
                    }

                    override fun onError(response: ResponseModel?) {
                        // The activity stays open with the typed text kept, so the user can submit
                        // again.
                        loadingDialog!!.onFail(response!!.message, 1500)
                    }
                })

    }
}
