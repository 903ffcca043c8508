/*
 * Shows a block's handheld history in a paged list with pull-to-refresh, fed by one POST endpoint
 * using ids taken from the fragment arguments. A first load or refresh sends cursor 0 and gives
 * the page to the adapter through setNewData. A load more sends the stored lastId and passes the
 * page to addData. The cursor is taken from every successful response, and after each response or
 * error the adapter's item count decides whether the empty view is shown. Returning from the
 * handheld screen with result code 100 reloads the first page.
 */
package com.vallavel.apsp.ui.block

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.Block_HandheldAdapter
import com.vallavel.apsp.entity.HandheldModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.apps.handheld.HandheldActivity
import com.vallavel.apsp.ui.base.BaseFragment
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class FrgmBlockHandheld : BaseFragment() {
    private             var lastId                                      = 0L
    private             var isChilds                                    = false
    private             var blockId                                     = 0L
    private             var mainUserId                                  = 0L
    private             var mainType                                    = 0

    /**
     * Assigned in initView; any use before that throws UninitializedPropertyAccessException, so
     * the listeners and request callbacks depend on initView having run.
     */
    private   lateinit  var recyclerView                                             : RecyclerView
    private   lateinit  var refreshLayout                                            : SmartRefreshLayout
    private             var handheldRecyclerAdapter                                  : Block_HandheldAdapter? = null


    public override fun getLayoutId(): Int  = com.vallavel.apsp.R.layout.default_recyclerview

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView                                    = findViewById(R.id.recyclerView) as RecyclerView
        refreshLayout                                   = findViewById(R.id.refreshLayout) as SmartRefreshLayout
        handheldRecyclerAdapter                         = Block_HandheldAdapter()
        recyclerView.layoutManager      = LinearLayoutManager(getMActivity())
        recyclerView.adapter            = handheldRecyclerAdapter
    }

    override fun getData() {
        onCall(false)
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        getData()
    }

    /**
     * autoRefresh starts the refresh animation and fires the refresh listener, which reloads from
     * cursor 0; the update view is hidden first.
     */
    private fun refreshData() {
        showUpdateView(false)
        refreshLayout.autoRefresh()
    }

    fun toAddActitivy(view: View){
        var intent              = Intent()
        intent                  .putExtra("blockId",blockId)
        intent                  .putExtra("isChilds",isChilds)
        intent                  .putExtra("mainUserId",mainUserId)
        intent                  .setClass(getMActivity(), HandheldActivity::class.java)
        openActivity(intent,1,view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(requestCode == 1 && resultCode == 100){
            getData()
        }
    }

    private fun onCall(isLoadMore: Boolean) {
        Okgo
                .post<HandheldModel>(ApiUrl.GetHandsethistoryListFromBlock,mainUserId,mainType,blockId)
                .tag(this)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<HandheldModel>() {
                    override fun onResponse(t: HandheldModel?) {
                        removeAllPotView()
                        // Updated before the branch, so even an empty load-more page moves the
                        // cursor to whatever value the server returns.
                        lastId  = t!!.resultData.lastId
                        if (!isLoadMore) {
                            refreshLayout.finishRefresh()
                            // Turns load more back on after an earlier empty page switched it off.
                            refreshLayout.setNoMoreData(false)
                            handheldRecyclerAdapter!!.setNewData(t.resultData.lists)
                        } else {
                            // The page is added before the size check, so an empty page adds
                            // nothing and only ends paging.
                            handheldRecyclerAdapter!!.addData(t.resultData.lists)
                            if (t.resultData.lists.size == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }

                        // Checked after either path; for example, a refresh returning zero items
                        // leaves the adapter empty and shows the empty view.
                        if(handheldRecyclerAdapter!!.itemCount == 0)
                            showEmptyView()
                    }

                    // The empty view appears only when the adapter holds no items, so a failed
                    // load more keeps the existing rows; the spinner that was running is then
                    // stopped in a failed state.
                    override fun onError(e: ResponseModel?) {

                        if(handheldRecyclerAdapter!!.itemCount == 0)
                            showEmptyView()

                        if (!isLoadMore)
                            refreshLayout.finishRefresh(false)
                        else refreshLayout.finishLoadMore(false)
                    }
                })
    }

    override fun setListener() {
        // A pull-to-refresh here does not clear overlay views before the request; removeAllPotView
        // runs only when a response arrives.
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshlayout: RefreshLayout) {
                getData()
            }
        })
        refreshLayout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshlayout: RefreshLayout) {
                onCall(true)
            }
        })
    }

    /**
     * args must not be null, or the !! throws. Missing keys default to false and 0, and mainType
     * is 1 only for child records.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        isChilds    = args!!.getBoolean("isChilds",false)
        mainType    = if (isChilds) 1 else 0
        blockId     = args.getLong("blockId",0)
        mainUserId  = args.getLong("mainUserId",0)
    }

}
