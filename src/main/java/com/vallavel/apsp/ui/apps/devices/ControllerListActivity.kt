/*
 * Lists the controllers under one gateway in a pull-to-refresh list, loaded with a POST to the
 * controller-list endpoint scoped by owning user, user type, block and gateway. initView fills the
 * ids from the intent and builds the views and adapter that the later callbacks dereference with
 * !!, so it has to run first. Tapping a row opens the controller's sensor screen, and the floating
 * button opens the QR scanner. Both children start through openActivity with request code 1. The
 * empty and disconnect placeholders share one retry callback that triggers the refresh layout, and
 * a child result of 100 reloads the list and is passed on to this screen's caller.
 */
package com.vallavel.apsp.ui.apps.devices

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Apps_DevControllerAdapter
import com.vallavel.apsp.entity.ControllerListMode
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.QRCaptureActivity
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 控制器列表
 */
class ControllerListActivity : BaseActivity() {

    /**
     * Read from the intent with default 0 and used in both the list request and the child intents.
     */
    private var blockId //区域id
            : Long = 0
    private var isChilds //是否是子用户
            = false
    private var mainUserId //区域数据对应的用户id
            : Long = 0
    private var mainType //区域数据类型: 0-主用户; 1-子用户
            = 0

    private var gatewayId: Long = 0                //网关id
    private var gatewayName: String = ""           //网关名字

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var fab: FloatingActionButton?=null

    /**
     * Replaced whole on each successful response. Row taps index into it by adapter position.
     */
    private var dataList: List<ControllerListMode.ResultDataBean>?=null
    private var sensorAdapter: Apps_DevControllerAdapter? = null                 //控制器列表适配器

    /**
     * Passed to both the empty view and the disconnect view. Its autoRefresh runs the same refresh
     * listener as a manual pull, so retry goes through initData.
     */
    private var onClickView: OnClickView = object: OnClickView {
        override fun onClick() {
            refreshLayout!!.autoRefresh()
        }
    }

    override fun getLayoutId(): Int = com.vallavel.apsp.R.layout.activity_device_collist

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {

        title("控制器管理")

        blockId = intent.getLongExtra("blockId",0)
        isChilds = intent.getBooleanExtra("isChilds", false)          //是否是子用户
        // A sub-user's screen uses the caller's owning id and type 1. A main user uses the
        // signed-in id, where the !! throws if UserCenter or its userId is null.
        if(isChilds){
            //子用户
            mainUserId = intent.getLongExtra("mainUserId",0)          //区域数据对应的用户id
            mainType = 1
        }else{
            //主用户
            mainUserId = UserCenter.getInstance()?.userId!!
            mainType = 0
        }

        // This id resolves through the picture library's R class, while the other two ids use the
        // app's R.
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout)
        fab = findViewById(com.vallavel.apsp.R.id.fab)

        gatewayId = intent.getLongExtra("gatewayId",0)
        gatewayName = intent.getStringExtra("gatewayName")

        //list: layoutManager + adapter
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        // The same layout as the collector screen is used, but with the controller adapter and 1
        // as its second argument.
        sensorAdapter = Apps_DevControllerAdapter(mActivity,1)
        recyclerView!!.adapter = sensorAdapter

    }

    override fun setListener() {

        // Load-more is turned off because the request returns the full list at once.
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener { refreshlayout ->
            showUpdateView(false)
            initData()
        }
        //控制器列表适配器的item点击事件监听
        sensorAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {

                val intent = Intent(mActivity,CtrlSenListActivity::class.java)

                intent.putExtra("isChilds",isChilds)                       //是否是子用户
                intent.putExtra("mainUserId", mainUserId)                  //区域数据对应的用户id

                intent.putExtra("activityMode",1)
                intent.putExtra("gatewayId",gatewayId)                     //网关id
                intent.putExtra("blockId",blockId)                         //区域id
                // The serial, name, channel count and id all come from the tapped row, so the
                // target screen can work on that single controller.
                intent.putExtra("controllerSN",dataList!![position].controllerSn)   //控制器sn
                intent.putExtra("deviceName",dataList!![position].deviceName)     //控制器名称

                intent.putExtra("channelNoSum", dataList!![position].channelNoSum) //控制器对应路数
                intent.putExtra("controllerId", dataList!![position].id)

                // Request code 1 routes the child's result into onActivityResult below.
                openActivity(intent,1,view)

            }
        })

        //浮动圆形按钮监听:添加控制器
        fab!!.setOnClickListener { view ->

            //启动扫码界面：添加控制器
            val intent = Intent(this,QRCaptureActivity::class.java)

            // The scanner gets the same user scope as a row tap, plus the gateway name and a
            // title.
            intent.putExtra("isChilds",isChilds)                       //是否是子用户
            intent.putExtra("mainUserId", mainUserId)                  //区域数据对应的用户id

            // Mode 1: the scanner's device mode (controllers go to UpSensorActivity); 2 is the camera flow.
            intent.putExtra("activityMode",1)
            intent.putExtra("blockId",blockId)                      //区域id
            intent.putExtra("gatewayId",gatewayId)                     //网关id
            intent.putExtra("gatewayName",gatewayName)                 //网关名字

            intent.putExtra("title", "添加控制器")

            openActivity(intent,1,view)

        }

    }

    /**
     * gatewayId is sent as a separate parameter next to the helper's user, type and block
     * arguments. The tag ties the request to this activity.
     */
    override fun initData() {

        Okgo.post<ControllerListMode>(
            ApiUrl.GetCtrlList,
            mainUserId,
            mainType,
            blockId
        )
            .tag(this)
            .params("gatewayId", gatewayId)
            .execute(object : JsonCallback<ControllerListMode>() {

                override fun onResponse(t: ControllerListMode?) {

                    // Placeholder views are removed before the new data is applied.
                    removeAllPotView()
                    refreshLayout!!.finishRefresh()

                    // The !! throws if the callback delivers a null model.
                    dataList = t!!.getResultData()
                    sensorAdapter!!.setDataBeanList(dataList)

                    // An empty result shows the empty view with the retry callback, so the user
                    // can reload from the placeholder.
                    if (sensorAdapter!!.itemCount == 0) {
                        showEmptyView(onClickView)
                    }
                }

                override fun onError(e: ResponseModel?) {
                    // A failed refresh keeps any earlier rows. Only when nothing was ever loaded
                    // does the disconnect view with retry appear.
                    refreshLayout!!.finishRefresh(false)
                    if (sensorAdapter!!.itemCount == 0) {
                        showDisconnetView(onClickView)
                    }
                }

            })
    }

    //子界面回传结果后刷新列表
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For example, when a child finishes with 100, this screen reloads and marks its own
        // result as 100 for its caller.
        if(requestCode==1 && resultCode==100){
            initData()
            setResult(100)
        }
    }

}
