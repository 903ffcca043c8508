/*
 * Shows a paged history of harvest records for one block, loaded from ApiUrl.CropHarvestList.
 * initView reads the block and owner from the intent and attaches an empty adapter. setListener
 * sends pull-to-refresh through initData and load-more through onCall(true). Each reply either
 * replaces or extends the list, and lastId carries the paging cursor from one call to the next.
 * The listeners and callbacks use refreshLayout and listAdapter with !!, so initView must have run
 * before they fire.
 */
package com.vallavel.apsp.ui.apps.breed.crop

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

/**
 * 收获历史记录
 */
class CropHarvestListActivity : BaseActivity() {
    /**
     * When true, the list belongs to the account passed in as mainUserId and mainType is sent as
     * 1; otherwise the signed-in user's id is sent with mainType 0.
     */
    private var isChilds: Boolean = false
    private var mainType: Int = 0
    private var blockId: Long = 0
    private var mainUserId: Long = 0
    /**
     * Paging cursor from the latest reply; only a load-more sends it, while a refresh always sends
     * 0.
     */
    private var lastId: Long = 0
    private var listAdapter: Block_QibuListAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null

    override fun initView(savedInstanceState: Bundle?) {
        title("收获历史记录")
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            val userId = UserCenter.getInstance().userId
            mainUserId = userId
            mainType = 0
        }
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        refreshLayout = findViewById<SmartRefreshLayout>(com.vallavel.apsp.R.id.refreshLayout)
        // The list starts empty and gets rows only from onCall replies.
        listAdapter = Block_QibuListAdapter(ArrayList())
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = listAdapter
    }

    override fun setListener() {
        refreshLayout!!.setOnLoadMoreListener {
            onCall(true)
        }
        // A refresh goes through initData, so it restarts from the first page with lastId 0.
        refreshLayout!!.setOnRefreshListener {
            initData()
        }
    }

    override fun initData() {
        onCall(false)
    }

    private fun onCall(isLoadMore: Boolean) {
        // The request names the owner, the owner type and the block; tag(this) links the request
        // to this activity.
        Okgo.post<QibuListModel>(
            ApiUrl.CropHarvestList,
            mainUserId,
            mainType,
            blockId
        )
            .tag(this)
            .params("lastId", if (isLoadMore) lastId else 0L)
            .execute(object : JsonCallback<QibuListModel>() {
                override fun onResponse(t: QibuListModel?) {
                    removeAllPotView()
                    // The cursor changes only when the server returns a positive lastId. If the
                    // cursor is 35 and a reply carries 0, the next load-more sends 35 again.
                    if (t!!.resultData.lastId > 0) {
                        lastId = t.resultData.lastId
                    }
                    // A load-more appends the page to the current rows; a refresh replaces the
                    // whole list.
                    if (isLoadMore) {
                        refreshLayout!!.finishLoadMore()
                        listAdapter!!.addData(t.resultData.lists)
                    } else {
                        refreshLayout!!.finishRefresh()
                        listAdapter!!.setNewData(t.resultData.lists)
                    }
                    // The check runs on the adapter's total after merging, so an empty load-more
                    // page on a non-empty list leaves the rows visible.
                    if (listAdapter!!.itemCount == 0) {
                        showEmptyView()
                    }
                }

                // The indicator this call opened is closed first so it stops spinning, then the
                // server message is shown.
                override fun onError(e: ResponseModel?) {
                    if (isLoadMore) {
                        refreshLayout!!.finishLoadMore()
                    } else {
                        refreshLayout!!.finishRefresh()
                    }
                    AppToast.showShortText(mActivity, e!!.message)
                    if (listAdapter!!.itemCount == 0) {
                        showEmptyView()
                    }
                }

            })
    }

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_default_recyclerview
    }

    override fun needFindView(): Boolean {
        return true
    }

}
