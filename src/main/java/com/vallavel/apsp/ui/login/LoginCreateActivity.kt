/*
 * Registers a new account in two server calls: an SMS-code request, then the registration itself.
 * Typing a phone number of at least 11 characters enables the get-code button. A successful SMS
 * reply stores preSmsRandCode and preDateTime and starts a 60-second countdown through handler,
 * which keeps the button disabled. The register button checks the fields locally, then posts them
 * together with those two stored values. inGetSMS is shared by the countdown and the phone
 * watcher, so the watcher cannot re-enable the button mid-countdown.
 */
package com.vallavel.apsp.ui.login

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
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
import com.vallavel.apsp.entity.SMSModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request

class LoginCreateActivity : BaseActivity() {

    private lateinit var phone: EditText // 手机号
    private lateinit var nickname: EditText // 昵称
    private lateinit var password: EditText // 登录密码
    private lateinit var puk: EditText // 手机验证码
    private lateinit var getPuk: TextView // 获取验证码
    private lateinit var btnCreate: Button // 注册

    /**
     * Seconds left in the countdown; it starts at 60 and is reset to 60 when the countdown ends.
     */
    private var time = 60
    private var inGetSMS = false // 是否正在获取验证码。
    /**
     * Filled in only by a successful SMS reply; until then registration sends these initial
     * values.
     */
    private var preSmsRandCode = ""
    private var preDateTime: Long = 0

    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 1) {
                // Each message with what == 1 shows the current count, decrements it and posts
                // itself again after 1000 ms: 60 is shown first, then 59, down to 1, then the next
                // tick resets the button.
                if (time > 0) {
                    inGetSMS = true
                    getPuk.text = "" + time + " 秒"
                    time--
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    inGetSMS = false
                    getPuk.text = "获取"
                    time = 60
                    // The countdown re-enables the button only if the phone field still holds at
                    // least 11 characters; otherwise the watcher enables it later.
                    if (phone.text.length >= 11) {
                        getPuk.setTextColor(ContextCompat.getColor(mActivity, R.color.gird_green))
                        getPuk.isEnabled = true
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Pending countdown messages are dropped so the handler no longer updates views of a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_create
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("注册账号")
        phone = findViewById(R.id.phone) as EditText
        nickname = findViewById(R.id.nickname) as EditText
        password = findViewById(R.id.password) as EditText
        puk = findViewById(R.id.puk) as EditText
        getPuk = findViewById(R.id.getPuk) as TextView
        btnCreate = findViewById(R.id.btnCreate) as Button
    }

    override fun initData() {
    }

    override fun setListener() {
        phone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // Fewer than 11 characters grays out and disables the button; 11 or more enables it
            // only when no countdown is running.
            override fun afterTextChanged(s: Editable) {
                if (s.length < 11) {
                    getPuk.setTextColor(ContextCompat.getColor(mActivity, R.color.text_hui))
                    getPuk.isEnabled = false
                } else {
                    if (!inGetSMS) {
                        getPuk.setTextColor(ContextCompat.getColor(mActivity, R.color.gird_green))
                        getPuk.isEnabled = true
                    }
                }
            }
        })
        getPuk.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                // No phone check is made here: the button is clickable only when the watcher or
                // the end of the countdown has enabled it.
                loginDialogLoading = Dialog_Loading(mActivity)
                loginDialogLoading!!.show()
                loginDialogLoading!!.onLoading("正在发送")
                onCall()
            }
        })
        btnCreate.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {

                loginDialogLoading = Dialog_Loading(mActivity)
                loginDialogLoading!!.show()
                // Checks run in this order: phone with at least 11 characters, non-empty nickname,
                // code with at least 6 characters, password with at least 6 characters. The first
                // check that fails shows its message for 1200 ms and stops before any request. For
                // example, a 7-character phone fails the first check even if every other field is
                // empty.
                if (!TextUtils.isEmpty(phone.text) && phone.text.toString().length >= 11) {
                    if (TextUtils.isEmpty(nickname.text)) {
                        loginDialogLoading!!.onFail("昵称不能为空", 1200)
                        return
                    }
                    if (!TextUtils.isEmpty(puk.text) && puk.text.toString().length >= 6) {
                        if (TextUtils.isEmpty(password.text) || password.text.toString().length < 6) {
                            loginDialogLoading!!.onFail("密码最少6位", 1200)
                            return
                        }
                    } else {
                        loginDialogLoading!!.onFail("请输入6位验证码", 1200)
                        return
                    }
                } else {
                    loginDialogLoading!!.onFail("错误的手机号", 1200)
                    return
                }
                loginDialogLoading!!.onLoading("正在注册")
                onCreateCall()
            }
        })
    }

    /**
     * 注册界面的加载框。
     */
    var loginDialogLoading: Dialog_Loading? = null

    /**
     * 注册请求。
     */
    private fun onCreateCall() {
        // Posts the form fields, plus the preSmsRandCode and preDateTime from the last SMS reply.
        // The header uses UserCenter.basic rather than a user token, because no account exists
        // yet.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.Register)
                .tag(this)
                .headers("Authorization", UserCenter.basic)
                .params("phone", phone.text.toString())
                .params("nickName", nickname.text.toString())
                .params("password", password.text.toString())
                .params("smsRandCode", puk.text.toString())
                .params("preSmsRandCode", preSmsRandCode)
                .params("preDateTime", preDateTime)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onStart(request: Request<DefaultRequest, out Request<Any, Request<*, *>>>?) {

                    }

                    override fun onResponse(t: DefaultRequest?) {
                        loginDialogLoading!!.onComplete(t!!.message, 1500)
                        // Goes back 2000 ms after success, after the 1500 ms message has had time
                        // to show.
                        Handler().postDelayed({ onBackPressed() }, 2000)
                    }

                    override fun onError(e: ResponseModel?) {
                        loginDialogLoading!!.onFail(e!!.message, 1500)
                    }
                })
    }

    /**
     * 发送短信验证码的请求。
     */
    private fun onCall() {
        OkGo.post<SMSModel>(ApiUrl.BASE_URL + ApiUrl.SendSMS)
                .tag(this)
                .headers("Authorization", UserCenter.basic)
                .params("phone", phone!!.text.toString()) // 手机号
                .execute(object : JsonCallback<SMSModel>() {

                    override fun onResponse(t: SMSModel?) {
                        loginDialogLoading!!.onComplete("发送成功", 1500)
                        // Keeps both values from the reply so that onCreateCall can send them with
                        // the code the user typed.
                        preSmsRandCode = t!!.getResultData().preSmsRandCode
                        preDateTime = t.getResultData().preDateTime
                        getPuk.setTextColor(ContextCompat.getColor(mActivity, R.color.text_hui))
                        getPuk.isEnabled = false
                        // Starts the countdown immediately. On error none of this runs, so the
                        // button stays enabled for a retry.
                        handler.sendEmptyMessage(1)
                    }

                    override fun onError(e: ResponseModel?) {
                        loginDialogLoading!!.onFail(e!!.message, 1500)
                    }
                })
    }
}
