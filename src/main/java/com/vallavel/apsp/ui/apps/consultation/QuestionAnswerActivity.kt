/*
 * Shows one question above a scrolling list of its replies and lets the user post a new reply. The
 * question and user ids come from the launching intent; initData fetches the question into the
 * list header, and that request's onFinish then loads the first page of replies. Pull-to-refresh
 * repeats the same chain, while load-more asks for the next page with the lastId cursor. Sending a
 * reply posts the text, then clears the input and reloads everything once the loading dialog
 * completes.
 */
package com.vallavel.apsp.ui.apps.consultation

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.TextInputEditText
import android.support.v7.widget.LinearLayoutManager
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.control.Apps_QuestionAnswerAdapter
import com.vallavel.apsp.control.Default_NineLayoutAdapter
import com.vallavel.apsp.entity.QuestionModel
import com.vallavel.apsp.entity.QuestionReplyModel
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.AppToast
import com.vallavel.apsp.tools.GlideTools
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.user.PersonalActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.jaeger.ninegridimageview.NineGridImageView
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView

import de.hdodenhof.circleimageview.CircleImageView

class QuestionAnswerActivity : BaseActivity() {
    private lateinit var headView: View
    /**
     * Holds the replies shown by the adapter: a refresh replaces the reference with the server's
     * list, and load-more appends to it.
     */
    private var dataModel: MutableList<QuestionReplyModel.ResultDataBean.ListsBean>? = ArrayList()
    /**
     * Defaults to 0 when the intent has no "questionId" extra, and that 0 is then sent to every
     * request.
     */
    private var questionId = 0L
    /**
     * Taken from the intent, not from the fetched question; only the header avatar click uses it.
     */
    private var userId = 0L
    private var questionBean: QuestionModel.ResultDataBean? = null
    private var recyclerView: SwipeMenuRecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var answerAdapter: Apps_QuestionAnswerAdapter? = null
    /**
     * Paging cursor overwritten by every successful reply-list response; it is sent only for
     * load-more, and a first page always sends 0.
     */
    private var lastId = 0L


    override fun initView(savedInstanceState: Bundle?) {
        title("回复")
        questionId = intent.getLongExtra("questionId", 0)
        userId = intent.getLongExtra("userId", 0)
        // The list id is resolved through the picture library's R class, so the layout must
        // declare the view under that same id.
        recyclerView = findViewById(com.luck.picture.lib.R.id.recyclerView)
        // These views are fields declared at the end of the class; setListener and the network
        // callbacks dereference them with !!.
        editAnswer = findViewById(R.id.editAnswer)
        btnReply = findViewById(R.id.btnReply)
        refreshLayout = findViewById(R.id.refreshLayout)

        setupHeadView()
    }

    /**
     * The header makes the question content scroll with the replies, and it shifts every reply
     * position by one, which the item click handler corrects for.
     */
    private fun setupHeadView() {
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        answerAdapter = Apps_QuestionAnswerAdapter(this)
        // Inflating with attachToRoot false takes layout params from the list without adding the
        // view to it; addHeaderView attaches it.
        headView = LayoutInflater.from(this).inflate(R.layout.item_head_question_content, recyclerView, false)
        // The header avatar opens the profile for the intent's userId.
        headView.findViewById<ImageView>(R.id.headImage)?.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent(mActivity, PersonalActivity::class.java)
                intent.putExtra("userId", userId)
                startActivity(intent)
            }
        })
        recyclerView!!.addHeaderView(headView)

        recyclerView!!.adapter = answerAdapter

    }

    override fun setListener() {
        // A refresh goes through initData, so it reloads both the question header and the first
        // page of replies.
        refreshLayout!!.setOnRefreshListener {
            showUpdateView(false)
            initData()
        }
        refreshLayout!!.setOnLoadMoreListener {
            // Load-more fetches only replies, continuing from the stored lastId.
            onCall(true)
        }
        // Position 0 is the header, so position - 1 indexes dataModel; for example, a tap on the
        // first reply (position 1) reads dataModel[0].
        answerAdapter!!.setOnItemClickListener { view, position ->
            when (view) {
                is CircleImageView -> {
                    val intent = Intent(mActivity, PersonalActivity::class.java)
                    intent.putExtra("userId", dataModel!![position - 1].userId)
                    startActivity(intent)
                }
            }
        }
        editAnswer!!.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The toast fires only when the length equals 400 exactly, so an edit that jumps
                // past 400 in one step shows nothing.
                if (s.length == 400) {
                    AppToast.showShortText(mActivity, "已达到最大字数 400")
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })
        // The IME send action reuses the button's handler; the listener returns true for every
        // action, so each editor action is consumed.
        editAnswer!!.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                btnReply!!.callOnClick()
            }
            true
        }
        // A new loading dialog is made on each tap; TextUtils.isEmpty only rejects zero-length
        // text, so whitespace-only content is still sent.
        btnReply!!.setOnClickListener {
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

    /**
     * Posts the question id and the current input text; on success the input is cleared and the
     * whole screen reloads after the dialog's completion delay.
     */
    private fun onAddReplyCall() {
        OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.ReplyQuestion)
            .tag(this)
            .headers("Authorization", UserCenter.getInstance().BearerToken())
            .params("questionId", questionId)
            .params("content", editAnswer!!.text.toString())
            .execute(object : JsonCallback<DefaultRequest>() {
                override fun onResponse(t: DefaultRequest?) {
                    loadingDialog!!.onComplete("回复成功", 1500) {
                        editAnswer!!.setText("")
                        initData()
                    }
                    // The result code is set at once, before the dialog's completion callback
                    // runs, so a caller reading the result sees 100 after any successful reply.
                    setResult(100)

                }

                override fun onError(e: ResponseModel?) {
                    loadingDialog!!.onFail(e!!.message, 1500)
                }
            })

    }

    /**
     * Triggers the refresh layout's animated refresh, which in turn calls the refresh listener and
     * reloads question and replies.
     */
    var onClickView = object : OnClickView {
        override fun onClick() {
            refreshLayout!!.autoRefresh()
        }
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apps_question_answer
    }

    /**
     * Starts the load chain: question first, then replies from onFinish.
     */
    override fun initData() {
        onGetQuestionInfoCall()
    }

    private fun setQuestionData(view: View) {
        // The avatar URL is ApiUrl.BASE plus the question's picPath, with pic_head as the
        // placeholder.
        Glide.with(mActivity).load(ApiUrl.BASE + questionBean!!.picPath).thumbnail(0.85f)
            .apply(GlideTools.initOptionsWithCenterCrop(R.drawable.pic_head))
            .into(view.findViewById<ImageView>(R.id.headImage))
        view.findViewById<TextView>(R.id.name).text = questionBean!!.askName
        view.findViewById<TextView>(R.id.content).text = questionBean!!.content
        view.findViewById<TextView>(R.id.answer).text = questionBean!!.answerNumber.toString()
        view.findViewById<TextView>(R.id.time).text = questionBean!!.createTime
        // The nine-grid is looked up and null-checked separately before each use; when the layout
        // has no nine-grid view, the image steps are skipped.
        if(null != view.findViewById<NineGridImageView<String>>(R.id.nineGrid)){
            view.findViewById<NineGridImageView<String>>(R.id.nineGrid).adapter = Default_NineLayoutAdapter()
        }
        if(null!= view.findViewById<NineGridImageView<String>>(R.id.nineGrid)){
            view.findViewById<NineGridImageView<String>>(R.id.nineGrid).setImagesData(questionBean!!.picPathList)
        }
    }

    private fun onGetQuestionInfoCall() {
        OkGo.post<QuestionModel>(ApiUrl.BASE_URL + ApiUrl.GetQuestion)
            .tag(this)
            .headers("Authorization", UserCenter.getInstance().BearerToken())
            .params("id", questionId)
            .execute(object : JsonCallback<QuestionModel>() {
                override fun onResponse(t: QuestionModel?) {
                    // t and resultData are dereferenced without checks, so a null response body
                    // throws here.
                    questionBean = t!!.resultData
                    setQuestionData(headView);
                }

                override fun onError(e: ResponseModel?) {
                    AppToast.showShortText(mActivity, e!!.message)
                }

                // onFinish runs after both success and error, so replies still load when the
                // question request fails.
                override fun onFinish() {
                    onCall(false)
                }
            })
    }

    /**
     * isLoadMore picks between appending with the lastId cursor and replacing the list with the
     * first page (lastId 0).
     */
    private fun onCall(isLoadMore: Boolean) {
        OkGo.post<QuestionReplyModel>(ApiUrl.BASE_URL + ApiUrl.ReplyList)
            .tag(this)
            .headers("Authorization", UserCenter.getInstance().BearerToken())
            .params("questionId", questionId)
            .params("lastId", if (isLoadMore) lastId else 0L)
            .execute(object : JsonCallback<QuestionReplyModel>() {
                override fun onResponse(t: QuestionReplyModel?) {
                    removeAllPotView()
                    lastId = t!!.resultData.lastId
                    if (isLoadMore) {
                        // Load-more appends to the list set by the last refresh, or to the empty
                        // starting list when no refresh has succeeded yet.
                        dataModel!!.addAll(t.resultData.lists)
                        answerAdapter!!.dataBeanList = dataModel
                        // An empty page marks the end of paging, so the layout stops offering
                        // load-more until a refresh resets the flag.
                        if (t.resultData.lists.size == 0) {
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout!!.finishLoadMore()
                        }
                    } else {
                        refreshLayout!!.finishRefresh()
                        // Clears any earlier no-more-data state so paging can resume after a
                        // refresh.
                        refreshLayout!!.setNoMoreData(false)
                        // The adapter gets the response's list object itself, so later load-more
                        // calls append into that same list.
                        dataModel = t.resultData.lists
                        answerAdapter!!.dataBeanList = dataModel
                        // When the adapter reports no items, the empty view is shown.
                        if (answerAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                }

                override fun onError(e: ResponseModel?) {
                    // The failure state ends whichever indicator started the request; when the
                    // list is still empty, the empty view is shown.
                    if (isLoadMore) {
                        refreshLayout!!.finishLoadMore(false)
                    } else {
                        refreshLayout!!.finishRefresh(false)
                    }
                    if (answerAdapter!!.itemCount == 0) {
                        showEmptyView()
                    }
                }
            })
    }


    /**
     * Assigned in initView and used with !! by the listeners and the network callbacks.
     */
    internal var btnReply: Button? = null
    internal var editAnswer: TextInputEditText? = null
    /**
     * Replaced on every reply tap; the reply callbacks act on whichever dialog is current when
     * they run.
     */
    internal var loadingDialog: Dialog_Loading? = null
}
