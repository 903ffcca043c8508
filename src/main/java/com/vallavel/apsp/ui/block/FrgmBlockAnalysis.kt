/*
 * Shows a block's analysis records in a paged list with pull-to-refresh, fed by a single POST
 * endpoint. setArguments must run before processLogic, because the owner, type and block ids it
 * stores are sent with every request. A refresh or the first load sends lastId 0 and replaces the
 * list. A load more sends the lastId cursor from the previous response and appends to the list.
 * Both paths pass the whole accumulated list to the adapter, and returning from the add screen
 * with a matching result reloads the first page.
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
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.control.Block_AnalysisAdapter
import com.vallavel.apsp.entity.AnalysisModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.apps.analysis.AnalysisAddActivity
import com.vallavel.apsp.ui.base.BaseFragment
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class FrgmBlockAnalysis : BaseFragment() {
    /**
     * Paging cursor taken from the last non-empty response; it is sent only on load more, so a
     * refresh always restarts from 0.
     */
    private         var             lastId                                                              = 0L
    private         var             isChilds                                                            = false
    private         var             blockId                                                             = 0L
    private         var             mainUserId                                                          = 0L
    /**
     * 1 when the fragment was opened for child records, else 0; it is derived in setArguments and
     * passed to the endpoint.
     */
    private         var             mainType                                                            = 0
    /**
     * Empty until the first refresh response arrives; a load more before that appends to it.
     */
    private         var             dataList                                                            : MutableList<AnalysisModel.ResultDataBean.ListsBean>? = ArrayList()
    private         var             recyclerView                                               : RecyclerView? = null
    private         var             refreshLayout                                              : SmartRefreshLayout? = null
    private         var             analysisAdapter                                            : Block_AnalysisAdapter? = null
    /**
     * Retry action given to the empty view after an empty successful response; it reloads the
     * first page.
     */
    private var onClickView                                                         = object : OnClickView {
        override fun onClick() {
            getData()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView                                                                            = findViewById(R.id.recyclerView) as RecyclerView?
        refreshLayout                                                                           = findViewById(R.id.refreshLayout) as SmartRefreshLayout?
        analysisAdapter                                                                         = Block_AnalysisAdapter()
        recyclerView!!.layoutManager                                                            = (LinearLayoutManager(getMActivity()))
        recyclerView!!.adapter                                                                  = (analysisAdapter)
    }

    override fun setListener() {
        // Pull-to-refresh clears any overlay view before reloading from the first page.
        refreshLayout!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                removeAllPotView()
                getData()
            }
        })
        refreshLayout!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                onCall(true)
            }
        })
    }

    /**
     * Loads one page: isLoadMore false fetches from cursor 0, and true continues from lastId.
     */
    private fun onCall(isLoadMore: Boolean) {
        Okgo
                .post<AnalysisModel>(ApiUrl.AnalyzerList, mainUserId, mainType, blockId)
                .tag(this@FrgmBlockAnalysis)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<AnalysisModel>() {
                    override fun onResponse(t: AnalysisModel?) {
                        removeAllPotView()
                        if (isLoadMore) {
                            // An empty page ends paging, and load more stays off until a refresh
                            // calls setNoMoreData(false); lastId and the list are left unchanged.
                            if (t!!.resultData.lists.isEmpty()) {
                                refreshLayout!!.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout!!.finishLoadMore()
                                lastId          = t.resultData.lastId
                                dataList!!      .addAll(t.resultData.lists)
                                analysisAdapter!!.setDataBeanList(dataList)
                            }
                        } else {
                            refreshLayout!!.finishRefresh()
                            // Turns load more back on, since an earlier empty page may have
                            // switched it off.
                            refreshLayout!!.setNoMoreData(false)
                            // The response list becomes the backing list, so later pages are
                            // appended to it.
                            dataList        = t!!.resultData.lists
                            lastId          = t.resultData.lastId
                            analysisAdapter!!.setDataBeanList(dataList)
                        }
                        // Checked on both paths. For example, a refresh that returns zero items
                        // shows the empty view with a retry, while a load more on a non-empty list
                        // never does.
                        if(dataList!!.size == 0)
                            showEmptyView(onClickView)
                    }

                    // On failure the running spinner is stopped in a failed state. The empty view,
                    // without a retry action, appears only if the adapter shows nothing yet, so a
                    // failed load more keeps the existing rows.
                    override fun onError(e: ResponseModel?) {
                        if (isLoadMore)
                            refreshLayout!!.finishLoadMore(false)
                        else refreshLayout!!.finishRefresh(false)

                        if(analysisAdapter!!.itemCount==0)
                            showEmptyView()
                    }
                })
    }

    /**
     * Opens the add screen with this block's ids under request code 1, which onActivityResult
     * matches.
     */
    fun toAddActitivy(view: View){
        var intent                                                                              = Intent()
        intent                          .putExtra("blockId",blockId)
        intent                          .putExtra("isChilds",isChilds)
        intent                          .putExtra("mainUserId",mainUserId)
        intent                          .setClass(getMActivity(), AnalysisAddActivity::class.java)
        openActivity(intent,1,view)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 100 from that request reloads; any other result leaves the list as it
        // is.
        if(requestCode == 1 && resultCode == 100){
            getData()
        }
    }

    override fun getData() {
        onCall(false)
    }

    override fun processLogic(savedInstanceState: Bundle?) {
        getData()
    }

    /**
     * args must not be null, or the !! throws. Missing keys default to false and 0, which gives
     * mainType 0.
     */
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        isChilds    = args!!.getBoolean("isChilds",false)
        mainType    = if (isChilds) 1 else 0
        blockId     = args.getLong("blockId",0)
        mainUserId  = args.getLong("mainUserId",0)
    }

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.default_recyclerview
    }
}
