/*
 * Lists the input records of one category for a block as a paged list. The category comes from the
 * intent's inputType, which also picks the title. Whose records to load is decided the same way as
 * on the harvest list. Refresh and the first load call onCall(false), which replaces the list and
 * resets the no-more-data state. Load-more calls onCall(true), which sends the lastId cursor and
 * appends a non-empty page or, on an empty page, marks the end of the data. The floating button
 * opens the add screen with the same owner, block and category. When that screen returns result
 * code 100, the list reloads from its first page.
 */
package com.vallavel.apsp.ui.apps.breed.fish

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Production_InputListAdapter
import com.vallavel.apsp.entity.InputListModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 投入品列表
 */
class FishInputListActivity : BaseActivity() {
    private var inputType: Int = 0
    private var isChilds: Boolean = false
    private var mainUserId: Long = 0
    private var mainType: Int = 0
    private var lastId: Long = 0
    private var blockId: Long = 0

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: Production_InputListAdapter? = null
    private var fab: FloatingActionButton? = null

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_default_recyclerfab
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        // inputType defaults to 0 when the extra is absent. It picks the title and is sent as a
        // request parameter, so the list and the add screen share one category.
        inputType = getIntent().getIntExtra("inputType", 0)
        // Values outside 0–3 match no branch and leave the title unchanged.
        when (inputType) {
            1 -> title("清塘药物目录")
            2 -> title("生物制剂目录")
            3 -> title("渔用饲料目录")
            0 -> title("？管理")
        }
        blockId = getIntent().getLongExtra("blockId", 0)
        isChilds = getIntent().getBooleanExtra("isChilds", false)
        // The if-expression sets mainType as a side effect and returns the owner id. With isChilds
        // the id comes from the intent and the type is 1; without it the id is the logged-in
        // user's and the type is 0.
        mainUserId = if (isChilds) {
            mainType = 1
            getIntent().getLongExtra("mainUserId", 0)
        } else {
            mainType = 0
            UserCenter.getInstance().userId
        }

        recyclerView = findViewById(R.id.recyclerView) as RecyclerView?
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout) as SmartRefreshLayout?
        fab = findViewById(com.vallavel.apsp.R.id.fab) as FloatingActionButton?

        adapter = Production_InputListAdapter()


        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = adapter
    }

    override fun setListener() {

        adapter!!.setOnItemClickListener { _, _, _ ->

        }


        fab!!.setOnClickListener(object :NoDoubleClickListener(){
            override fun onOnceClick(v: View?) {
                // The add screen receives the same four values, so a new record is filed under the
                // owner, block and category this list shows.
                var intent = Intent(mActivity, FishAddInputActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("inputType", inputType)
                intent.putExtra("blockId", blockId)
                // Request code 1 is passed, but onActivityResult checks only the result code.
                openActivity(intent, 1, v!!)
            }
        })

        refreshLayout!!.setOnRefreshListener { initData() }
        refreshLayout!!.setOnLoadMoreListener { onCall(true) }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 100 reloads the list. For example, returning with the back button gives
        // a different code and leaves the list as it was.
        if (resultCode == 100) {
            initData()
        }
    }

    override fun initData() {
        onCall(false)
    }


    private fun onCall(isLoadMore: Boolean) {
        Okgo.post<InputListModel>(ApiUrl.GetInvestmentList, mainUserId, mainType, blockId)
                .tag(this)
                .params("inputType", inputType)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<InputListModel>() {
                    override fun onResponse(t: InputListModel?) {
                        removeAllPotView()
                        if (isLoadMore) {
                            // An empty page leaves lastId and the list unchanged and marks no more
                            // data. Further load-more requests stop until a refresh clears that
                            // flag.
                            if (t!!.resultData.lists.size>0) {
                                lastId = t!!.resultData.lastId
                                refreshLayout!!.finishLoadMore()
                                adapter!!.addData(t!!.resultData.lists)
                            }else{
                                refreshLayout!!.finishLoadMoreWithNoMoreData()
                            }
                        } else {
                            refreshLayout!!.finishRefresh()
                            // This clears the no-more-data flag set by an earlier empty page, so
                            // load-more works again after a refresh.
                            refreshLayout!!.setNoMoreData(false)
                            // Unlike on load-more, the first page's cursor is stored even when it
                            // is 0.
                            lastId = t!!.resultData.lastId
                            adapter!!.setNewData(t!!.resultData.lists)
                        }
                        if (adapter!!.itemCount == 0) showEmptyView()
                    }

                    override fun onError(e: ResponseModel?) {
                        // Passing false marks the operation as failed. lastId is unchanged, so
                        // retrying load-more requests the same page. No message or empty view is
                        // shown on error.
                        if (isLoadMore)
                            refreshLayout!!.finishLoadMore(false)
                        else
                            refreshLayout!!.finishRefresh(false)
                    }

                })
    }
}
