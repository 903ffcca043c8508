/*
 * Pages through a user's community posts using two cursors: firstId marks the newest post seen and
 * lastId the older end. onCall(false) fetches posts newer than firstId and puts them at the top,
 * and onCall(true) fetches older ones past lastId and adds them at the bottom. The first fetch
 * runs once when the fragment becomes visible. Later fetches of newer posts come from the
 * onClickView callback or from returning from AnswerActivity with result code 100.
 */
package com.vallavel.apsp.ui.user

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.control.User_MyMomentsListAdapter
import com.vallavel.apsp.entity.MomentsListModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseFragment
import com.vallavel.apsp.ui.moments.AnswerActivity
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class Fragment_Moments : BaseFragment() {

    /**
     * Sent with every request. It is read from arguments, which must not be null.
     */
    private var userId: Long = 0

    private lateinit var recyclerView: RecyclerView

    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * 0 until the first non-empty refresh, and after that the id of the first post in that
     * response.
     */
    private var firstId: Long = 0
    private var lastId: Long = 0
    private var adapter: User_MyMomentsListAdapter? = null

    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        userId = args!!.getLong("userId")
    }

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.default_recyclerview
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = mContentView!!.findViewById(R.id.recyclerView)
        refreshLayout = mContentView!!.findViewById(com.vallavel.apsp.R.id.refreshLayout)
        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = User_MyMomentsListAdapter()
        recyclerView.adapter = adapter
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    override fun setListener() {
        // The refresh gesture is off, so newer posts arrive only through getData.
        refreshLayout!!.setEnableRefresh(false)
        refreshLayout!!.setOnLoadMoreListener { onCall(true) }
        adapter!!.setOnItemClickListener { _, itemView, position ->
            val intent =
                Intent(mActivity, AnswerActivity::class.java)
            // The id comes from the adapter's own data, so the position is valid whether posts
            // were added at the top or the bottom.
            intent.putExtra("id", this@Fragment_Moments.adapter!!.data[position].id)
            openActivity(intent, 1, itemView)
        }
    }

    override fun onVisibleToUser() {
        showData()
    }

    override fun onLazyLoadOnce() {

    }

    private fun showData() {
        if (canInit) {
            getData()
            canInit = false
        }
    }

    // A refresh asks for items newer than firstId, loading more asks for items older than lastId
    private fun onCall(isLoadMore: Boolean) {
        Okgo.post<MomentsListModel>(ApiUrl.CommunityList)
                .tag(this)
                .params("userId", userId)
            .params("firstId", if (isLoadMore) 0L else firstId)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<MomentsListModel>() {
                    override fun onResponse(model: MomentsListModel?) {
                        removeAllPotView()
                        if (!isLoadMore) {
                            refreshLayout!!.finishRefresh()
                            if (model!!.resultData.lists.size > 0) {
                                firstId = model.resultData.lists[0].id
                                // A refresh must not move the older-end cursor once it is set, so
                                // lastId is taken from the response only while it is 0 or below.
                                // Example: a first load returns ids 120 to 101 with lastId 101,
                                // which gives firstId 120 and lastId 101. A later refresh
                                // returning 125 to 121 sets firstId to 125 and leaves lastId at
                                // 101.
                                if (lastId <= 0) {
                                    lastId = model.resultData.lastId
                                }
                                // Inserted at index 0 so newer posts sit above those already
                                // shown. An empty refresh leaves the list and both cursors
                                // unchanged.
                                adapter!!.addData(0, model.resultData.lists)
                            }
                        } else {
                            // An empty older page marks the end and leaves lastId as it was.
                            if (model!!.resultData.lists.size == 0) {
                                refreshLayout?.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout!!.finishLoadMore()
                                lastId = model.resultData.lastId
                                adapter!!.addData(model.resultData.lists)
                            }
                        }
                        if (adapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(response: ResponseModel?) {
                        if (!isLoadMore) {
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
        // This never empties the adapter. It only adds posts newer than firstId.
        onCall(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After the screen opened with request code 1, result code 100 fetches newer posts.
        if (requestCode == 1 && resultCode == 100) {
            getData()
        }
    }

    /**
     * Lets other code start the same newer-posts fetch as getData.
     */
    var onClickView: OnClickView =
        OnClickView { getData() }
}
