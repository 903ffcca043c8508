/*
 * Lists the collectors under one gateway in a pull-to-refresh list, loaded with a POST to the
 * device-list endpoint scoped by owning user, user type, block and gateway. initView fills the ids
 * from the intent and builds the views and adapter that setListener and initData later dereference
 * with !!, so it has to run first. Tapping a row opens the sensor list for that collector, and the
 * floating button opens the QR scanner to add one. Both children start with request code 1, and a
 * result of 100 from either reloads the list and passes 100 up to this screen's caller.
 */
package com.vallavel.apsp.ui.apps.devices

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Apps_DevCollectorAdapter
import com.vallavel.apsp.entity.CollectorListMode
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.QRCaptureActivity
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 采集器列表
 */
class CollectorListActivity : BaseActivity() {

    /**
     * Read from the intent with default 0, then sent both in the list request and to each child
     * screen.
     */
    private var blockId //区域id
            : Long = 0
    private var isChilds //是否是子用户
            = false
    private var mainUserId //区域数据对应的用户id
            : Long = 0
    /**
     * Sent with mainUserId on every list request so the server can tell whose block data is being
     * read.
     */
    private var mainType //区域数据类型: 0-主用户; 1-子用户
            = 0

    private var gatewayId: Long = 0                //网关id
    private var gatewayName: String = ""           //网关名字

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var fab: FloatingActionButton?=null

    /**
     * Holds the list from the last successful response and is replaced whole each time. Row taps
     * index into it by adapter position, so it must match what was last given to the adapter.
     */
    private var dataList: List<CollectorListMode.ResultDataBean>?=null
    private var sensorAdapter: Apps_DevCollectorAdapter? = null                 //采集器列表适配器

    override fun getLayoutId(): Int = com.vallavel.apsp.R.layout.activity_device_collist

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {

        title("采集器管理")

        blockId = intent.getLongExtra("blockId",0)
        isChilds = intent.getBooleanExtra("isChilds", false)          //是否是子用户
        // For a sub-user the owning id must come from the caller. Otherwise the signed-in user's
        // id is used, and the !! throws if UserCenter has no instance or no userId.
        if(isChilds){
            //子用户
            mainUserId = intent.getLongExtra("mainUserId",0)          //区域数据对应的用户id
            mainType = 1
        }else{
            //主用户
            mainUserId = UserCenter.getInstance()?.userId!!
            mainType = 0
        }

        // This id resolves through the picture library's R class, unlike the refresh layout and
        // fab ids below, which use the app's R.
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout)
        fab = findViewById(com.vallavel.apsp.R.id.fab)

        gatewayId = intent.getLongExtra("gatewayId",0)
        gatewayName = intent.getStringExtra("gatewayName")

        //list: layoutManager + adapter
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        sensorAdapter = Apps_DevCollectorAdapter(mActivity,0)
        recyclerView!!.adapter = sensorAdapter

    }

    override fun setListener() {

        // Only pull-down refresh is enabled because initData fetches the whole list in one
        // request, with no paging.
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener { initData() }
        //采集器列表适配器的item点击事件监听
        sensorAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            // The position comes from the adapter and is used directly as an index into dataList.
            override fun onItemClick(view: View, position: Int) {

                //启动传感器列表界面
                val intent = Intent(mActivity,DevSenListActivity::class.java)

                intent.putExtra("isChilds",isChilds)                       //是否是子用户
                intent.putExtra("mainUserId", mainUserId)                  //区域数据对应的用户id

                // The child also receives the owning user, gateway and block so it can make its
                // own scoped requests.
                intent.putExtra("activityMode",1)
                intent.putExtra("gatewayId",gatewayId)                     //网关id
                intent.putExtra("blockId",blockId)                         //区域id
                intent.putExtra("deviceName",dataList!![position].deviceName)       //设备(采集器)名字
                intent.putExtra("transmitterSN",dataList!![position].transmitterSn) //发射器sn
                // The child starts with request code 1 and a scale-up transition from the tapped
                // row, so a result of 100 comes back to onActivityResult.
                intent.putExtra("transmitterId", dataList!![position].id)                         //采集器id

                //转场动画
                ActivityCompat.startActivityForResult(mActivity!!,intent,1,Animation_Tools.scaleUpAnimation(
                    view).toBundle())
            }
        })

        //浮动圆形按钮监听:添加采集器
        fab!!.setOnClickListener { view ->
            val intent = Intent(this, QRCaptureActivity::class.java)
            // The scanner gets the same scope as a row tap, plus the gateway name and a screen
            // title.
            intent.putExtra("isChilds",isChilds)                       //是否是子用户
            intent.putExtra("mainUserId", mainUserId)                  //区域数据对应的用户id
            // Mode 1 opens the scanner for adding a collector or controller.
            intent.putExtra("activityMode", 1)
            intent.putExtra("gatewayId", gatewayId)                    //网关id
            intent.putExtra("blockId", blockId)                        //区域id
            intent.putExtra("gatewayName", gatewayName)                //网关名字
            intent.putExtra("title", "添加采集器")
            //转场动画
            ActivityCompat.startActivityForResult(
                this,intent, 1,
                Animation_Tools.scaleUpAnimation(
                    view
                ).toBundle()
            )
        }
    }

    override fun initData() {

        // The user id, user type and block go through the project's Okgo.post helper, and
        // gatewayId is added as a separate form parameter. The tag ties the request to this
        // activity.
        Okgo.post<CollectorListMode>(
            ApiUrl.GetDevList,
            mainUserId,
            mainType,
            blockId
        )
            .tag(this)
            .params("gatewayId", gatewayId)
            .execute(object : JsonCallback<CollectorListMode>() {

                override fun onResponse(t: CollectorListMode?) {

                    // Placeholder views from an earlier empty state are cleared before the new
                    // list is shown.
                    removeAllPotView()
                    refreshLayout!!.finishRefresh()

                    // The !! throws if the callback delivers a null model.
                    dataList = t!!.getResultData()
                    sensorAdapter!!.setDataBeanList(dataList)

                    // Emptiness is checked on the adapter after the new list is set, so an empty
                    // result replaces any rows shown earlier with the empty view.
                    if (sensorAdapter!!.itemCount == 0) {
                        showEmptyView()
                    }
                }

                override fun onError(e: ResponseModel?) {
                    // finishRefresh(false) ends the pull animation as failed. The empty view
                    // appears only if nothing was loaded before, so after a failed reload the
                    // stale rows stay on screen.
                    refreshLayout!!.finishRefresh(false)
                    if (sensorAdapter!!.itemCount == 0) {
                        showEmptyView()
                    }
                }

            })
    }

    //子界面回传结果后刷新列表
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // For example, after the scanner adds a collector and returns 100, the list reloads.
        // setResult(100) then lets this screen's own caller refresh when this screen closes.
        if(requestCode==1 && resultCode==100){
            initData()
            setResult(100)
        }
    }

}
