/*
 * Shows the second-level replies under one moment and lets the user post a reply to the moment's
 * author or to one of the reply authors. initView reads groupId, userId and userName from the
 * launching intent and makes that user the default reply target. setListener wires the cancel
 * button, item taps, pull-to-refresh, load-more and the send button, and initData loads the first
 * page. onCall fetches pages using the lastId cursor, and onAddReplyCall posts the typed text to
 * the current replyId and then reloads page one. replyId and replyName are changed by taps and
 * read when posting, and dataList is replaced on refresh and appended to on load-more.
 */
package com.vallavel.apsp.ui.moments

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.callback.OnItemClickListener
import com.vallavel.apsp.control.Home_MomentReplyAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.MomentReplyModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.user.PersonalActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import de.hdodenhof.circleimageview.CircleImageView

/**
 * 二级回复页面
 */
class AnswerSecondActivity : BaseActivity() {
    /**
     * Starts as an empty list, so a load-more before any successful refresh appends to it. The
     * adapter is given this same reference after each update.
     */
    private var dataList: MutableList<MomentReplyModel.ResultDataBean.ListsBean>? = ArrayList()
    private lateinit var momentAdapter: Home_MomentReplyAdapter
    private lateinit var recyclerView: RecyclerView
    private lateinit var refreshLayout: SmartRefreshLayout
    /**
     * Paging cursor taken from every page response. Only load-more sends it; a refresh always
     * sends 0.
     */
    private var lastId: Long = 0
    private var groupId: Long = 0//消息编号，动态id
    private var userId: Long = 0//站内用户ID
    private var userName: String = ""
    private var editAnswer: EditText? = null
    private lateinit var btnReply: Button//发送回复
    private var loadingDialog: Dialog_Loading? = null
    /**
     * Sent as the "userId" parameter when posting. Item taps change it, and cancel sets it back to
     * userId.
     */
    private var replyId: Long = 0//回复人id，默认动态的创建者id
    private var replyName: String = ""
    private lateinit var replyTo: TextView
    private lateinit var cancel: Button
    override fun getLayoutId(): Int = R.layout.activity_moments_answersecond



    override fun initView(savedInstanceState: Bundle?) {
        title("回复")
        groupId = intent.getLongExtra("groupId", 0)
        userId = intent.getLongExtra("userId", 0)
        userName = intent.getStringExtra("userName")
        // The moment's author is the default target. replyName is not reassigned anywhere else
        // below, so it always equals userName.
        replyName = userName
        replyId = userId
        recyclerView = findViewById(com.luck.picture.lib.R.id.recyclerView)
        editAnswer = findViewById(R.id.editAnswer)
        btnReply = findViewById(R.id.btnReply)
        refreshLayout = findViewById(R.id.refreshLayout)
        replyTo = findViewById(R.id.replyTo)

        //站内边是非自己
        if (UserCenter.getInstance().isMe(userId) || userId <= 0)
            editAnswer!!.isEnabled = false

        //默认发表动态的创建id
        replyTo.text = "回复：$replyName"
        cancel = findViewById(R.id.cancel)

        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.isSmoothScrollbarEnabled = true
        linearLayoutManager.isAutoMeasureEnabled = true
        recyclerView.setHasFixedSize(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = linearLayoutManager
        momentAdapter = Home_MomentReplyAdapter()
        recyclerView.adapter = momentAdapter
    }

    override fun setListener() {
        cancel.setOnClickListener(object : NoDoubleClickListener() {
            // Resets the target to the moment's author but leaves the input's enabled state
            // unchanged. Because replyName equals userName, both branches show the same label.
            override fun onOnceClick(v: View?) {
                //回复自己
                replyId = userId
                //站内边是非自己
                if (!UserCenter.getInstance().isMe(replyId) && replyId > 0) {
                    replyTo.text = "回复：$userName"
                } else {
                    replyTo.text = "回复：$replyName"
                }
            }
        })

        momentAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {
                // A tap on an avatar opens that reply author's profile and skips the reply
                // handling below.
                if (view is CircleImageView) {
                    val intent = Intent(mActivity, PersonalActivity::class.java)
                    intent.putExtra("userId", dataList!![position].userId)
                    startActivity(intent)
                    return
                }
                // The target becomes the tapped item's author unless that author is the current
                // user or has an id of 0 or less. In that case it falls back to userId; for
                // example, an item with userId 0 gives replyId = userId.
                if (view.id == R.id.reply) {
                    replyId = dataList!![position].userId
                    //站内边是非自己
                    if (UserCenter.getInstance().isMe(replyId) || replyId <= 0) {
                        replyId = userId
                        replyTo.text = "回复：$replyName"
                    } else {
                        replyTo.text = "回复：" + dataList!![position].nickName
                        editAnswer!!.isEnabled = true
                    }
                    editAnswer!!.requestFocus()
                    showKeyboard(editAnswer!!)
                }
            }
        })

        // Reloads page one by calling onCall(false), which resets lastId to 0 on the request.
        refreshLayout.setOnRefreshListener {
            showUpdateView(false)
            onCall(false)
        }
        refreshLayout.setOnLoadMoreListener {
            onCall(true)
        }

        // The Send key is routed to btnReply. The lambda returns true for every action, so all
        // editor actions are consumed here.
        editAnswer!!.setOnEditorActionListener { tv, actionId, event ->
            when (actionId) {
                EditorInfo.IME_ACTION_SEND -> btnReply.callOnClick()
            }
            true
        }

        btnReply.setOnClickListener {
            // A new loading dialog is created on every press, and it is shown before the empty
            // check so that the check can report its failure through the dialog.
            loadingDialog = Dialog_Loading(mActivity)
            loadingDialog!!.show()

            if (TextUtils.isEmpty(editAnswer!!.text.toString())) {
                loadingDialog!!.onFail("请输入回复内容", 1500)
                return@setOnClickListener
            }

            loadingDialog!!.onLoading("正在回复")
            onAddReplyCall()
        }
    }

    //二级回复回复一级
    private fun onAddReplyCall() {
        // Posts groupId, the current replyId and the typed text, with the bearer token as the
        // Authorization header.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.RetryCommunityChild)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("groupId", groupId)
                .params("userId", replyId)
                .params("content", editAnswer!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onStart(request: Request<DefaultRequest, out Request<Any, Request<*, *>>>?) {

                    }
                    override fun onResponse(response: DefaultRequest?) {
                        // The field is cleared at once and again when the dialog finishes. The
                        // list reloads only after the 1500 ms success dialog ends, but
                        // setResult(100) runs immediately.
                        editAnswer!!.setText("")
                        loadingDialog!!.onComplete("回复成功", 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                editAnswer!!.setText("")
                                onCall(false)
                            }
                        })
                        setResult(100)
                    }


                    override fun onError(e: ResponseModel?) {
                        // Assumes the error model is non-null and shows its message for 1500 ms.
                        loadingDialog!!.onFail(e!!.message, 1500)
                    }

                })
    }

    override fun initData() {
        onCall(false)
    }

    /**
     * isLoadMore chooses between the stored lastId and 0, and decides below whether the response
     * replaces or extends dataList.
     */
    fun onCall(isLoadMore: Boolean) {
        OkGo.post<MomentReplyModel>(ApiUrl.BASE_URL + ApiUrl.ChildReplyList)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("groupId", groupId)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<MomentReplyModel>() {
                    override fun onStart(request: Request<MomentReplyModel, out Request<Any, Request<*, *>>>?) {

                    }
                    override fun onResponse(response: MomentReplyModel?) {
                        removeAllPotView()
                        // The cursor is updated on both refresh and load-more responses.
                        lastId = response!!.resultData.lastId
                        if (!isLoadMore) {
                            refreshLayout.finishRefresh()
                            // Clears any earlier "no more data" state so that load-more works
                            // again after a refresh.
                            refreshLayout.setNoMoreData(false)
                            dataList = response.resultData.lists
                            momentAdapter.setDataBeanList(dataList)
                        } else {
                            // Load-more appends to the list set by the last refresh, or to the
                            // empty starting list when no refresh has succeeded.
                            dataList!!.addAll(response.resultData.lists)
                            momentAdapter.setDataBeanList(dataList)
                            // An empty page stops further load-more until the next refresh resets
                            // it.
                            if (response.resultData.lists.size == 0) {
                                refreshLayout.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout.finishLoadMore()
                            }
                        }
                        // The empty view is shown only when the adapter holds no items after the
                        // update.
                        if (momentAdapter.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // On failure the current list stays as it is. finishRefresh(false) and
                        // finishLoadMore(false) report the failed attempt to the refresh layout.
                        if (momentAdapter.itemCount == 0) {
                            showEmptyView()
                        }
                        if (!isLoadMore) {
                            refreshLayout.finishRefresh(false)
                        } else {
                            refreshLayout.finishLoadMore(false)
                        }
                    }

                })
    }

    override fun needFindView(): Boolean = true

    private val onViewClick = object : OnClickView {
        override fun onClick() {
            // autoRefresh starts the refresh animation and fires the refresh listener set in
            // setListener, which leads to onCall(false).
            refreshLayout.autoRefresh()
        }
    }
}
