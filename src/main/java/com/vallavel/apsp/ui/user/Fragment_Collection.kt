/*
 * Lists collection entries fetched from the server in pages and opens a tapped entry in
 * NewsWebActivity. The first load runs once when the fragment becomes visible: getData empties the
 * adapter and calls onCall(false), and the load-more gesture calls onCall(true). Both paths share
 * lastId, the paging cursor taken from each response, and dataBeanList, the list the adapter shows
 * and the click handler indexes into. Coming back from the opened screen with result code 1
 * reloads from the first page.
 */
package com.vallavel.apsp.ui.user

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.User_CollectionListAdapter
import com.vallavel.apsp.entity.MyCollectionModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseFragment
import com.vallavel.apsp.ui.news.NewsWebActivity
import com.luck.picture.lib.R
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class Fragment_Collection : BaseFragment() {

    private lateinit var recyclerView: RecyclerView
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: User_CollectionListAdapter? = null
    /**
     * Cursor from the latest response. It is sent back only when loading more, so the next page
     * continues from it.
     */
    private var lastId: Long = 0
    private var userId: Long = 0
    /**
     * Holds the same entries handed to the adapter, so a click position maps straight to an item
     * here. A first-page response replaces this reference with the server's list.
     */
    private var dataBeanList: MutableList<MyCollectionModel.ResultDataBean.ListsBean>? = ArrayList()
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Throws if the fragment gets null arguments. A missing "userId" key reads as 0.
        userId = args!!.getLong("userId")
    }

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.default_recyclerview
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = mContentView!!.findViewById(R.id.recyclerView)
        refreshLayout = mContentView!!.findViewById(com.vallavel.apsp.R.id.refreshLayout)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        adapter =
                User_CollectionListAdapter(
                        mActivity
                )
        recyclerView.adapter = adapter
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    override fun setListener() {
        // Pull-to-refresh is off, so load more is the only request a gesture can start.
        refreshLayout!!.setEnableRefresh(false)
        refreshLayout!!.setOnLoadMoreListener { onCall(true) }
        adapter!!.setOnItemClickListener { itemView, position ->
            val intent = Intent(
                    mActivity,
                    NewsWebActivity::class.java
                                                                                                     )
            // The position indexes dataBeanList, which stays in step with the adapter because
            // every response passes this list to setData.
            intent.putExtra("url", dataBeanList!![position].url)
            intent.putExtra("id", dataBeanList!![position].id)
            intent.putExtra(
                    "type",
                    dataBeanList!![position].collectionClass
                                   )
            // onActivityResult checks for request code 1 before it reloads.
            openActivity(intent, 1, itemView)
        }


    }


    override fun onVisibleToUser() {
        showData()
    }

    override fun onLazyLoadOnce() {

    }

    private fun showData() {
        // canInit gates the load so that becoming visible again does not fetch again. The flag is
        // cleared after the first call.
        if (canInit) {
            getData()
            canInit = false
        }
    }

    private fun onCall(isLoadMore: Boolean) {
        OkGo.post<MyCollectionModel>(
                ApiUrl.BASE_URL + ApiUrl.CollationList
                                    )
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<MyCollectionModel>() {
                    override fun onStart(request: Request<MyCollectionModel, out Request<Any, Request<*, *>>>?) {

                    }

                    override fun onResponse(model: MyCollectionModel?) {
                        removeAllPotView()
                        // A null model throws here before any list update.
                        lastId = model!!.resultData.lastId
                        if (!isLoadMore) {
                            refreshLayout!!.finishRefresh()
                            refreshLayout!!.setNoMoreData(false)
                            // The first page replaces the whole list. setNoMoreData(false) turns
                            // loading more back on after an earlier end was reached.
                            dataBeanList = model.resultData.lists
                            adapter!!.setData(dataBeanList)
                        } else {
                            dataBeanList!!.addAll(model.resultData.lists)
                            adapter!!.setData(dataBeanList)
                            // An empty page marks the end, so the footer stops offering further
                            // loads until a first-page reload resets it.
                            if (model.resultData.lists.size == 0) {
                                refreshLayout?.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout!!.finishLoadMore()
                            }
                        }
                        // The empty view appears only when nothing is listed after the merge, not
                        // just when this page was empty.
                        if (adapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(response: ResponseModel?) {
                        if (!isLoadMore) {
                            // Passing false ends the refresh or load-more in its failed state. The
                            // cursor and the list stay as they were, so the same page can be
                            // requested again.
                            refreshLayout!!.finishRefresh(false)
                        } else {
                            refreshLayout!!.finishLoadMore(false)
                        }
                        if (adapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }

    override fun getData() {
        // The adapter is emptied before the request. The list stays blank until the first page
        // arrives, or until onError shows the empty view.
        showUpdateView(false)
        if (adapter != null) {
            adapter!!.setData(ArrayList())
        }
        onCall(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code matches the one used for item clicks. Only result code 1 from that
        // screen triggers a full reload.
        if (requestCode == 1 && resultCode == 1) {
            getData()
        }
    }


}
