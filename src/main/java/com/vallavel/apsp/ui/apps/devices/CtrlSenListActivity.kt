/*
 * Shows the devices reported for one gateway and, in activity mode 1, a single controller's header
 * with a rename and delete menu. initView reads the intent extras into fields and binds the list's
 * adapter. setListener wires the header, menu and row clicks, and initData posts the list query
 * that fills the adapter. Child screens report changes with result code 100. This screen then
 * refreshes where needed and passes 100 on to its own caller through setResult.
 */
package com.vallavel.apsp.ui.apps.devices

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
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
import com.vallavel.apsp.control.Apps_DevCtrlChannelAdapter
import com.vallavel.apsp.control.Apps_DevicesInfoAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.SensorCtrlListModel
import com.vallavel.apsp.entity.other.GatewayInfoItemModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CtrlSenListActivity : BaseActivity() {
    /**
     * Gets its rows from the same list held in dataList, so a row position is also an index into
     * dataList.
     */
    private var controllerAdapter: Apps_DevCtrlChannelAdapter? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_apps_controllerdev
    }

    /**
     * 1 when acting for a child account (isChilds), else 0; it is sent with mainUserId and blockId
     * on every request.
     */
    private var mainType: Int = 0
    /**
     * Holds the "mainUserId" extra for a child account, otherwise the signed-in user's id.
     */
    var mainUserId: Long = 0
    var blockId: Long = 0
    var isChilds: Boolean = false
    private var tvName: TextView? = null
    private var tvGateway: TextView? = null
    private var menuListView: RecyclerView? = null
    var itemAdapter: Apps_DevicesInfoAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var gatewayId: Long = 0
    private var controllerSN: Long = 0
    private var controllerId: Long = 0
    /**
     * Only mode 1 shows the header and menu and narrows the query to controllerId; any other value
     * hides the header and queries with controlId 0.
     */
    private var activityMode: Int = 0
    private var gatewayView: LinearLayout? = null
    private var tvChannel: TextView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Stays null until the first successful response and is replaced whole on each refresh.
     */
    private var dataList: List<SensorCtrlListModel.ResultDataBean>? = null
    /**
     * Comes from the "channelNoSum" extra, defaults to 0, and is shown as text and used to pick
     * the header image.
     */
    private var channel = 0
    private var image: AppCompatImageView? = null

    override fun initView(savedInstanceState: Bundle?) {
        title("控制器")
        // Each missing extra falls back to 0 or false, so a screen opened without them queries
        // gatewayId 0.
        gatewayId = intent.getLongExtra("gatewayId", 0)
        activityMode = intent.getIntExtra("activityMode", 0)
        controllerId = intent.getLongExtra("controllerId", 0)
        controllerSN = intent.getLongExtra("controllerSN", 0)
        channel = intent.getIntExtra("channelNoSum", 0)
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // Child-account mode takes the owner id from the caller instead of the logged-in user, and
        // mainType then marks the requests as made on that owner's behalf.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        tvName = findViewById(R.id.tvTitle)
        tvGateway = findViewById(R.id.tvGateway)
        menuListView = findViewById(R.id.menuListView)
        recyclerView = findViewById(R.id.recyclerView)
        gatewayView = findViewById(R.id.gatewayView)
        tvChannel = findViewById(R.id.tvChannel)
        refreshLayout = findViewById(R.id.refreshLayout)
        image = findViewById(R.id.image)

        controllerAdapter = Apps_DevCtrlChannelAdapter(mActivity, 1)
        val layoutManager = LinearLayoutManager(mActivity)
        layoutManager.isSmoothScrollbarEnabled = true
        layoutManager.isAutoMeasureEnabled = true
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.isNestedScrollingEnabled = false
        recyclerView!!.setLayoutManager(layoutManager)
        recyclerView!!.adapter = controllerAdapter
    }

    override fun setListener() {
        // Mode 1 shows the controller's header (its extras are read in initView, before initData
        // sends controllerId).
        if (activityMode == 1) {
            tvName!!.text = intent.getStringExtra("deviceName")
            tvGateway!!.text = controllerSN.toString()
            tvChannel!!.text = channel.toString()
            // Only 2 and 4 have their own images; every other count falls to the 8-channel image,
            // so channel 0 or 6 shows the 8-channel picture.
            when (channel) {
                2 -> image!!.setImageResource(R.drawable.device_ic_controller_2)
                4 -> image!!.setImageResource(R.drawable.device_ic_controller_4)
                else -> image!!.setImageResource(R.drawable.device_ic_controller_8)
            }
            gatewayView!!.visibility = View.VISIBLE
            // Each read of itemList builds a new two-entry list, with menu type 0 for rename and 1
            // for delete.
            itemAdapter = Apps_DevicesInfoAdapter(mActivity, itemList)
            menuListView!!.layoutManager = LinearLayoutManager(mActivity)
            menuListView!!.adapter = itemAdapter
            itemAdapter!!.setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(view: View, i: Int) {
                    // The menu action is chosen by the item's type field, not by its row position.
                    val item = itemAdapter!!.itemModelList[i] as GatewayInfoItemModel
                    when (item.type) {
                        0 -> {
                            val intent = Intent(mActivity, RenameGateway::class.java)
                            intent.putExtra("isChilds", isChilds)
                            intent.putExtra("mainUserId", mainUserId)
                            intent.putExtra("id", controllerId)
                            intent.putExtra("blockId", blockId)
                            intent.putExtra("deviceType", 3)
                            intent.putExtra("deviceName", getIntent().getStringExtra("deviceName"))
                            // Request code 12 sends the rename result to the branch in
                            // onActivityResult that updates tvName.
                            openActivity(intent, 12, view)
                        }
                        1 -> {
                            val dialog = Dialog_ShowText(mActivity)
                            dialog.setLabel("提示")
                            dialog.setMessage("确定要删除这个设备吗！")
                            dialog.setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                                override fun complete() {
                                    // loading is stored in a field before onDelCall because the
                                    // network callbacks update this same dialog when the reply
                                    // arrives.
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
            gatewayView!!.visibility = View.GONE
        }
        // Opens the configuration screen for the tapped entry's id and deviceType, using request
        // code 1 so a result of 100 reloads the list.
        controllerAdapter!!.setOnItemClickListener { view, position ->
            val intent = Intent(mActivity, ControllerConfigActivity::class.java)
            intent.putExtra("accusedId", dataList!![position].id)
            intent.putExtra("deviceType", dataList!![position].deviceType)
            intent.putExtra("isChilds", isChilds)
            intent.putExtra("mainUserId", mainUserId)
            intent.putExtra("blockId", blockId)
            openActivity(intent, 1, view)
        }
        // The whole list arrives in one response, so only pull-to-refresh is enabled, and it
        // reruns initData.
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener { initData() }
    }


    var loading: Dialog_Loading? = null

    /**
     * Sends the delete with the same owner headers as the list query. On success the dialog shows
     * its message for 1200 ms and then returns result 100 so the caller can reload. On failure it
     * shows the error for 1200 ms and the screen stays open.
     */
    private fun onDelCall() {
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.DelDevCtrl)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString())
                .headers("type", mainType.toString())
                .headers("blockId", blockId.toString())
                .params("id", controllerId)
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        loading!!.onComplete("已移除", 1200, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                setResult(100)
                                onBackPressed()
                            }
                        })
                    }

                    override fun onError(e: ResponseModel?) {
                        loading!!.onFail(e!!.message, 1200)
                    }
                })
    }

    override fun initData() {
        // mainUserId, mainType and blockId are passed to the helper, while gatewayId and controlId
        // travel as form parameters.
        Okgo.post<SensorCtrlListModel>(ApiUrl.GetAccuse, mainUserId, mainType, blockId)
                .tag(this)
                .params("gatewayId", gatewayId)
                .params("controlId", if (activityMode == 1) controllerId else 0L)
                .execute(object : JsonCallback<SensorCtrlListModel>() {
                    override fun onResponse(t: SensorCtrlListModel?) {
                        // Placeholder views are cleared first so that a later empty check can show
                        // the empty view again.
                        removeAllPotView()
                        refreshLayout!!.finishRefresh()

                        // The response replaces dataList by reference, so row clicks always index
                        // the latest list given to the adapter.
                        dataList = t!!.resultData

                        controllerAdapter!!.setDataBeanList(dataList)

                        // The empty view is chosen from the adapter's count after the new data is
                        // set; a response with no rows shows it.
                        if (controllerAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // finishRefresh(false) ends the pull gesture as failed. The previous rows
                        // stay, and the empty view appears only if nothing was ever loaded.
                        refreshLayout!!.finishRefresh(false)
                        if (controllerAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A change made on the configuration screen triggers autoRefresh, which runs the refresh
        // listener and so initData. It also returns 100 so the screens further back update too.
        if (requestCode == 1) {
            if (resultCode == 100) {
                refreshLayout!!.autoRefresh()
                setResult(100)
            }
        } else if (requestCode == 12 && resultCode == 100) {
            val str = data!!.getStringExtra("deviceName")
            if (!TextUtils.isEmpty(str)) {
                tvName!!.text = data.getStringExtra("deviceName")
            }
            setResult(100)
        }
    }

    /**
     * Builds the header menu: entry 0 opens the rename screen and entry 1 asks for confirmation
     * before deleting.
     */
    private val itemList: List<GatewayInfoItemModel>
        get() {
            val list = ArrayList<GatewayInfoItemModel>()
            var item = GatewayInfoItemModel()
            item.title = "修改这个控制器备注名"
            item.img = R.drawable.ic_devinfo_edit
            item.type = 0
            list.add(item)
            item = GatewayInfoItemModel()
            item.title = "从网关移除这个控制器"
            item.img = R.drawable.ic_delete_sensor
            item.type = 1
            list.add(item)
            return list
        }

    override fun needFindView(): Boolean {
        return true
    }
}
