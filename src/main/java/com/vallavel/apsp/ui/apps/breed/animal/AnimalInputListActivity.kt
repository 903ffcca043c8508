/*
 * Shows a paged list of entries for one block, with the kind of list chosen by the inputType
 * extra, and opens an add screen from the floating button. initView reads the launch extras and
 * sets up the adapter, setListener then hooks up pull-to-refresh, load-more and the button, and
 * initData starts the first request. onCall does all the loading: a refresh sends lastId 0 and
 * replaces the list, while load-more sends the stored cursor and appends. When the add screen
 * returns result 100, the list reloads from the first page.
 */
package com.vallavel.apsp.ui.apps.breed.animal

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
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

class AnimalInputListActivity : BaseActivity() {
    private var fab: FloatingActionButton? = null
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: Production_InputListAdapter? = null
    //页面参数
    private var blockId: Long = 0
    private var isChilds: Boolean = false
    private var mainUserId: Long = 0
    private var mainType: Int = 0//数据所属用户类型   0为主账号数据  1为子账号数据
    /**
     * Paging cursor from the server; it is sent back on load-more and changes only on a refresh or
     * on a load-more page that holds entries.
     */
    private var lastId: Long = 0
    /**
     * Kind of list from the launch intent; it picks the title and is passed both to the server
     * request and to the add screen.
     */
    private var inputType: Int = 0

    override fun getLayoutId(): Int = com.vallavel.apsp.R.layout.activity_default_recyclerfab

    override fun needFindView(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        inputType = intent.getIntExtra("inputType", 0)
        // Values 0 to 3 each set a fixed title; any other value sets no title here.
        when (inputType) {
            0 -> title("？管理")
            1 -> title("育苗药物目录")
            2 -> title("？目录")
            3 -> title("喂食饲料目录")
        }

        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // mainType is set inside each branch before the id is returned, so both fields are always
        // set together. With isChilds true, the data belongs to the mainUserId extra and mainType
        // is 1. Otherwise it belongs to the signed-in user and mainType is 0.
        mainUserId = when {
            isChilds -> {
                mainType = 1
                intent.getLongExtra("mainUserId", 0)
            }
            else -> {
                mainType = 0
                UserCenter.getInstance().userId
            }
        }
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout)
        fab = findViewById(com.vallavel.apsp.R.id.fab)

        adapter = Production_InputListAdapter()
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = adapter
    }

    override fun setListener() {
        adapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                //点击不做处理

            }
        }

        fab!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                // Passes the same block, owner and list-kind extras on, so the new entry is added
                // under the list being shown.
                val intent = Intent(mActivity, AnimalAddInputActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("inputType", inputType)
                intent.putExtra("blockId", blockId)
                openActivity(intent, 1, v!!)
            }
        })

        refreshLayout!!.setOnRefreshListener { this.initData() }
        refreshLayout!!.setOnLoadMoreListener { this.onCall(true) }
    }

    override fun initData() {
        onCall(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request code is not checked here; only a result of 100 reloads the list.
        if (resultCode == 100) {
            initData()
        }
    }

    private fun onCall(isLoadMore: Boolean) {
        // Owner id, owner type and block id are call arguments, and the list kind and cursor are
        // params. With a stored lastId of 57, a refresh still sends 0 and only load-more sends 57.
        Okgo.post<InputListModel>(ApiUrl.GetInvestmentList, mainUserId, mainType, blockId)
                .tag(this)
                .params("inputType", inputType)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<InputListModel>() {
                    // On failure only the spinner is stopped as failed. The list and lastId stay
                    // as they were, so the next load-more asks for the same page again.
                    override fun onError(e: ResponseModel?) {
                        if (isLoadMore) refreshLayout!!.finishLoadMore(false)
                        else refreshLayout!!.finishRefresh(false)
                    }

                    override fun onResponse(t: InputListModel?) {

                        removeAllPotView()
                        if (isLoadMore) {
                            // An empty load-more page marks the end of the data and leaves lastId
                            // untouched; a non-empty page moves the cursor and appends its
                            // entries.
                            if (t!!.resultData?.lists?.size!! > 0) {
                                lastId = t!!.resultData?.lastId!!
                                refreshLayout!!.finishLoadMore()
                                adapter!!.addData(t!!.resultData.lists)
                            } else {
                                refreshLayout!!.finishLoadMoreWithNoMoreData()
                            }
                        } else {
                            refreshLayout!!.finishRefresh()
                            // Clears any earlier no-more-data state, so load-more works again
                            // after a refresh.
                            refreshLayout!!.setNoMoreData(false)
                            lastId = t!!.resultData?.lastId!!
                            adapter!!.setNewData(t!!.resultData.lists)
                        }
                        // This check runs after both paths, so an empty first page shows the empty
                        // view.
                        if (adapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }
}
