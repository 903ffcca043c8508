/*
 * Shows one sensor's readings for a single chosen day as a list, a line chart and day/night high,
 * low and average figures. initView reads the sensor, account, day and limit values from the
 * Intent and sets up the chart. initData posts the sensor id and day, fills the list, passes the
 * rows to calculation and adds chart points. Picking a new date in the dialog overwrites day,
 * shows a loading dialog and runs initData again. A touch listener on the chart turns the
 * NestedScrollView on or off depending on the chart's scale.
 */
package com.vallavel.apsp.ui.block

import android.graphics.Color
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.view.MotionEvent
import android.view.View

import com.github.mikephil.charting.charts.LineChart
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Sensor_historyMainAdapter
import com.vallavel.apsp.entity.SensorHistoryModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.DynamicLineChartManager
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.shagi.materialdatepicker.date.DatePickerFragmentDialog

import kotlinx.android.synthetic.main.activity_sensor_history2.*

import java.util.Calendar
import java.util.Date

/**
 * 传感器数据历史记录（选择天）
 */
class SensorSelectDayHistory : BaseActivity() {

    private var blockId = 0L

    private var sensorId: Long = 0

    private var sensorTypeId: Int = 0

    private var sensorName = ""

    private var day = ""

    /**
     * Default Y-axis range; only sensor types 8193 and 8449 change it in initView, and any other
     * type keeps these values.
     */
    private var max: Float = 100f
    private var min: Float = -40f

    private var loading: Dialog_Loading? = null

    /**
     * With mainType 1 the request uses mainUserId from the Intent; with 0 it uses the signed-in
     * user's id, as set in initView.
     */
    private var mainUserId: Long = 0
    private var mainType = 0

    private var adapter: Sensor_historyMainAdapter? = null

    private var highLimit: Double = 0.0
    private var lowLimit = 0.0

    private var isChilds = false //是否加载子账号的数据


    override fun needFindView(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_sensor_history2
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("查看历史记录")
        blockId = intent.getLongExtra("blockId", 0)
        sensorId = intent.getLongExtra("sensorId", 0)
        sensorTypeId = intent.getIntExtra("sensorTypeId", 0)
        // The `!!` throws if either extra is missing. day must hold three dash-separated numbers,
        // because showSelectTimeDialog and initData split it and index parts 0 to 2.
        sensorName = intent.getStringExtra("sensorName")!!
        day = intent.getStringExtra("day")!!
        highLimit = intent.getDoubleExtra("highLimit", 0.0)
        lowLimit = intent.getDoubleExtra("lowLimit", 0.0)

        // Only these two type ids change the axis range; the same ids choose the unit suffix below
        // and in calculation.
        when (sensorTypeId) {
            8193 -> {
                max = 100f
                min = -40f
            }
            8449 -> {
                max = 100f
                min = 0f
            }
        }

        isChilds = intent.getBooleanExtra("isChilds", false)

        if (isChilds) {//是子账号，使用定向id
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {//不是子账号，使用自己的id
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }

        val xValues = ArrayList<String>()//x轴
        for (i in 0..20) {
            xValues.add(i.toString())
        }

        adapter = Sensor_historyMainAdapter()
        historyList.layoutManager = LinearLayoutManager(mActivity)
        historyList.adapter = adapter

        val unit = when (sensorTypeId) {
            8193 -> " ℃"
            8449 -> " %"
            else -> ""
        }
        // The chart label gets the same unit suffix as the day/night figures, so both stay in step
        // when a type is added to either `when`.
        lineChartManager = DynamicLineChartManager(today_chart, sensorName + unit, Color.BLUE)
        lineChartManager!!.setYAxis(max, min, 8)
        lineChartManager!!.setDescription("最新时间")
        lineChartManager!!.setHightLimitLine(highLimit.toFloat(), "高限制线")
        lineChartManager!!.setLowLimitLine(lowLimit.toFloat(), "低限制线")

    }

    /**
     * Built in initView; it is null until then, and the response handler dereferences it with
     * `!!`.
     */
    private var lineChartManager: DynamicLineChartManager? = null

    override fun setListener() {
        //监听触摸事件
        today_chart.setOnTouchListener { _, event ->
            val isScaled = today_chart.scaleX != 1f && today_chart.scaleY != 1f

            if (event.action == MotionEvent.ACTION_DOWN) {
                //按下屏幕
                setScrollViewScrolling(scrollView, today_chart)
                //请求父控件及祖宗控件不要拦截事件
                today_chart.parent.requestDisallowInterceptTouchEvent(isScaled)
            } else if (event.action == MotionEvent.ACTION_MOVE) {
                //移动屏幕时不做处理
            } else if (event.action == MotionEvent.ACTION_UP) {
                //离开屏幕
                scrollView.isEnabled = true
            }

            // Returning false leaves the event unconsumed, so the chart still handles its own
            // touch gestures.
            false
        }

        tv_time.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
                showSelectTimeDialog()
            }
        })
    }

    private fun showSelectTimeDialog() {
        val d = Date()
        val c = Calendar.getInstance()
        c.time = d
        // Yesterday is the latest selectable day; Calendar's default lenient mode turns day 0 into
        // the last day of the previous month.
        c.set(Calendar.DATE, c.get(Calendar.DATE) - 1)//减一设置昨天为结束时间
        // The picker's month is zero-based: the listener adds 1 when building day, and the initial
        // month subtracts 1, so a stored month part of 3 opens at index 2.
        val dpd = DatePickerFragmentDialog.newInstance(DatePickerFragmentDialog.OnDateSetListener { _, year, monthOfYear, dayOfMonth ->
            day = "$year-${monthOfYear + 1}-$dayOfMonth"

            // A new dialog is made for each pick; onResponse dismisses it and onError reports the
            // failure in it.
            loading = Dialog_Loading(mActivity)
            loading!!.show()
            loading!!.onLoading("正在获取")

            initData()
        }, day.split("-")[0].toInt(), day.split("-")[1].toInt() - 1, day.split("-")[2].toInt())
        dpd.maxDate = c
        val startTime = Calendar.getInstance()
        startTime.set(2017, Calendar.MAY, 1) //设置一个很早以前的时间为开始时间
        dpd.minDate = startTime

        dpd.show(supportFragmentManager, "tag")
    }

    //设置滚动视图是否可以滑动
    private fun setScrollViewScrolling(SV: NestedScrollView?, LC: LineChart?) {
        if (LC != null) {
            if (LC.scaleY <= 1f) {
                if (SV != null) {
                    SV.isEnabled = true
                }
            } else {
                if (SV != null) {
                    SV.isEnabled = false
                }
            }
        } else {
            if (SV != null) {
                SV.isEnabled = true
            }
        }
    }

    override fun initData() {
        val dayArray = day.split("-")
        // Split again here because the date picker may have replaced day since initView.
        tv_time.text = dayArray[0] + "年" + dayArray[1] + "月" + dayArray[2] + "日"

        // Resets every figure to the "no data" text first, so values from a previous day stay
        // cleared when the new day has no rows or no rows in one half.
        dayHigh.text = "无数据"
        dayHighTime.text = ""
        dayLow.text = "无数据"
        dayLowTime.text = ""

        nightHigh.text = "无数据"
        nightHighTime.text = ""
        nightLow.text = "无数据"
        nightLowTime.text = ""

        dayAverage.text = "无数据"
        nightAverage.text = "无数据"

        // tag(this) ties the request to this activity.
        Okgo.post<SensorHistoryModel>(ApiUrl.GetSensorHistoryWithDate, mainUserId, mainType, blockId).tag(this)
                .params("id", sensorId)//传感器Id
                .params("day", day)//日期
                .execute(object : JsonCallback<SensorHistoryModel>() {
                    override fun onResponse(t: SensorHistoryModel?) {
                        loading?.dismiss()
                        // Cleared before any early return, so an empty day shows an empty chart
                        // rather than the previous day's line.
                        lineChartManager?.removeAllData()

                        // The `!!` throws on a null model. With no rows the list is cleared and
                        // calculation is skipped, leaving the placeholder texts.
                        if (t!!.resultData.size == 0) {
                            adapter!!.setNewData(ArrayList())
                            return
                        }
                        adapter!!.setNewData(t.resultData)
                        calculation(t.resultData)

                        val size = t.resultData.size - 1

                        // Walks the rows from last to first, so the chart receives points in the
                        // reverse of the server's order; each point's label is characters 11 to 15
                        // of createTime.
                        for (i in size downTo 0) {
                            lineChartManager!!.addEntry(t.resultData[i].`val`.toFloat(), t.resultData[i].createTime.substring(11, 16))
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // A loading dialog exists only after a date has been picked. Without one
                        // the error is toasted; with one, the dialog shows the message for 1500
                        // ms.
                        if (loading == null) AppToast.showShortText(mActivity, e!!.message)
                        loading?.onFail(e!!.message, 1500)
                    }
                })


    }

    /**
     * Splits rows by the two hour digits of createTime: hours above 18 count as night and all
     * others as day. Each half keeps a count, a sum, and its highest and lowest value with the
     * time it was seen.
     */
    private fun calculation(resultData: List<SensorHistoryModel.ResultDataBean>) {
        // Starting extremes; the first real reading in a half replaces them.
        var dayHighVal = -1000.0
        var dayHighTimeText = ""
        var dayLowVal = 1000.0
        var dayLowTimeText = ""

        var nightHighVal = -1000.0
        var nightHighTimeText = ""
        var nightLowVal = 1000.0
        var nightLowTimeText = ""


        var daySum = 0.0
        var nightSum = 0.0

        var dayCount = 0
        var nightCount = 0

        for (bean in resultData) {
            if (bean.createTime.substring(11, 13).toInt() > 18) {//晚间
                nightCount++
                nightSum += bean.`val`
                // Strict comparisons keep the first row in list order when values tie.
                if (bean.`val` > nightHighVal) {
                    nightHighVal = bean.`val`
                    nightHighTimeText = "在" + bean.createTime.substring(11, 13) + "时" + bean.createTime.substring(14, 16) + "分"
                }
                if (bean.`val` < nightLowVal) {
                    nightLowVal = bean.`val`
                    nightLowTimeText = "在" + bean.createTime.substring(11, 13) + "时" + bean.createTime.substring(14, 16) + "分"
                }
            } else {//白天
                dayCount++
                daySum += bean.`val`
                if (bean.`val` > dayHighVal) {
                    dayHighVal = bean.`val`
                    dayHighTimeText = "在" + bean.createTime.substring(11, 13) + "时" + bean.createTime.substring(14, 16) + "分"
                }
                if (bean.`val` < dayLowVal) {
                    dayLowVal = bean.`val`
                    dayLowTimeText = "在" + bean.createTime.substring(11, 13) + "时" + bean.createTime.substring(14, 16) + "分"
                }
            }
        }

        val unit = when (sensorTypeId) {
            8193 -> " ℃"
            8449 -> " %"
            else -> ""
        }

        // Skipped for an empty half, which keeps the placeholder texts set in initData.
        if (dayCount > 0) {
            dayHigh.text = "$dayHighVal$unit"
            dayHighTime.text = dayHighTimeText
            dayLow.text = "$dayLowVal$unit"
            dayLowTime.text = dayLowTimeText
        }

        if (nightCount > 0) {
            nightHigh.text = "$nightHighVal$unit"
            nightHighTime.text = nightHighTimeText
            nightLow.text = "$nightLowVal$unit"
            nightLowTime.text = nightLowTimeText
        }

        if (dayCount > 0) {
            // Truncates to two decimals through integer arithmetic: a sum of 70.456 over 3 rows
            // gives 7045 / 3 = 2348, shown as 23.48.
            dayAverage.text = ((daySum * 100).toInt() / dayCount / 100.0).toString() + unit
        } else {
            dayAverage.text = "无数据"
        }
        if (nightCount > 0) {
            nightAverage.text = ((nightSum * 100).toInt() / nightCount / 100.0).toString() + unit
        } else {
            nightAverage.text = "无数据"
        }

    }


}
