/*
 * Shows one moment with its replies and lets the user post a reply. initView reads the moment id
 * from the intent and adds a header view above the reply list. initData loads the moment into
 * data, fills the header, then loads the first reply page through onCall. Reply pages are keyed by
 * a server-returned lastId: a refresh sends 0 and replaces the list, while load-more sends the
 * stored lastId and appends. Tapping reply on a row sets replyGroupId and replyUserId, which
 * decide what send posts; cancel clears them, and a successful post sets result 100 and reloads
 * the first page.
 */
package com.vallavel.apsp.ui.moments

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Default_NineLayoutAdapter
import com.vallavel.apsp.control.Home_MomentAnswerAdapter
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.MomentCommunity
import com.vallavel.apsp.entity.MomentsModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.GlideTools
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.user.PersonalActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.jaeger.ninegridimageview.NineGridImageView
import com.lzy.okgo.OkGo
import com.lzy.okgo.request.base.Request
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

import de.hdodenhof.circleimageview.CircleImageView

class AnswerActivity : BaseActivity() {
    private var recyclerView: SwipeMenuRecyclerView? = null
    private lateinit var headView: View

    internal var loadingDialog: Dialog_Loading? = null

    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * Read from the "id" intent extra, defaulting to 0, and sent as the moment key by initData,
     * onCall and retryCommunityGroup.
     */
    private var momentId: Long = 0L

    /**
     * Null until the initData response arrives; the header avatar click and the send button do
     * nothing while it is null.
     */
    private var data: MomentsModel.ResultDataBean? = null
    /**
     * Holds the first page from a refresh and is handed to the adapter, so row clicks index it
     * with the adapter position.
     */
    private var dataList: MutableList<MomentCommunity.ResultDataBean.ListsBean>? = null

    private var momentAdapter: Home_MomentAnswerAdapter? = null

    internal var editAnswer: EditText? = null
    private var btnReply: Button? = null
    private var replyContent: LinearLayout? = null

    private var replyTo: TextView? = null

    private var cancel: Button? = null

    /**
     * Id of the comment being answered; any value above 0 routes send to retryCommunityChild, and
     * 0 means a top-level comment on the moment.
     */
    private var replyGroupId: Long = 0L

    /**
     * Author of the comment being answered, sent along with replyGroupId; only set and cleared
     * together with it.
     */
    private var replyUserId: Long = 0L
    /**
     * Paging cursor copied from every successful reply-list response; only load-more sends it
     * back.
     */
    private var lastId: Long = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_moments_answer
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("评论")
        momentId = intent.getLongExtra("id", 0)
        recyclerView = findViewById(com.luck.picture.lib.R.id.recyclerView)
        editAnswer = findViewById(R.id.editAnswer)
        btnReply = findViewById(R.id.btnReply)
        refreshLayout = findViewById(R.id.refreshLayout)
        replyTo = findViewById(R.id.replyTo)
        cancel = findViewById(R.id.cancel)
        replyContent = findViewById(R.id.replyContent)
        setupHeadView()
    }

    private fun setupHeadView() {
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        momentAdapter = Home_MomentAnswerAdapter()
        // Inflated with the list as parent but not attached, so addHeaderView can place it above
        // the rows.
        headView = LayoutInflater.from(this).inflate(R.layout.item_head_moment_content, recyclerView, false)
        headView.findViewById<ImageView>(R.id.headImage)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                // The avatar can be tapped before the moment has loaded, so the profile opens only
                // once data holds the author's userId.
                if (data != null) {
                    val intent = Intent(mActivity, PersonalActivity::class.java)
                    intent.putExtra("userId", data!!.userId)
                    startActivity(intent)
                }
            }
        })
        recyclerView!!.addHeaderView(headView)
        momentAdapter!!.bindToRecyclerView(recyclerView)
        momentAdapter!!.setEmptyView(R.layout.view_empty)
    }

    override fun setListener() {
        cancel!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                replyContent!!.visibility = View.GONE
                // Zeroing both ids makes the next send a top-level comment again.
                replyGroupId = 0
                replyUserId = 0
                replyTo!!.text = ""
            }
        })
        // Positions are offset by one because of the header view
        momentAdapter!!.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
                // Avatar taps go to the author's profile; any other child view is checked by id,
                // and views that are neither reply nor look are ignored.
                if (view is CircleImageView) {
                    val intent = Intent(mActivity, PersonalActivity::class.java)
                    intent.putExtra("userId", dataList!![position - 1].userId)
                    startActivity(intent)
                } else {
                    if (view.id == R.id.reply) {
                        // For example, tapping reply on the row at adapter position 3 reads
                        // dataList[2], shows its nickname in the reply bar and stores its id and
                        // userId for the next send.
                        replyContent!!.visibility = View.VISIBLE
                        replyTo!!.text = "回复：" + dataList!![position - 1].nickName
                        replyGroupId = dataList!![position - 1].id
                        replyUserId = dataList!![position - 1].userId
                        editAnswer!!.requestFocus()
                        showKeyboard(editAnswer!!)
                    } else if (view.id == R.id.look) {
                        val intent = Intent(mActivity, AnswerSecondActivity::class.java)
                        intent.putExtra("groupId", dataList!![position - 1].id)
                        // When the comment is the current user's own, only a placeholder name is
                        // passed and no userId extra is added.
                        if (UserCenter.getInstance().isMe(dataList!![position - 1].userId)) {
                            intent.putExtra("userName", "未选择")
                        } else {
                            intent.putExtra("userId", dataList!![position - 1].userId)
                            intent.putExtra("userName", dataList!![position - 1].nickName)
                        }
                        openActivity(intent, view)
                    }
                }
            }
        })

        refreshLayout!!.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) {
                // A pull-to-refresh restarts paging from lastId 0.
                onCall(false)
            }

        })
        refreshLayout!!.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(it: RefreshLayout) {
                // Load-more continues from the lastId of the last response.
                onCall(true)
            }

        })
        editAnswer!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionID: Int, event: KeyEvent?): Boolean {
                // The send key on the keyboard triggers the same path as tapping the reply button.
                if (actionID == EditorInfo.IME_ACTION_SEND) {
                    btnReply!!.callOnClick()
                }
                // Returning true consumes every editor action, not only send.
                return true
            }
        })
        btnReply!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (data != null) {
                    // A new loading dialog is created on each tap and shared with the request
                    // callbacks, which report failure or completion on it.
                    loadingDialog = Dialog_Loading(mActivity)
                    loadingDialog!!.show()
                    // Only an empty field is refused; text made only of spaces passes this check
                    // and is sent.
                    if (TextUtils.isEmpty(editAnswer!!.text.toString())) {
                        loadingDialog!!.onFail("请输入回复内容", 1500)
                        return
                    }
                    loadingDialog!!.onLoading("正在回复")

                    // Reply to a selected comment, otherwise comment on the moment itself
                    if (replyGroupId > 0) {
                        retryCommunityChild()
                    } else {
                        retryCommunityGroup()
                    }
                }
            }
        })
    }

    private fun retryCommunityChild() {
        // Content is read when the request is built, so clearing the field in onResponse does not
        // change what was sent.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.RetryCommunityChild)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("groupId", replyGroupId)
                .params("userId", replyUserId)
                .params("content", editAnswer!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onStart(request: Request<DefaultRequest, out Request<Any, Request<*, *>>>?) {

                    }

                    override fun onError(e: ResponseModel?) {
                        loadingDialog!!.onFail(e!!.message, 1500)
                    }

                    override fun onResponse(t: DefaultRequest?) {
                        // replyGroupId and replyUserId are not reset here, so later sends keep
                        // answering the same comment until cancel is tapped.
                        editAnswer!!.setText("")
                        loadingDialog!!.onComplete("回复成功", 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                editAnswer!!.setText("")
                                // After the success message has shown for 1500 ms, the reply list
                                // is reloaded from the first page.
                                onCall(false)
                            }
                        })
                        // Result code 100 tells the calling screen a reply was posted; it is set
                        // on each success.
                        setResult(100)
                    }
                })
    }

    private fun retryCommunityGroup() {
        // Top-level comment: only the moment id and the text are sent, with no group or user
        // target.
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.RetryCommunityGroup)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("communityId", momentId)
                .params("content", editAnswer!!.text.toString())
                .execute(object : JsonCallback<DefaultRequest>() {
                    override fun onStart(request: Request<DefaultRequest, out Request<Any, Request<*, *>>>?) {

                    }

                    override fun onError(e: ResponseModel?) {
                        loadingDialog!!.onFail(e!!.message, 1500)
                    }

                    override fun onResponse(t: DefaultRequest?) {
                        editAnswer!!.setText("")
                        loadingDialog!!.onComplete("回复成功", 1500, object : Dialog_Loading.OnFinish {
                            override fun onFinish() {
                                editAnswer!!.setText("")
                                onCall(false)
                            }
                        })
                        setResult(100)
                    }
                })
    }

    override fun initData() {
        OkGo.post<MomentsModel>(ApiUrl.BASE_URL + ApiUrl.GetCommunity)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("id", momentId)
                .execute(object : JsonCallback<MomentsModel>() {
                    override fun onStart(request: Request<MomentsModel, out Request<Any, Request<*, *>>>?) {

                    }

                    // The first reply page is requested when this moment request finishes, so both
                    // lists load in order.
                    override fun onFinish() {
                        onCall(false)
                    }

                    override fun onError(e: ResponseModel?) {
                        AppToast.showShortText(mActivity, e!!.message)
                    }

                    override fun onResponse(t: MomentsModel?) {
                        // data must be set before setData, which reads every header field from it.
                        data = t!!.resultData
                        setData(headView)
                    }

                })
    }

    private fun setData(view: View) {
        // The avatar URL joins ApiUrl.BASE with picPath, not the BASE_URL used for API calls;
        // R.drawable.pic_head is passed to the Glide options built by GlideTools.
        Glide.with(mActivity).load(ApiUrl.BASE + data!!.picPath).thumbnail(0.85f).apply(GlideTools.initOptionsWithCenterCrop(R.drawable.pic_head)).into(view.findViewById<ImageView>(R.id.headImage))
        view.findViewById<TextView>(R.id.name).text = data!!.nickName
        val contentView = view.findViewById<TextView>(R.id.content)
        contentView.text = data!!.content
        val commentView = view.findViewById<TextView>(R.id.answer)
        commentView.text = data!!.replyNum.toString()
        view.findViewById<TextView>(R.id.time).text = data!!.createTime

        // A fresh grid adapter is set on each call before the picture paths are given to the grid.
        view.findViewById<NineGridImageView<String>>(R.id.nineGrid)?.setAdapter(Default_NineLayoutAdapter())
        view.findViewById<NineGridImageView<String>>(R.id.nineGrid)?.setImagesData(data!!.picPaths)
    }

    internal fun onCall(isLoadMore: Boolean) {
        OkGo.post<MomentCommunity>(ApiUrl.BASE_URL + ApiUrl.GroupReplyList)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("communityId", momentId)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<MomentCommunity>() {
                    override fun onStart(request: Request<MomentCommunity, out Request<Any, Request<*, *>>>?) {

                    }

                    override fun onError(e: ResponseModel?) {
                        if (!isLoadMore) {
                            refreshLayout!!.finishRefresh(false)
                        } else {
                            refreshLayout!!.finishLoadMore(false)
                        }
                    }

                    override fun onResponse(t: MomentCommunity?) {
                        removeAllPotView()
                        // Updated on both refresh and load-more, so the next load-more continues
                        // after the page just received.
                        lastId = t!!.resultData.lastId
                        if (!isLoadMore) {
                            refreshLayout!!.finishRefresh()
                            // A refresh clears any earlier no-more-data state so load-more works
                            // again.
                            refreshLayout!!.setNoMoreData(false)
                            dataList = t.resultData.lists
                            momentAdapter!!.setNewData(dataList)
                        } else {
                            // dataList is the adapter's own list: addData alone appends the page.
                            momentAdapter!!.addData(t.resultData.lists)
                            // An empty page marks the end of the list and stops further load-more
                            // requests until the next refresh.
                            if (t.resultData.lists.size == 0) {
                                refreshLayout?.finishLoadMoreWithNoMoreData()
                            } else {
                                refreshLayout!!.finishLoadMore()
                            }
                        }
                    }
                })
    }

}
