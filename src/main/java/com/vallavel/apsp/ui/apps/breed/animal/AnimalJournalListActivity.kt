/*
 * Shows a paged list of breeding journal entries for one block and opens a detail screen for the
 * tapped entry. initView reads the block and owner extras, setListener hooks up refresh, load-more
 * and item taps, and initData starts the first load through onCall. A refresh sends lastId 0 and
 * replaces the list; load-more sends the stored cursor and appends. When the detail screen returns
 * result 100, this screen reloads and passes 100 on to the screen that opened it.
 */
package com.vallavel.apsp.ui.apps.breed.animal

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.Apps_LogsListAdapter
import com.vallavel.apsp.entity.LogsModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.apps.breed.journal.WatchAnimalJournalActivity
import com.vallavel.apsp.ui.base.BaseActivity
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class AnimalJournalListActivity : BaseActivity() {
    //页面参数
    private var blockId: Long = 0
    private var isChilds: Boolean = false
    private var mainUserId: Long = 0//数据所属用户id
    private var mainType: Int = 0//数据所属用户类型   0为主账号数据  1为子账号数据
    //操作参数
    private var lastId: Long = 0

    private var recyclerView: RecyclerView? = null
    private var logsListAdapter: Apps_LogsListAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null

    override fun getLayoutId(): Int = com.vallavel.apsp.R.layout.activity_default_recyclerview

    override fun needFindView(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        title("养殖日志")
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // mainType is set inside the branch, so it always matches the chosen id: 1 with the
        // mainUserId extra, 0 with the signed-in user.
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
        logsListAdapter = Apps_LogsListAdapter()

        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = logsListAdapter
    }

    override fun setListener() {
        refreshLayout!!.setOnLoadMoreListener { onCall(true) }
        refreshLayout!!.setOnRefreshListener { initData() }
        logsListAdapter!!.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val intent = Intent(mActivity, WatchAnimalJournalActivity::class.java)
                // The entry id comes from the adapter's current data at the tapped position;
                // request code 1 is what onActivityResult checks for.
                intent.putExtra("id", logsListAdapter!!.data[position].id)
                intent.putExtra("blockId", blockId)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                openActivity(intent, 1, view)
            }
        }
    }

    override fun initData() {
        onCall(false)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Setting 100 here lets the screen that opened this list reload as well once this one
        // closes.
        if (requestCode == 1 && resultCode == 100) {
            setResult(100)
            initData()
        }
    }

    private fun onCall(isLoadMore: Boolean) {
        Okgo.post<LogsModel>(ApiUrl.GetJournalByBlockId, mainUserId, mainType, blockId)
                .tag(this)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<LogsModel>() {
                    // Here a failed load with nothing shown still shows the empty view. lastId is
                    // kept, so load-more retries the same page.
                    override fun onError(e: ResponseModel?) {
                        if (isLoadMore) refreshLayout!!.finishLoadMore(false)
                        else refreshLayout!!.finishRefresh(false)
                        if (logsListAdapter!!.itemCount == 0) showEmptyView()
                    }

                    override fun onResponse(t: LogsModel?) {
                        removeAllPotView()
                        lastId = t!!.resultData.lastId
                        // This code never marks the end of the data, so an empty load-more page
                        // just appends nothing.
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore()
                            logsListAdapter!!.addData(t!!.resultData.lists)
                        } else {
                            refreshLayout!!.finishRefresh()
                            logsListAdapter!!.setNewData(t!!.resultData.lists)
                        }
                        // This check runs after both refresh and load-more, so any response that
                        // leaves the list empty shows the empty view.
                        if (logsListAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }
}
