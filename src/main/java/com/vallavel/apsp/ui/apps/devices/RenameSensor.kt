/*
 * Lets the user rename a sensor's remark name in a dialog-styled screen and returns the new name
 * to the launching screen. onCreate reads the block ID, the child flag and the owner from the
 * intent, then builds the views and pre-fills the field. The complete button posts the sensor ID
 * and the typed name, together with the owner ID and type chosen in onCreate. initView must run
 * before setListener and initData, because both dereference the view fields with !!.
 */
package com.vallavel.apsp.ui.apps.devices

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.AppCompatEditText
import android.view.View
import android.widget.TextView
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.PostRequest

class RenameSensor : AppCompatActivity() {
    private var dialogLoading: Dialog_Loading? = null
    internal var tvTitle: TextView? = null
    internal var btnComplete: TextView? = null
    internal var name: AppCompatEditText? = null
    private var id: Long = 0
    internal var btnClose: TextView? = null
    private var blockId: Long = 0

    private var mainUserId: Long = 0
    private var mainType: Int = 0
    private var isChilds: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_defaultedit)
        window.setWindowAnimations(R.style.dialogWindowAnim2)
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // Decides whose sensor is being renamed: with isChilds true, the owner ID comes from the
        // intent's "mainUserId" and the type is 1; otherwise the logged-in user's ID is used with
        // type 0.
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

    private fun setListener() {
        btnComplete!!.setOnClickListener { onClick(it) }
        btnClose!!.setOnClickListener { onClick(it) }
    }

    private fun initView() {
        tvTitle = findViewById(R.id.tv_title)
        tvTitle!!.text = "修改备注名"
        btnComplete = findViewById(R.id.btn_complete)
        btnClose = findViewById(R.id.btn_close)
        name = findViewById(R.id.name)
    }

    private fun initData() {
        name!!.setText(intent.getStringExtra("nickName"))
        // A missing "sensorId" extra leaves id at 0, and that 0 is still sent as the "id"
        // parameter on upload.
        id = intent.getLongExtra("sensorId", 0)
    }

    fun upLoad() {
        dialogLoading = Dialog_Loading(this)
        dialogLoading!!.show()
        dialogLoading!!.onLoading("正在提交")
        // Tagging the request with this activity is what lets onDestroy cancel it by tag.
        Okgo.post<DefaultRequest>(ApiUrl.UpdateSensorRenarkname, mainUserId, mainType, blockId)
                .tag(this)
                .params("id", id)
                .params("remarkName", name!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        // The success message shows for 1500 ms, and only then does the finish
                        // callback return the name and close the screen.
                        dialogLoading!!.onComplete("更新成功", 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                val intent = Intent()
                                intent.putExtra("name", name!!.text.toString())
                                // The result code is the literal 100, not RESULT_OK, so the caller
                                // must check for 100 to read the "name" extra.
                                setResult(100, intent)
                                onBackPressed()
                            }
                        })
                    }

                    override fun onError(e: ResponseModel?) {
                        // On failure the server's message shows for 1500 ms and the activity stays
                        // open, so the user can edit and retry.
                        dialogLoading!!.onFail(e!!.message, 1500)
                    }
                })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any request still pending under this activity's tag, so its callbacks are not
        // run against a destroyed screen.
        OkGo.getInstance().cancelTag(this)
    }

    /**
     * Both buttons share this handler and are told apart by view ID; any other ID is ignored.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.btn_close -> {
                finish()
            }
            R.id.btn_complete -> {
                upLoad()
            }
        }
    }
}
