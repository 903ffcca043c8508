/*
 * Lets the user view, edit and save the list of daily time spans for one controlled channel of a
 * device. initView reads the device identifiers from the intent and wires up the list. initData
 * fetches the current spans and parses them into the adapter. The add button and the delete action
 * then edit the adapter's own list in place. The save button flattens the spans into hour and
 * minute integers and posts them with the same identifiers. The hasChange flag is set by each
 * edit, cleared only by a successful save, and checked when leaving the screen.
 */
package com.vallavel.apsp.ui.apps.devices

import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Dev_TimeSpanListAddAdapter
import com.vallavel.apsp.entity.ControlTime
import com.vallavel.apsp.entity.ControllerTimeSlotMode
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.DevTimeSpan
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.MyTimePickerDialog
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.luck.picture.lib.R

class CtrlTimeSetActivity : BaseActivity() {
    override fun needFindView(): Boolean {
        return true
    }

    /**
     * Set true by add and delete and reset only in the save success callback; onBackPressed asks
     * for confirmation while it is true.
     */
    private var hasChange: Boolean = false //是否有未保存的修改

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_block_controls_timels
    }

    private var loading: Dialog_Loading? = null
    /**
     * Identifiers from the launching intent. blockId, mainUserId and mainType go into both the
     * load and the save requests, accusedId goes only into the load, and the channel, device type
     * and serial numbers go only into the saved body.
     */
    private var blockId: Long = 0
    private var accusedId: Long = 0
    private var channelNo = 0
    private var deviceType = 0
    private var gatewaySn: Long = 0

    private var controllerSn: Long = 0
    private var mainUserId: Long = 0
    private var mainType = 0
    private var recyclerView: RecyclerView? = null
    private var isChilds = false
    private var timeSpanAdapter: Dev_TimeSpanListAddAdapter? = null
    private var timeSolt: List<Map<String, String>> = ArrayList()

    private var fab: FloatingActionButton? = null

    private var tv_save: TextView? = null

    override fun initView(savedInstanceState: Bundle?) {
        title("配置时间段设置")
        blockId = intent.getLongExtra("blockId", 0)
        accusedId = intent.getLongExtra("accusedId", 0)
        channelNo = intent.getIntExtra("channelNo", 0)
        deviceType = intent.getIntExtra("deviceType", 0)
        gatewaySn = intent.getLongExtra("gatewaySn", 0)
        controllerSn = intent.getLongExtra("controllerSn", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)

        // For a child account the owning user id comes from the intent and mainType is 1;
        // otherwise the logged-in user's id is used with mainType 0.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            val userInfo = UserCenter.getInstance()
            mainUserId = userInfo.userId
            mainType = 0
        }

        fab = findViewById(com.vallavel.apsp.R.id.fab_add) as FloatingActionButton
        recyclerView = findViewById(R.id.recyclerView) as RecyclerView?
        tv_save = findViewById(com.vallavel.apsp.R.id.tv_save) as TextView
        val linearLayoutManager = LinearLayoutManager(mActivity)
        linearLayoutManager.isSmoothScrollbarEnabled = true
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.isNestedScrollingEnabled = false
        recyclerView!!.layoutManager = linearLayoutManager
        timeSpanAdapter = Dev_TimeSpanListAddAdapter()
        recyclerView!!.adapter = timeSpanAdapter
    }

    override fun setListener() {
        tv_save!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val result: MutableList<Int> = java.util.ArrayList()
                // With no spans the click does nothing: no request is sent and no message is
                // shown.
                if (timeSpanAdapter!!.itemCount == 0) {
                    return
                }
                // Each span becomes four integers in the order start hour, start minute, end hour,
                // end minute, so "08:30"-"12:00" adds [8, 30, 12, 0]. The list length is therefore
                // four times the span count.
                for (data in timeSpanAdapter!!.data) {
                    result.add(data.startTime.split(":")[0].toInt())
                    result.add(data.startTime.split(":")[1].toInt())
                    result.add(data.endTime.split(":")[0].toInt())
                    result.add(data.endTime.split(":")[1].toInt())
                }
                setTimeSpan(result)
            }
        })


        // Deletion asks for confirmation first and refuses to remove the last remaining span,
        // showing an explanation instead.
        timeSpanAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            val dialog_showText = Dialog_ShowText(mActivity!!)
            dialog_showText.setLabel("提示").setMessage("确定要删除这个时间段吗？\n编辑时间段后请点击保存配置,否则不生效。").setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                override fun complete() {
                    if (timeSpanAdapter!!.itemCount > 1) {
                        timeSpanAdapter!!.remove(position)
                        hasChange = true
                    } else {
                        Dialog_ShowText(mActivity!!).setLabel("提示").setMessage("至少要有一个时间段，如果需要取消时间段控制，请返回并关闭自动控制即可。").setOnceButtonMode().show()
                    }
                }
            })
            dialog_showText.show()

        }
        fab!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Caps the list at 12 spans; the add flow itself does not recheck the count.
                if (timeSpanAdapter!!.itemCount < 12) {
                    addTime()
                } else {
                    AppToast.showShortText(mActivity, "最多设置12个时间段")
                }

            }
        })


    }

    /**
     * Shows a loading dialog, builds the request body from the screen's identifiers plus the
     * flattened times, and posts it as JSON. Either callback closes the loading dialog with the
     * server's message after 1200 ms.
     */
    private fun setTimeSpan(result: MutableList<Int>) {
        loading = Dialog_Loading(mActivity)
        loading!!.show()
        loading!!.onLoading("正在设置")
        val span = DevTimeSpan()
        span.addition = 1
        span.controlledChannel = channelNo
        span.deviceType = deviceType
        span.gatewaySN = gatewaySn
        span.controllerSN = controllerSn
        span.timespan = result


        Okgo.post<DefaultRequest>(ApiUrl.SetTimeSpan, mainUserId, mainType, blockId)
                .tag(this)
                .upJson(Gson().toJson(span))
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onResponse(response: DefaultRequest?) {
                        loading!!.onComplete(response!!.message, 1200)
                        // Only a successful response clears the unsaved flag; on error the edits
                        // stay marked as unsaved.
                        hasChange = false
                    }


                    override fun onError(response: ResponseModel?) {
                        loading!!.onFail(response!!.message, 1200)
                    }

                })
    }


    /**
     * Loads the stored spans as one string, e.g. "08:00-12:00/14:00-18:00". It is split first on
     * "/" into spans and then each on "-" into start and end, giving two ControlTime rows. An
     * empty string shows the empty hint instead. The add button becomes visible only after a
     * successful load.
     */
    override fun initData() {
        Okgo.post<ControllerTimeSlotMode>(ApiUrl.TimeSlot, mainUserId, mainType, blockId)
                .tag(this)
                .params("accusedId", accusedId)
                .execute(object : JsonCallback<ControllerTimeSlotMode>() {
                    override fun onResponse(response: ControllerTimeSlotMode?) {
                        removeAllPotView()
                        if (response!!.resultData.isNotEmpty()) {
                            val result = response.resultData
                            val resultTime: MutableList<String> = java.util.ArrayList()
                            resultTime.addAll(result.split("/"))
                            val resultList: MutableList<ControlTime> = java.util.ArrayList()
                            for (i in resultTime.indices) {
                                val item = resultTime[i].split("-")
                                val bean = ControlTime()
                                bean.startTime = item[0]
                                bean.endTime = item[1]
                                resultList.add(bean)
                            }
                            timeSpanAdapter!!.setNewData(resultList)
                        } else {
                            showEmptyView("点击右下角添加按钮添加时间段,\n然后点击右上角保存配置")
                        }
                        fab!!.visibility = View.VISIBLE
                    }

                    override fun onError(response: ResponseModel?) {
                        // On failure the add button is hidden, so no spans can be added until the
                        // data loads.
                        fab!!.visibility = View.GONE
                        showDisconnetView()
                    }
                })
    }

    /**
     * Bubble sort by start time, compared as integers with the colon removed, so "08:30" is 830
     * and "10:05" is 1005. It swaps the start and end strings between the existing objects rather
     * than moving the objects, mutates the given list and returns that same list.
     */
    fun androidPractice(resultList: List<ControlTime>): List<ControlTime> {
        for (i in resultList.size - 1 downTo 0) {
            for (j in 0..i - 1) {
                val startTime: Int = resultList[j].startTime.replace(":", "").toInt()
                val startTimeJ: Int = resultList[j + 1].startTime.replace(":", "").toInt()
                if (startTime > startTimeJ) {
                    val tempStart = resultList[j].startTime
                    val tempEnd = resultList[j].endTime
                    resultList[j].startTime = resultList[j + 1].startTime
                    resultList[j].endTime = resultList[j + 1].endTime
                    resultList[j + 1].startTime = tempStart
                    resultList[j + 1].endTime = tempEnd
                }
            }
        }
        return resultList
    }

    /**
     * Shared between the two nested picker callbacks: the start values from the first dialog are
     * read when the second dialog builds the new span.
     */
    var stHour: String = ""
    var stMinute: String = ""
    var edHour: String = "12"
    var edMinute: String = "30"
    var stTime: String = ""
    var edTime: String = ""
    /**
     * Two-step picker flow: pick a start time and check it, then pick an end time preset one
     * minute later. The whole span is checked against the existing ones and inserted in sorted
     * order.
     */
    private fun addTime() {
        val pickerDialog = MyTimePickerDialog(mActivity!!, "正在设置开启时间", 0, 0, false)
        pickerDialog.show()
        pickerDialog.setonTimeListener(object : MyTimePickerDialog.OnTimeListener {
            override fun onClick(dialog: MyTimePickerDialog, hour: String, minute: String) {
                stHour = hour
                stMinute = minute
                stTime = hour + ":" + minute
                if (timeSpanAdapter!!.itemCount > 0) {
                    for (data in timeSpanAdapter!!.data) {
                        // Times are compared as strings. A start equal to or between an existing
                        // span's bounds is rejected, and the dialog stays open for another choice.
                        if (stTime.compareTo(data.startTime) >= 0 && stTime.compareTo(data.endTime) <= 0) {
                            Toast.makeText(mActivity, "开始时间包含在了其他时间段里，请重设", Toast.LENGTH_SHORT).show()
                            return
                        }
                    }
                }

                // The start dialog is dismissed only after the start passes the check, and only
                // then does the end picker open.
                dialog.dismiss()

                val pickerDialog_ed = MyTimePickerDialog(mActivity!!, "正在设置停止时间", hour.toInt(), minute.toInt() + 1, true)
                pickerDialog_ed.show()
                pickerDialog_ed.setonTimeListener(object : MyTimePickerDialog.OnTimeListener {
                    override fun onClick(dialog: MyTimePickerDialog, hour: String, minute: String) {
                        edHour = hour
                        edMinute = minute
                        edTime = hour + ":" + minute
                        // An end equal to or before the start is rejected, leaving the end dialog
                        // open.
                        if (edTime.compareTo(stTime) <= 0) {
                            Toast.makeText(mActivity, "结束时间不能是开始时间，请重设", Toast.LENGTH_SHORT).show()
                            return
                        }
                        if (timeSpanAdapter!!.itemCount > 0) {
                            for (data in timeSpanAdapter!!.data) {
                                if (edTime.compareTo(data.startTime) >= 0 && edTime.compareTo(data.endTime) <= 0) {
                                    Toast.makeText(mActivity, "结束时间包含在了其他时间段，请重设", Toast.LENGTH_SHORT).show()
                                    return
                                }
                                // Rejects a new span that starts before an existing span and ends
                                // at or after its start, meaning it would enclose that span.
                                if (stTime.compareTo(data.startTime) < 0 && edTime.compareTo(data.startTime) >= 0) {
                                    Toast.makeText(mActivity, "结束时间跨越了其他时间段，请重设", Toast.LENGTH_SHORT).show()
                                    return
                                }
                            }
                        }


                        hasChange = true
                        val time = ControlTime()
                        time.startTime = stHour + ":" + stMinute
                        time.endTime = hour + ":" + minute

                        // The span is appended to the adapter's own list, sorted in place, then
                        // reloaded with setNewData so rows display in start order.
                        // removeAllPotView clears any empty-state view that initData showed.
                        timeSpanAdapter!!.data.add(time)
                        removeAllPotView()
                        timeSpanAdapter!!.setNewData(androidPractice(timeSpanAdapter!!.data))
                        dialog.dismiss()
                    }
                })
            }
        })

    }

    /**
     * While there are unsaved edits, leaving needs confirmation. The confirm callback calls the
     * superclass method directly so the check is not repeated.
     */
    override fun onBackPressed() {
        if (hasChange) {
            Dialog_ShowText(mActivity).setLabel("提示").setMessage("配置还未保存，确定放弃吗？").setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                override fun complete() {
                    super@CtrlTimeSetActivity.onBackPressed()
                }
            }).show()
        } else {
            super.onBackPressed()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        var result = false
        // Key code 0 is routed through onBackPressed so the unsaved-change check applies and the
        // event counts as handled; all other keys get the default handling.
        when (keyCode) {
            0 -> {
                onBackPressed()
                result = true
            }
            else ->
                result = super.onKeyDown(keyCode, event)
        }
        return result
    }


}
