/*
 * Shows a block's gateways, controllers and the devices they drive as one flat list, and lets the
 * user switch each device on or off. initView reads the intent into the account and block fields.
 * onCall, reached through initData, loads the tree and flattens it into releaseData, and the
 * adapter's click and switch listeners act on that same list by position. A switch change writes
 * the new state into releaseData first, then ctrlDev builds a one-channel command and onCtrlCall
 * posts it; on failure the list is reloaded from the server so the switches show the stored state
 * again.
 */
package com.vallavel.apsp.ui.block

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.google.gson.Gson
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnItemSwitchClickListener
import com.vallavel.apsp.control.Block_ContorllerListAdapter
import com.vallavel.apsp.entity.BlockControllerModel
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.BlockControllerSection
import com.vallavel.apsp.entity.other.DevSendCommad
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.apps.devices.ControllerConfigActivity
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.suke.widget.SwitchButton

class BlockCtrl : BaseActivity() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var ctrlAdapter: Block_ContorllerListAdapter? = null
    private var loading: Dialog_Loading? = null
    private var blockId: Long = 0
    /**
     * True when the screen acts for another account; it decides which user id and mainType go with
     * every request.
     */
    private var isChilds: Boolean = false
    private var mainUserId: Long = 0
    private var mainType: Int = 0
    /**
     * Flat list backing the adapter: a header entry per controller, followed by one entry per
     * device it drives. onCall rebuilds it in place, and adapter positions index straight into it.
     */
    private var releaseData: MutableList<BlockControllerSection> = ArrayList()
    private var dataBeanList: List<BlockControllerModel.ResultDataBean>? = null
    private var lastCtrl = -1

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_default_recyclerview
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("控制")
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            // mainType 1 pairs with the mainUserId taken from the intent; 0 pairs with the
            // signed-in user below.
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        blockId = intent.getLongExtra("blockId", 0)
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        ctrlAdapter = Block_ContorllerListAdapter(ArrayList())
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.adapter = ctrlAdapter
    }

    override fun setListener() {
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener { initData() }
        // Only entries whose item type is 1 open the config screen, which gets the device id, its
        // deviceType and the same account and block values; other entries do nothing on click.
        ctrlAdapter!!.setOnItemClickListener { adapter, view, i ->
            if (releaseData!![i].itemType == 1) {
                val intent = Intent(mActivity, ControllerConfigActivity::class.java)
                val data = releaseData!![i].data
                intent.putExtra("accusedId", data!!.id)
                intent.putExtra("deviceType", releaseData!![i].deviceType)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("blockId", blockId)
                openActivity(intent, 1, view)
            }
        }
        ctrlAdapter!!.setOnItemSwitchClickListener(object : OnItemSwitchClickListener {
            override fun onStateChange(button: SwitchButton?, z: Boolean, i: Int) {
                // Returns early when the stored state already equals the switch value (1 for on, 0
                // for off), so setting a switch to its current state sends no command.
                if (releaseData!![i].data.equipmentState == if (z) 1 else 0) {
                    return
                }
                // The state is stored before the request succeeds; a failed send reloads the whole
                // list instead of rolling this value back.
                releaseData!![i].data.equipmentState = if (z) 1 else 0
                lastCtrl = i
                ctrlDev(i, z)
            }
        })
    }

    private fun ctrlDev(position: Int, isCheck: Boolean){
        loading = Dialog_Loading(mActivity)
        loading!!.show()
        loading!!.onLoading("正在发送", 10000)
        var commad = DevSendCommad()
        commad.addition = 1
        commad.controllerSN = releaseData!![position].baseControlsSn
        commad.gatewaySN = releaseData!![position].baseGatewaySn
        commad.deviceType = releaseData!![position].deviceType

        // The command carries a single channel entry. For example, switching on a device on
        // channel 3 sends command = [{channel: 3, state: 1}] along with that row's controller and
        // gateway serials.
        var datas : MutableList<DevSendCommad.ResultDataBean> = ArrayList()
        var bean = DevSendCommad.ResultDataBean()
        bean.channel = releaseData!![position].data.channelNo
        bean.state = if (isCheck) 1 else 0
        datas.add(bean)
        commad.command = datas
        onCtrlCall(commad)
    }

    /**
     * Posts the command as JSON, tagged with this activity. Success only closes the dialog with
     * the server message, while failure and error both show the message and call initData.
     */
    private fun onCtrlCall(commad: DevSendCommad) {
        Okgo.post<DefaultRequest>(ApiUrl.CtrlDev, mainUserId, mainType, blockId)
                .tag(this)
                .upJson(Gson().toJson(commad))
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(t: DefaultRequest?) {
                        removeAllPotView()
                        loading!!.onComplete(t!!.message, 1200)
                    }

                    override fun onFail(t: DefaultRequest?) {
                        loading!!.onFail(t!!.message, 1500)
                        initData()
                    }

                    override fun onError(e: ResponseModel?) {
                        loading!!.onFail(e!!.message, 1500)
                        initData()
                    }
                })
    }

    override fun initData() {
        onCall()
    }

    /**
     * Requests the block's gateways for the chosen account; on success it rebuilds releaseData and
     * hands it to the adapter. It also runs on pull-to-refresh.
     */
    private fun onCall() {
        Okgo.post<BlockControllerModel>(ApiUrl.ControllerBlock, mainUserId, mainType, blockId)
                .tag(this)
                .execute(object : JsonCallback<BlockControllerModel>() {
                    override fun onResponse(t: BlockControllerModel?) {
                        removeAllPotView()
                        refreshLayout!!.finishRefresh()
                        dataBeanList = t!!.resultData;
                        // Empties the list in place before refilling it, so the same list object
                        // stays the adapter's data.
                        releaseData!!.removeAll(releaseData!!)
                        // Example: one gateway with two controllers of three devices each yields 2
                        // headers + 6 device rows = 8 entries, each header directly before its
                        // devices. Only device rows get deviceType, copied from their gateway.
                        for (itemBean in dataBeanList!!) {
                            for (controlsBean in itemBean.controls) {
                                val sectionControl = BlockControllerSection()
                                sectionControl.viewType = 0
                                sectionControl.baseGatewayName = itemBean.gatewayName
                                sectionControl.baseGatewaySn = itemBean.gatewaySn
                                sectionControl.baseControlsName = controlsBean.controlName
                                sectionControl.baseControlsSn = controlsBean.controlEquipmentSn
                                releaseData!!.add(sectionControl)
                                for (accusedsBean in controlsBean.accuseds) {
                                    val sectionAccused = BlockControllerSection()
                                    sectionAccused.viewType = 1
                                    sectionAccused.baseGatewayName = itemBean.gatewayName
                                    sectionAccused.baseGatewaySn = itemBean.gatewaySn
                                    sectionAccused.deviceType = itemBean.deviceType
                                    sectionAccused.baseControlsName = controlsBean.controlName
                                    sectionAccused.baseControlsSn = controlsBean.controlEquipmentSn
                                    sectionAccused.data = accusedsBean
                                    releaseData!!.add(sectionAccused)
                                }
                            }
                        }
                        ctrlAdapter!!.setNewData(releaseData)
                        if (ctrlAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // Rows already shown are kept; the empty view appears only when nothing is
                        // shown, and the refresh is finished as failed.
                        if (ctrlAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                        refreshLayout!!.finishRefresh(false)
                    }
                })
    }
}
