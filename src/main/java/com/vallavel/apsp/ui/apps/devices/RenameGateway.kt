/*
 * Shows an edit dialog for renaming a gateway device and posts the new name, with its device type,
 * to the server. onCreate reads the intent for the device type, the block and the account context.
 * It then runs initView, setListener and initData in that order, because the later two use views
 * that initView finds. The complete button rejects an empty name by showing a failing loading
 * dialog. Otherwise upLoad sends the request tagged with this activity and, on success, hands the
 * new name back with result code 100 before closing.
 */
package com.vallavel.apsp.ui.apps.devices

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo

class RenameGateway:AppCompatActivity(){
    private lateinit var tvTitle: TextView
    private lateinit var btnComplete: TextView
    private lateinit var btnClose: TextView
    lateinit var name: AppCompatEditText
    var dialogLoading: Dialog_Loading? = null

    /**
     * Sent as the body parameter type, which is separate from the type header that carries
     * mainType.
     */
    private var deviceType = 0
    private var blockId = 0L
    private var mainUserId = 0L
    private var mainType = 0
    private var id:Long=0

    private var isChilds: Boolean = false

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_defaultedit)
        window.setWindowAnimations(R.style.dialogWindowAnim2)
        deviceType = intent.getIntExtra("deviceType", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        blockId = intent.getLongExtra("blockId",0)
        // A child account uses the caller's mainUserId with mainType 1; otherwise the signed-in
        // user's id is used with 0.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        initView()
        setListener()
        initData()
    }

    private fun setListener(){
        btnComplete.setOnClickListener {
           onClick(it)
        }
        btnClose.setOnClickListener {
            onClick(it)
        }
    }

    private fun initView(){
        tvTitle = findViewById(R.id.tv_title)
        tvTitle.setText("修改备注名")
        btnComplete = findViewById(R.id.btn_complete)
        btnClose = findViewById(R.id.btn_close)
        name = findViewById(R.id.name)
    }
    private fun initData(){
        name.setText(intent.getStringExtra("deviceName"))
        // Identifies the device to rename; without the extra it stays 0 and is sent as 0.
        id = intent.getLongExtra("id",0)
    }


    fun upLoad() {
        dialogLoading = Dialog_Loading(this)
        dialogLoading!!.show()
        dialogLoading!!.onLoading("正在提交")

        // The tag ties this request to the activity, so cancelTag in onDestroy can drop it.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL+ApiUrl.UpdateDeviceName)
            .tag(this)
            .headers("Authorization",UserCenter.getInstance().BearerToken())
            .headers("mainId",""+mainUserId)
            .headers("type",""+mainType)
            .headers("blockId",""+blockId)
            .params("id",id)
            .params("deviceName",name.text.toString())
            .params("type",deviceType)
            .execute(object : JsonCallback<DefaultRequest>() {
                override fun onResponse(t: DefaultRequest?) {
                    // The caller receives the text under the key deviceName, and only after the
                    // 1500 ms completion message ends.
                    dialogLoading!!.onComplete("更新成功", 1500,object :Dialog_Loading.OnFinish{
                        override fun onFinish() {
                            val intent = Intent()
                            intent.putExtra("deviceName", name.text.toString())
                            setResult(100, intent)
                            onBackPressed()
                        }
                    } )
                }

                override fun onError(e: ResponseModel?) {
                    dialogLoading!!.onFail(e!!.message,1500)
                }
            })
    }
    override fun onDestroy() {
        super.onDestroy()
        // Drops pending requests tagged with this activity, so no callback touches its views after
        // destruction.
        OkGo.getInstance().cancelTag(this)
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.btn_complete -> {
                // TextUtils.isEmpty is true only for zero-length text, so an empty field never
                // reaches upLoad, but text made only of spaces still passes.
                if(TextUtils.isEmpty(name.text)) {
                    // A loading dialog is built here only to show the failure message for 1500 ms;
                    // no request is sent.
                    dialogLoading = Dialog_Loading(this)
                    dialogLoading!!.show()
                    dialogLoading!!.onFail("请填写名字",1500)
                    return
                }
                upLoad()
            }
            // Closes without setting a result, so the caller gets none of the result-code-100
            // data.
            R.id.btn_close -> finish()
        }
    }
}
