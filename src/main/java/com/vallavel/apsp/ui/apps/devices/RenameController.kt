/*
 * Shows an edit dialog for renaming a controller and posts the new name to the server. onCreate
 * reads the launching intent to decide which account the request acts for. It then runs initView,
 * setListener and initData in that order, because the later two use views that initView looks up.
 * Pressing complete calls upLoad, which sends the name with auth and account headers and tags the
 * request with this activity. On success the edited name goes back to the caller with result code
 * 100 and the screen closes.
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
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo

class RenameController:AppCompatActivity(){
    private lateinit var tvTitle: TextView
    private lateinit var btnComplete: TextView
    private lateinit var btnClose: TextView
    lateinit var name: AppCompatEditText
    var dialogLoading: Dialog_Loading? = null


    /**
     * Falls back to 0 when the intent has no blockId extra, and is sent as a header unchanged.
     */
    private var blockId:Long=0
    private var id:Long=0


    private var isChilds: Boolean = false

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dialog_defaultedit)
        window.setWindowAnimations(R.style.dialogWindowAnim2)
        isChilds = intent.getBooleanExtra("isChilds", false)
        blockId = intent.getLongExtra("blockId",0)
        // For a child account the caller supplies mainUserId and type becomes 1. Otherwise the
        // signed-in user's id is used with type 0, so the mainId and type headers always describe
        // one of these two cases.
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

        name.setText(intent.getStringExtra("equipmentName"))

        // Names the controller to update; a missing extra leaves it 0, and that 0 is still sent.
        id = intent.getLongExtra("id",0)
    }

    private var mainUserId: Long = 0
    private var mainType: Int = 0
    fun upLoad() {
        dialogLoading = Dialog_Loading(this)
        dialogLoading!!.show()
        dialogLoading!!.onLoading("正在提交")

       // The name is read from the field at send time, and read again in the success callback to
       // fill the returned extra.
       OkGo.post<DefaultRequest>(ApiUrl.BASE_URL+ApiUrl.UpdateControllerName)
           .tag(this)
           .headers("Authorization",UserCenter.getInstance().BearerToken())
               .headers("mainId",""+mainUserId)
               .headers("type",""+mainType)
               .headers("blockId",""+blockId)
               .params("id",id)
               .params("equipmentName",name.text.toString())
               .execute(object : JsonCallback<DefaultRequest>() {
                   override fun onResponse(t: DefaultRequest?) {
                       // The result is set only when the 1500 ms completion message finishes;
                       // onBackPressed then closes this dialog-style activity.
                       dialogLoading!!.onComplete("更新成功", 1500,object :Dialog_Loading.OnFinish{
                           override fun onFinish() {
                               val intent = Intent()
                               intent.putExtra("name", name.text.toString())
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
        // Cancels any request still tagged with this activity, so its callbacks do not run against
        // views of a destroyed screen.
        OkGo.getInstance().cancelTag(this)
    }

    /**
     * Both buttons are routed here by setListener; a click on any other view id does nothing.
     */
    fun onClick(v: View) {
        when (v.id) {
            R.id.btn_complete -> {
                upLoad()
            }
            R.id.btn_close -> finish()
        }
    }
}
