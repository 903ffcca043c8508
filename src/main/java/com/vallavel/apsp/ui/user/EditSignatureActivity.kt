/*
 * Lets the user edit a short profile description and send it to the server. The current text
 * arrives as the "content" intent extra and fills the input in initView. A text watcher keeps the
 * character counter in step with the input, and the submit button opens a loading dialog before
 * the text is posted. On success the activity returns result code 100 to its caller and closes; on
 * error the dialog shows the server's message.
 */
package com.vallavel.apsp.ui.user

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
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

class EditSignatureActivity : BaseActivity() {

    /**
     * Shows the typed length against 70, for example "12/70", and is refreshed only by the text
     * watcher.
     */
    private var textLength: TextView? = null
    private var content: EditText? = null
    private var btnSubmit: Button? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_user_signature
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("个人说明")

        // Text passed in by the caller; it pre-fills the input below.
        contentText = intent.getStringExtra("content")

        textLength = findViewById(R.id.textLength)
        content = findViewById(R.id.content)
        btnSubmit = findViewById(R.id.btnSubmit)

        content!!.setText(contentText)

    }

    override fun setListener() {
        btnSubmit!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onLoad()
            }

        })
        // The counter is recomputed from the whole text after each edit, so pasting or deleting
        // several characters at once still gives the right count.
        content!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            @SuppressLint("SetTextI18n")
            override fun afterTextChanged(s: Editable?) {
                // For a 5-character text this shows "5/70".
                textLength!!.text = s!!.length.toString() + "/70"
            }
        })
    }


    override fun initData() {

    }

    /**
     * Created anew on each submit click in onLoad; the request callbacks use whichever instance
     * was made last.
     */
    private var loadingDialog: Dialog_Loading? = null
    private var contentText = ""

    /**
     * The dialog is created and shown before the request starts, so the callbacks in onCall find
     * loadingDialog already set.
     */
    private fun onLoad() {
        loadingDialog = Dialog_Loading(getMActivity())
        loadingDialog!!.show()
        loadingDialog!!.onLoading("正在提交")
        onCall()
    }

    private fun onCall() {
        // Posts the current input as the form field "describe" with the user's bearer token;
        // tag(this) marks the request with this activity.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.UpdateDescribe)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("describe", content!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onStart(request: Request<DefaultRequest, out Request<Any, Request<*, *>>>?) {}

                    override fun onResponse(response: DefaultRequest?) {
                        // The message stays up for 1500 ms before onFinish runs; setResult comes
                        // before onBackPressed so the caller receives code 100 when this activity
                        // closes.
                        loadingDialog!!.onComplete("提交成功！", 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                setResult(100)
                                onBackPressed()
                            }
                        })
                    }

                    override fun onError(response: ResponseModel?) {
                        // Shows the server's message for 1500 ms and leaves the activity open so
                        // the user can try again.
                        loadingDialog!!.onFail(response!!.message, 1500)
                    }
                })

    }
}
