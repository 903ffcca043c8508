/*
 * Shows a device-type selection grid whose context depends on launch extras: isChilds decides
 * whether the owner id comes from the intent or from the signed-in user, and fromBlock switches
 * the title to the block name. initView reads the extras and builds the grid before setListener
 * wires pull-to-refresh. initData shows an empty view with a message rather than loading types,
 * and each refresh simply calls it again.
 */
package com.vallavel.apsp.ui.apps.scansdev

import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView

import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.control.Device_SelectOneTypeAdapter
import com.vallavel.apsp.entity.other.DeviceTypeSection
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.ui.base.BaseActivity
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * @描述：选择所用设备。
 */
class DevicesTypeActivity : BaseActivity() {

    private lateinit var adapter: Device_SelectOneTypeAdapter
    private var recyclerView: RecyclerView? = null
    private var devicesList = mutableListOf<DeviceTypeSection>()
    private var refreshLayout: SmartRefreshLayout? = null
    private var isChilds = false
    private var mainType = 0
    private var mainUserId: Long = 0L
    private var blockId: Long = 0L
    private var blockName: String = ""

    override fun initView(savedInstanceState: Bundle?) {
        title("选择设备类型")
        // mainType is set to 1 when acting for another user's id from the intent and to 0 for the
        // signed-in user, always alongside mainUserId.
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        // Only a fromBlock value of exactly 1 reads blockId and blockName; otherwise they keep
        // their defaults of 0 and an empty string.
        if (intent.getIntExtra("fromBlock", 0) == 1) {
            blockId = intent.getLongExtra("blockId", 0)
            blockName = intent.getStringExtra("blockName")
            title(blockName)
        }
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)

        setRecyclerViewManager()
        adapter = Device_SelectOneTypeAdapter()
        recyclerView!!.adapter = adapter
    }

    /**
     * 3 columns in portrait and 5 in landscape, but 3 in multi-window mode on API 24+ whatever the
     * orientation.
     */
    private fun setRecyclerViewManager() {
        recyclerView!!.layoutManager =
            GridLayoutManager(mActivity, if (BuildTools.isPortrait(this)) 3 else 5)
        if (Build.VERSION.SDK_INT >= 24) {
            if (mActivity.isInMultiWindowMode) {
                recyclerView!!.layoutManager = GridLayoutManager(mActivity, 3)
            }
        }
    }

    override fun setListener() {
        adapter.setOnItemClickListener { adapter, view, position ->

        }
        // Only pull-down refresh is enabled; each refresh calls showUpdateView(false) and then
        // reruns initData.
        refreshLayout!!.setEnableLoadMore(false)
        refreshLayout!!.setOnRefreshListener {
            showUpdateView(false)
            initData()
        }
    }


    override fun initData() {
        showEmptyView("暂时没有支持的设备")
    }


    override fun getLayoutId(): Int = com.vallavel.apsp.R.layout.activity_default_recyclerview

    override fun needFindView(): Boolean = true
}
