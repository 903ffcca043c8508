/*
 * Shows one gateway passed in the launching intent and a list of management actions for it, then
 * starts the matching screen when an action is tapped. initView reads the intent, fills the labels
 * and builds the adapter. setListener uses that adapter, so it needs initView to have run first.
 * Each action is started with a request code, and onActivityResult handles what comes back. A
 * change of block is posted to the server; dataBean.from holds the pending block name until the
 * call succeeds or fails.
 */
package com.vallavel.apsp.ui.apps.devices

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Apps_DevicesInfoAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.Gateway
import com.vallavel.apsp.entity.other.GatewayInfoItemModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.SelectAreaDialog
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo

class GatewayInfoActivity : BaseActivity() {
    private var loadingDialog: Dialog_Loading? = null
    private var image      : AppCompatImageView? = null
    private var tvBlock    : TextView? = null
    private var tvName     : TextView? = null
    private var devType    : TextView? = null
    private var gateWay    : TextView? = null

    private var recyclerView: RecyclerView? = null

    /**
     * Gateway record taken from the "data" extra. Its from field is edited in place while a block
     * change is pending.
     */
    private var dataBean   : Gateway.ResultDataBean? = null

    /**
     * When true, the owner id comes from the "mainUserId" extra and mainType is 1; otherwise the
     * current user's id is used with mainType 0. Both values are sent as request headers and
     * passed on to child screens.
     */
    private var isChilds: Boolean = false
    private var mainUserId = 0L
    private var mainType = 0
    /**
     * Used only as an extra for the communication-interval screen.
     */
    private var blockId = 0L

    private var itemAdapter: Apps_DevicesInfoAdapter? = null


    override fun initView(savedInstanceState: Bundle?) {
        title("管理")
        isChilds = intent.getBooleanExtra("isChilds", false)
        blockId  = intent.getLongExtra("blockId", 0L)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0L)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        // The extra must be present, because a null value cannot pass this cast to a non-nullable
        // type.
        dataBean = intent.getSerializableExtra("data") as Gateway.ResultDataBean

        recyclerView = findViewById(com.luck.picture.lib.R.id.recyclerView)
        tvBlock      = findViewById(R.id.block)
        tvName       = findViewById(R.id.name)
        devType      = findViewById(R.id.devType)
        gateWay      = findViewById(R.id.gateWay)
        image        = findViewById(R.id.image)

        image!!.setImageResource(getDeviceImage())
        // An empty from shows placeholder text; onBlockChangeCall applies the same rule, and
        // onError reverses it.
        tvBlock!!.text = if (dataBean!!.from.isEmpty()) "未分配到分区" else dataBean!!.from
        tvName!!.text  = if (dataBean!!.deviceName.isEmpty()) "未添加备注名" else dataBean!!.deviceName
        devType!!.text = dataBean!!.deviceTypeName
        gateWay!!.text = dataBean!!.gatewaySn.toString()

        val manager = LinearLayoutManager(mActivity)
        manager.isSmoothScrollbarEnabled = true
        manager.isAutoMeasureEnabled = true
        recyclerView!!.layoutManager = manager
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.isNestedScrollingEnabled = false

        // Items are built once from dataBean, so the list does not change after init.
        itemAdapter = Apps_DevicesInfoAdapter(mActivity, getItemList())
        recyclerView!!.adapter  = itemAdapter
    }

    /**
     * Rename (type 0) and block change (type 1) are always added first. The other entries depend
     * on deviceType. Click handling dispatches on each item's type, not on its position, so the
     * order here only affects how the list is shown.
     */
    private fun getItemList(): MutableList<GatewayInfoItemModel> {
        val list       : MutableList<GatewayInfoItemModel> = ArrayList()
        val modify     = GatewayInfoItemModel()
        modify.title   = "修改备注名"
        modify.img     = R.drawable.ic_devinfo_edit
        modify.type    = 0
        list.add(modify)

        val give       = GatewayInfoItemModel()
        give.title     = "修改所属分区"
        give.img       = R.drawable.ic_devinfo_give
        give.type      = 1
        list.add(give)

        val sensor     = GatewayInfoItemModel()
        sensor.title   =
                if (dataBean!!.deviceType == 48) "采集器 管理" else "传感器 配置"
        sensor.img     = R.drawable.ic_devinfo_sensor
        sensor.type    = 2

        val controller = GatewayInfoItemModel()
        controller.title  =
                if (dataBean!!.deviceType == 17) "采集器 配置" else "控制器 管理"
        controller.img    = R.drawable.ic_devinfo_sensor
        controller.type   = 3

        val noise = GatewayInfoItemModel()
        noise.title  = "通信间隔 配置"
        noise.img    = R.drawable.ic_devinfo_sensor
        noise.type   = 4
        // Which entries are offered depends on the device type
        when (dataBean!!.deviceType) {
            // These types get all five entries. Type 17 gets three (rename, block, controller),
            // with the controller titled by the 17 branch above. Type 48 falls to else, so it gets
            // a sensor entry titled by the 48 branch plus a controller entry.
            16, 32
            -> {
                list.add(sensor)
                list.add(controller)
                list.add(noise)
            }
            17
            -> list.add(controller)
            33
            -> {
                list.add(sensor)
                list.add(noise)
            }
            else
            -> {
                list.add(sensor)
                list.add(controller)
            }
        }
        return list
    }

    /**
     * Any type not listed, for example 48's neighbours or 0, falls back to device_ic_10; the first
     * assignment is always replaced by the when.
     */
    private fun getDeviceImage(): Int {
        var imgId = R.drawable.device_ic_10
        imgId = when(dataBean!!.deviceType) {
            16      -> R.drawable.device_ic_16
            17      -> R.drawable.device_ic_17
            48      -> R.drawable.device_ic_48
            32      -> R.drawable.device_ic_32
            33      -> R.drawable.device_ic_33
            else -> R.drawable.device_ic_10
        }
        return imgId
    }

    override fun initData() {
    }

    /**
     * Request codes match setListener: 1 is the block dialog, 11 the sensor and controller lists,
     * 12 rename. Results for 13 are not handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode==1) {
            if (resultCode==100) {
                // from is set before the request so the success callback can show it; onError puts
                // the shown value back if the call fails.
                dataBean!!.from = data!!.getStringExtra("blockName")
                loadingDialog = Dialog_Loading(mActivity)
                loadingDialog!!.show()
                loadingDialog!!.onLoading("正在分配")
                // A missing blockId extra becomes 0, the same value sent when unassigning.
                onBlockChangeCall(data.getLongExtra("blockId", 0L))
            } else if (resultCode==99) {
                dataBean!!.from = ""
                loadingDialog = Dialog_Loading(mActivity)
                loadingDialog!!.show()
                loadingDialog!!.onLoading("正在取消分配")
                // Block 0 is sent to clear the assignment.
                onBlockChangeCall(0)
                setResult(100)
            }
        } else if (requestCode==11) {
            if (resultCode==100) {
                setResult(100)
            }
        } else if (requestCode==12) {
            if (resultCode==100) {
                // An empty or missing name leaves the label unchanged, but the result is still
                // set.
                if (!TextUtils.isEmpty(data!!.getStringExtra("deviceName")))
                    tvName!!.text = data.getStringExtra("deviceName")
                setResult(100)
            }
        }
    }

    /**
     * The target block is sent both as a header and as a form parameter, along with the gateway
     * id. The callbacks use loadingDialog!!, so callers must create and show the dialog before
     * calling this.
     */
    private fun onBlockChangeCall(toBlockId: Long) {
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.UpdateGatewayBlock)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString())
                .headers("type", mainType.toString())
                .headers("blockId", toBlockId.toString())
                .params("id", dataBean!!.gatewayId)
                .params("blockId", toBlockId)
                .execute(object : JsonCallback<DefaultRequest>(){
                    override fun onResponse(t: DefaultRequest?) {
                        // The label is refreshed from dataBean.from, which the caller has already
                        // set to the new name or to empty.
                        loadingDialog!!.onComplete("成功", 1500)
                        tvBlock!!.text = if (dataBean!!.from.isEmpty()) "未分配到分区" else dataBean!!.from
                        setResult(100)
                    }

                    // The error message is shown in the loading dialog.
                    override fun onError(e: ResponseModel?) {
                        loadingDialog!!.onFail(e!!.message, 1500)
                        // Restore the block name that is still shown
                        dataBean!!.from = tvBlock!!.text.toString().let { if (it == "未分配到分区") "" else it }
                    }
                })
    }

    /**
     * Dispatches on itemModel.type. Types 2 and 3 keep the default request code 11. Types 0, 1 and
     * 4 use 12, 1 and 13, and any unknown type uses 1.
     */
    override fun setListener() {
        itemAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                val intent = Intent()
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                // The position indexes the adapter's list, which is the list built by getItemList.
                val itemModel = itemAdapter!!.itemModelList[position] as GatewayInfoItemModel
                var requestCode = 11
                when(itemModel.type) {
                    0 -> {
                        requestCode = 12
                        intent.setClass(mActivity, RenameGateway::class.java)
                        intent.putExtra("id", dataBean!!.gatewayId)
                        // A fixed 1 is passed here, not the gateway's own deviceType.
                        intent.putExtra("deviceType", 1)
                        intent.putExtra("deviceName", dataBean!!.deviceName)
                    }
                    1  -> {
                        intent.setClass(mActivity, SelectAreaDialog::class.java)
                        requestCode = 1
                    }
                    2  -> {
                        // Type 48 opens the collector list, matching the 48 title chosen in
                        // getItemList.
                        intent.setClass(mActivity,
                                if (dataBean!!.deviceType == 48)
                                    CollectorListActivity::class.java else DevSenListActivity::class.java)
                        intent.putExtra("gatewayId", dataBean!!.gatewayId)
                        intent.putExtra("deviceType", dataBean!!.deviceType)
                        // Without a custom name, the type name is passed as the display name.
                        intent.putExtra("gatewayName", if (dataBean!!.deviceName.isEmpty()) dataBean!!.deviceTypeName else dataBean!!.deviceName)
                    }
                    3  -> {
                        // Type 17 opens the sensor-style list, matching its "采集器 配置" title in
                        // getItemList.
                        intent.setClass(mActivity,
                                if (dataBean!!.deviceType == 17)
                                    CtrlSenListActivity::class.java else ControllerListActivity::class.java)
                        intent.putExtra("gatewayId", dataBean!!.gatewayId)
                        intent.putExtra("deviceType", dataBean!!.deviceType)
                        intent.putExtra("gatewayName", if (dataBean!!.deviceName.isEmpty()) dataBean!!.deviceTypeName else dataBean!!.deviceName)
                    }
                    4  -> {
                        requestCode = 13
                        intent.setClass(mActivity, GatewayAlarmActivity::class.java)
                        intent.putExtra("gatewayId", dataBean!!.gatewayId)
                        intent.putExtra("deviceType", dataBean!!.deviceType)
                        intent.putExtra("blockId", blockId)
                    }
                    else -> requestCode = 1
                }
                openActivity(intent, requestCode, view)
            }
        })
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_gatewayinfo
    }
}
