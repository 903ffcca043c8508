/*
 * Shows the sensor channels under one gateway, fetched from the server, and optionally a header
 * for a single transmitter with a two-entry menu to rename it or remove it. initView reads every
 * intent extra and builds the sensor list adapter; setListener uses that adapter and those views,
 * so it must run after initView. initData posts the list request and refills the adapter, and
 * pull-to-refresh runs it again. Results from the config and rename screens refresh the list or
 * the shown name, and result code 100 is passed on to the caller.
 */
package com.vallavel.apsp.ui.apps.devices

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Apps_DevSensorChannelAdapter
import com.vallavel.apsp.control.Apps_DevicesInfoAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.DevSensorListMode
import com.vallavel.apsp.entity.other.GatewayInfoItemModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.scwang.smartrefresh.layout.SmartRefreshLayout

//采集器
class DevSenListActivity : BaseActivity() {
    private var tvName: TextView? = null
    private var tvGateway: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var menuListView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var sensorAdapter: Apps_DevSensorChannelAdapter? = null
    internal var itemAdapter: Apps_DevicesInfoAdapter? = null

    /**
     * Holds the last successful response list and maps a clicked row position to a sensor id; it
     * stays null until the first response arrives.
     */
    private var dataBeanList: List<DevSensorListMode.ResultDataBean>? = null
    private var gatewayId: Long = 0
    private var transmitterId: Long = 0
    private var transmitterSN: Long = 0

    /**
     * Set to 1 for a sub-user and 0 otherwise, and sent with mainUserId and blockId on every
     * request.
     */
    private var mainType: Int = 0
    private var gatewayView: LinearLayout? = null
    internal var loading: Dialog_Loading? = null

    internal var mainUserId: Long = 0
    internal var blockId: Long = 0
    internal var isChilds: Boolean = false

    /**
     * A value of 1 turns on the transmitter header and menu and limits the sensor query to
     * transmitterId; any other value hides the header.
     */
    private var activityMode: Int = 0
    private var deviceType: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_sensordev
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("采集器")
        // 是否是子用户
        isChilds = intent.getBooleanExtra("isChilds", false)
        blockId = intent.getLongExtra("blockId", 0)
        // A sub-user acts on the main user's account, whose id comes from the intent; otherwise
        // the current user's own id is used.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        gatewayId = intent.getLongExtra("gatewayId", 0)
        deviceType = intent.getIntExtra("deviceType", 0)
        activityMode = intent.getIntExtra("activityMode", 0)
        // transmitterId is sent as the id in the remove and rename requests, while transmitterSN
        // is only displayed; both default to 0 when the extra is missing.
        this.transmitterId = intent.getLongExtra("transmitterId", 0)
        this.transmitterSN = intent.getLongExtra("transmitterSN", 0)


        tvName = findViewById<TextView>(R.id.tvName)
        tvGateway = findViewById<TextView>(R.id.tvGateway)
        menuListView = findViewById<RecyclerView>(R.id.menuListView)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        gatewayView = findViewById<LinearLayout>(R.id.gatewayView)
        refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)

        val manager = LinearLayoutManager(mActivity)
        manager.isSmoothScrollbarEnabled = true
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.isNestedScrollingEnabled = false
        recyclerView!!.layoutManager = manager

        sensorAdapter = Apps_DevSensorChannelAdapter(mActivity, 0)
        recyclerView!!.adapter = sensorAdapter
    }

    /**
     * Builds a new list on every read; the type values 0 and 1 are what the menu click handler
     * switches on, so each title must stay paired with its type.
     */
    private val itemList: List<GatewayInfoItemModel>
        get() {
            val list = ArrayList<GatewayInfoItemModel>()
            val itemModel = GatewayInfoItemModel()
            itemModel.title = "修改这个采集器备注名"
            itemModel.img = R.drawable.ic_devinfo_edit
            itemModel.type = 0
            list.add(itemModel)

            val itemModel2 = GatewayInfoItemModel()
            itemModel2.title = "从网关移除这个采集器"
            itemModel2.img = R.drawable.ic_delete_sensor
            itemModel2.type = 1
            list.add(itemModel2)

            return list
        }

    /**
     * All views and sensorAdapter used here are created in initView.
     */
    override fun setListener() {
        if (this.activityMode == 1) {
            this.tvName!!.text = intent.getStringExtra("deviceName")
            this.tvGateway!!.text = this.transmitterSN.toString()

            this.gatewayView!!.visibility = View.VISIBLE

            itemAdapter = Apps_DevicesInfoAdapter(mActivity, itemList)
            menuListView!!.layoutManager = LinearLayoutManager(mActivity)
            menuListView!!.adapter = itemAdapter
            itemAdapter!!.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, position: Int) {
                    // The position indexes the adapter's own item list, which holds the two
                    // entries built by itemList.
                    val model = itemAdapter!!.itemModelList[position] as GatewayInfoItemModel
                    when (model.type) {
                        0 -> {//修改名称
                            val intent = Intent(mActivity, RenameGateway::class.java)
                            intent.putExtra("id", transmitterId)
                            intent.putExtra("deviceName", this@DevSenListActivity.intent.getStringExtra("deviceName"))
                            intent.putExtra("isChilds", isChilds)
                            intent.putExtra("deviceType", 2)
                            intent.putExtra("mainUserId", mainUserId)
                            intent.putExtra("blockId", blockId)
                            // Request code 12 is matched in onActivityResult to pick up the new
                            // name.
                            openActivity(intent, 12, view)
                        }
                        1 -> {//移除这个采集器
                            val dialog = Dialog_ShowText(mActivity)
                            dialog.setLabel("提示")
                            dialog.setMessage("确定要删除这个设备吗！")
                            dialog.setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                                override fun complete() {
                                    // The dialog is kept in a field because the callbacks in
                                    // onDelCall update it; onDelCall dereferences it with !! and
                                    // must only run after it is set here.
                                    loading = Dialog_Loading(mActivity)
                                    loading!!.show()
                                    loading!!.onLoading("正在删除")
                                    onDelCall()
                                }
                            })
                            dialog.show()
                        }
                    }
                }
            })
        } else {
            this.gatewayView!!.visibility = View.GONE
        }

        // Only pull-to-refresh is enabled, and each refresh reruns initData, which replaces the
        // whole list.
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener { initData() }
        sensorAdapter!!.setOnItemClickListener { view, position ->
            val intent = Intent(mActivity, CollectorConfigActivity::class.java)
            intent.putExtra("isChilds", isChilds)
            intent.putExtra("mainUserId", mainUserId)
            intent.putExtra("blockId", blockId)
            // Assumes the adapter rows are in the same order as dataBeanList, which holds because
            // both are set from the same response.
            intent.putExtra("sensorId", dataBeanList!![position].id)
            // Request code 1 is handled in onActivityResult.
            openActivity(intent, 1, view)
        }
    }

    internal fun onDelCall() {
        // Removes the transmitter by transmitterId, as the intent names it.
        Okgo.post<DefaultRequest>(ApiUrl.DelDevSensor, mainUserId, mainType, blockId)
                .tag(this)
                .params("id", transmitterId)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        // After the success message shows for 1200 ms, result 100 tells the caller
                        // that a device was removed, and the screen closes.
                        loading!!.onComplete("已移除", 1200, Dialog_Loading.OnFinish {
                            setResult(100)
                            onBackPressed()
                        })
                    }

                    override fun onError(e: ResponseModel?) {
                        // On failure the server message shows for 1200 ms and the screen stays
                        // open.
                        loading!!.onFail(e!!.message, 1200)
                    }
                })
    }

    override fun initData() {
        // Outside mode 1 the transmitter filter is sent as 0, for example activityMode 0 with
        // transmitterId 55 still sends transmitterId=0.
        Okgo.post<DevSensorListMode>(ApiUrl.GetSensor, mainUserId, mainType, blockId)
                .tag(this)
                .params("gatewayId", gatewayId)
                .params("transmitterId", if (activityMode == 1) this.transmitterId else 0L)
                .execute(object : JsonCallback<DevSensorListMode>() {
                    override fun onResponse(t: DevSensorListMode?) {
                        // Previous placeholder views are cleared before the new list is shown; the
                        // empty view is shown only when the new list has no rows.
                        removeAllPotView()
                        refreshLayout!!.finishRefresh()
                        dataBeanList = t!!.resultData
                        sensorAdapter!!.setDataBeanList(dataBeanList)
                        if (sensorAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // Marks the refresh as failed but keeps any rows already shown; the empty
                        // view appears only if nothing was loaded before.
                        refreshLayout!!.finishRefresh(false)
                        if (sensorAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A return from the config screen reloads the list only on result 100, but result 100 is
        // passed to this screen's caller on every return.
        if (requestCode == 1) {
            if (resultCode == 100) {
                initData()
            }
            setResult(100)
        } else if (requestCode == 12) {
            if (resultCode == 100) {
                // The header name changes only when the rename screen returns a non-empty name;
                // result 100 is still passed on.
                if (!TextUtils.isEmpty(data!!.getStringExtra("deviceName"))) {
                    this.tvName!!.text = data.getStringExtra("deviceName")
                }
                setResult(100)
            }
        }
    }

    override fun needFindView(): Boolean {
        return true
    }
}
