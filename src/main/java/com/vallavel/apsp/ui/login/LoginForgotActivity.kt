/*
 * A password-reset screen in which the user enters a phone number, requests an SMS code, then
 * submits that code with a new password. A text watcher on the phone field enables the get-code
 * view once 11 characters are typed, unless a countdown is running. Tapping it calls onCall; a
 * successful reply stores preSmsRandCode and preDateTime, disables the view and starts the
 * handler's 60-second countdown. The submit button validates the three fields, then onCreateCall
 * posts them with the stored values, and a successful reply closes the screen.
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

/**
 * 找回密码
 */
class LoginForgotActivity : BaseActivity() {

    /**
     * These views are assigned in initView, and setListener dereferences them with !!, so it
     * relies on initView having run first.
     */
    private  var phone: EditText? = null
    private  var puk: EditText?=null
    private  var password : EditText?=null
    private  var getPuk: TextView?=null
    private  var btnCreate: Button?=null
    /**
     * Each tap creates a new dialog, and each network callback reports through whichever dialog
     * this field holds when it fires.
     */
    var loginDialogLoading: Dialog_Loading? = null

    /**
     * Seconds left in the resend countdown; the handler puts it back to 60 when it reaches 0.
     */
    private var time = 60
    /**
     * Taken from the SMS response and sent back unchanged with the reset request; they stay empty
     * and 0 until a code has been sent.
     */
    private var preSmsRandCode: String = ""
    private var preDateTime: Long = 0

    /**
     * True while the countdown runs, so typing in the phone field cannot re-enable the get-code
     * view early.
     */
    private var inGetSMS:Boolean = false
    override fun initView(savedInstanceState: Bundle?) {
        title("找回密码")
        phone = findViewById(R.id.phone)
        password = findViewById(R.id.password)
        puk = findViewById(R.id.puk)
        getPuk = findViewById(R.id.getPuk)
        btnCreate = findViewById(R.id.btnCreate)
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login_forgot
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun setListener() {

        phone!!.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                if (s!!.length < 11){
                    getPuk!!.setTextColor(ContextCompat.getColor(getMActivity(),R.color.text_hui))
                    getPuk!!.isEnabled=false
                }else{
                    // Returning here leaves the view grey and disabled, as the countdown set it.
                    if (inGetSMS){
                        return
                    }
                    getPuk!!.setTextColor(ContextCompat.getColor(getMActivity(),R.color.gird_green))

                    getPuk!!.isEnabled=true
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        // No phone check is made here; the watcher only enables this view once the number has 11
        // or more characters.
        getPuk!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                loginDialogLoading = Dialog_Loading(getMActivity())
                loginDialogLoading!!.show()
                loginDialogLoading!!.onLoading("正在发送")
                onCall()
            }

        })

        btnCreate!!.setOnClickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                loginDialogLoading = Dialog_Loading(getMActivity())
                loginDialogLoading!!.show()
                // Checks run in order: phone, code, password. The first failure shows its message
                // for 1500 ms and sends no request. Only minimum lengths are checked, so a
                // 7-character code still passes.
                if (TextUtils.isEmpty(phone!!.text) || phone!!.text.toString().length < 11) {
                    loginDialogLoading!!.onFail("错误的手机号",1500)
                    return
                }
                if (TextUtils.isEmpty(puk!!.text) || puk!!.text.toString().length < 6) {
                    loginDialogLoading!!.onFail("请输入6位验证码",1500)
                    return
                }
                if (TextUtils.isEmpty(password!!.text)|| password!!.text.toString().length < 6){
                    loginDialogLoading!!.onFail("密码最少6位",1500)
                    return
                }
                loginDialogLoading!!.onLoading("正在重设")
                onCreateCall()
            }
        })

    }
    /**
     * Each message 1 shows the current time and decrements it, then posts itself again after 1000
     * ms. Starting at 60, the label reads 60 down to 1. The next message finds 0, restores the
     * label and clears inGetSMS.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg!!.what == 1) {
                if (time > 0) {
                    inGetSMS = true
                    getPuk!!.setText(time.toString() + " 秒")
                    time--
                    sendEmptyMessageDelayed(1, 1000)
                } else {
                    inGetSMS = false
                    getPuk!!.setText("获取")
                    time = 60
                    // The view is re-enabled only if the number is still 11 or more characters
                    // long; otherwise the watcher enables it once the field is long enough again.
                    if (phone!!.text.length>=11){
                        getPuk!!.setTextColor(ContextCompat.getColor(getMActivity(), R.color.gird_green))
                        getPuk!!.isEnabled=true

                    }

                }

            }
        }
    }
    /**
     * Sends the typed code along with the preSmsRandCode and preDateTime saved from the last SMS
     * reply.
     */
    private fun onCreateCall() {
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.ResetPassword)
                .tag(this)
                .headers("Authorization",UserCenter.basic)
                .params("phone", phone!!.text.toString())
                .params("password", password!!.text.toString())
                .params("smsRandCode", puk!!.text.toString())
                .params("preSmsRandCode", preSmsRandCode)
                .params("preDateTime", preDateTime)
                .execute(object :JsonCallback<DefaultRequest>(){
                    override fun onResponse(t: DefaultRequest?) {
                        // Shows the server's message, then leaves the screen once the dialog
                        // reports it has finished.
                        loginDialogLoading!!.onComplete(t!!.message, 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                onBackPressed()
                            }
                        })
                    }

                    override fun onError(e: ResponseModel?) {
                        loginDialogLoading!!.onFail(e!!.message,1500)
                    }

                })
    }

    private fun onCall() {
        OkGo.post<SMSModel>(ApiUrl.BASE_URL + ApiUrl.SendSMS)
                .tag(this)
                .headers("Authorization", UserCenter.basic)
                .params("phone", phone!!.text.toString())
                .execute(object : JsonCallback<SMSModel>() {
                    override fun onResponse(t: SMSModel?) {
                        loginDialogLoading!!.onComplete("发送成功", 1500)
                        // These values are kept for onCreateCall; a second send overwrites them.
                        preSmsRandCode = t!!.resultData.preSmsRandCode
                        preDateTime = t!!.resultData.preDateTime
                        getPuk!!.setTextColor(ContextCompat.getColor(getMActivity(), R.color.text_hui))
                        getPuk!!.isEnabled=false
                        // Starts the countdown at once, so the first tick shows 60 without a
                        // delay.
                        handler.sendEmptyMessage(1)
                    }

                    override fun onError(e: ResponseModel?) {
                        loginDialogLoading!!.onFail(e!!.message, 1500)
                    }
                })
    }

    override fun onDestroy() {
        // Removing pending messages stops the countdown from reposting and updating views after
        // the screen is destroyed.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

}
