/*
 * Shows a paged list of journal entries for one block, with pull-to-refresh and load-more.
 * initView reads the block and account from the intent and builds the list, and setListener wires
 * refresh, load-more and item taps. Every fetch goes through onCall, whose flag decides whether
 * the response replaces or extends the list. The lastId cursor is shared across calls: a refresh
 * asks from 0, and each response overwrites it for the next load-more. Result code 100 from the
 * detail screen is passed back up and reloads the list.
 */
package com.vallavel.apsp.ui.apps.breed.crop

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.control.Apps_LogsListAdapter
import com.vallavel.apsp.entity.LogsModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.apps.breed.journal.WatchCropJournalActivity
import com.vallavel.apsp.ui.base.BaseActivity
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class CropJournalListActivity : BaseActivity() {


    private lateinit var logsListAdapter: Apps_LogsListAdapter
    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    /**
     * Paging cursor taken from the last response; only load-more sends it, while a refresh always
     * sends 0.
     */
    private var lastId = 0L
    private var blockId: Long = 0L
    private var mainUserId: Long = 0L
    private var mainType: Int = 0//0标取主账户，1标取子账户
    private var isChilds: Boolean = false

    override fun initView(savedInstanceState: Bundle?) {
        title("养殖日志")
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // For a sub-account the owner id comes from the caller's intent, defaulting to 0 if
        // absent; otherwise the signed-in user's id from UserCenter is used.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            val userCenter = UserCenter.getInstance()
            mainUserId = userCenter.userId
            mainType = 0
        }

        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(2131296751)
        logsListAdapter = Apps_LogsListAdapter()
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = logsListAdapter
    }

    override fun setListener() {
        refreshLayout!!.setOnLoadMoreListener {
            onCall(true)
        }
        refreshLayout!!.setOnRefreshListener {
            initData()
        }
        // The block, account flag and owner id this list was loaded with are forwarded, so the
        // detail screen queries under the same account; pos indexes the adapter's current data.
        logsListAdapter.setOnItemClickListener { _, v, pos ->
            val intent = Intent(mActivity, WatchCropJournalActivity::class.java)
            intent.putExtra("id", logsListAdapter.data[pos].id)
            intent.putExtra("blockId", blockId)
            intent.putExtra("isChilds", isChilds)
            intent.putExtra("mainUserId", mainUserId)
            openActivity(intent, 1, v)
        }
    }

    override fun initData() {
        onCall(false)
    }

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_default_recyclerview
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 1 matches the openActivity call above; 100 is relayed through setResult so
        // the screen that opened this one also learns of the change, then the list reloads from
        // the first page.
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
                    override fun onResponse(t: LogsModel?) {
                        removeAllPotView()
                        // The cursor is overwritten on refresh too, so after a refresh, load-more
                        // continues from the fresh first page rather than the old position; a null
                        // body makes t!! throw.
                        lastId = t!!.resultData.lastId
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore()
                            logsListAdapter.addData(t.resultData.lists)
                        } else {
                            refreshLayout!!.finishRefresh()
                            logsListAdapter.setNewData(t.resultData.lists)
                        }
                        // The check runs after the update, so the empty view appears only when the
                        // whole list is empty; a load-more that returns nothing onto a filled list
                        // leaves it shown.
                        if (logsListAdapter.itemCount == 0) {
                            showEmptyView()
                        }

                    }

                    override fun onError(e: ResponseModel?) {
                        // The matching indicator is stopped as failed, while lastId and the list
                        // stay unchanged, so a retried load-more requests the same page again.
                        if (isLoadMore)
                            refreshLayout!!.finishLoadMore(false)
                        else
                            refreshLayout!!.finishRefresh(false)
                        if (logsListAdapter.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }

    private val onClickView = object : OnClickView {
        override fun onClick() {
            initData()
        }
    }
}
