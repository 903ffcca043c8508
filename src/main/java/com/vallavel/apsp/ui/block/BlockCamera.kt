/*
 * Shows a block's cameras in a staggered grid with pull-to-refresh, and opens screens to add a
 * device or view one camera. initView reads the intent extras to choose whether the list belongs
 * to the signed-in user or to a main user passed in. Those fields then feed both the list request
 * in initData and the extras handed to the screens opened from setListener. When the add screen
 * (request 0x01) returns result 100, the list reloads.
 */
package com.vallavel.apsp.ui.block

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.StaggeredGridLayoutManager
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
import com.vallavel.apsp.ui.apps.camera.AddEzvizDeviceActivity
import com.vallavel.apsp.ui.apps.camera.CameraInfoEzvizActivity
import com.vallavel.apsp.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_default_recyclerfab.*

class BlockCamera : BaseActivity() {
    // Set to 1 when showing another main user's cameras (isChilds) and 0 for the signed-in user;
    // it is sent with the list request.
    private var mainType = 0
    private var mainUserId: Long = 0
    private var blockId: Long = 0
    private var adapter = Block_CameraListAdapter()
    private var isChilds = false

    public override fun initView(savedInstanceState: Bundle?) {
        title("视频监控")
        // Without this extra isChilds is false, so the screen uses the signed-in user's id and
        // keeps the add button visible.
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
            // In child mode the add button is hidden, so the 0x01 add flow cannot start from this
            // screen.
            fab.visibility = View.GONE
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        // Defaults to 0 when the extra is absent; the value goes unchanged to the list request and
        // the add screen.
        blockId = intent.getLongExtra("blockId", 0)
        setRecyclerViewManager()
        recyclerView.adapter = adapter
    }

    private fun setRecyclerViewManager() {
        // The SDK_INT check comes first because isInMultiWindowMode exists only from API 24; in
        // multi-window the grid is fixed at 2 columns.
        if (Build.VERSION.SDK_INT >= 24 && mActivity.isInMultiWindowMode) {
            recyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        } else {
            // Otherwise it uses 2 columns in portrait and 4 in landscape; the literal 1 equals
            // StaggeredGridLayoutManager.VERTICAL.
            recyclerView.layoutManager =
                StaggeredGridLayoutManager(if (BuildTools.isPortrait(this)) 2 else 4, 1)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Replacing the layout manager picks the column count for the new orientation or window
        // mode.
        setRecyclerViewManager()
    }

    public override fun needFindView() = true
    public override fun getLayoutId() = R.layout.activity_default_recyclerfab
    public override fun setListener() {
        // Only pull-to-refresh is enabled, since the whole list comes back in one request with no
        // paging.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener { initData() }
        fab.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(view: View?) {
                val intent =
                    Intent(mActivity, AddEzvizDeviceActivity::class.java)
                intent.putExtra("blockId", blockId)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                // Request code 0x01 is the one onActivityResult checks before reloading after an
                // add.
                openActivity(intent, 0x01, view!!)
            }
        })
        adapter.setOnItemClickListener { adapter, view, position ->
            val intent =
                Intent(mActivity, CameraInfoEzvizActivity::class.java)
            // Each extra casts the tapped row to CameraListModel.ResultDataBean; the blockId
            // passed below comes from the row, not from this screen's field.
            intent.putExtra("blockName", (adapter.data[position] as CameraListModel.ResultDataBean).blockName)
            intent.putExtra("deviceSerial", (adapter.data[position] as CameraListModel.ResultDataBean).deviceSerial)
            intent.putExtra("validateCode", (adapter.data[position] as CameraListModel.ResultDataBean).validateCode)
            intent.putExtra("channelNo", (adapter.data[position] as CameraListModel.ResultDataBean).channelNo)
            intent.putExtra("cameraId", (adapter.data[position] as CameraListModel.ResultDataBean).id)
            intent.putExtra("isChilds", isChilds)
            intent.putExtra("mainUserId", mainUserId)
            intent.putExtra("blockId", (adapter.data[position] as CameraListModel.ResultDataBean).blockId)
            // In multi-window mode the detail screen opens in a separate new task, so it can sit
            // beside this list.
            if (Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode) {
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // onActivityResult does not handle request 0x02, so returning from the detail screen
            // does not reload the list.
            openActivity(intent, 0x02, view)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result 100 from the add screen triggers a reload; any other result leaves the list
        // as it is.
        if (requestCode == 0x01 && resultCode == 100)
            initData()
    }

    public override fun initData() {
        Okgo.post<CameraListModel>(ApiUrl.CameraList, mainUserId, mainType, blockId)
            .tag(this)
            .execute(object : JsonCallback<CameraListModel>() {
                override fun onResponse(t: CameraListModel?) {
                    removeAllPotView()
                    refreshLayout.finishRefresh()
                    // setNewData replaces all rows with the response, so a refresh never
                    // duplicates entries; the empty view appears only when zero rows arrive.
                    adapter.setNewData(t!!.resultData)
                    if (adapter.itemCount == 0) {
                        showEmptyView()
                    }
                }

                override fun onError(e: ResponseModel?) {
                    AppToast.showShortText(mActivity, e!!.message)
                    // On error the rows already shown stay in place; the empty view appears only
                    // if nothing was loaded before.
                    refreshLayout.finishRefresh()
                    if (adapter.itemCount == 0) {
                        showEmptyView()
                    }
                }
            })
    }
}
