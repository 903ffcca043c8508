/*
 * Shows a paged list of questions for the userId passed in the arguments, fetched with an
 * authorized POST. The first page loads once when the fragment first becomes visible, and later
 * pages are appended when the user pulls up, with the lastId from each response used as the cursor
 * for the next request. questionList holds the same rows the adapter shows, so an item click can
 * look up the question id by position and open its answer screen. A result code of 1 from that
 * screen reloads from the first page.
 */
package com.vallavel.apsp.ui.user

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.control.User_MyQuestionListAdapter
import com.vallavel.apsp.entity.MyQuestionModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.ui.apps.consultation.QuestionAnswerActivity
import com.vallavel.apsp.ui.base.BaseFragment
import com.luck.picture.lib.R
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class Fragment_Question:BaseFragment(){
    private var userId: Long = 0L
    /**
     * Paging cursor from the server; it is sent only with load-more requests, while a first-page
     * request always sends 0.
     */
    private var lastId: Long = 0L
    /**
     * After a first-page response this becomes the response's own list, and load-more appends to
     * it, so it and the adapter data grow together.
     */
    private var questionList: MutableList<MyQuestionModel.ResultDataBean.ListsBean>?=ArrayList()
    private var recyclerView:RecyclerView?=null
    private var plistAdapter: User_MyQuestionListAdapter?=null
    private var refreshLayout:SmartRefreshLayout?=null
    override fun setArguments(args: Bundle?) {
        super.setArguments(args)
        // Throws if the fragment is given null arguments; a missing "userId" key leaves the id at
        // 0.
        userId = args!!.getLong("userId")
    }
    override fun processLogic(savedInstanceState: Bundle?) {

    }

    override fun setListener() {
        // initView must have run before this, since refreshLayout and plistAdapter are
        // dereferenced here. Pull-to-refresh is off, so a full reload happens only through
        // getData.
        refreshLayout!!.setEnableRefresh(false)
        refreshLayout!!.setOnLoadMoreListener {
            onCall(true)
        }
        plistAdapter!!.setOnItemClickListener{ itemView, position ->
            val gotoIntent = Intent(mActivity!!, QuestionAnswerActivity::class.java)
            // position indexes questionList, which relies on it holding the same rows as the
            // adapter.
            gotoIntent.putExtra("questionId",questionList!![position].id)
            // Request code 1 is matched in onActivityResult to decide whether to reload.
            startActivityForResult(gotoIntent, 1, Animation_Tools.scaleUpAnimation(itemView).toBundle())
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        recyclerView = mContentView!!.findViewById(R.id.recyclerView)
        refreshLayout = mContentView!!.findViewById(R.id.refreshLayout)
        plistAdapter = User_MyQuestionListAdapter(mActivity!!)
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity!!)
        recyclerView!!.adapter = plistAdapter
    }

    override fun onVisibleToUser() {
        showData()
    }

    override fun onLazyLoadOnce() {

    }
    private fun showData() {
        // canInit comes from the base class; the first-page load runs only while it is true and it
        // is then cleared, so later visibility changes do not refetch.
        if (canInit) {
            getData()
            canInit = false
        }
    }

    private fun onCall(isLoadMore:Boolean) {
        OkGo.post<MyQuestionModel>(ApiUrl.BASE_URL + ApiUrl.MyQuestionList)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("userId",userId)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<MyQuestionModel>(){
                    override fun onResponse(t: MyQuestionModel?) {
                        removeAllPotView()
                        // The cursor is updated on every success, including a first-page load, so
                        // the next load-more continues after this page.
                        lastId = t!!.resultData.lastId
                        if (!isLoadMore) {
                            refreshLayout!!.finishRefresh()
                            refreshLayout!!.setNoMoreData(false)
                            questionList = t.resultData.lists
                            plistAdapter!!.setDataList(questionList!!)
                        } else {
                            questionList!!.addAll(t.resultData.lists)
                            plistAdapter!!.setDataList(questionList!!)
                            // An empty page means the list is exhausted, which stops further
                            // load-more gestures; a later first-page load clears that state again.
                            if (t.resultData.lists.isEmpty()) {
                                refreshLayout?.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout!!.finishLoadMore()
                            }
                        }
                        if (plistAdapter!!.itemCount == 0) {
                            // Passing onClickView lets the user retry from the empty view, which
                            // calls getData.
                            showEmptyView(onClickView)
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // Finishing with false marks the gesture as failed; the empty view shown
                        // on error has no retry handler, unlike the one shown on success.
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore(false)
                        } else {
                            refreshLayout!!.finishRefresh(false)
                        }
                        if (plistAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onStart(request: Request<MyQuestionModel, out Request<*, *>>?) {

                    }
                })
    }
    override fun getData() {
        showUpdateView(false)
        // Clearing the adapter first means that if the request fails, the item count is 0 and the
        // error empty view replaces stale rows.
        plistAdapter?.setDataList(mutableListOf())
        onCall(false)
    }

    var onClickView = object :OnClickView{
        override fun onClick() {
            getData()
        }

    }

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.default_recyclerview
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads only when the answer screen opened from an item click returns result code 1.
        if (requestCode == 1 && resultCode == 1) {
            getData()
        }
    }
}
