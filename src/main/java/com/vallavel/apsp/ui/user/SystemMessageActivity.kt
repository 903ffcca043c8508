/*
 * Shows a paged list of messages from the server in a pull-to-refresh list and clears the app's
 * new-message flag on opening. Refresh and the empty-view retry go through initData, which posts
 * with lastId 0 and replaces the list. Load-more posts the stored cursor and appends to the list.
 * After each successful response the adapter is given the whole accumulated list, and tapping a
 * row passes the matching message to JPushHelper.
 */
package com.vallavel.apsp.ui.user

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.vallavel.apsp.Apsp
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.User_MsgAlertListAdapter
import com.vallavel.apsp.entity.MessageModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.service.jpush.JPushHelper
import com.vallavel.apsp.ui.base.BaseActivity
import com.luck.picture.lib.R
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class SystemMessageActivity:BaseActivity() {

    private var recyclerView: RecyclerView?=null
    private var refreshLayout: SmartRefreshLayout?=null
    // Paging cursor returned by the server, sent back when loading more
    private var lastId:Long = 0L
    private var msgAlertListAdapter: User_MsgAlertListAdapter?=null
    /**
     * The row click looks up messages here by position, so this must be the same list last given
     * to the adapter.
     */
    private var messageModel:MutableList<MessageModel.ResultDataBean.ListsBean>?=ArrayList()

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_default_recyclerview
    }
    override fun needFindView(): Boolean {
        return true
    }
    override fun initView(savedInstanceState: Bundle?) {
        title("消息中心")
        Apsp.setHasNewMsg(false)
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout)
        msgAlertListAdapter = User_MsgAlertListAdapter()
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = msgAlertListAdapter
    }
    override fun setListener() {
        refreshLayout!!.setOnRefreshListener {
            initData()
        }
        refreshLayout!!.setOnLoadMoreListener { onCall(true) }
        msgAlertListAdapter!!.setOnItemClickListener(object :OnItemClickListener{
            override fun onItemClick(view: View?, pos: Int) {
                // pos matches the index in messageModel because the adapter is always given this
                // same list.
                JPushHelper.get().analysisMsg(mActivity, messageModel!![pos])
            }
        })
    }
    /**
     * isLoadMore picks the cursor: false sends 0 to fetch the first page, true sends lastId from
     * the previous response. The request is tagged with this activity.
     */
    private fun onCall(isLoadMore: Boolean) {
        OkGo.post<MessageModel>(ApiUrl.BASE_URL+ApiUrl.Message)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("lastId",if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<MessageModel>() {
                    override fun onStart(request: Request<MessageModel, out Request<Any, Request<*, *>>>?) {

                    }

                    override fun onResponse(t: MessageModel?) {
                        removeAllPotView()
                        // Overwritten on every success, refresh included, so the next load-more
                        // continues after the page just received.
                        lastId = t!!.resultData.lastId
                        if (!isLoadMore){
                            refreshLayout!!.finishRefresh()
                            // Re-enables load-more in case an earlier load-more reached the end.
                            refreshLayout!!.setNoMoreData(false)
                            // Load-more appends to this same list, which starts empty when no
                            // refresh has succeeded yet.
                            messageModel=t.resultData.lists
                            msgAlertListAdapter!!.setDataList(messageModel!!)
                        }else{
                            messageModel!!.addAll(t.resultData.lists)
                            msgAlertListAdapter!!.setDataList(messageModel!!)
                            // A page with 0 items marks the end, which blocks further load-more
                            // until a refresh resets it.
                            if (t.resultData.lists.size==0){
                                refreshLayout?.finishLoadMoreWithNoMoreData()
                            }else{
                                refreshLayout!!.finishLoadMore()
                            }
                        }
                        // The empty view gets onClickView, so tapping it retries from the first
                        // page.
                        if (msgAlertListAdapter!!.itemCount==0){
                            showEmptyView(onClickView)
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // The empty view appears only when no rows are shown, so a failed
                        // load-more keeps the existing rows.
                        if (msgAlertListAdapter!!.itemCount==0){
                            showEmptyView()
                        }
                        if (!isLoadMore)
                            // Passing false ends the spinner and marks the attempt as failed.
                            refreshLayout!!.finishRefresh(false)
                        else
                            refreshLayout!!.finishLoadMore(false)
                    }
                })
    }
    override fun initData() {
        showUpdateView(false)
        onCall(false)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with result code 1 reloads the list from the first page.
        if (requestCode == 1 && resultCode == 1){

            initData()
        }
    }

    /**
     * Retry handler for the empty view shown after a successful but empty load.
     */
    var onClickView:OnClickView = object :OnClickView{
        override fun onClick() {
            initData()
        }
    }

}
