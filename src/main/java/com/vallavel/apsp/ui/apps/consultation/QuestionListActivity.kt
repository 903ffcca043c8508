/*
 * Shows a paginated list of questions for one specialist, whose id arrives in the "id" extra.
 * initView builds the RecyclerView and adapter, setListener wires item clicks, pull-to-refresh and
 * load-more, and initData starts the first fetch. Every fetch goes through onCall, which posts the
 * specialist id and a cursor. The cursor is 0 for a refresh and the stored lastId for load-more.
 * The reply either replaces or extends questionList, the same list the click handler indexes into.
 * Coming back from the answer screen with result code 100 reloads from the first page.
 */
package com.vallavel.apsp.ui.apps.consultation

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.Apps_QuestionListAdapter
import com.vallavel.apsp.entity.QuestionListModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.user.PersonalActivity
import com.luck.picture.lib.R
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import de.hdodenhof.circleimageview.CircleImageView

class QuestionListActivity : BaseActivity() {

    private var refreshLayout: SmartRefreshLayout? = null

    private var plistAdapter: Apps_QuestionListAdapter? = null
    private var recyclerView: RecyclerView? = null
    //lastId用来做分页
    private var lastId: Long = 0
    private var id: Long = 0
    /**
     * Backs the adapter, and click positions index into it, so it must match the list last passed
     * to setDataList.
     */
    private var questionList: MutableList<QuestionListModel.ResultDataBean.ListsBean>? = ArrayList()


    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_default_recyclerview
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("咨询列表")
        id = intent.getLongExtra("id", 0)

        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        plistAdapter = Apps_QuestionListAdapter(this)
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = plistAdapter
    }

    override fun setListener() {

        // A click on the avatar (a CircleImageView) opens the asker's profile. Any other view
        // opens the answer screen under request code 1, the code onActivityResult checks.
        plistAdapter!!.setOnItemClickListener { view, position ->

            if (view is CircleImageView) {
                val intent = Intent(mActivity, PersonalActivity::class.java)
                intent.putExtra("userId", questionList!![position].askId)
                startActivity(intent)
            } else {
                val intent = Intent(mActivity, QuestionAnswerActivity::class.java)
                intent.putExtra("questionId", questionList!![position].id)
                intent.putExtra("userId", questionList!![position].askId)
                ActivityCompat.startActivityForResult(mActivity, intent, 1, Animation_Tools.scaleUpAnimation(view).toBundle())
            }
        }

        // Pull-to-refresh restarts from the first page, while load-more continues from lastId.
        refreshLayout!!.setOnRefreshListener { initData() }
        refreshLayout!!.setOnLoadMoreListener { onCall(true) }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result 100 from the request-1 screen triggers a reload; any other result leaves the
        // list untouched.
        if (requestCode == 1 && resultCode == 100) {
            initData()
        }
    }

    override fun initData() {
        onCall(false)
    }

    private fun onCall(isLoadMore: Boolean) {
        OkGo.post<QuestionListModel>(ApiUrl.BASE_URL + ApiUrl.QuestionList)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("specialistId", id)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<QuestionListModel>() {

                    override fun onResponse(questionListModel: QuestionListModel?) {

                        removeAllPotView()
                        // Stored for both refresh and load-more, so the next load-more always
                        // continues from the newest response.
                        lastId = questionListModel!!.resultData.lastId
                        // Refresh swaps in the new list reference and re-enables load-more, which
                        // an earlier empty page may have turned off.
                        if (!isLoadMore) {
                            refreshLayout!!.finishRefresh()
                            refreshLayout!!.setNoMoreData(false)
                            questionList = questionListModel.resultData.lists
                            plistAdapter!!.setDataList(questionList!!)

                        } else {
                            // Load-more appends to the kept list. An empty page marks the end:
                            // with pages of 10, 10 and then 0 items, the third request shows
                            // no-more-data and stops further loads.
                            questionList!!.addAll(questionListModel.resultData.lists)
                            plistAdapter!!.setDataList(questionList!!)
                            if (questionListModel.resultData.lists.size == 0) {
                                if (refreshLayout != null)
                                    refreshLayout!!.finishLoadMoreWithNoMoreData()
                            } else
                                refreshLayout!!.finishLoadMore()


                        }
                        // The empty view appears only when nothing is loaded at all, not when a
                        // later page comes back empty.
                        if (plistAdapter!!.itemCount == 0)
                            showEmptyView()

                    }

                    // A failure closes the matching refresh or load-more indicator as failed and
                    // keeps the current list and lastId.
                    override fun onError(responseModel: ResponseModel?) {
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore(false)
                        } else {
                            refreshLayout!!.finishRefresh(false)
                        }
                        if (plistAdapter!!.itemCount == 0)
                            showEmptyView()
                    }
                })
    }
}
