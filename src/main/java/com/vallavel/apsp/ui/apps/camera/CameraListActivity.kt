/*
 * Shows the signed-in user's cameras in a grid, with pull-to-refresh, an add button and a tap to
 * open a camera. initData posts for the camera list, puts the result in the adapter and shows the
 * empty view when there are no items. Pull-to-refresh, and any result 100 for request 2, call
 * initData again. The column count follows orientation and multi-window mode and is recomputed on
 * each configuration change.
 */
package com.vallavel.apsp.ui.apps.camera

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Block_CameraListAdapter
import com.vallavel.apsp.entity.CameraListModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.ui.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CameraListActivity : BaseActivity() {
    /**
     * Holds the list items; the click handler casts each entry back to
     * CameraListModel.ResultDataBean.
     */
    private var adapter = Block_CameraListAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_default_recyclerfab
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("视频监控")
        setRecyclerViewManager()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = adapter
    }

    private fun setRecyclerViewManager() {
        supportFragmentManager
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // two columns in portrait, four in landscape
        recyclerView.layoutManager = GridLayoutManager(mActivity, if (BuildTools.isPortrait(this)) 2 else 4)
        // For example, a landscape device in split screen first gets 4 columns, and this block
        // then replaces them with 2. The SDK check is needed because isInMultiWindowMode exists
        // only from API 24.
        if (Build.VERSION.SDK_INT>=24&&mActivity.isInMultiWindowMode){
            val recyclerView1 = findViewById<RecyclerView>(R.id.recyclerView)
            recyclerView1.layoutManager = GridLayoutManager(mActivity,2)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Reapplies the column count, because orientation or window mode may have changed.
        setRecyclerViewManager()
    }

    override fun setListener() {
        // Only pull-to-refresh is used, since initData loads the whole list in one request.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshListener {
                    initData()
                }
        findViewById<FloatingActionButton>(R.id.fab).setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                // No extras are sent, so the add screen falls back to blockId 0 and isChilds
                // false, which makes the signed-in user the owner.
                openActivity(Intent(mActivity, AddEzvizDeviceActivity::class.java), 2)
            }
        })

        adapter.setOnItemClickListener { adapter, view, p ->
            val intent = Intent(mActivity, CameraInfoEzvizActivity::class.java)
            // Every extra is read from the tapped item at position p. isChilds is false and
            // mainUserId is the signed-in user, matching the user id this list was requested with.
            intent.putExtra("blockName", (this.adapter.data[p] as CameraListModel.ResultDataBean).blockName)
            intent.putExtra("deviceSerial", (this.adapter.data[p] as CameraListModel.ResultDataBean).deviceSerial)
            intent.putExtra("validateCode", (this.adapter.data[p] as CameraListModel.ResultDataBean).validateCode)
            intent.putExtra("channelNo", (this.adapter.data[p] as CameraListModel.ResultDataBean).channelNo)
            intent.putExtra("cameraId", (this.adapter.data[p] as CameraListModel.ResultDataBean).id)
            intent.putExtra("blockId", (this.adapter.data[p] as CameraListModel.ResultDataBean).blockId)
            intent.putExtra("isChilds", false)
            intent.putExtra("mainUserId", UserCenter.getInstance().userId)
            // On API 24 and above in split screen, the detail screen opens beside this one; the
            // adjacent flag is paired with the new task flag.
            if (Build.VERSION.SDK_INT>=24&&isInMultiWindowMode){
                intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCH_ADJACENT)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            openActivity(intent, 2, view)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                if (resultCode == 100) {
                    // The block id comes from the returned data, which is dereferenced with !!, so
                    // a result 100 here must carry data.
                    val blockId = data!!.getLongExtra("blockId", 0)
                    val intent = Intent(mActivity, AddEzvizDeviceActivity::class.java)
                    intent.putExtra("isChilds", false)
                    intent.putExtra("mainUserId", UserCenter.getInstance().userId)
                    intent.putExtra("blockId", blockId)
                    openActivity(intent, 2)
                }

            }
            2 -> {
                // Result 100 from the add or detail screen reloads the list; any other result
                // leaves it as is.
                if (resultCode == 100)
                {
                    initData()
                }
            }
        }

    }

    override fun initData() {
        Okgo.post<CameraListModel>(ApiUrl.AllCameraList, UserCenter.getInstance().userId, 0).tag(this)
                .execute(object : JsonCallback<CameraListModel>() {
                    override fun onResponse(response: CameraListModel?) {
                        removeAllPotView()
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        // Replaces the adapter data with the response list.
                        adapter.setNewData(response!!.resultData)
                        if (adapter.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(response: ResponseModel?) {
                        AppToast.showShortText(mActivity, response!!.message)
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                        // On failure the earlier items stay, so the empty view appears only if
                        // nothing had been loaded before.
                        if (adapter.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                })
    }

    override fun needFindView(): Boolean {
        return true
    }
}
