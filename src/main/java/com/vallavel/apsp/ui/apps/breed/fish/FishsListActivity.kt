/*
 * Shows a paged list of records for one block, fetched by POST and displayed through a
 * pull-to-refresh list. Launch extras decide whose records are requested and with which type, and
 * the list starts empty until a response arrives. A refresh replaces the list and restarts paging
 * at zero. A load-more appends the next page using the cursor saved from the previous response. On
 * an error, the matching loading indicator stops and items already shown stay in place.
 */
package com.vallavel.apsp.ui.apps.breed.fish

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

class FishsListActivity : BaseActivity() {
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var listAdapter: Block_YumiaoListAdapter? = null
    // Paging cursor returned by the server, sent back when loading more
    private var lastId: Long = 0
    private var mainType: Int = 0
    private var mainUserId: Long = 0
    private var blockId: Long = 0
    private var isChilds: Boolean = false
    override fun needFindView(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_default_recyclerview
    }


    override fun initView(savedInstanceState: Bundle?) {
        title("鱼苗投入记录")
        // A missing extra leaves blockId at 0, and that 0 is still sent in every request.
        this.blockId = intent.getLongExtra("blockId", 0)
        this.isChilds = intent.getBooleanExtra("isChilds", false)
        // If isChilds is true, the user id comes from the launcher and the type is 1. Otherwise
        // the signed-in user's id is used with type 0.
        if (isChilds) {
            this.mainUserId = intent.getLongExtra("mainUserId", 0)
            this.mainType = 1
        } else {
            this.mainUserId = UserCenter.getInstance().userId
            this.mainType = 0
        }
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout)
        listAdapter = Block_YumiaoListAdapter(ArrayList())

        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = listAdapter
    }

    override fun setListener() {
        // Load-more sends the saved cursor, while refresh goes through initData, which sends 0 so
        // paging starts over.
        refreshLayout!!.setOnLoadMoreListener {
            onCall(true)
        }
        refreshLayout!!.setOnRefreshListener {
            initData()
        }
    }

    override fun initData() {
        onCall(false)
    }

    private fun onCall(isLoadMore: Boolean) {
        // The request is tagged with this activity, so requests can be matched to it by tag.
        Okgo.post<YumiaoListModel>(ApiUrl.SeaProductionListByBlockId, mainUserId, mainType, blockId)
            .tag(this)
            .params("lastId", if (isLoadMore) lastId else 0L)
            .execute(object : JsonCallback<YumiaoListModel>() {
                override fun onResponse(t: YumiaoListModel?) {
                    removeAllPotView()
                    // The cursor is overwritten by every successful response, whether it came from
                    // a refresh or a load-more.
                    lastId = t!!.resultData.lastId
                    if (isLoadMore) {
                        refreshLayout!!.finishLoadMore()
                        listAdapter!!.addData(t.resultData.lists)
                    } else {
                        refreshLayout!!.finishRefresh()
                        listAdapter!!.setNewData(t.resultData.lists)
                    }
                    // The empty view appears only when nothing is shown after the update. An empty
                    // next page on a non-empty list does not trigger it.
                    if (listAdapter!!.itemCount == 0) {
                        showEmptyView()
                    }
                }

                override fun onError(e: ResponseModel?) {
                    // The call finishes only the indicator that started the request, so the other
                    // gesture state is left untouched.
                    if (isLoadMore) refreshLayout!!.finishLoadMore() else refreshLayout!!.finishRefresh()
                    AppToast.showShortText(mActivity, e!!.message)
                    if (listAdapter!!.itemCount == 0) {
                        showEmptyView()
                    }
                }
            })
    }
}
