/*
 * Shows a paged list of warning records, prepending newer ones on pull-to-refresh and appending
 * older ones on load-more. Both gestures go through onCall, which posts to ApiUrl.Warning and
 * merges the response into warnAdapter. The fields firstId and lastId are the shared cursors that
 * each request sends and each response updates. Tapping a record opens BlockActivity only if its
 * block still exists, and a result of 1 from it is passed back to the caller as 100.
 */
package com.vallavel.apsp.ui.apps.warning

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.vallavel.apsp.Apsp
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.Apps_WarningAdapter
import com.vallavel.apsp.entity.WarningModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.block.BlockActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class WarningActivity : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private lateinit var warnAdapter: Apps_WarningAdapter
    /**
     * Id of the top record from the last non-empty refresh; sent on refresh and 0 until one
     * arrives.
     */
    private var firstId: Long = 0
    /**
     * Cursor taken from resultData.lastId and sent on load-more; 0 means not yet set.
     */
    private var lastId: Long = 0

    override fun needFindView(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_default_recyclerview
    }

    override fun initView(savedInstanceState: Bundle?) {
        title(R.string.apps_alarm)
        Apsp.setPushList(0)
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        // also() assigns the lateinit field, so setListener and onCall throw if they run before
        // initView.
        recyclerView!!.adapter = Apps_WarningAdapter().also { warnAdapter = it }
    }

    override fun setListener() {
        warnAdapter.setOnItemClickListener { adapter, view, position ->
            if ((warnAdapter.data[position] as WarningModel.ResultDataBean.ListsBean).isExist == 1) {
                val intent = Intent(mActivity, BlockActivity::class.java)
                intent.putExtra("blockId", (warnAdapter.data[position] as WarningModel.ResultDataBean.ListsBean).blockId)
                intent.putExtra("isChilds", false)
                // Request code 1 is the one onActivityResult checks.
                openActivity(intent, 1, view)
            } else {
                // Otherwise a long toast says the block has been deleted.
                AppToast.showLongText(mActivity, "该地块已被删除")
            }
        }
        refreshLayout!!.setOnRefreshListener { refreshlayout -> initData() }
        refreshLayout!!.setOnLoadMoreListener { refreshlayout -> onCall(true) }
    }

    override fun initData() {
        onCall(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == 1) {
            setResult(100)
        }
    }

    private fun onCall(isLoadMore: Boolean) {
        // Each request sends one live cursor and a 0 for the other: a refresh with firstId 57
        // sends firstId 57 and lastId 0, and a load-more with lastId 12 sends firstId 0 and lastId
        // 12.
        Okgo.post<WarningModel>(ApiUrl.Warning, UserCenter.getInstance().userId, 0)
            .tag(this)
            .params("firstId", if (isLoadMore) 0L else firstId)
            .params("lastId", if (isLoadMore) lastId else 0L)
            .execute(object : JsonCallback<WarningModel>() {
                override fun onResponse(warningModel: WarningModel?) {
                    removeAllPotView()
                    if (!isLoadMore) {
                        refreshLayout!!.finishRefresh()
                        if (warningModel!!.resultData.lists.size > 0) {
                            firstId = warningModel.resultData.lists[0].id
                            // A refresh sets lastId only while it is still unset, so it never
                            // rewinds the older-page cursor that load-more has advanced.
                            if (lastId <= 0) {
                                lastId = warningModel.resultData.lastId
                            }
                            // Index 0 puts the refreshed records above the ones already shown.
                            warnAdapter.addData(0, warningModel.resultData.lists)
                        }
                    } else {
                        // An empty page ends paging, so load-more shows no more data.
                        if (warningModel!!.resultData.lists.size == 0) {
                            refreshLayout!!.finishLoadMoreWithNoMoreData()
                        } else {
                            lastId = warningModel.resultData.lastId
                            warnAdapter.addData(warningModel.resultData.lists)
                            refreshLayout!!.finishLoadMore()
                        }
                    }
                    // The empty view shows only when nothing is listed after the merge.
                    if (warnAdapter.itemCount == 0) {
                        showEmptyView()
                    }
                }

                override fun onError(model: ResponseModel?) {
                    // Stops whichever animation this call started and marks it as failed.
                    if (!isLoadMore) refreshLayout!!.finishRefresh(false) else refreshLayout!!.finishLoadMore(false)
                    if (warnAdapter.itemCount == 0) {
                        showEmptyView()
                    }
                }
            })
    }

    override fun onDestroy() {
        // Clears the push listener when the screen is destroyed.
        Apsp.setOnPushListener(null)
        super.onDestroy()
    }
}
