/*
 * Shows a contact's avatar and name, taken from the launching Intent, and sends a contact request
 * with the typed verification message. initView assigns the lateinit views that initData and
 * setListener then use, so it must run before them. A submit click posts the request behind a
 * loading dialog. On success the dialog shows the server's message, then the activity sets result
 * code 100 and goes back; on failure it only shows the error and stays open.
 */
package com.vallavel.apsp.ui.contacts

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.bumptech.glide.Glide
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.GlideTools
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo
import de.hdodenhof.circleimageview.CircleImageView

class VerificationActivity : BaseActivity() {

    /**
     * Falls back to 0 when the Intent has no "userId" extra; submit sends this id and checks it
     * against the current user.
     */
    private var userId: Long = 0
    private var userName: String = ""
    private var picPath: String = ""
    private lateinit var iv_head: CircleImageView
    private lateinit var tv_name: TextView
    private lateinit var et_yanZheng: EditText
    private lateinit var btn_submit: Button

    override fun getLayoutId(): Int {
        return R.layout.activity_contacts_verification
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("验证消息")
        userId = intent.getLongExtra("userId", 0)
        userName = intent.getStringExtra("userName")
        picPath = intent.getStringExtra("picPath")
        iv_head = findViewById(R.id.iv_head) as CircleImageView
        tv_name = findViewById(R.id.tv_name) as TextView
        et_yanZheng = findViewById(R.id.et_yanZheng) as EditText
        btn_submit = findViewById(R.id.btn_submit) as Button
        tv_name.text = userName
    }

    override fun initData() {
        // Loads the server-relative picPath under ApiUrl.BASE into the round avatar, showing
        // pic_head as a placeholder; thumbnail(0.85f) first shows a copy at 85% of the size.
        Glide.with(iv_head)
                .load(ApiUrl.BASE + picPath)
                .apply(GlideTools.initOptionsWithPlaceholderAndCenterCrop(R.drawable.pic_head))
                .thumbnail(0.85f).into(iv_head)

    }

    override fun setListener() {
        btn_submit.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                submit()
            }
        })
    }

    /**
     * A new dialog is created for each submit and assigned here; the response callbacks read this
     * field, not a local.
     */
    var loading: Dialog_Loading? = null

    /**
     * 提交申请
     */
    private fun submit() {
        // The request is sent only for a logged-in user adding someone else; otherwise, including
        // when nobody is logged in, only the toast appears.
        if (UserCenter.getInstance().isLogin() && !UserCenter.getInstance().isMe(userId)) {
            loading = Dialog_Loading(mActivity)
            loading!!.show()
            loading!!.onLoading("正在发送")
            OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.ApplyUser)
                    .tag(this)
                    .headers("Authorization", UserCenter.getInstance().BearerToken())
                    .params("userId", userId)
                    .params("content", et_yanZheng.text.toString())
                    .execute(object : JsonCallback<DefaultRequest>() {
                        override fun onResponse(t: DefaultRequest?) {
                            // The server message stays for 1500 ms, and only after it closes does
                            // the activity return result code 100 to its caller.
                            loading!!.onComplete(t!!.message, 1500, object : Dialog_Loading.OnFinish {
                                override fun onFinish() {
                                    setResult(100)
                                    onBackPressed()
                                }
                            })
                        }

                        override fun onError(e: ResponseModel?) {
                            // On failure the activity stays open with the text intact, so the user
                            // can press submit again.
                            loading!!.onFail(e!!.message, 1500)
                        }
                    })
        } else {
            AppToast.showShortText(mActivity, "不可以添加自己到联系人")
        }
    }

}
