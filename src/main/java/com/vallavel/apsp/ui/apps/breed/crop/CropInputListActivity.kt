/*
 * Shows a paged list of inputs for one block, filtered by inputType, with a floating button that
 * opens CropAddInputActivity. The owner setup, the refresh and load-more wiring and the lastId
 * cursor follow the same pattern as the harvest list. An empty load-more page marks the list as
 * having no more data, and a later refresh clears that mark. When the add screen returns result
 * code 100, the list reloads from the first page.
 */
package com.vallavel.apsp.ui.apps.breed.crop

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

class CropInputListActivity : BaseActivity() {
    private var isChilds: Boolean = false
    private var mainType: Int = 0
    private var blockId: Long = 0
    private var mainUserId: Long = 0
    private var lastId: Long = 0
    /**
     * Read from the intent. It picks the title, is sent as a request filter and is forwarded to
     * the add screen; a value outside 0 to 2 leaves the title unset.
     */
    private var inputType: Int = 0
    private var adapter: Production_InputListAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var fab: FloatingActionButton? = null

    override fun initView(savedInstanceState: Bundle?) {
        inputType = intent.getIntExtra("inputType", 0)
        when (inputType) {
            0 -> title("？管理")
            1 -> title("清虫药剂目录")
            2 -> title("作物肥料目录")
        }
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            val userId = UserCenter.getInstance().userId
            mainUserId = userId
            mainType = 0
        }
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        refreshLayout = findViewById<SmartRefreshLayout>(com.vallavel.apsp.R.id.refreshLayout)
        fab = findViewById<FloatingActionButton>(com.vallavel.apsp.R.id.fab)
        adapter = Production_InputListAdapter()
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = adapter
    }

    override fun setListener() {
        // Registers a handler for item clicks whose body is empty.
        adapter!!.setOnItemClickListener { adapter, view, i -> }
        fab!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent(mActivity, CropAddInputActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("inputType", inputType)
                intent.putExtra("blockId", blockId)
                // Request code 1 is passed along with the intent, but onActivityResult checks only
                // resultCode.
                openActivity(intent,1,v!!)
            }
        })
        refreshLayout!!.setOnRefreshListener {
            initData()
        }
        refreshLayout!!.setOnLoadMoreListener {
            onCall(true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 100 reloads the list; any other result, including a cancel, leaves the
        // rows as they are.
        if(resultCode==100){
            initData()
        }
    }

    override fun initData() {
        onCall(false)
    }

    /**
     * lastId is sent only for load-more; a refresh sends 0 together with the same inputType
     * filter.
     */
    private fun onCall(isLoadMore: Boolean) {
        Okgo.post<InputListModel>(
            ApiUrl.GetInvestmentList,
            mainUserId,
            mainType,
            blockId
        )
            .tag(this)
            .params("inputType", inputType)
            .params("lastId", if (isLoadMore) lastId else 0L)
            .execute(object : JsonCallback<InputListModel>() {
                override fun onResponse(t: InputListModel?) {
                    removeAllPotView()
                    if (isLoadMore) {
                        // A non-empty page always takes the server's lastId as the new cursor. An
                        // empty page keeps the old cursor and stops further load-more through
                        // finishLoadMoreWithNoMoreData.
                        if (t!!.resultData.lists.size > 0) {
                            lastId = t.resultData.lastId
                            refreshLayout!!.finishLoadMore()
                            adapter!!.addData(t.resultData.lists)
                        } else {
                            refreshLayout!!.finishLoadMoreWithNoMoreData()
                        }
                    } else {
                        refreshLayout!!.finishRefresh()
                        // Turns load-more back on in case an earlier empty page switched it off.
                        refreshLayout!!.setNoMoreData(false)
                        // On refresh the cursor is set to the server's value even when that value
                        // is 0.
                        lastId = t!!.resultData.lastId
                        adapter!!.setNewData(t.resultData.lists)
                    }
                    if (adapter!!.itemCount == 0) {
                        showEmptyView()
                    }
                }

                // A failure only marks the refresh or load-more as unsuccessful. No message or
                // empty view is shown, so the rows stay as they were.
                override fun onError(e: ResponseModel?) {
                    if (isLoadMore) {
                        refreshLayout!!.finishLoadMore(false)
                    } else {
                        refreshLayout!!.finishRefresh(false)
                    }
                }

            })
    }

    /**
     * The layout adds the floating button that initView looks up as fab.
     */
    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_default_recyclerfab
    }

    override fun needFindView(): Boolean {
        return true
    }

}
