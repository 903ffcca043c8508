/*
 * Shows a configuration screen with two grids: a fixed three-entry shortcut grid and a grid of
 * advertised products loaded from the server. initView builds both adapters, setListener attaches
 * click handlers to them, and initData posts an authorized request. The response fills the product
 * grid and is kept in AdData so that a product click can open that product's url.
 * setRecyclerViewManager sets the column counts at creation and again on configuration change.
 */
package com.vallavel.apsp.ui.apps.scansdev

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.Apps_AdsAdapter
import com.vallavel.apsp.control.Apps_DevicesAdsAppAdapter
import com.vallavel.apsp.entity.AdsModel
import com.vallavel.apsp.entity.other.DefaultClass
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.ui.apps.camera.AddEzvizDeviceActivity
import com.vallavel.apsp.ui.apps.devices.GatewayListActivity
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.QRCaptureActivity
import com.lzy.okgo.OkGo

class DevicesAdsActivity : BaseActivity() {
    private var appsAdapter: Apps_DevicesAdsAppAdapter? = null

    override fun initView(savedInstanceState: Bundle?) {
        title(R.string.apps_configure)
        setRecyclerViewManager()
        // The order of these entries matters because setListener maps click positions 0, 1 and 2
        // to them, so adding or reordering items here must be mirrored in the when block.
        val dataLists = mutableListOf<DefaultClass>()
        dataLists.add(DefaultClass().apply {
            label = "管理我的设备"
            picId = R.drawable.ic_device_manager
        })
        dataLists.add(DefaultClass().apply {
            label = "扫码添加设备"
            picId = R.drawable.ic_scans
        })
        dataLists.add(DefaultClass().apply {
            label = "添加监控设备"
            picId = R.drawable.ic_block_app_camera
        })
        appsAdapter = Apps_DevicesAdsAppAdapter(dataLists)
        val appsRecycler: RecyclerView = findViewById(R.id.appsRecycler)
        appsRecycler.adapter = appsAdapter

        // Assigned here rather than at its declaration, yet setListener and the network callback
        // dereference it with !!, so initView must run before either.
        adapter = Apps_AdsAdapter(mActivity)
        val recyclerView: RecyclerView = findViewById(R.id.recyclerView)
        recyclerView.adapter = adapter
    }

    /**
     * Portrait gets 2 product columns and 3 shortcut columns, landscape 4 and 5; on API 24+ in
     * multi-window mode the portrait counts are forced, e.g. a landscape split screen still shows
     * 2 and 3.
     */
    private fun setRecyclerViewManager() {
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager =
            GridLayoutManager(mActivity, if (BuildTools.isPortrait(this)) 2 else 4)
        findViewById<RecyclerView>(R.id.appsRecycler)!!.layoutManager =
            GridLayoutManager(mActivity, if (BuildTools.isPortrait(this)) 3 else 5)
        if (Build.VERSION.SDK_INT >= 24) {
            if (mActivity.isInMultiWindowMode) {
                findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = GridLayoutManager(mActivity, 2)
                findViewById<RecyclerView>(R.id.appsRecycler)!!.layoutManager = GridLayoutManager(mActivity, 3)
            }
        }
    }

    /**
     * Rebuilds both layout managers so the grids follow the new orientation or window mode while
     * keeping their adapters.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        setRecyclerViewManager()
    }

    override fun setListener() {
        appsAdapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent()
            when (position) {
                0 -> {
                    intent.setClass(mActivity, GatewayListActivity::class.java)
                }
                1 -> {
                    intent.putExtra("blockName", "")
                    intent.putExtra("title", "扫描设备")
                    intent.setClass(mActivity, QRCaptureActivity::class.java)
                }
                2 -> {
                    intent.setClass(mActivity, AddEzvizDeviceActivity::class.java)
                }
            }
            openActivity(intent, view)
        }
        adapter!!.setOnItemClickListener { view, position ->
            if (AdData == null) return@setOnItemClickListener
            val intent = Intent()
            // Uses the standard view action, so the system picks which app handles the product
            // url.
            intent.action = "android.intent.action.VIEW"
            intent.data = Uri.parse(AdData!!.products[position].url)
            startActivity(intent)
        }
    }

    override fun initData() {
        onCall()
    }

    private var adapter: Apps_AdsAdapter? = null

    private fun onCall() {
        // The tag ties the request to this activity so it can be cancelled by tag; the bearer
        // token from UserCenter authorizes it.
        OkGo.post<AdsModel>(ApiUrl.BASE_URL + ApiUrl.AD).tag(this)
            .headers("Authorization", UserCenter.getInstance().BearerToken())
            .execute(object : JsonCallback<AdsModel>() {
                override fun onResponse(response: AdsModel?) {
                    // The same product list is stored and given to the adapter, so click positions
                    // line up with the displayed items.
                    AdData = response!!.resultData
                    adapter!!.setProductsBeanList(AdData!!.products)
                }

                override fun onError(response: ResponseModel?) {
                    AppToast.showShortText(mActivity, response!!.message)
                }
            })
    }

    private var AdData: AdsModel.ResultDataBean? = null

    override fun getLayoutId(): Int = R.layout.activity_apps_ads

    override fun needFindView(): Boolean = true

}
