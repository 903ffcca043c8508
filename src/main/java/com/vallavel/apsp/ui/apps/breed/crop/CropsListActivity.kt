/*
 * Shows a scrollable, paged list of records for one block, loaded from the server. initView reads
 * the block and the owner from the intent and attaches an empty adapter. initData loads the first
 * page. Pull-to-refresh reloads from the start, and load-more asks for the next page using the
 * lastId cursor from the previous response. onCall relies on the views and adapter that initView
 * creates, and both its callbacks read and update the shared lastId and adapter.
 */
package com.vallavel.apsp.ui.apps.breed.crop

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.Block_YumiaoListAdapter
import com.vallavel.apsp.entity.YumiaoListModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.ui.base.BaseActivity
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CropsListActivity : BaseActivity() {
    override fun getLayoutId(): Int = com.vallavel.apsp.R.layout.activity_default_recyclerview
    override fun needFindView(): Boolean = true
    override fun initData() {
        onCall(false)
    }
    /**
     * Chooses whose records are listed: when true the owner id comes from the intent and mainType
     * is 1; otherwise the current user's id is used with mainType 0.
     */
    private var isChilds: Boolean = false
    private var mainType: Int = 0
    private var mainUserId: Long = 0
    private var blockId: Long = 0
    /**
     * Paging cursor taken from every successful response, including refreshes, and sent back only
     * on load-more so the next page continues after it.
     */
    private var lastId: Long = 0
    private var listAdapter: Block_YumiaoListAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    override fun initView(savedInstanceState: Bundle?) {
        title("种苗投入记录")
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)

        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().getUserId()
            mainType = 0
        }
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout)
        listAdapter = Block_YumiaoListAdapter(ArrayList())
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = listAdapter
    }

    override fun setListener() {
        refreshLayout!!.setOnLoadMoreListener { refresh_layout -> onCall(true) }
        // Refresh goes through initData, so it calls onCall(false), sends lastId 0 and replaces
        // the whole list.
        refreshLayout!!.setOnRefreshListener { refresh_layout -> initData() }
    }

    private fun onCall(isLoadMore: Boolean) {
        Okgo.post<YumiaoListModel>(ApiUrl.CropProductionListByBlockId, mainUserId, mainType, blockId)
                .tag(this)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<YumiaoListModel>() {
                    override fun onResponse(t: YumiaoListModel?) {
                        removeAllPotView()
                        lastId = t!!.resultData.lastId
                        // Load-more appends the page to what is shown, while refresh replaces it,
                        // so the spinner closed must match the mode.
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore()
                            listAdapter!!.addData(t.resultData.lists)
                        } else {
                            refreshLayout!!.finishRefresh()
                            listAdapter!!.setNewData(t.resultData.lists)
                        }
                        // The count is checked after the update, so an empty page on load-more
                        // leaves earlier items visible and the empty view appears only when
                        // nothing at all is listed.
                        if (listAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        AppToast.showShortText(mActivity, e!!.message)
                        // The spinner is still closed on failure. lastId is left unchanged, so
                        // retrying load-more asks for the same page again.
                        if (isLoadMore) refreshLayout!!.finishLoadMore() else refreshLayout!!.finishRefresh()
                        if (listAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }
}
