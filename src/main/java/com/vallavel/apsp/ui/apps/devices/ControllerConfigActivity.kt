/*
 * Shows and edits the automatic-control setup of one controller channel. initView reads the extras
 * and builds the mode spinner, and setListener wires the buttons, the spinner and pull-to-refresh.
 * initData calls oncall, which loads the channel into dataBean. Every button and the spinner do
 * nothing useful until dataBean is loaded, so a failed load closes the screen. Changing the
 * spinner posts the new mode through onSelectCall, the rename screen reports back through
 * onActivityResult, and both set result 100 for the caller.
 */
package com.vallavel.apsp.ui.apps.devices

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatImageView
import android.support.v7.widget.AppCompatSpinner
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.entity.ControllerConfigModel
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class ControllerConfigActivity : BaseActivity() {
    /**
     * Ids and flags from the launching intent; they default to 0 or false when an extra is
     * missing.
     */
    private var blockId: Long = 0
    private var accusedId: Long = 0
    private var isChilds = false
    /**
     * mainUserId and mainType are sent with both the load and the mode-change requests to say
     * whose account the channel is read from.
     */
    private var mainUserId: Long = 0
    private var mainType = 0
    private var deviceType = 0
    private var deviceMode = 0
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var btnRename: LinearLayout
    private lateinit var setTimes: LinearLayout
    private lateinit var setWd: LinearLayout
    private lateinit var setRjy: LinearLayout
    private lateinit var stateImg: AppCompatImageView
    private lateinit var stateText: TextView
    private lateinit var tvCtrlModel: TextView
    private lateinit var tvChannel: TextView
    private lateinit var tvName: TextView
    lateinit var spinner: AppCompatSpinner
    /**
     * Stays null until oncall succeeds. Every click handler and the spinner listener check it
     * before using it.
     */
    var dataBean: ControllerConfigModel.ResultDataBean? = null
    /**
     * Shared dialog: the spinner listener assigns it before calling onSelectCall, whose callbacks
     * then report on this same instance.
     */
    lateinit var loading: Dialog_Loading
    override fun initView(savedInstanceState: Bundle?) {
        title("控制通道配置")
        blockId = intent.getLongExtra("blockId", 0)
        accusedId = intent.getLongExtra("accusedId", 0)
        deviceType = intent.getIntExtra("deviceType", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // For a child account the owner id comes from the intent and mainType is 1; otherwise the
        // signed-in user is the owner and mainType is 0.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        stateText = findViewById(R.id.stateText)
        tvCtrlModel = findViewById(R.id.tvCtrlModel)
        tvChannel = findViewById(R.id.tvChannel)
        tvName = findViewById(R.id.tvName)
        stateImg = findViewById(R.id.stateImg)
        btnRename = findViewById(R.id.btnRename)
        spinner = findViewById(R.id.spinner)
        refreshLayout = findViewById(R.id.refreshLayout)
        setTimes = findViewById(R.id.setTimes)
        setWd = findViewById(R.id.setWd)
        setRjy = findViewById(R.id.setRjy)

        // All three setting rows start hidden, and initSpinner then shows the time and temperature
        // rows. The third row is shown only when deviceType is 16.
        setTimes.visibility = View.GONE
        setWd.visibility = View.GONE
        setRjy.visibility = View.GONE

        initSpinner()
    }

    private fun initSpinner() {
        // The list position of each entry is one less than the controlMode value it stands for, so
        // position 0 is mode 1 and position 3 is mode 4.
        val list = ArrayList<String>()
        list.add("不使用自动控制")
        list.add("时间段自动控制")
        list.add("温度值自动控制")
        setTimes.visibility = View.VISIBLE
        setWd.visibility = View.VISIBLE
        // Only deviceType 16 gets the fourth entry and its settings row, so other devices can only
        // pick modes 1 to 3.
        if (deviceType == 16) {
            list.add("溶解氧自动控制")
            setRjy.visibility = View.VISIBLE
        }
        val adapter =
            android.widget.ArrayAdapter(this, android.R.layout.simple_list_item_1, list)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinner.adapter = adapter
    }

    override fun setListener() {
        //自动控制时间段设置
        setTimes.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                // Without loaded data there is no channel number or serial to pass on, so the
                // handler shows a timed error and does not open the screen.
                if (dataBean == null) {
                    loading = Dialog_Loading(mActivity)
                    loading.show()
                    loading.onFail("数据异常，请刷新页面", 1200)
                    return
                }
                // The target screen gets the owner context from the intent plus channel and serial
                // values taken from the loaded dataBean.
                val intent = Intent(mActivity, CtrlTimeSetActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("accusedId", accusedId)
                intent.putExtra("blockId", blockId)
                intent.putExtra("channelNo", dataBean!!.channelNo)
                intent.putExtra("deviceType", dataBean!!.deviceType)
                intent.putExtra("gatewaySn", dataBean!!.gatewaySn)
                intent.putExtra("controllerSn", dataBean!!.controlEquipmentSn)
                openActivity(intent, v!!)
            }
        })
        //自动控制温度值设置
        setWd.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                if (dataBean == null) {
                    loading = Dialog_Loading(mActivity)
                    loading.show()
                    loading.onFail("数据异常，请刷新页面", 1200)
                    return
                }
                val intent = Intent(mActivity, CtrlThresholdActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("accusedId", accusedId)
                intent.putExtra("blockId", blockId)
                intent.putExtra("channelNo", dataBean!!.channelNo)
                intent.putExtra("deviceType", dataBean!!.deviceType)
                intent.putExtra("gatewaySn", dataBean!!.gatewaySn)
                intent.putExtra("gatewayId", dataBean!!.gatewayId)
                intent.putExtra("controllerSn", dataBean!!.controlEquipmentSn)
                // Both threshold rows open the same screen; only this mode extra differs, 0 here
                // and 1 for the third row.
                intent.putExtra("mode", 0)
                openActivity(intent, v!!)
            }
        })
        //自动控制溶解氧设置
        setRjy.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                if (dataBean == null) {
                    loading = Dialog_Loading(mActivity)
                    loading.show()
                    loading.onFail("数据异常，请刷新页面", 1200)
                    return
                }
                val intent = Intent(mActivity, CtrlThresholdActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("accusedId", accusedId)
                intent.putExtra("blockId", blockId)
                intent.putExtra("channelNo", dataBean!!.channelNo)
                intent.putExtra("deviceType", dataBean!!.deviceType)
                intent.putExtra("gatewaySn", dataBean!!.gatewaySn)
                intent.putExtra("controllerSn", dataBean!!.controlEquipmentSn)
                intent.putExtra("mode", 1)
                openActivity(intent, v!!)
            }
        })

        spinner.onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}

            override fun onItemSelected(
                parent: android.widget.AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Selection events that fire before the first load finishes are ignored, because
                // there is no current mode to compare with yet.
                if (dataBean == null) return
                // A request goes out only when the picked mode differs from the stored one. For
                // example, with controlMode 2, picking position 2 sends mode 3. When oncall or a
                // failed request sets the spinner to controlMode - 1, position + 1 equals
                // controlMode, so nothing is sent again.
                if (position + 1 != dataBean!!.controlMode) {
                    loading = Dialog_Loading(mActivity)
                    loading.show()
                    // The loading text depends on whether the stored mode is 0.
                    loading.onLoading(if (dataBean!!.controlMode == 0) "请稍后" else "正在发送命令")
                    onSelectCall(position + 1)
                }
            }
        }
        //重命名
        btnRename.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                if (dataBean == null) {
                    loading = Dialog_Loading(mActivity)
                    loading.show()
                    loading.onFail("数据异常，请刷新页面", 1200)
                    return
                }
                val intent = Intent(mActivity, RenameController::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("id", dataBean!!.id)
                intent.putExtra("equipmentName", dataBean!!.equipmentName)
                // Request code 1 is the one onActivityResult checks for the rename result.
                openActivity(intent, 1, v!!)
            }
        })
        // Only pull-to-refresh is active; it reloads the channel through initData.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                initData()
            }

        })
    }

    private fun onSelectCall(controlMode: Int) {
        // Builds the owner headers by hand: mainId, type and blockId carry the same values that
        // oncall passes to the Okgo helper.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.SetControlMode)
            .tag(this)
            .headers("Authorization", UserCenter.getInstance().BearerToken())
            .headers("mainId", mainUserId.toString())
            .headers("type", mainType.toString())
            .headers("blockId", blockId.toString())
            .params("accusedId", accusedId)
            .params("controlMode", controlMode)
            .execute(object : JsonCallback<DefaultRequest>() {
                // On a transport error the failure message shows first, and the spinner goes back
                // to the stored mode when it closes, so the UI does not show a mode the server
                // never accepted.
                override fun onError(t: ResponseModel?) {
                    this@ControllerConfigActivity.loading.onFail(t!!.message, 1500, object : Dialog_Loading.OnFinish {
                        override fun onFinish() {
                            spinner.setSelection(dataBean!!.controlMode - 1, true)
                        }
                    })
                }

                override fun onFail(t: DefaultRequest?) {
                    // State 2 skips the timed failure dialog: it closes the loading dialog,
                    // restores the spinner at once, and shows the server message in a dialog the
                    // user must confirm.
                    if (t!!.state == 2) {
                        loading.dismiss()
                        spinner.setSelection(dataBean!!.controlMode - 1, true)
                        Dialog_ShowText(this@ControllerConfigActivity.mActivity).setLabel("提示")
                                .setMessage(t.message).setOnceButtonMode().show()
                    } else {
                        // Any other failure state shows a timed error and then restores the
                        // spinner to the stored mode.
                        this@ControllerConfigActivity.loading.onFail(t.message, 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                spinner.setSelection(dataBean!!.controlMode - 1, true)
                            }
                        })
                    }
                }

                override fun onResponse(t: DefaultRequest?) {
                    // dataBean.controlMode takes the newly accepted mode, so later selections
                    // compare against it.
                    dataBean!!.controlMode = controlMode
                    this@ControllerConfigActivity.loading.onComplete(t!!.message, 1500, object : Dialog_Loading.OnFinish {
                        override fun onFinish() {
                            // Result 100 is set only after the success dialog finishes.
                            this@ControllerConfigActivity.setResult(100)
                        }

                    })
                }

            })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_devtimecontrol
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initData() {
        oncall()
    }

    private fun oncall() {
        // Loads the channel details for accusedId. The same method serves the first load and every
        // pull-to-refresh.
        Okgo.post<ControllerConfigModel>(ApiUrl.GetAccusedInfoById, mainUserId, mainType, blockId)
            .tag(this)
            .params("accusedId", accusedId)
            .execute(object : JsonCallback<ControllerConfigModel>() {
                override fun onError(t: ResponseModel?) {
                    isFailure(t!!.message)
                }

                override fun onFail(t: ControllerConfigModel?) {
                    isFailure(t!!.message)
                }

                override fun onResponse(t: ControllerConfigModel?) {
                    refreshLayout.finishRefresh()
                    // Each load replaces dataBean with a new object, so the spinner listener
                    // compares against the server's current mode from then on.
                    dataBean = t!!.resultData
                    deviceMode = if (dataBean!!.controlId < 1) 0 else 1
                    tvName.text = dataBean!!.equipmentName
                    tvChannel.text = dataBean!!.channelNo.toString()
                    // Maps controlMode 1 to 4 to spinner positions 0 to 3 and picks the label to
                    // show. Any other value falls back to position 0 and the same label as mode 1.
                    val text = when (dataBean!!.controlMode) {
                        1 -> {
                            spinner.setSelection(0)
                            "未开启自动控制"
                        }
                        2 -> {
                            spinner.setSelection(1)
                            "时间段自动控制"
                        }
                        3 -> {
                            spinner.setSelection(2)
                            "温度值自动控制"
                        }
                        4 -> {
                            spinner.setSelection(3)
                            "溶解氧自动控制"
                        }
                        else -> {
                            spinner.setSelection(0)
                            "未开启自动控制"
                        }
                    }
                    tvCtrlModel.text = text
                }

            })
    }

    /**
     * Any load failure, including one during a refresh, ends the refresh animation, shows the
     * message for 1.5 seconds and then leaves the screen. The rest of the page cannot work without
     * dataBean.
     */
    private fun isFailure(message: String?) {
        refreshLayout.finishRefresh()
        // A local dialog that shadows the shared loading field, so a dialog held by a pending mode
        // change is not replaced.
        val loading = Dialog_Loading(mActivity)
        loading.show()
        loading.onFail(message, 1500, object : Dialog_Loading.OnFinish {
            override fun onFinish() {
                onBackPressed()
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The rename screen answers request code 1 with result 100 and a "name" extra. The new
        // name is copied into dataBean and the label, and result 100 is passed on to this screen's
        // caller.
        if (requestCode == 1 && resultCode == 100) {
            dataBean!!.equipmentName = data!!.getStringExtra("name")
            tvName.text = dataBean!!.equipmentName
            setResult(100)
        }
    }
}
