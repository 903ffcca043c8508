/*
 * Lets a user sign in with an account and password, showing that account's cached avatar as they
 * type. On opening, the stored token and user info are cleared and the last account is filled in.
 * Login is a chain: loginUp posts a password-grant token request, stores the token, then
 * getUserInfo uses it to fetch the profile and cache the avatar path under the typed account. The
 * loading dialog is shared by both requests, which report their failure or success through it.
 * onBackPressed decides, from shared flags in Apsp and UserCenter, whether to return to the main
 * activity.
 */
package com.vallavel.apsp.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.AppCompatImageView
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import cn.jpush.android.api.JPushInterface

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.vallavel.apsp.Apsp
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.TokenModel
import com.vallavel.apsp.entity.UserInfo
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.tools.GlideTools
import com.vallavel.apsp.tools.LoggerUtil
import com.vallavel.apsp.tools.decode.MD5
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.StringCallback
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request

import de.hdodenhof.circleimageview.CircleImageView

import java.util.Timer
import java.util.TimerTask

import org.json.JSONObject

class LoginMainActivity : BaseActivity() {

    private var imgHead: CircleImageView? = null
    /**
     * Debounce timer for avatar lookups; replaced on every edit and cancelled on the next
     * keystroke or on destroy.
     */
    internal var timer: Timer? = null

    /**
     * Created anew by each loginUp call and reused by both request callbacks, so getUserInfo
     * relies on loginUp having set it.
     */
    internal var loginDialogLoading: Dialog_Loading? = null

    override fun getLayoutId(): Int = R.layout.activity_login_main
    override fun needFindView(): Boolean = false

    private var noLogin: AppCompatImageView? = null
    private var phone: EditText? = null
    private var password: EditText? = null
    private var btnLogin: Button? = null
    private var btnCreate: Button? = null
    private var btnForgot: TextView? = null

    /**
     * Resets the Apsp pushList and refreshContacts flags each time this screen is created, then
     * binds every view used later with the !! operator.
     */
    override fun initView(savedInstanceState: Bundle?) {
        Apsp.pushList = 0
        Apsp.refreshContacts = true

        btnForgot = findViewById(R.id.btnForgot)
        phone = findViewById(R.id.phone)
        password = findViewById(R.id.password)
        btnLogin = findViewById(R.id.btnLogin)
        btnCreate = findViewById(R.id.btnCreate)
        noLogin = findViewById(R.id.noLogin)
        imgHead = findViewById(R.id.imgHead)
    }

    /**
     * Looks up a relative avatar path cached under the given account, which getUserInfo fills, and
     * prefixes ApiUrl.BASE; it posts to the UI thread because the debounce timer calls it from a
     * background thread.
     */
    fun setHeadImage(id: String) {
        runOnUiThread {
            val url = Apsp.aCache!!.getAsString(id)
            if (!TextUtils.isEmpty(url)) {
                Glide.with(mActivity)
                        .load(ApiUrl.BASE + url)
                        .thumbnail(0.85f)
                        .apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head))
                        .into(imgHead!!)
            } else {
                imgHead!!.setImageResource(R.drawable.pic_head)
            }
        }
    }

    override fun setListener() {
        // Loads the cached avatar for the typed account once typing pauses
        phone!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                // Cancelling here, before afterTextChanged creates a new timer, means only the
                // last edit's lookup survives. Typing three characters quickly schedules three
                // timers, but only the third runs, 1200 ms after the last keystroke.
                timer?.cancel()
            }

            override fun afterTextChanged(s: Editable?) {
                val t = Timer()
                timer = t
                t.schedule(object : TimerTask() {
                    override fun run() {
                        setHeadImage(s!!.toString())
                        // Stops this one-shot timer's thread once its single task has run.
                        t.cancel()
                    }
                }, 1200)
            }
        })
        password!!.setOnEditorActionListener { textView, actionId, keyEvent ->
            if (actionId == 2) {
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(textView.windowToken, 0)
                loginUp()
            }
            true
        }
        noLogin!!.setOnClickListener {
            onBackPressed()
        }
        btnCreate!!.setOnClickListener {
            val intent = Intent(mActivity, LoginCreateActivity::class.java)
            ActivityCompat.startActivity(mActivity, intent, Animation_Tools.scaleUpAnimation(it).toBundle())
        }
        btnForgot!!.setOnClickListener {
            val intent = Intent(mActivity, LoginForgotActivity::class.java)
            ActivityCompat.startActivity(mActivity, intent, Animation_Tools.scaleUpAnimation(it).toBundle())
        }
        btnLogin!!.setOnClickListener {
            loginUp()
        }

    }

    private var oldUser = ""
    private var newUser = ""

    /**
     * The dialog is shown before validation so the empty-field message appears in it for 1500 ms.
     * The 40000 ms loading timeout covers the token request and the chained profile request.
     */
    private fun loginUp() {
        loginDialogLoading = Dialog_Loading(mActivity)
        loginDialogLoading!!.show()
        if (TextUtils.isEmpty(phone!!.text.toString()) || TextUtils.isEmpty(password!!.text.toString())) {
            loginDialogLoading!!.onFail("账号或密码不能为空", 1500)
            return
        }

        loginDialogLoading!!.onLoading("正在登录", 40000)

        // Recorded so the success handler can compare it with oldUser from initData and request a
        // return to the main screen when the account changed.
        newUser = phone!!.text.toString()

        // Drops any request still tagged with this activity, so repeated taps do not stack token
        // requests.
        OkGo.getInstance().cancelTag(this)
        Okgo.postNoAuth<String>(ApiUrl.Token)
                .tag(this)
                .params("grant_type", "password")
                .params("username", phone!!.text.toString())
                .params("password", MD5.md5(password!!.text.toString()))
                .params("Scope", JPushInterface.getRegistrationID(this))
                .execute(object : StringCallback() {
                    override fun onSuccess(response: Response<String>?) {
                        val resJSON = JSONObject(response!!.body())
                        // The server response is told apart by its keys: an error key means bad
                        // credentials, and an access_token key means success.
                        if (resJSON.has("error")) {
                            LoggerUtil.e("登录失败", "")
                            loginDialogLoading!!.onFail("账号或密码错误", 1500)
                        } else if (resJSON.has("access_token")) {
                            val info = Gson().fromJson(response.body(), TokenModel::class.java)
                            // The token must be stored before getUserInfo, because that call
                            // builds its Authorization header from UserCenter.
                            UserCenter.getInstance().setToken(info!!.access_token, info.refresh_token)
                            UserCenter.getInstance().saveAccount(phone!!.text.toString())
                            if (newUser != oldUser) {
                                Apsp.needBackToMain = true
                            }
                            getUserInfo()
                        }
                    }

                    override fun onError(response: Response<String>?) {
                        LoggerUtil.e("登录失败", "网络异常")
                        loginDialogLoading!!.onFail("网络异常", 1500)
                    }
                })
    }

    /**
     * Runs only after a token is obtained; on success it saves the profile, caches the avatar path
     * under the typed account for the next setHeadImage, and closes the screen once the dialog
     * completes.
     */
    private fun getUserInfo() {
        OkGo.post<UserInfo>(ApiUrl.BASE_URL + ApiUrl.MyInfo)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .execute(object : JsonCallback<UserInfo>() {
                    override fun onStart(request: Request<UserInfo, out Request<Any, Request<*, *>>>?) {}
                    override fun onError(e: ResponseModel?) {
                        loginDialogLoading!!.onFail(e!!.message, 1500)
                    }

                    override fun onResponse(t: UserInfo?) {
                        UserCenter.getInstance().saveUserinfo(t?.resultData)
                        Apsp.aCache!!.put(phone!!.text.toString(), t?.resultData?.picPath)
                        loginDialogLoading!!.onComplete("登录成功", 1500) { onBackPressed() }
                    }
                })
    }

    override fun initData() {
        // Opening this screen signs the user out: the token and saved user info are cleared before
        // any login attempt.
        UserCenter.getInstance().clearnToken()
        UserCenter.getInstance().saveUserinfo(null)
        phone!!.setText(UserCenter.getInstance().account)
        // Kept as the baseline for the account-change check in loginUp's success handler.
        oldUser = UserCenter.getInstance().account
        setHeadImage(UserCenter.getInstance().account)
    }

    override fun onBackPressed() {
        Apsp.waitLogin = false
        // Unless the user came from reading news, this goes to the main activity when a different
        // account just logged in, or when nobody is logged in. It sets result 100 either way.
        if (!Apsp.inReadNews) {
            Apsp.inReadNews = false
            if (Apsp.needBackToMain) {
                Apsp.needBackToMain = false
                Apsp.context.toMainActivity()
            } else {
                if (!UserCenter.getInstance().isLogin) {
                    Apsp.needBackToMain = false
                    Apsp.context.toMainActivity()
                }
            }
        }
        setResult(100)
        super.onBackPressed()
        overridePendingTransition(R.anim.item_alpha_in, R.anim.item_alpha_out)
    }

    override fun onDestroy() {
        // Prevents a pending debounce task from touching the views after the activity is gone.
        timer?.cancel()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A result code of 1 for request code 1 closes this screen through the same back logic.
        if (requestCode == 1 && resultCode == 1) {
            onBackPressed()
        }
    }
}
