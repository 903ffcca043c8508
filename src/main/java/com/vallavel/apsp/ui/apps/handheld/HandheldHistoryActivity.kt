/*
 * Shows a user's handheld-instrument history in a paged pull-to-refresh list. initView picks whose
 * records to load from the intent. setListener makes a refresh reload from the start and a
 * load-more continue from the saved cursor, and initData starts the first load. getData posts the
 * user id, type and cursor, then replaces or appends the adapter's rows and finishes the refresh
 * layout.
 */
package com.vallavel.apsp.ui.apps.handheld

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.Block_HandheldAdapter
import com.vallavel.apsp.entity.HandheldModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_default_recyclerview.*

class HandheldHistoryActivity : BaseActivity() {
    private var adapter: Block_HandheldAdapter? = null
    // Paging cursor taken from each successful response; only load-more sends it, and a refresh
    // sends 0 to start over.
    private var lastId: Long = 0
    private var mainUserId: Long = 0
    // Stays 0 for the signed-in user's own records and becomes 1 when another user's id is passed
    // in.
    private var mainType: Int = 0
    override fun initView(savedInstanceState: Bundle?) {
        title("手持仪历史记录")
        // From a shared plot, HandheldActivity passes its owner, whose records are listed.
        if (intent.getBooleanExtra("isChilds", false)) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
        }
        adapter = Block_HandheldAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }

    override fun setListener() {
        refreshLayout.setOnRefreshListener { getData(false) }
        refreshLayout.setOnLoadMoreListener { getData(true) }
    }

    override fun initData() {
        getData(false)
    }


    private fun getData(isLoadMore: Boolean) {
        Okgo.post<HandheldModel>(ApiUrl.GetHandsetshistoryList, mainUserId, mainType)
                .tag(this)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<HandheldModel>() {
                    override fun onResponse(t: HandheldModel?) {
                        removeAllPotView()
                        // The cursor is overwritten on every success, including refreshes, so the
                        // next load-more continues after the latest page.
                        lastId = t!!.resultData.lastId
                        if (!isLoadMore) {
                            refreshLayout!!.finishRefresh()
                            refreshLayout!!.setNoMoreData(false)
                            adapter!!.setNewData(t.resultData.lists)
                        } else {
                            adapter!!.addData(t.resultData.lists)
                            // An empty page ends paging with no-more-data, and a later refresh
                            // reopens it through setNoMoreData(false).
                            if (t.resultData.lists.size == 0)
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            else
                                refreshLayout.finishLoadMore()
                        }
                        // This check runs after both branches, so any load that leaves zero rows
                        // shows the empty view.
                        if (adapter!!.itemCount == 0)
                            showEmptyView()
                    }

                    override fun onError(e: ResponseModel?) {
                        // On failure the cursor is left unchanged, so a retried load-more asks for
                        // the same page.
                        if (adapter!!.itemCount == 0)
                            showEmptyView()
                        if (!isLoadMore)
                            refreshLayout!!.finishRefresh(false)
                        else
                            refreshLayout!!.finishLoadMore(false)
                    }

                })
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_default_recyclerview
    }

    override fun needFindView(): Boolean {
        return true
    }
}
