/*
 * Runs the screen for a Bluetooth LE handheld water-quality meter. It connects to a chosen device,
 * polls four sensor groups in turn and shows each reply in a three-column grid. It also drives the
 * sensor calibration and factory-reset dialogs, and posts one set of readings to the server for a
 * plot. Commands go out through writeCharacteristic, and every reply comes back through the notify
 * callback resposn, which parses it with ReceiveCommand and branches on the parsed code. One
 * main-thread Handler carries all timing as numbered messages and runnables, and shared flags
 * (mConnected, onQuery, canSet, onWait and the onWaitType flags) link its loops, so a device must
 * be connected before querying and a reading must arrive before saving or calibrating.
 */
package com.vallavel.apsp.ui.apps.handheld

import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.View
import android.view.animation.AnimationUtils

import com.chad.library.adapter.base.BaseQuickAdapter
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.callback.OnChildItemClickListener
import com.vallavel.apsp.control.Apps_HandheldAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.service.protocol.ReceiveCommand
import com.vallavel.apsp.service.protocol.SendCommand
import com.vallavel.apsp.service.protocol.model.BatteryStateModel
import com.vallavel.apsp.service.protocol.model.ConductivityQueryModel
import com.vallavel.apsp.service.protocol.model.DissolvedOxygenQueryModel
import com.vallavel.apsp.service.protocol.model.OrpQueryModel
import com.vallavel.apsp.service.protocol.model.PHQueryModel
import com.vallavel.apsp.tools.HexTools
import com.vallavel.apsp.tools.LoggerUtil
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.SelectAreaDialog
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.vallavel.apsp.ui.widget.Dialog_WattingDo
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS
import com.inuker.bluetooth.library.Constants.STATUS_CONNECTED
import com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.connect.response.BleConnectResponse
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse
import com.inuker.bluetooth.library.connect.response.BleWriteResponse
import com.inuker.bluetooth.library.model.BleGattProfile
import kotlinx.android.synthetic.main.activity_apps_handheld.*

import java.util.ArrayList
import java.util.UUID

class HandheldActivity: BaseActivity() {
    private val TAG: String = HandheldActivity::class.java.simpleName
    private var handheldAdapter: Apps_HandheldAdapter? = null
    /**
     * Created in initView and used for every status, battery and signal icon; being lateinit, it
     * must exist before any disconnect or notification code runs.
     */
    private lateinit var handheldTools: HandheldTools

    /**
     * Created in initView; every connect, notify, write and disconnect call goes through this
     * client, keyed by mDeviceAddress.
     */
    var mClient: BluetoothClient? = null
    /**
     * Writes and notifications both use UUID_NOTIFY as the characteristic inside UUID_SERVICE, so
     * one characteristic carries both the commands and the device's replies.
     */
    private val UUID_SERVICE = UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")
    private val UUID_NOTIFY = UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")

    private var mDeviceName = ""
    /**
     * Filled from a device-pick result in onActivityResult and empty until then; onDestroy only
     * disconnects when it is non-empty.
     */
    var mDeviceAddress = ""  //通过蓝牙拿到的mac地址
    var mConnected = false //连接状态
    /**
     * When set, the next disconnect reports "已断开连接" as a completed action instead of failing with
     * "设备未连接"; connetDisconnet clears it again each time.
     */
    var bbb = false

    private var isChilds: Boolean = false
    /**
     * With mainType, identifies the account whose history is opened and saved: a child flag in the
     * intent selects the passed id with type 1, otherwise the signed-in user with type 0.
     */
    private var mainUserId: Long = 0
    private var mainType: Int = 0

    /**
     * A value below 1 means no plot is known yet, so beginSave first asks the user to pick one.
     */
    private var blockId: Long = 0
    private var blockName: String = ""

    /**
     * Builds each outgoing command as a byte array, which is then handed to writeCharacteristic.
     */
    val command = SendCommand()
    /**
     * Created in initView on the main looper; all polling, countdown and delayed calibration work
     * is queued on it, and onDestroy clears it.
     */
    var handler: Handler? = null
    var loadingDialog: Dialog_Loading? = null
    private var waitDialog: Dialog_WattingDo? = null

    /**
     * Becomes true with the first reading of a query and gates calibration; only the reset button,
     * and only while no query runs, sets it back to false.
     */
    private var canSet: Boolean = false  //是否可以保存数据
    /**
     * Every polling step and the countdown check this flag first, so clearing it stops those loops
     * at their next message, not at once.
     */
    private var onQuery: Boolean = false  //是否正在执行查询
    /**
     * Decremented once per message 4 and restored to 30 when the countdown ends or the query
     * stops.
     */
    private var time: Int = 30  //稳定值倒计时(秒)
    var onWait = false  //是否正在获取稳定值

    /**
     * Latest readings from device replies, kept until overwritten; onCall sends these to the
     * server.
     */
    private var temp: Double = 0.0
    private var oxygen: Double = 0.0
    private var ph: Double = 0.0
    private var cond: Double = 0.0
    private var salinity: Double = 0.0
    private var orp: Double = 0.0

    //传感器应答情况
    private var onWaitType1: Boolean = false  //溶氧 水温
    /**
     * Like onWaitType1, each flag is set when its group's query is first sent and cleared when a
     * reply of that group arrives; a flag still true means that sensor has not answered, which
     * both checkSensor and setValue act on.
     */
    private var onWaitType2: Boolean = false  //PH值
    private var onWaitType3: Boolean = false  //电导率 盐度
    private var onWaitType4: Boolean = false  //ORP

    private var pumpState = false

    //电池查询
    var isBatteryQuery: Boolean = false
    /**
     * Both come from code-16 replies and are only used when the next battery icon is chosen.
     */
    private var isFull: Boolean = false
    private var isChargingState: Boolean = false
    /**
     * Holds at most three recent battery readings, used for a three-sample moving average in
     * resposn.
     */
    var batteryList: MutableList<Int> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_handheld
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initData() {

    }

    /**
     * Reads the account context from the intent, creates the BLE client, keeps "get data" disabled
     * until a connection succeeds, and builds the Handler whose message codes drive every timed
     * loop.
     */
    override fun initView(savedInstanceState: Bundle?) {
        title("手持仪设备")
        isChilds = intent.getBooleanExtra("isChilds",false)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId",0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        // A plot's offline page passes its plot: saves then go straight to it.
        blockId = intent.getLongExtra("blockId", 0)

        handheldTools = HandheldTools(mActivity)

        mClient = BluetoothClient(mActivity) //创建实例

        //控件状态初始化
        btnGet.isEnabled = false
        btnGet.setBackgroundResource(R.drawable.bg_gc_hui_50)

        handheldAdapter = Apps_HandheldAdapter()
        // The grid shows three cells per row; cell indexes are fixed per reading (0 oxygen, 1 pH,
        // 2 ORP, 3 conductivity, 4 salinity, 5 temperature).
        val gridLayoutManager = GridLayoutManager(mActivity, 3)
        recyclerView.layoutManager = gridLayoutManager
        recyclerView.adapter = handheldAdapter

        handler = object : Handler(mActivity.mainLooper) {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // Messages 1, 2, 3 and 6 form a ring, each sending one query and scheduling the
                // next 2 s later: 1 (oxygen and temperature) to 2 (pH) to 3 (conductivity) to 6
                // (ORP) and back to 1, so each sensor is asked about once every 8 s while onQuery
                // holds.
                when (msg.what) {
                    6 -> { // ORP
                        if (onQuery) {
                            LoggerUtil.i("轮询", "ORP")
                            // A check is armed only when the flag is clear; if no reply comes, the
                            // flag stays set, later rounds skip re-arming, and the cell keeps its
                            // "请检查传感器" text.
                            if (!onWaitType4) {
                                onWaitType4 = true
                                // checkSensor tests all four flags, so any run also marks every
                                // other group that is still waiting.
                                handler!!.postDelayed(checkSensor, 3000)
                            }
                            val bytes = command.Orp()
                            writeCharacteristic(bytes)
                            sendEmptyMessageDelayed(1, 2000)
                        }
                    }
                    1 -> { //水温、溶解氧
                        if (onQuery) {
                            LoggerUtil.i("轮询", "水温、溶解氧")
                            if (!onWaitType1) {
                                onWaitType1 = true
                                handler!!.postDelayed(checkSensor, 3000)
                            }
                            val bytes = command.DissolvedOxygenQuery()
                            writeCharacteristic(bytes)
                            sendEmptyMessageDelayed(2, 2000)
                        }
                    }
                    2 -> { //PH
                        if (onQuery) {
                            LoggerUtil.i("轮询", "PH")
                            if (!onWaitType2) {
                                onWaitType2 = true
                                handler!!.postDelayed(checkSensor, 3000)
                            }
                            val bytes = command.PH()
                            writeCharacteristic(bytes)
                            sendEmptyMessageDelayed(3, 2000)
                        }
                    }
                    3 -> { //电导率 盐度
                        if (onQuery) {
                            LoggerUtil.i("轮询", "电导率、盐度")
                            if (!onWaitType3) {
                                onWaitType3 = true
                                handler!!.postDelayed(checkSensor, 3000)
                            }
                            val bytes = command.Conductivity()
                            writeCharacteristic(bytes)
                            sendEmptyMessageDelayed(6, 2000)
                        }
                    }
                    // Stabilisation countdown started by setSaveButtonState: the button shows
                    // "(30)" down to "(1)", one per second, and the message that finds time at 0
                    // resets it, leaving onWait true for about 30 s; stopping the query ends it at
                    // the next tick.
                    4 -> {
                        if (time > 0 && onQuery) {
                            onWait = true
                            btnSave.text = "保存数据($time)"
                            time -= 1
                            sendEmptyMessageDelayed(4, 1000)
                        } else {
                            onWait = false
                            btnSave.text = "保存数据"
                            time = 30
                        }
                    }
                    // Signal strength is asked every 800 ms for as long as isBatteryQuery stays
                    // true.
                    5 -> {  //信号强度查询
                        if (isBatteryQuery) {
                            LoggerUtil.i("信号强度", "正在查询")
                            val bytes = command.SignalIntensity()
                            writeCharacteristic(bytes)
                            handler!!.sendEmptyMessageDelayed(5, 800)
                        }
                    }
                    // Messages 10 and 11 are posted 10 s after the device acknowledges a
                    // conductivity calibration (reply codes 11 and 12) and close the waiting
                    // dialog.
                    10 -> { //电导率1413us
                        waitDialog?.isFinish("电导率1413us校准完成")
                    }
                    11 -> { //电导率12880us
                        waitDialog?.isFinish("电导率12880us校准完成")
                    }
                    // Battery level is asked every 1800 ms. Each round posts checkConnet for 2.5 s
                    // later, and any notification removes every pending copy, so "无响应" appears
                    // only after 2.5 s pass following a query with no notification at all.
                    0 -> { //电池检查
                        if (isBatteryQuery) {
                            LoggerUtil.i("电池电量", "正在查询")
                            val bytes = command.ElectricityQuery()
                            writeCharacteristic(bytes)
                            handler!!.postDelayed(checkConnet, 2500)
                            handler!!.sendEmptyMessageDelayed(0, 1800)
                        }
                    }
                }
            }
        }
    }

    override fun setListener() {

        // The history screen gets the same account context (child flag and user id) as this
        // screen.
        tv_history.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent(mActivity, HandheldHistoryActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                openActivity(intent,v!!)

            }
        })

        //重置按钮
        fab.setOnClickListener(object : NoDoubleClickListener() {
            // The grid is always cleared; only when no query runs are saving disabled and canSet
            // cleared, so the next reading enables save again and restarts the countdown.
            override fun onOnceClick(view: View?) {
                if (!onQuery) {
                    btnSave.isEnabled = false
                    canSet = false
                    btnSave.setBackgroundResource(R.drawable.bg_gc_hui_50)
                }
                handheldAdapter!!.setDefaultValue()
                handheldAdapter!!.notifyDataSetChanged()
            }
        })

        //适配器点击监听
        handheldAdapter!!.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                // Only the first four cells (oxygen, pH, ORP, conductivity) open calibration; taps
                // on the salinity and temperature cells do nothing.
                when(i) {
                    0,1,2,3 -> jiaoZhun(i)
                }
            }
        })

        //连接设备
        btnConnet.setOnClickListener(ConnectButtonListener(this))

        //获取数据
        btnGet.setOnClickListener(object : View.OnClickListener {
            // Does nothing while disconnected. Stopping clears the wait flags and any pending
            // checkSensor so no stale warning appears, then closes the pump; starting opens the
            // pump and begins the polling ring.
            override fun onClick(v: View?) {
                if (mConnected) {
                    if (onQuery) {
                        //停止查询
                        //重置应答标记
                        onWaitType1 = false
                        onWaitType2 = false
                        onWaitType3 = false
                        onWaitType4 = false
                        handler!!.removeCallbacks(checkSensor)
                        val bytes = command.PumpSwitchInstructionClose()
                        writeCharacteristic(bytes)
                        btnGet.text = "获取数据"
                        btnGet.setBackgroundResource(R.drawable.bg_gc_blue_50)
                        roateImage.visibility = View.INVISIBLE
                        roateImage.clearAnimation()
                    } else {
                        //开始查询
                        handheldAdapter!!.setDefaultValue()
                        handheldAdapter!!.notifyDataSetChanged()
                        //重置应答标记
                        onWaitType1 = false
                        onWaitType2 = false
                        onWaitType3 = false
                        onWaitType4 = false
                        val rotate = AnimationUtils.loadAnimation(this@HandheldActivity,R.anim.roate)
                        roateImage.animation = rotate
                        roateImage.startAnimation(rotate)
                        roateImage.visibility = View.VISIBLE
                        val bytes = command.PumpSwitchInstructionOpen()
                        writeCharacteristic(bytes)
                        // Pending ring messages are dropped first so a quick stop and restart
                        // cannot leave two polling chains running.
                        handler!!.removeMessages(1)
                        handler!!.removeMessages(2)
                        handler!!.removeMessages(3)
                        handler!!.removeMessages(6)
                        handler!!.sendEmptyMessageDelayed(1,1500)
                        btnGet.text = "正在获取\n[点击停止]"
                        btnGet.setBackgroundResource(R.drawable.bg_gc_red_50)
                    }
                    // Flipped after both branches; the start branch's first query is delayed 1.5
                    // s, so it already sees onQuery as true.
                    onQuery = !onQuery
                }
            }
        })

        //保存数据
        btnSave.setOnClickListener(SaveClickListener(this))
    }

    //设备无响应提示
    private val checkConnet: Runnable = object : Runnable {
        // Posted by the battery poll and cancelled by any notification or by a disconnect.
        override fun run() {
            tv_state.text = "无响应"
            tv_state.setTextColor(ContextCompat.getColor(mActivity,R.color.alert_mid))
        }
    }

    //判断传感器状态
    var checkSensor: Runnable = object : Runnable {
        // Each flag still set marks that group's cells with "请检查传感器"; groups that replied keep
        // their values.
        override fun run() {
            if (onWaitType1) {
                //没有收到传感器回复
                handheldAdapter!!.setValue(0,"请检查传感器\n")
                handheldAdapter!!.setValue(5,"请检查传感器\n")
            }
            if (onWaitType2) {
                //没有收到传感器回复
                handheldAdapter!!.setValue(1,"请检查传感器\n")
            }
            if (onWaitType3) {
                //没有收到传感器回复
                handheldAdapter!!.setValue(3,"请检查传感器\n")
                handheldAdapter!!.setValue(4,"请检查传感器\n")
            }
            if (onWaitType4) {
                //没有收到传感器回复
                handheldAdapter!!.setValue(2,"请检查传感器\n")
            }
        }
    }



    /**
     * With no plot, opens SelectAreaDialog under request code 1, and its result code 100 comes
     * back through onActivityResult into this method with blockId set; with a plot, shows a
     * loading dialog and posts at once.
     */
    fun beginSave() {
        if(blockId < 1) {
            startActivityForResult(Intent(mActivity, SelectAreaDialog::class.java), 1)
        } else {
            loadingDialog = Dialog_Loading(mActivity)
            loadingDialog!!.show()
            loadingDialog!!.onLoading("正在保存")
            onCall()
        }
    }

    /**
     * Sends the stored readings with the plot id and name; success and error both finish the
     * loading dialog created in beginSave after 1.5 s.
     */
    private fun onCall() {
        Okgo.post<DefaultRequest>(ApiUrl.AddHandsethistory, mainUserId,mainType,blockId)
                .tag(this)
                .params("blockId", blockId)
                .params("oxygen", oxygen)
                .params("temp", temp)
                .params("ph", ph)
                .params("cond", cond)
                .params("salinity", salinity)
                .params("blockName",blockName)
                .execute(object : JsonCallback<DefaultRequest>(){
                    override fun onResponse(t: DefaultRequest?) {
                        loadingDialog!!.onComplete("保存成功",1500)
                    }
                    override fun onError(e: ResponseModel?) {
                        loadingDialog!!.onFail(e!!.message,1500)
                    }
                })
    }

    /**
     * Three gates in order, each failing with a short message: the device must be connected, a
     * reading must have arrived (canSet), and the 30-second countdown must be over.
     */
    private fun jiaoZhun(position: Int) {  //数据校准
        if (!mConnected) {
            loadingDialog = Dialog_Loading(mActivity)
            loadingDialog!!.show()
            loadingDialog!!.onFail("请连接设备",1500)
            return
        }
        if (!canSet) {
            loadingDialog = Dialog_Loading(mActivity)
            loadingDialog!!.show()
            loadingDialog!!.onFail("请先监测数据", 1500)
            return
        }
        if (!onWait) {
            setValue(position)
        } else {
            var text = Dialog_ShowText(mActivity)
            text.setMessage("建议等待30秒后，数据稳定了再执行校准。")
            text.setLabel("提示")
            text.show()
        }
    }

    /**
     * Refuses when the chosen sensor's group has an unanswered query (0 oxygen, 1 pH, 2 ORP, 3
     * conductivity); otherwise opens Dialog_SensorSetting for that sensor.
     */
    private fun setValue(position: Int) {  //用户选择校准
        when(position) {
            0 -> {  //溶解氧
                if (onWaitType1) {
                    loadingDialog = Dialog_Loading(mActivity)
                    loadingDialog!!.show()
                    loadingDialog!!.onFail("没有连接传感器或连接不稳定", 1500)
                    return
                }
            }
            1 -> {  //pH
                if (onWaitType2) {
                    loadingDialog = Dialog_Loading(mActivity)
                    loadingDialog!!.show()
                    loadingDialog!!.onFail("没有连接传感器或连接不稳定", 1500)
                    return
                }
            }
            2 -> {  //ORP
                if (onWaitType4) {
                    loadingDialog = Dialog_Loading(mActivity)
                    loadingDialog!!.show()
                    loadingDialog!!.onFail("没有连接传感器或连接不稳定", 1500)
                    return
                }
            }
            3 -> {  //电导率 盐度
                if (onWaitType3) {
                    loadingDialog = Dialog_Loading(mActivity)
                    loadingDialog!!.show()
                    loadingDialog!!.onFail("没有连接传感器或连接不稳定", 1500)
                    return
                }
            }
        }
        var selectDialog = Dialog_SensorSetting(mActivity,position)
        selectDialog.show()
        // The callback's position parameter hides the outer one: parentPosition is passed on as
        // the sensor and the callback's position as the chosen option.
        selectDialog.setOnItemClick(object : OnChildItemClickListener{
            override fun onItemClick(v: View, position: Int, parentPosition: Int) {
                selectDialog.dismiss()
                setSensorValue(parentPosition, position)
            }
        })
    }

    /**
     * A fresh loadingDialog is made on each call but shown only in the factory-reset branches,
     * which wait 10 s before turning it into "校准超时"; the device's reset reply (code 6, 10, 13 or
     * 20) completes it sooner. Guided branches open a Dialog_WattingDo, write their command only
     * in its onComplete, and the matching reply code closes it through isFinish.
     */
    private fun setSensorValue(parentPosition: Int,position: Int) {  //传感器校准项
        loadingDialog = Dialog_Loading(mActivity)
        when(parentPosition) {
            0 -> { //溶解氧
                when(position) {
                0 -> {
                    // Air-saturation calibration: after a 60 s wait the command is written, and
                    // reply code 5 finishes the dialog.
                    waitDialog = Dialog_WattingDo(mActivity)
                    waitDialog!!.setLabel("溶解氧校准")
                            .setInfo("请按照以下步骤执行：\n\n" +
                                    "1.请将溶解氧传感器探头放置在空气中静置;\n" +
                                    "2.将温度传感器从底部外壳中取出，放入大的水域中;")
                            .setTime(60)
                            .addCallBack(object : Dialog_WattingDo.WaitCallBack{
                                override fun onComplete(dialog: Dialog_WattingDo?) {
                                    val bytes = command.SaturatedOxygenCalibration()
                                    writeCharacteristic(bytes)
                                }
                                override fun onStart(dialog: Dialog_WattingDo?) {}
                                override fun onFinish(dialog: Dialog_WattingDo?) {}

                            })
                            .show()
                }
                1 -> {
                    loadingDialog!!.show()
                    loadingDialog!!.onLoading("正在恢复出厂设置", 10000, object : Dialog_Loading.OnFinish{
                        override fun onFinish() {
                            loadingDialog!!.onFail("校准超时", 1200)
                        }
                    })
                    val bytes = command.DissolvedOxygenRecovery()
                    writeCharacteristic(bytes)
                }
                    else -> {

                }
            } }
            1 -> { //PH
                when(position) {
                    // Options 0, 1 and 2 pair the buffer text with its command: 4.0 with
                    // PH4Calibration, 6.86 with PH6Calibration, 9.18 with PH9Recovery. Their
                    // replies are codes 8, 7 and 9; for example, option 1 waits 180 s, sends
                    // PH6Calibration and is closed by code 7.
                    0,1,2 -> {
                        waitDialog = Dialog_WattingDo(mActivity)
                        waitDialog!!.setLabel("PH校准")
                                .setInfo("请按照以下步骤执行：\n\n1.请将PH传感器放入PH为" +
                                        (when(position) {
                            1 -> "6.86"
                            2 -> "9.18"
                            else -> "4.0"
                        })
                                        + "的溶液中;")
                                .setTime(180)
                                .addCallBack(object : Dialog_WattingDo.WaitCallBack{
                            override fun onComplete(dialog: Dialog_WattingDo?) {
                                val bytes = when(position) {
                                    1 -> command.PH6Calibration()
                                    2 -> command.PH9Recovery()
                                    else -> command.PH4Calibration()
                                }
                                writeCharacteristic(bytes)
                            }
                            override fun onStart(dialog: Dialog_WattingDo?) {}
                            override fun onFinish(dialog: Dialog_WattingDo?) {}

                        })
                                .show()
                    }
                    3 -> {
                        loadingDialog!!.show()
                        loadingDialog!!.onLoading("正在恢复出厂设置", 10000, object : Dialog_Loading.OnFinish{
                            override fun onFinish() {
                                loadingDialog!!.onFail("校准超时", 1200)
                            }
                        })
                        val bytes = command.PHRecovery()
                        writeCharacteristic(bytes)
                    }
                    else -> {

                    }
                }
            }
            2 -> { //ORP
                // Every option other than 7 shows the same 222 mV instruction with no wait time;
                // options 0 to 5 each pick their own command, any other value falls to
                // Orp220mv_40, and reply code 19 finishes the dialog. Option 7 runs the reset
                // instead.
                if (position != 7) {
                    waitDialog = Dialog_WattingDo(mActivity)
                    waitDialog!!.setLabel("ORP 222mV校准")
                            .setInfo("请按照以下步骤执行：\n\n" +
                                    "请将ORP电极放入"
                            + "222mV" +
                            "的标准液中;")
                            .setTime(0)
                            .addCallBack(object : Dialog_WattingDo.WaitCallBack{
                                override fun onComplete(dialog: Dialog_WattingDo?) {
                                    val bytes = when(position) {
                                        0 -> command.Orp220mv_10()
                                        1 -> command.Orp220mv_15()
                                        2 -> command.Orp220mv_20()
                                        3 -> command.Orp220mv_25()
                                        4 -> command.Orp220mv_30()
                                        5 -> command.Orp220mv_35()
                                        else -> command.Orp220mv_40()
                                    }
                                    writeCharacteristic(bytes)
                                }
                                override fun onStart(dialog: Dialog_WattingDo?) {}
                                override fun onFinish(dialog: Dialog_WattingDo?) {}

                            })
                            .show()
                } else {
                    loadingDialog!!.show()
                    loadingDialog!!.onLoading("正在恢复出厂设置", 10000, object : Dialog_Loading.OnFinish{
                        override fun onFinish() {
                            loadingDialog!!.onFail("校准超时", 1200)
                        }
                    })
                    val bytes = command.OrpRecovery()
                    writeCharacteristic(bytes)
                }
            }
            3 -> { //电导率
                when(position) {
                    // Option 0 uses the 1413 us solution and option 1 the 12880 us one, each after
                    // a 30 s wait; the device replies with code 11 or 12, and the dialog closes 10
                    // s later through message 10 or 11.
                    0,1 -> {
                        waitDialog = Dialog_WattingDo(mActivity)
                        waitDialog!!.setLabel("电导率校准")
                        .setInfo("请按照以下步骤执行：\n\n" +
                                "1.请将电导率电极放到"
                        + (if (position == 0) "1413us" else "12880us") +
                                "的标准液中;")
                        .setTime(30)
                        .addCallBack(object : Dialog_WattingDo.WaitCallBack{
                            override fun onComplete(dialog: Dialog_WattingDo?) {
                                val bytes = if (position == 0) command.Us1413Calibration() else command.Us12880Calibration()
                                writeCharacteristic(bytes)
                            }
                            override fun onStart(dialog: Dialog_WattingDo?) {}
                            override fun onFinish(dialog: Dialog_WattingDo?) {}

                        })
                        .show()
                    }
                    2 -> {
                        loadingDialog!!.show()
                        loadingDialog!!.onLoading("正在恢复出厂设置", 10000, object : Dialog_Loading.OnFinish{
                            override fun onFinish() {
                                loadingDialog!!.onFail("校准超时", 1200)
                            }
                        })
                        val bytes = command.UsRecovery()
                        writeCharacteristic(bytes)
                    }
                    else -> {

                    }
                }
            }
        }
    }

    /**
     * Request code 1 is shared by two pickers, and the result code tells them apart: 1 carries a
     * device name and address to connect to, 100 carries the plot picked for a save.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == 1) {
                mDeviceName = data!!.getStringExtra("DeviceName")
                mDeviceAddress =data.getStringExtra("DeviceAddress")
                toConnetBLE()
            } else if (resultCode == 100) {
                blockId = data!!.getLongExtra("blockId",0)
                blockName = data.getStringExtra("blockName")
                beginSave()
                // The plot is forgotten right after the save, so the next save without a plot asks
                // again; onCall has already read blockId while building its parameters.
                blockId = 0
            }
        }
    }

    /**
     * Shows a loading dialog and fails at once only when both name and address are empty;
     * otherwise it connects with one retry and 5 s timeouts for both connecting and service
     * discovery.
     */
    private fun toConnetBLE() {  //连接设备
        loadingDialog = Dialog_Loading(mActivity)
        loadingDialog!!.show()
        if (mDeviceName == "" && mDeviceAddress == "") {
            loadingDialog!!.onFail("此设备不受支持!",1500)
        } else {
            loadingDialog!!.onLoading("正在连接设备",10000)
            val options = BleConnectOptions.Builder()
                    .setConnectRetry(1)   // 连接失败重试1次
                    .setConnectTimeout(5000)   // 连接超时5s
                    .setServiceDiscoverRetry(1)  // 发现服务失败重试1次
                    .setServiceDiscoverTimeout(5000)  // 发现服务超时5s
                    .build()
            // The status listener is registered before connecting because its STATUS_CONNECTED
            // event, not the connect response, subscribes to notifications and starts polling; the
            // response only updates the dialog and mConnected.
            mClient!!.registerConnectStatusListener(mDeviceAddress, mBleConnectStatusListener)
            mClient!!.connect(mDeviceAddress, options, object : BleConnectResponse {
                override fun onResponse(code: Int, data: BleGattProfile?) {
                    if (code == REQUEST_SUCCESS) {
                        LoggerUtil.i("连接","成功")
                        loadingDialog!!.onComplete("连接成功", 1500)
                        mConnected = true
                    } else {
                        LoggerUtil.i("连接","代码:$code")
                        mConnected = false
                        loadingDialog!!.onFail("连接失败", 1500)
                    }
                }
            })
        }
    }

    private val mBleConnectStatusListener = object : BleConnectStatusListener() {
        override fun onConnectStatusChanged(mac: String, status: Int) {
            if (status == STATUS_CONNECTED) {
                // The connected event is acted on only when both the address and the name are
                // known.
                if (!TextUtils.isEmpty(mDeviceAddress) && !TextUtils.isEmpty(mDeviceName)) { //连接成功需要做的事
                    connetSuccs()
                }
            } else if (status == STATUS_DISCONNECTED) {
                connetDisconnet()
            }
        }
    }

    /**
     * Notifications are subscribed first, since every reply arrives through resposn; the immediate
     * messages 0 and 5 then start the battery and signal loops.
     */
    private fun connetSuccs() {
        mClient!!.notify(mDeviceAddress, UUID_SERVICE, UUID_NOTIFY, resposn) //监听采集
        mConnected = true
        btnGet.isEnabled = true
        btnGet.setBackgroundResource(R.drawable.bg_gc_blue_50)
        btnConnet.setBackgroundResource(R.drawable.bg_gc_red_50)
        btnConnet.text = "断开设备"
        tv_state.text = "已连接"
        isBatteryQuery = true  //电池轮询开启
        handler!!.sendEmptyMessage(0)
        handler!!.sendEmptyMessage(5)

    }

    /**
     * Restores the disconnected UI and clears the loop flags. Pending battery, signal and polling
     * messages are left to run once and stop themselves on the cleared flags.
     */
    private fun connetDisconnet() {
        mClient!!.unnotify(mDeviceAddress, UUID_SERVICE, UUID_NOTIFY, object : BleUnnotifyResponse {
            override fun onResponse(code: Int) {}
        })
        if (loadingDialog != null) {
            if (!bbb) {
                loadingDialog!!.onFail("设备未连接",1500)
            } else {
                loadingDialog!!.show()
                loadingDialog!!.onComplete("已断开连接",1500)
            }
            bbb = false
        }

        // Removed so a late "无响应" cannot overwrite the "未连接" text set below.
        handler!!.removeCallbacks(checkConnet)

        btnConnet.text = "连接设备"
        btnGet.text = "获取数据"
        roateImage.visibility = View.INVISIBLE
        roateImage.clearAnimation()
        btnGet.isEnabled = false
        btnGet.setBackgroundResource(R.drawable.bg_gc_hui_50)
        btnConnet.setBackgroundResource(R.drawable.bg_gc_blue_50)
        tv_state.text = "未连接"
        tv_state.setTextColor(ContextCompat.getColor(mActivity, R.color.text_black))
        img_state.setImageResource(handheldTools.getStateSrc(4))

        tv_battery.text = "设备电量"
        img_battery.setImageResource(handheldTools.getBatterySrc(false,isFull,0, tv_battery))

        tv_signal.text = "信号强度"
        img_signal.setImageResource(handheldTools.getSignalSrc(0,tv_signal))

        mConnected = false  //连接状态
        onQuery = false  //是否正在执行查询
        isBatteryQuery = false //关闭轮询
    }

    /**
     * Posted 1 s after the latest notification; removing before posting restarts the timer, so the
     * icon switches to the -2 state one second after the last reply. stateSend does the same after
     * the last write with the -1 state.
     */
    var notifyState = object : Runnable {
        override fun run() {
            img_state.setImageResource(handheldTools.getStateSrc(-2))
        }
    }

    private var resposn = object : BleNotifyResponse {
        override fun onNotify(service: UUID?, character: UUID?, value: ByteArray) {
            LoggerUtil.i("应答", "" + HexTools.byte2HexStr(value))

            // Any notification counts as a sign of life: it clears pending no-response marks and
            // sets the state text and colour back to connected.
            img_state.setImageResource(handheldTools.getStateSrc(2))
            handler!!.removeCallbacks(notifyState)
            handler!!.postDelayed(notifyState,1000)
            handler!!.removeCallbacks(checkConnet)
            if (tv_state.text != "已连接") {
                tv_state.text = "已连接"
            }
            tv_state.setTextColor(ContextCompat.getColor(mActivity,R.color.blue1))

            val receive = ReceiveCommand()
            // The parsed model's code picks the branch; each branch casts to the model type for
            // that code, except battery and signal, which read fields from the base model.
            val model = receive.InitProcess(value)
            LoggerUtil.i("应答", "Code: "+model.code.toString())
            when (model.code) {
                0 -> { // 数据错误
                    LoggerUtil.i("应答", "数据错误")
                }
                1 -> { // 溶解氧
                    // Each reading clears its group's wait flag, updates its grid cells and stored
                    // values, and may enable saving.
                    onWaitType1 = false
                    val dOModel = model as DissolvedOxygenQueryModel
                    handheldAdapter!!.setValue(0,dOModel.dissolvedOxygen.toString() + "\n" + "mg/L")
                    handheldAdapter!!.setValue(5,dOModel.dissolvedTemperature.toString() + "\n" + "℃")
                    oxygen = dOModel.dissolvedOxygen
                    temp = dOModel.dissolvedTemperature
                    setSaveButtonState()
                }
                2 -> { //PH值
                    onWaitType2 = false
                    val pHModel = model as PHQueryModel
                    handheldAdapter!!.setValue(1,pHModel.ph.toString() + "\n")
                    ph = pHModel.ph
                    setSaveButtonState()
                }
                3 -> { // 盐度 电导率
                    onWaitType3 = false
                    val conductivityQueryModel = model as ConductivityQueryModel
                    handheldAdapter!!.setValue(3,conductivityQueryModel.conductivity.toString() + "\n" + "us")
                    handheldAdapter!!.setValue(4,conductivityQueryModel.salinity.toString() + "\n" + "ppt")
                    cond = conductivityQueryModel.conductivity
                    salinity = conductivityQueryModel.salinity
                    setSaveButtonState()
                }
                4 -> { //ORP
                    onWaitType4 = false
                    val oRPQueryModel = model as OrpQueryModel
                    handheldAdapter!!.setValue(2,oRPQueryModel.orp.toString() + "\n" + "mv")
                    orp = oRPQueryModel.orp
                    setSaveButtonState()
                }
                5 -> { //饱和氧校准完成
                    // A calibration reply with no waiting dialog open is ignored; returning here
                    // ends this notification.
                    if (waitDialog == null) {
                        return
                    }
                    waitDialog!!.isFinish("饱和氧校准完成")
                }
                6 -> { //恢复厂设置完成
                    // Reset replies finish whichever loadingDialog was made last by
                    // setSensorValue.
                    loadingDialog!!.onComplete("恢复厂设置完成", 1500)
                }
                7 -> { //PH6.86校准完成
                    if (waitDialog == null) {
                        return
                    }
                    waitDialog!!.isFinish("PH6.86校准完成")
                }
                8 -> { //PH4.0校准完成
                    if (waitDialog == null) {
                        return
                    }
                    waitDialog!!.isFinish("PH4.0校准完成")
                }
                9 -> { //PH9.18校准完成
                    if (waitDialog == null) {
                        return
                    }
                    waitDialog!!.isFinish("PH9.18校准完成")
                }
                10 -> { //恢复出厂设置完成
                    loadingDialog!!.onComplete("恢复出厂设置完成", 1500)
                }
                11 -> { //电导率1413us
                    // The dialog is not closed now; message 10 closes it 10 s after this reply.
                    handler!!.sendEmptyMessageDelayed(10,10000)
                }
                12 -> { //电导率12880us
                    handler!!.sendEmptyMessageDelayed(11,10000)
                }
                13 -> { //恢复出厂设置完成
                    loadingDialog!!.onComplete("恢复出厂设置完成", 1500)
                }
                15 -> { //獲取電池的具體電量
                    LoggerUtil.i("电量具体数值", "" + model.electricity)
                    // Three-sample moving average: the first two readings are shown as they are;
                    // from the third on, the sum is divided by 3 (integer division) and the oldest
                    // is dropped. For readings 80, 82 and 84 the icon shows 82 and the list
                    // becomes [82, 84]; a next reading of 86 shows 84.
                    if (batteryList.size < 3) {
                        batteryList.add(model.electricity)
                    }
                    if (batteryList.size <= 2) {
                        img_battery.setImageResource(handheldTools.getBatterySrc(isChargingState,isFull,model.electricity,tv_battery))
                    }
                    if (batteryList.size == 3) {
                        val sumOfInt = batteryList.sum()
                        batteryList.removeAt(0)
                        val ints = sumOfInt/3
                        LoggerUtil.i("电池电量",ints.toString())
                        img_battery.setImageResource(handheldTools.getBatterySrc(isChargingState,isFull,ints,tv_battery))
                    }
                }
                16 -> { //电池状态
                    LoggerUtil.i("电池状态","********")
                    val batteryStateModel = model as BatteryStateModel
                    // Stored only; the new charging and full state shows with the next battery
                    // reading.
                    isChargingState = batteryStateModel.isChargingState
                    isFull = batteryStateModel.isFull
                }
                17 -> { //获取信号强度
                    img_signal.setImageResource(handheldTools.getSignalSrc(model.signalIntensity, tv_signal))
                }
                19 -> { //ORP 220mv
                    if (waitDialog == null) {
                        return
                    }
                    waitDialog!!.isFinish("ORP 220mv校准成功")
                }
                20 -> { //恢复出厂设置完成
                    loadingDialog!!.onComplete("恢复出厂设置完成", 1500)
                }
            }
        }

        // Reports whether subscribing to notifications worked; only success is logged.
        override fun onResponse(code: Int) {
            if (code == REQUEST_SUCCESS) {
                LoggerUtil.i("应答", "启动监听")
            }
        }
    }

    private var stateSend = object : Runnable {
        override fun run() {
            img_state.setImageResource(handheldTools.getStateSrc(-1))
        }
    }

    /**
     * Acts only on the first reading after canSet was cleared: it enables saving and starts the
     * message-4 countdown once, so later readings do not restart it.
     */
    fun setSaveButtonState() {
        if (!canSet) {
            btnSave.isEnabled = true
            canSet = true
            handler!!.sendEmptyMessage(4)
            btnSave.setBackgroundResource(R.drawable.bg_gc_blue_50)
        }
    }

    /**
     * While connected, leaving needs confirmation in a dialog; confirming runs the normal back
     * handling, after which onDestroy disconnects.
     */
    override fun onBackPressed() {
        if (mConnected) {
            var text = Dialog_ShowText(mActivity)
            text.setLabel("提示")
            text.setMessage("设备未断开连接，点击确定将断开设备。")
            text.setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener{
                override fun complete() {
                    super@HandheldActivity.onBackPressed()
                }
            })
            text.show()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Writes one command to the shared characteristic. On success it logs the bytes and flashes
     * state icon 1, reverting 1 s after the last successful write; other result codes skip both.
     */
    fun writeCharacteristic(bytes: ByteArray) {
        mClient!!.write(mDeviceAddress, UUID_SERVICE,UUID_NOTIFY,bytes,object : BleWriteResponse{
            override fun onResponse(code: Int) {
                if (code == REQUEST_SUCCESS) {
                    LoggerUtil.i("发送", HexTools.byte2HexStr(bytes) + " 成功")
                    img_state.setImageResource(handheldTools.getStateSrc(1))
                    handler!!.removeCallbacks(stateSend)
                    handler!!.postDelayed(stateSend,1000)
                }
            }
        })
    }

    /**
     * Flags are cleared before all handler work is removed, so no loop can re-post itself. The
     * disconnect is posted after that removal, so it still runs on the main looper; the status
     * listener is unregistered for the same address.
     */
    override fun onDestroy() {
        onQuery = false
        isBatteryQuery = false
        handler!!.removeCallbacksAndMessages(null)
        if (mDeviceAddress != "") {
            handler!!.post(object : Runnable {
                override fun run() {
                    mClient!!.disconnect(mDeviceAddress)
                }
            })
        }
        loadingDialog = null
        mClient!!.unregisterConnectStatusListener(mDeviceAddress, mBleConnectStatusListener)
        // 支持BLE时获取BluetoothAdapter，已开启则关闭蓝牙
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            val mBluetoothAdapter = (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
            if (mBluetoothAdapter != null) {
                if (mBluetoothAdapter.isEnabled) {
                    (getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.disable()
                }
            }
        }
        super.onDestroy()
    }
}
