/*
 * Shows a grid of gateways, either for the signed-in user or, when opened with isChilds, for the
 * account given by mainUserId, and optionally limited to one block. initView reads the intent into
 * mainUserId, mainType and blockId, and every list, delete, detail and scan request sends these
 * values. initData fills dataList and the adapter, and the click and delete handlers then look up
 * items by adapter position. A long press switches the adapter into delete mode and hides the add
 * button. A result code of 100 from a child screen triggers a reload.
 */
package com.vallavel.apsp.ui.apps.devices

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.callback.OnItemLongClickListener
import com.vallavel.apsp.control.Apps_DevicesAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.Gateway
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.ui.apps.camera.CameraListActivity
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.base.QRCaptureActivity
import com.vallavel.apsp.ui.widget.Dialog_ShowText
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_apps_devices.*

import java.io.Serializable

/*
智能网关列表
*/
class GatewayListActivity : BaseActivity() {
    /**
     * Set only when the intent has fromBlock == 1; it is also forwarded to the scanner screen.
     */
    private var blockName: String = ""
    /**
     * 1 when acting for the account in mainUserId (isChilds), otherwise 0. It is sent as the type
     * with both the list request and the delete request.
     */
    private var mainType = 0
    var mainUserId: Long = 0
    var isChilds = false
    /**
     * Stays 0 unless the screen was opened from a block.
     */
    var blockId: Long = 0
    /**
     * Replaced on each successful load. The click and delete handlers index it by adapter
     * position, so it must hold the same order as the adapter's items.
     */
    var dataList: List<Gateway.ResultDataBean>? = null
    var devicesApapter: Apps_DevicesAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_devices
    }

    override fun initView(savedInstanceState: Bundle?) {
        title(R.string.apps_configure)
        // These fields must be set here before initData runs, because the list request reads them.
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        if (intent.getIntExtra("fromBlock", 0) == 1) {
            blockId = intent.getLongExtra("blockId", 0)
            blockName = intent.getStringExtra("blockName")
            title(blockName)
        }
        setRecyclerViewManager()
        devicesApapter = Apps_DevicesAdapter(mActivity)
        recyclerView.adapter = devicesApapter
    }

    private fun setRecyclerViewManager() {
        // Uses 3 columns in portrait and 5 in landscape. On API 24 and later, multi-window mode
        // overrides this to 3 columns whatever the orientation.
        recyclerView.layoutManager = GridLayoutManager(mActivity, if (BuildTools.isPortrait(this)) 3 else 5)
        if (Build.VERSION.SDK_INT >= 24) {
            if (mActivity.isInMultiWindowMode) {
                recyclerView.layoutManager = GridLayoutManager(mActivity, 3)
            }
        }
    }


    override fun setListener() {
        btn_cameraList.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent(mActivity, CameraListActivity::class.java)
                openActivity(intent)
            }
        })
        // In delete mode a tap asks for confirmation and then deletes. Otherwise it opens the
        // gateway detail screen with request code 1.
        devicesApapter!!.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                if (devicesApapter!!.isDeleteState()) {
                    val dialog_ShowText = Dialog_ShowText(mActivity)
                    dialog_ShowText.setLabel("提示")
                    dialog_ShowText.setMessage("确定要删除这个设备吗！")
                    dialog_ShowText.setOnCompleteClick(object : Dialog_ShowText.OnCompleteClickListener {
                        override fun complete() {
                            onDelCall(position)
                        }
                    })
                    dialog_ShowText.show()
                    return
                }
                val intent = Intent(mActivity, GatewayInfoActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("blockId", blockId)
                // The item is passed as a Serializable extra, so the detail screen gets it without
                // fetching it again.
                intent.putExtra("data", dataList!![position] as Serializable)
                openActivity(intent, 1, view!!)
            }
        })
        // Each long press flips delete mode. The add button is hidden while delete mode is on, so
        // the user cannot scan while deleting.
        devicesApapter!!.setOnItemLongClickListener(object : OnItemLongClickListener {
            override fun onItemLongClick(view: View?, position: Int): Boolean {
                devicesApapter!!.setDeleteState(!devicesApapter!!.isDeleteState())
                fab.setVisibility(if (devicesApapter!!.isDeleteState()) View.GONE else View.VISIBLE)
                return true
            }
        })
        // Only pull-to-refresh is enabled; the whole list comes back in one response, with no
        // paging.
        refreshLayout.setEnableLoadMore(false)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                showUpdateView(false)
                initData()
            }

        })
        fab.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(this@GatewayListActivity, QRCaptureActivity::class.java)
                intent.putExtra("blockId", blockId)
                intent.putExtra("blockName", blockName)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("title", "扫描设备")
                openActivity(intent, 1, view!!)
            }
        })
    }

    override fun initData() {
        // On error the empty view appears only when nothing is shown yet, so a failed refresh
        // keeps the current list on screen.
        Okgo.post<Gateway>(ApiUrl.GetGateway, mainUserId, mainType, blockId).tag(this).execute(object : JsonCallback<Gateway>() {
            override fun onError(responseModel: ResponseModel?) {
                if (devicesApapter!!.getItemCount() == 0) {
                    showEmptyView()
                }
                refreshLayout.finishRefresh(false)
            }

            override fun onResponse(t: Gateway?) {
                removeAllPotView()
                refreshLayout.finishRefresh()
                // Replaces the whole list. If the result is empty, delete mode is turned off and
                // the add button comes back, so the user is not left in delete mode with nothing
                // to delete.
                dataList = t!!.resultData
                devicesApapter!!.setDataBeanList(dataList)
                devicesApapter!!.notifyDataSetChanged()
                if (devicesApapter!!.getItemCount() == 0) {
                    devicesApapter!!.setDeleteState(false)
                    fab.setVisibility(View.VISIBLE)
                    showEmptyView()
                }
            }
        })
    }


    /**
     * Request code 1 covers both the detail screen and the scanner. When either returns 100, the
     * list reloads and 100 is passed on to this screen's caller. Request code 11 only reloads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) {
            if (resultCode == 100) {
                initData()
                setResult(100)
            }
        } else if (requestCode == 11) {
            if (resultCode == 100) {
                initData()
            }
        }
    }


    /**
     * Sends the gatewayId at this position together with the bearer token and the account and
     * block headers. On success the row at the same position is removed locally instead of
     * reloading the list. For example, deleting position 2 of 3 leaves 2 rows and keeps delete
     * mode on. Deleting the last remaining row resets delete mode, shows the add button again and
     * shows the empty view.
     */
    fun onDelCall(position: Int) {
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.DelGateway).tag(this).headers("Authorization", UserCenter.getInstance().BearerToken())
                .headers("mainId", mainUserId.toString())
                .headers("type", mainType.toString())
                .headers("blockId", blockId.toString())
                .params("id", dataList!![position].gatewayId).execute(object : JsonCallback<DefaultRequest>() {
                    override fun onError(responseModel: ResponseModel?) {
                        AppToast.showShortText(mActivity, responseModel!!.message)
                        if (devicesApapter!!.getItemCount() == 0) {
                            devicesApapter!!.setDeleteState(false)
                            fab.setVisibility(View.VISIBLE)
                            showEmptyView()
                        }
                    }

                    override fun onResponse(t: DefaultRequest?) {
                        removeAllPotView()
                        devicesApapter!!.delItem(position)
                        if (devicesApapter!!.getItemCount() == 0) {
                            devicesApapter!!.setDeleteState(false)
                            fab.setVisibility(View.VISIBLE)
                            showEmptyView()
                        }
                    }
                })
    }

    override fun needFindView(): Boolean {
        return true
    }

    /**
     * While delete mode is on and items exist, Back only leaves delete mode. After that step, the
     * add button becomes visible again.
     */
    override fun onBackPressed() {
        if (devicesApapter!!.getItemCount() > 0) {
            if (devicesApapter!!.isDeleteState()) {
                devicesApapter!!.setDeleteState(false)
                fab.setVisibility(if (devicesApapter!!.isDeleteState()) View.GONE else View.VISIBLE)
                return
            }
        }
        super.onBackPressed()
    }
}
