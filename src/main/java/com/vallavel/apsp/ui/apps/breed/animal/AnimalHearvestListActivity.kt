/*
 * Shows a paged list of harvest records for one block. The owner is either the logged-in user or a
 * child batch passed in the intent. initView resolves the owner and block and attaches an empty
 * Block_QibuListAdapter. setListener routes pull-to-refresh to initData and load-more to
 * onCall(true). onCall posts to AnimalHarvestList with a lastId cursor, then replaces or appends
 * the adapter rows and stops the matching animation, showing the empty view when nothing is
 * listed.
 */
package com.vallavel.apsp.ui.apps.breed.animal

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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class AnimalHearvestListActivity : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var listAdapter: Block_QibuListAdapter? = null
    /**
     * Paging cursor from the latest response. Load-more sends it, while a refresh sends 0 instead.
     * For example, if the first page returns 57, the next load-more sends 57.
     */
    private var lastId: Long = 0L
    private var blockId: Long = 0
    private var isChilds: Boolean = false
    private var mainUserId: Long = 0L//所属原主体ID或生产批次
    private var mainType: Int = 0//是否原始主体批次0原主体1生产批次

    override fun getLayoutId() = com.vallavel.apsp.R.layout.activity_default_recyclerview

    override fun needFindView() = true

    override fun initView(savedInstanceState: Bundle?) {
        title("收获历史记录")
        blockId = intent.getLongExtra("blockId", 0L)

        isChilds = intent.getBooleanExtra("isChilds", false)
        // A child batch uses the intent's mainUserId with type 1. Otherwise the logged-in user
        // with type 0.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0L)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }

        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout)
        // Starts with an empty list so the view can be bound before the first request returns.
        listAdapter = Block_QibuListAdapter(ArrayList())
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = listAdapter
    }

    override fun setListener() {
        refreshLayout!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                onCall(true)
            }
        })
        refreshLayout!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                initData()
            }
        })
    }

    override fun initData() {
        onCall(false)
    }

    private fun onCall(isLoadMore: Boolean) {
        Okgo.post<QibuListModel>(ApiUrl.AnimalHarvestList, mainUserId, mainType, blockId)
                .tag(this)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<QibuListModel>() {
                    override fun onResponse(data: QibuListModel?) {
                        removeAllPotView()
                        // A returned lastId of 0 leaves the stored cursor unchanged, so the next
                        // load-more reuses the previous value.
                        if (data!!.resultData.lastId > 0)
                            lastId = data.resultData.lastId//记录下一页的位置
                        // Load-more appends to the current rows and a refresh replaces them. Each
                        // call stops only its own animation.
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore()
                            listAdapter!!.addData(data!!.resultData.lists)
                        } else {
                            refreshLayout!!.finishRefresh()
                            listAdapter!!.setNewData(data!!.resultData.lists)
                        }
                        if (listAdapter!!.itemCount == 0) showEmptyView()
                    }

                    override fun onError(error: ResponseModel?) {
                        AppToast.showShortText(mActivity, error!!.message)
                        // The animation that started the call is stopped even on failure, and the
                        // rows already shown stay in place.
                        if (isLoadMore) refreshLayout!!.finishLoadMore() else refreshLayout!!.finishRefresh()
                        if (listAdapter!!.itemCount == 0) showEmptyView()
                    }
                })
    }

}
