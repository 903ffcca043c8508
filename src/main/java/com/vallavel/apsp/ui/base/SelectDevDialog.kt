/*
 * Shows a pull-to-refresh list of one device type's entries, fetched from the server, and closes
 * with the one the user taps. onCreate reads the extras and picks the account to query: a passed
 * child account with type 1, or the logged-in user with type 0. It then builds the views, wires
 * the listeners and starts the first load. Every request is tagged with this activity, so
 * onDestroy can cancel it. A tap returns gatewayId and a display name to the caller with result
 * code 100.
 */
package com.vallavel.apsp.ui.base

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Apps_ScansSensorAdapter
import com.vallavel.apsp.entity.Gateway
import com.vallavel.apsp.entity.other.ResponseModel
import com.lzy.okgo.OkGo

class SelectDevDialog : AppCompatActivity() {
    private var recyclerView: RecyclerView? = null
    private lateinit var sensorAdapter: Apps_ScansSensorAdapter
    private var refreshLayout: com.scwang.smartrefresh.layout.SmartRefreshLayout? = null
    private var promptView: PromptView? = null
    private var mainUserId:Long = 0L
    private var mainType:Int = 0
    private var isChilds:Boolean = false
    private var btnBack: TextView? = null
    private var btnComplete: TextView? = null
    private var devType = 0
    private lateinit var mData:List<Gateway.ResultDataBean>
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_area)
        // Defaults to 0 when the caller passes no "devType"; it is sent as the deviceType
        // parameter on every request.
        devType = intent.getIntExtra("devType", 0)
        isChilds = intent.getBooleanExtra("isChilds",false)
        if (isChilds){
            // With no "mainUserId" extra this stays 0.
            mainUserId = intent.getLongExtra("mainUserId",0)
            mainType = 1
        }else{
            // The non-null assertion throws if no user id is stored.
            mainUserId = UserCenter.getInstance().userId!!
            mainType = 0
        }
        // initView must run first, because setListener uses the views and adapter it creates and
        // getData uses promptView.
        initView()
        setListener()
        getData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops any request tagged in onCall so that its callbacks do not run after the views are
        // gone.
        OkGo.getInstance().cancelTag(this)
    }

    /**
     * Posts the request without showing the loading prompt; pull-to-refresh calls this directly,
     * while getData shows the prompt first.
     */
    private fun onCall() {
        Okgo.post<Gateway>(ApiUrl.GetByDevType, mainUserId,mainType)
                .tag(this)
                .params("deviceType", devType)
                .execute(object : JsonCallback<Gateway>() {
                    override fun onResponse(t: Gateway?) {
                        promptView?.removeAll()
                        refreshLayout!!.finishRefresh()
                        // Replaces mData with the server list, so item positions in the adapter
                        // index straight into it.
                        mData = t!!.resultData
                        sensorAdapter.setDataBeanList(mData)
                        if (mData.isEmpty())
                            // The empty view's retry goes through onClickView, which reloads via
                            // getData.
                            promptView!!.showEmptyView(onClickView)
                    }

                    override fun onError(e: ResponseModel?) {
                        refreshLayout!!.finishRefresh(false)
                        // On failure, rows from an earlier load stay on screen; only with no rows
                        // is the disconnect view shown.
                        if (sensorAdapter.itemCount == 0)
                            promptView!!.showDisconnetView(onClickView)
                    }

                })
    }

    /**
     * Shared retry handler for the empty and disconnect views.
     */
    var onClickView:OnClickView = object : OnClickView {
        override fun onClick() {
            getData()}
    }
    private fun getData() {
        promptView!!.showUpdateView(true)
        onCall()
    }

    private fun setListener() {
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener { onCall() }
        btnBack!!.setOnClickListener { finish() }
        btnComplete!!.setOnClickListener { finish() }
        sensorAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, pos: Int) {
                val bean = mData[pos]
                // Hand the chosen gateway back to the caller
                val intent = Intent()
                intent.putExtra("gatewayId",bean.gatewayId)
                // TextUtils.isEmpty is true for null or "", so either case falls back to
                // deviceTypeName.
                intent.putExtra("devName",if (TextUtils.isEmpty(bean.deviceName)) bean.deviceTypeName else bean.deviceName)
                // The caller receives result code 100 together with these extras.
                setResult(100,intent)
                finish()
            }
        })
    }

    fun initView(){
        val viewGroupContent: RelativeLayout = findViewById(R.id.viewGroupContent)
        promptView = PromptView(this, viewGroupContent)
        // These two ids come from library R classes, not the app's own.
        recyclerView = findViewById(com.luck.picture.lib.R.id.recyclerView)
        btnBack = findViewById(R.id.btn_back)
        btnComplete = findViewById(R.id.btn_complete)
        refreshLayout = findViewById(com.master.permissionhelper.R.id.refreshLayout)
        sensorAdapter = Apps_ScansSensorAdapter(this)
        recyclerView!!.layoutManager= LinearLayoutManager(this)
        recyclerView!!.adapter= sensorAdapter
    }
}
