/*
 * Shows one sensor's readings as a list and a line chart, with its latest value and time at the
 * top. initView reads the sensor and account details from the launching Intent and builds the
 * adapter and chart manager, then sets the axis range and limit lines. initData requests the day's
 * history and fills the list and chart from it, and pushData later merges pushed readings for the
 * same block and sensor into those views. The edit button and the date picker open other screens
 * with request code 1, and result code 100 from them is handed on to this screen's caller.
 */
package com.vallavel.apsp.ui.block

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View

import com.github.mikephil.charting.charts.LineChart
import com.google.gson.Gson
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Sensor_historyMainAdapter
import com.vallavel.apsp.entity.SensorHistoryModel
import com.vallavel.apsp.entity.other.BlockSensorPushModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.DynamicLineChartManager
import com.vallavel.apsp.ui.apps.devices.CollectorConfigActivity
import com.vallavel.apsp.ui.base.BaseActivity
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog
import kotlinx.android.synthetic.main.activity_sensor_history.*

import java.util.ArrayList
import java.util.Calendar
import java.util.Date

import org.json.JSONArray

/**
 * Both initData and pushData use adapter and lineChartManager with !!, so they rely on initView
 * having created them first.
 */
class SensorHistory : BaseActivity() {

    private var adapter: Sensor_historyMainAdapter? = null
    private var blockId = 0L
    private var sensorId = 0L
    private var sensorTypeId = 0
    private var remarkName = ""
    private var sensorName = ""
    private var highLimit = 0.0
    private var lowLimit = 0.0
    /**
     * Default Y axis range of -40 to 100, kept for every sensor type except 0x2101.
     */
    private var max = 100f
    private var min = -40f
    /**
     * Account whose data is requested; together with mainType and blockId it is passed to every
     * Okgo.post call and to the screens opened from here.
     */
    private var mainUserId = 0L
    private var mainType = 0
    private var isChilds = false
    private var lineChartManager: DynamicLineChartManager? = null

    override fun initView(savedInstanceState: Bundle?) {
        title("查看传感器")

        blockId = intent.getLongExtra("blockId", 0)
        sensorId = intent.getLongExtra("sensorId", 0)
        sensorTypeId = intent.getIntExtra("sensorTypeId", 0)
        remarkName = intent.getStringExtra("remarkName")
        sensorName = intent.getStringExtra("sensorName")
        highLimit = intent.getDoubleExtra("highLimit", 0.0)
        lowLimit = intent.getDoubleExtra("lowLimit", 0.0)
        // Type 0x2101 narrows the range to 0..100. Type 0x2001 and any other type keep -40..100.
        when (sensorTypeId) {
            0x2001 -> {
                max = 100f
                min = -40f
            }
            0x2101 -> {
                max = 100f
                min = 0f
            }

        }
        isChilds = intent.getBooleanExtra("isChilds", false)
        // For a child account, the id comes from the Intent (0 if absent) and mainType is 1.
        // Otherwise the logged-in user's id from UserCenter is used with mainType 0.
        if (isChilds) {
            mainUserId = getIntent().getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        var mlist = ArrayList<String>()
        for (i in 0 until 21) {
            mlist.add(i.toString())
        }
        adapter = Sensor_historyMainAdapter()
        historyList.layoutManager = LinearLayoutManager(mActivity)
        historyList.adapter = adapter
        // The chart label is the sensor name plus a unit suffix chosen by type. For example, name
        // "A" with type 0x2101 gives "A %", and any unlisted type gets no suffix.
        lineChartManager = DynamicLineChartManager(today_chart, sensorName + when (sensorTypeId) {
            0x2101 -> " %"
            0x2001 -> " ℃"
            else -> ""
        }, Color.BLUE)

        lineChartManager!!.setYAxis(max, min, 8)
        lineChartManager!!.setDescription("最新时间")
        // Both limit lines come from Intent extras that default to 0.0, so a missing extra draws
        // the line at zero.
        lineChartManager!!.setHightLimitLine(highLimit.toFloat(), "高限制线")
        lineChartManager!!.setLowLimitLine(lowLimit.toFloat(), "低限制线")

    }


    override fun setListener() {
        // Returns false so the chart still receives and handles every gesture. The listener only
        // adjusts the surrounding scroll view on touch down and re-enables it on touch up.
        today_chart.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, motionEvent: MotionEvent): Boolean {
                // True only when both the view's scaleX and scaleY differ from 1. It then asks the
                // parent not to intercept the rest of the gesture.
                var mFlag = today_chart.scaleX != 1f && today_chart.scaleY != 1f
                when (motionEvent.action) {
                    MotionEvent.ACTION_DOWN -> {
                        setScrollViewScrolling(scrollView, today_chart)
                        today_chart.parent.requestDisallowInterceptTouchEvent(mFlag)
                    }
                    MotionEvent.ACTION_MOVE -> {

                    }
                    MotionEvent.ACTION_UP -> {
                        scrollView.isEnabled = true
                    }
                }
                return false
            }
        })
        tv_edit.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
                var intent = Intent(mActivity, CollectorConfigActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("sensorId", sensorId)
                intent.putExtra("blockId", blockId)
                // Request code 1 routes this screen's result through onActivityResult below.
                openActivity(intent, 1, view!!)
            }

        })
        btn_selectTime.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                showSelectTimeDialog()
            }
        })
    }

    /**
     * Starts the picker on yesterday and also uses yesterday as its maximum date. DAY_OF_MONTH
     * minus one relies on Calendar being lenient: on the first of a month, day 0 rolls back to the
     * last day of the previous month.
     */
    private fun showSelectTimeDialog() {
        val selectedDate = Date()
        val today = Calendar.getInstance()
        today.time = selectedDate
        today.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH) - 1)
        val dialog = DatePickerFragmentDialog.newInstance(DatePickerFragmentDialog.OnDateSetListener { dialog, year, monthOfYear, dayOfMonth ->
            var intent = Intent(mActivity, SensorSelectDayHistory::class.java)
            intent.putExtra("isChilds", isChilds)
            intent.putExtra("mainUserId", mainUserId)
            intent.putExtra("sensorName", sensorName)
            intent.putExtra("highLimit", highLimit)
            intent.putExtra("lowLimit", lowLimit)
            intent.putExtra("blockId", blockId)
            intent.putExtra("sensorId", sensorId)
            intent.putExtra("sensorTypeId", sensorTypeId)
            // Picker months are zero-based, hence the +1, and nothing is zero-padded. For example,
            // month index 2 and day 5 become "<year>-3-5".
            intent.putExtra("day", "$year-${monthOfYear + 1}-$dayOfMonth")
            startActivityForResult(intent, 1)
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH))
        dialog.setMaxDate(today)
        val minDate = Calendar.getInstance()
        // Fixed lower bound for selectable dates.
        minDate.set(2017, Calendar.MAY, 1)
        dialog.setMinDate(minDate)
        dialog.show(supportFragmentManager, "tag")
    }


    /**
     * 设置滚动条是否可以滑动
     */
    private fun setScrollViewScrolling(scrollView: NestedScrollView?, lineChart: LineChart?) {
        // The scroll view is disabled only while the chart is vertically scaled above 1. A null
        // chart, or one at scale 1 or less, leaves it enabled.
        if (lineChart != null) {
            if (lineChart!!.scaleY <= 1) {
                if (scrollView != null) {
                    scrollView.isEnabled = true
                }

            } else {
                if (scrollView != null) {
                    scrollView.isEnabled = false
                }
            }
        } else
            if (scrollView != null) {
                scrollView?.isEnabled = true
            }
    }


    override fun initData() {
        tv_name.text = remarkName
        // tag(this) ties the request to this activity. The sensor is identified by the extra "id"
        // parameter on top of the account and block arguments.
        Okgo.post<SensorHistoryModel>(ApiUrl.GetSensorHistoryToday, mainUserId, mainType, blockId).tag(this)
                .params("id", sensorId)
                .execute(object : JsonCallback<SensorHistoryModel>() {
                    override fun onResponse(t: SensorHistoryModel?) {
                        // An empty result clears the list and shows the no-data text. The chart is
                        // left as it was.
                        if (t!!.resultData.size == 0) {
                            tv_value.text = "无数据"
                            adapter!!.setNewData(ArrayList())
                            return
                        }
                        adapter!!.setNewData(t.resultData)
                        // The first element is taken as the newest reading, which matches the loop
                        // below walking from the end to plot oldest first.
                        tv_value.text = t.resultData[0].`val`.toString() + when (sensorTypeId) {
                            0x2101 -> "%"
                            0x2001 -> "℃"
                            else -> ""
                        }
                        tv_time.text = t.resultData[0].createTime
                        // oldest entries first on the chart
                        for (pos in t.resultData.size - 1 downTo 0) {
                            // The x label is characters 11 to 15 of createTime. A value shaped
                            // like "yyyy-MM-dd HH:mm:ss" yields "HH:mm", and a shorter string
                            // throws here.
                            lineChartManager!!.addEntry(t.resultData[pos].`val`.toFloat(), t.resultData[pos].createTime.substring(11, 16))
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        AppToast.showShortText(mActivity, e!!.message)
                    }
                })
    }

    /**
     * The payload is a JSON array of push models parsed one by one with Gson. Only entries whose
     * blockId and sensorId both match this screen are applied. Any exception is caught and
     * printed, so entries applied before a bad one stay in the views.
     */
    fun pushData(push: String) {
        try {
            val jsonArray = JSONArray(push)
            val mListSize = jsonArray.length()
            for (i in 0 until mListSize) {
                var pushModel = Gson().fromJson<BlockSensorPushModel>(jsonArray.get(i).toString(), BlockSensorPushModel::class.java)
                if (pushModel.blockId == blockId) {
                    var model = SensorHistoryModel.ResultDataBean()
                    if (sensorId == pushModel.sensorId) {
                        model.`val` = pushModel.value
                        model.createTime = pushModel.lastTime
                        model.sensorId = pushModel.sensorId
                        model.sensorTypeId = sensorTypeId
                        tv_value.text = pushModel.value.toString() + when (sensorTypeId) {
                            0x2101 -> "%"
                            0x2001 -> "℃"
                            else -> ""
                        }
                        tv_time.text = pushModel.lastTime
                        // Inserting at index 0 keeps the list newest-first like the history
                        // response, while the chart entry is appended at its right end.
                        adapter!!.addData(0, model)
                        val time = model.`val`.toFloat()
                        val hour = model.createTime.substring(11, 16)
                        lineChartManager!!.addEntry(time, hour)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * A result code of 100 from either child screen is passed up unchanged. The activity is not
     * finished here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 100) {
            setResult(100)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sensor_history
    }

    override fun needFindView(): Boolean {
        return true
    }
}
