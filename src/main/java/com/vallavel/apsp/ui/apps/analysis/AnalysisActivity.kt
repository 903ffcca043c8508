/*
 * Lists analysts for one block in a paged, pull-to-refresh list and opens an add screen from a
 * floating button. initView reads whether it was opened for a child account and fixes the user id,
 * type and block id that every request sends. A first load or refresh posts lastId 0 and replaces
 * the list, while load-more posts the stored lastId and appends. A result of 100 from the add
 * screen reloads from the first page.
 */
package com.vallavel.apsp.ui.apps.analysis

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Apps_AnalysisAdapter
import com.vallavel.apsp.entity.AnalysisModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class AnalysisActivity : BaseActivity() {

    // =========================================================================================================
    private var recyclerView: RecyclerView? = null

    private var refreshLayout: SmartRefreshLayout? = null

    private var fab: FloatingActionButton? = null

    // 与本地列表有关的
    private var dataList: MutableList<AnalysisModel.ResultDataBean.ListsBean>? = ArrayList()

    /**
     * 分析师
     */
    private var analysisAdapter: Apps_AnalysisAdapter? = null

    /**
     * 分页的数据项ID
     */
    private var lastId: Long = 0

    // =========================================================================================================

    // 跳入此页面之前存的信息
    private var isChilds: Boolean = false

    /**
     * 1 when opened for a child account, 0 for the signed-in user; sent with every list request.
     */
    private var mainType: Int = 0

    /**
     * The child account id from the intent, or the signed-in user's id otherwise.
     */
    private var mainUserId: Long = 0

    /**
     * Block filter from the intent, 0 when the extra is absent.
     */
    private var blockId: Long = 0

    // =========================================================================================================

    override fun getLayoutId(): Int = R.layout.activity_apps_analysis

    override fun needFindView(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        title(R.string.apps_analyzer)

        // 设置参数
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        blockId = intent.getLongExtra("blockId", 0)

        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(R.id.smartrefresh)
        fab = findViewById(R.id.fab)
        analysisAdapter = Apps_AnalysisAdapter()
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.adapter = analysisAdapter
    }


    override fun setListener() {
        // A refresh calls removeAllPotView before reloading from the first page.
        refreshLayout!!.setOnRefreshListener{ it: RefreshLayout ->
            removeAllPotView()
            getData()
        }
        refreshLayout!!.setOnLoadMoreListener { it: RefreshLayout ->
            onCall(true)
        }

        fab!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                // Passes on the same child flag and user id; request code 1 is the one
                // onActivityResult checks.
                val intent = Intent(mActivity, AnalysisAddActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                openActivity(intent, 1, v!!)
            }
        })
    }

    override fun initData() {
        getData()
    }

    private fun getData() {
        onCall(false)
    }

    /**
     * isLoadMore picks the page and how the result is used: false posts lastId 0 and replaces
     * dataList, true posts the stored lastId and appends; for example, after a first page
     * reporting lastId 42, load-more posts lastId 42.
     */
    private fun onCall(isLoadMore: Boolean) {
        Okgo.post<AnalysisModel>(ApiUrl.AnalyzerList, mainUserId, mainType, blockId)
            .tag(this)
            .params("blockId", blockId)
            .params("lastId", if (isLoadMore) lastId else 0L)
            .execute(object : JsonCallback<AnalysisModel>() {
                override fun onResponse(t: AnalysisModel?) {
                    removeAllPotView()
                    if (isLoadMore) {
                        // An empty page ends paging, leaving lastId and the list as they were.
                        if (t!!.resultData.lists.isEmpty()) {
                            refreshLayout!!.finishLoadMoreWithNoMoreData()//将不会再次触发加载更多事件
                        } else {
                            refreshLayout!!.finishLoadMore()
                            lastId = t.resultData.lastId
                            // Load more appends to dataList, which starts empty until a first
                            // load sets it.
                            dataList!!.addAll(t.resultData.lists)
                            analysisAdapter!!.setDataBeanList(dataList)
                        }
                    } else {
                        refreshLayout!!.finishRefresh()
                        // A refresh re-enables load-more after an earlier no-more-data state.
                        refreshLayout!!.setNoMoreData(false)
                        // dataList now refers to the response's list, so later load-more pages are
                        // added to it.
                        dataList = t!!.resultData.lists
                        lastId = t.resultData.lastId
                        analysisAdapter!!.setDataBeanList(dataList)
                    }
                    // Checks the whole list rather than this page, so the empty view appears only
                    // when nothing has been loaded at all.
                    if (dataList!!.size == 0) {
                        showEmptyView()
                    }
                }

                override fun onError(e: ResponseModel?) {
                    if (isLoadMore) {
                        refreshLayout!!.finishLoadMore(false)
                    } else {
                        refreshLayout!!.finishRefresh(false)
                    }
                    // Uses the adapter's count, so a failed call keeps rows already shown and
                    // shows the empty view only when there are none.
                    if (analysisAdapter!!.itemCount == 0) {
                        showEmptyView()
                    }
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reloads from the first page when the add screen, opened with request code 1, returns
        // result 100.
        if (requestCode == 1 && resultCode == 100) {
            getData()
        }
    }
}
