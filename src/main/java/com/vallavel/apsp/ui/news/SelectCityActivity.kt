/*
 * Shows a two-pane city picker: a vertical list of top-level districts filled from a district
 * query for China, and a three-column grid of the child districts of the selected entry. A
 * location button can also return the device's current city. initData starts location and the
 * first request (code 1). The handler parses that reply, selects entry 0 and chains a code-2
 * request for its children. Picking a grid item or the location button sets result code 1 with
 * adCode, cityName, province and cityMode extras, then leaves the screen.
 */
package com.vallavel.apsp.ui.news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button

import com.amap.api.location.AMapLocation
import com.google.gson.Gson
import com.vallavel.apsp.R
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Home_SelectCity2Adapter
import com.vallavel.apsp.control.Home_SelectCityAdapter
import com.vallavel.apsp.entity.other.CityCListModel
import com.vallavel.apsp.entity.other.CitySListModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.Location_A
import com.vallavel.apsp.tools.LoggerUtil
import com.vallavel.apsp.ui.base.BaseActivity

import java.io.IOException

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class SelectCityActivity : BaseActivity() {

    private var sList: RecyclerView? = null
    private var cList: RecyclerView? = null
    var btnLocation: Button? = null

    private var sListAdapter: Home_SelectCityAdapter? = null
    private var cListAdapter: Home_SelectCity2Adapter? = null

    /**
     * Filled only by the code-1 reply; the index in sListAdapter.isSelect points into this list.
     */
    private var citySList: List<CitySListModel.DistrictsBeanX.DistrictsBean>? = null
    private var cityCList: List<CityCListModel.DistrictsBeanX.DistrictsBean>? = null
    /**
     * Sequence counter for code-2 requests; only the reply carrying the latest value is applied.
     */
    private var cityRequest = 0

    var adCodeLocation: String = ""//定位的区域代码
    var cityNameLocation: String = ""//定位的城市名
    var province: String = ""//定位的省名

    override fun initView(savedInstanceState: Bundle?) {
        title("选择城市")
        //省份列表
        sList = findViewById(R.id.sList) as RecyclerView
        //城市列表
        cList = findViewById(R.id.cList) as RecyclerView
        //返回定位的城市
        btnLocation = findViewById(R.id.location) as Button

        sList!!.layoutManager = LinearLayoutManager(mActivity as Context)
        cList!!.layoutManager = GridLayoutManager(mActivity as Context, 3)

        sListAdapter = Home_SelectCityAdapter(mActivity as Context)
        sList!!.adapter = sListAdapter

        cListAdapter = Home_SelectCity2Adapter(mActivity as Context)
        cList!!.adapter = cListAdapter
    }

    override fun setListener() {
        sListAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // Tapping the entry that is already selected sends no new request.
                if (position != sListAdapter!!.isSelect) {
                    sListAdapter!!.isSelect = position
                    getSList(ApiUrl.DISTRICT +
                            "&keywords=" +
                            citySList!![position].adcode +
                            "&subdistrict=1", 2)
                }
            }
        })
        cListAdapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val intent = Intent()
                intent.putExtra("adCode", cityCList!![position].adcode)
                intent.putExtra("cityName", cityCList!![position].name)
                // The province comes from the list entry currently marked as selected, not from
                // the grid item.
                intent.putExtra("province", citySList!![sListAdapter!!.isSelect].name)
                intent.putExtra("cityMode", 1)
                setResult(1, intent)
                onBackPressed()
            }
        })
        btnLocation!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // Stays inert until a location with a non-empty adCode has arrived, because the
                // fields start empty.
                if (!adCodeLocation.isEmpty()) {
                    val intent = Intent()
                    // Keeps the first four characters and appends "00", e.g. "440305" becomes
                    // "440300"; cityMode is 0 here and 1 in the grid path.
                    intent.putExtra("adCode", adCodeLocation.substring(0, 4) + "00")
                    intent.putExtra("cityName", cityNameLocation)
                    intent.putExtra("cityMode", 0)
                    intent.putExtra("province", province)
                    setResult(1, intent)
                    onBackPressed()
                }
            }
        })
    }

    override fun initData() {
        //进入页面后定位城市以返回默认选项
        val location_a = Location_A()
        location_a.locationMode = 2
        location_a.isLocation = true
        location_a.setListener(object : Location_A.LocationListener {
            override fun onSuccess(location: AMapLocation?) {
                // Location is switched off after the first success callback, so later fixes are
                // not used.
                location_a.isLocation = false
                location_a.onDestroy()
                Handler().post {
                    // An empty adCode only changes the button text; the button is enabled only in
                    // the success branch.
                    if (location!!.adCode.isEmpty()) {
                        btnLocation!!.text = "定位失败"
                    } else {
                        cityNameLocation = location.city
                        province = location.province
                        adCodeLocation = location.adCode
                        btnLocation!!.isEnabled = true
                        btnLocation!!.text = cityNameLocation
                    }
                }

            }

            override fun onFailed(location: AMapLocation?) {
            }

        })

        // Starts the chain: its code-1 reply fills the province list and triggers the first code-2
        // request.
        getSList(ApiUrl.DISTRICT +
                "&keywords=中国" +
                "&subdistrict=1", 1)
    }


    fun getSList(url: String, code: Int) {
        // Each code-2 call takes a new number. If B is tapped (seq 2) after A (seq 1), and A's
        // reply arrives last, its arg1 1 does not equal cityRequest 2, so it is dropped.
        val seq = if (code == 2) ++cityRequest else 0
        val instance = OkHttpClient()
        val request = Request.Builder()
                .url(url)
                .build()
        instance.newCall(request).enqueue(object : okhttp3.Callback {
            override fun onFailure(call: Call?, e: IOException?) {
                // OkHttp calls back off the main thread, so the toast is posted through the
                // activity's handler.
                handler.post { AppToast.showShortText(mActivity, "加载失败") }
            }

            override fun onResponse(call: Call?, response: Response?) {
                // The body is read on the callback thread; code, sequence and JSON travel to the
                // handler in a Message.
                val json = response!!.body()!!.string()
                LoggerUtil.i("JSON内容", json)
                val message = Message()
                message.what = code
                message.arg1 = seq
                message.obj = json
                handler.sendMessage(message)
            }

        })
    }

    /**
     * Created while the activity is constructed, so parsing and adapter updates run on that
     * thread's looper.
     */
    private var handler = object : Handler() {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg!!.what) {
                1 -> {
                    val gson = Gson()
                    // Uses the children of the first top-level district in the reply as the
                    // province list.
                    citySList = gson.fromJson(msg.obj as String, CitySListModel::class.java).districts[0].districts
                    sListAdapter!!.setsList(citySList)
                    // Resets the selection to entry 0 and loads its children, so the grid is never
                    // shown without a selected province.
                    sListAdapter!!.isSelect = 0
                    getSList(ApiUrl.DISTRICT +
                            "&keywords=" +
                            citySList!![0].adcode +
                            "&subdistrict=1", 2)
                }
                2 -> {
                    // Stale replies are skipped; code-1 replies carry 0 and never reach this
                    // check.
                    if (msg.arg1 == cityRequest) {
                        val gson = Gson()
                        cityCList = gson.fromJson(msg.obj as String, CityCListModel::class.java).districts[0].districts
                        cListAdapter!!.setcList(cityCList)
                    }
                }
            }
        }
    }

    override fun needFindView(): Boolean {
        return true
    }

    /**
     * This layout must contain views with the ids sList, cList and location that initView looks
     * up.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_home_selectcity
    }

}
