/*
 * Shows the harvest history of one block as a paged list fetched from the server. initView reads
 * the intent to decide whose records to load and sets up an empty list. The first load and every
 * pull-to-refresh call onCall(false), which requests the first page and replaces the list.
 * Load-more calls onCall(true), which sends the stored lastId cursor and appends the results. The
 * lastId field carries the paging position from one response to the next request, and the empty
 * view appears whenever the list has no rows after a response or an error.
 */
package com.vallavel.apsp.ui.apps.breed.fish

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.Block_QibuListAdapter
import com.vallavel.apsp.entity.QibuListModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.ui.base.BaseActivity
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class FishHarvestListActivity : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var listAdapter: Block_QibuListAdapter? = null
    private var mainType = 0
    private var mainUserId: Long = 0
    private var isChilds = false
    private var blockId: Long = 0

    private var lastId: Long = 0

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_default_recyclerview
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("起捕历史记录")
        blockId = getIntent().getLongExtra("blockId", 0)
        isChilds = getIntent().getBooleanExtra("isChilds", false)
        // When isChilds is set, records belong to the user passed as mainUserId and mainType is 1;
        // otherwise they belong to the logged-in user and mainType is 0. Both values go into every
        // request.
        if (isChilds) {
            mainUserId = getIntent().getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }

        recyclerView = findViewById(R.id.recyclerView) as RecyclerView?
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout) as SmartRefreshLayout?

        listAdapter = Block_QibuListAdapter(ArrayList())

        // The adapter starts with an empty list and is filled only by onCall responses.
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = listAdapter
    }

    override fun setListener() {
        refreshLayout!!.setOnLoadMoreListener { onCall(true) }
        refreshLayout!!.setOnRefreshListener { initData() }
    }

    override fun initData() {
        onCall(false)
    }

    private fun onCall(isLoadMore: Boolean) {
        Okgo.post<QibuListModel>(ApiUrl.SeaHarvestList, mainUserId, mainType, blockId)
                .tag(this)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<QibuListModel>() {
                    override fun onResponse(t: QibuListModel?) {
                        removeAllPotView()
                        // Only a positive lastId replaces the cursor. A response with 0 keeps the
                        // previous value, so the next load-more resends that cursor.
                        if (t!!.resultData.lastId > 0) lastId = t!!.resultData.lastId
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore()
                            listAdapter!!.addData(t!!.resultData.lists)
                        } else {
                            refreshLayout!!.finishRefresh()
                            listAdapter!!.setNewData(t!!.resultData.lists)
                        }
                        // The check runs after the update, so appending an empty page to a
                        // non-empty list does not show the empty view.
                        if (listAdapter!!.itemCount == 0) showEmptyView()
                    }

                    override fun onError(e: ResponseModel?) {
                        AppToast.showShortText(mActivity, e!!.message)
                        // The indicator that the request started must be closed here as well, or
                        // the layout stays in its loading state.
                        if (isLoadMore) refreshLayout!!.finishLoadMore() else refreshLayout!!.finishRefresh()
                        if (listAdapter!!.itemCount == 0) showEmptyView()
                    }
                })
    }

}
