/*
 * Shows one block's records as a list that pages forward, loaded for either the signed-in user or
 * an owner id passed in the intent. initView reads the intent extras and attaches an empty
 * adapter. setListener binds pull-to-refresh to initData, which loads the first page, and binds
 * load-more to onCall(true), which continues from the stored lastId. Each response overwrites
 * lastId and then either replaces or appends the adapter's rows. The empty view appears only when
 * the adapter holds no rows after a request ends.
 */
package com.vallavel.apsp.ui.apps.breed.animal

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

class AnimalsListActivity:BaseActivity(){

    /**
     * These are set once in initView and sent with every list request to identify whose block is
     * queried.
     */
    private var blockId:Long = 0
    private var mainUserId:Long = 0
    /**
     * When true, the owner id comes from the mainUserId extra and mainType is 1; otherwise the
     * signed-in user's id is used with mainType 0.
     */
    private var isChilds:Boolean = false
    private var mainType:Int= 0

    private var recyclerView: RecyclerView?= null
    private var refreshLayout: SmartRefreshLayout?= null

    private var listAdapter: Block_YumiaoListAdapter?= null
    override fun initView(savedInstanceState: Bundle?) {
        title("幼种投入记录")

        this.blockId = intent.getLongExtra("blockId", 0)
        this.isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds){
            this.mainUserId = intent.getLongExtra("mainUserId",0)
            this.mainType = 1
        } else {
            this.mainUserId = UserCenter.getInstance().userId
            this.mainType = 0
        }

        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout)

        // The adapter starts with an empty list so that the first response can replace it through
        // setNewData.
        listAdapter = Block_YumiaoListAdapter(arrayListOf())
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = listAdapter
    }

    override fun needFindView() = true

    override fun setListener() {
        // Load-more reuses the lastId kept from the previous response, while refresh always starts
        // over from the first page.
        refreshLayout!!.setOnLoadMoreListener { onCall(true) }
        refreshLayout!!.setOnRefreshListener { initData() }
    }

    override fun initData() =  onCall(false)

    /**
     * This is the paging cursor taken from the last successful response; an error leaves it
     * unchanged, so a retried load-more asks for the same page again.
     */
    private var lastId :Long = 0
    private fun onCall(isLoadMore: Boolean) {
        val okGo = ApiUrl.AnimalProductionListByBlockId
        Okgo.post<YumiaoListModel>(okGo,mainUserId,mainType,blockId)
                .tag(this)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<YumiaoListModel>() {
                    override fun onResponse(t: YumiaoListModel?) {
                        removeAllPotView()
                        // This throws if the callback delivers a null model; every response, the
                        // first page included, moves the cursor forward.
                        lastId = t!!.resultData.lastId
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore()
                            listAdapter!!.addData(t.resultData.lists)
                        } else {
                            refreshLayout!!.finishRefresh()
                            listAdapter!!.setNewData(t.resultData.lists)
                        }
                        // A refresh that returns an empty list leaves 0 items and shows the empty
                        // view; a load-more that returns nothing keeps the earlier rows, so the
                        // view stays hidden.
                        if (listAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        AppToast.showShortText(mActivity, e!!.message)
                        // The matching indicator must be finished on failure too, or the refresh
                        // or load-more spinner keeps running.
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore()
                        } else {
                            refreshLayout!!.finishRefresh()
                        }
                        if (listAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_default_recyclerview
    }

}
