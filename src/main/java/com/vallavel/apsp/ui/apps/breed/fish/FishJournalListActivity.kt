/*
 * Shows a paged list of journal entries for one block, loaded from the server through a lastId
 * cursor. initView reads the intent extras to choose whose journals to request: the passed-in
 * mainUserId with mainType 1, or the signed-in user with mainType 0. Pull-to-refresh calls
 * initData and load-more calls onCall(true), and both share lastId. Tapping an entry opens a
 * detail screen, and a result of 100 from it is passed up to this screen's caller and causes a
 * reload.
 */
package com.vallavel.apsp.ui.apps.breed.fish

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
import com.vallavel.apsp.ui.apps.breed.journal.WatchSeaJournalActivity
import com.vallavel.apsp.ui.base.BaseActivity
import com.luck.picture.lib.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class FishJournalListActivity : BaseActivity() {
    private var blockId: Long = 0
    private var isChilds = false
    private var mainUserId = 0L
    private var mainType = 0
    /**
     * Cursor taken from the latest response that was used; it is sent only on load-more, because a
     * refresh always asks with 0.
     */
    private var lastId:Long = 0

    private var recyclerView: RecyclerView? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var logsListAdapter: Apps_LogsListAdapter? = null
    override fun initView(savedInstanceState: Bundle?) {
        title("养殖日志")
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        if (isChilds) {
            // A missing extra yields 0 as the user id.
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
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
        logsListAdapter!!.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mActivity, WatchSeaJournalActivity::class.java)
            // The tapped row's id goes with the same blockId, isChilds and mainUserId, so the
            // detail screen queries the same owner.
            intent.putExtra("id", (logsListAdapter!!.data[position] as LogsModel.ResultDataBean.ListsBean).id)
            intent.putExtra("blockId", blockId)
            intent.putExtra("isChilds", isChilds)
            intent.putExtra("mainUserId", mainUserId)
            // Request code 1 is the code that onActivityResult checks.
            openActivity(intent, 1, view)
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
        if (requestCode == 1) {
            // Only the pair of request code 1 and result 100 forwards 100 to the caller and
            // reloads from the first page.
            if (resultCode == 100) {
                setResult(100)
                initData()
            }
        }
    }

    private fun onCall(isLoadMore: Boolean) {
        Okgo.post<LogsModel>(ApiUrl.GetJournalByBlockId,mainUserId,mainType, blockId)
                .tag(this)
                .params("lastId",if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<LogsModel>() {
                    override fun onResponse(t: LogsModel?) {
                        removeAllPotView()
                        // An empty or null page on load-more ends paging and keeps both lastId and
                        // the rows. On a refresh, an empty page still goes through to setNewData.
                        if (isLoadMore && (t!!.resultData.lists == null || t.resultData.lists.isEmpty())) {
                            refreshLayout!!.finishLoadMoreWithNoMoreData()
                            return
                        }
                        // A refresh or a non-empty page replaces the cursor, so a refresh also
                        // resets where the next load-more continues.
                        lastId = t!!.resultData.lastId
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore()
                            logsListAdapter!!.addData(t!!.resultData.lists)
                        } else {
                            refreshLayout!!.finishRefresh()
                            // Clears an earlier end-of-data state so that load-more works again
                            // after a refresh.
                            refreshLayout!!.setNoMoreData(false)
                            logsListAdapter!!.setNewData(t!!.resultData.lists)
                        }
                        // The empty view appears only when no rows remain after the update.
                        if (logsListAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(responseModel: ResponseModel?) {
                        // On failure, the indicator stops as unsuccessful, and the existing rows
                        // and lastId stay as they were.
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore(false)
                        } else {
                            refreshLayout!!.finishRefresh(false)
                        }
                        if (logsListAdapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }

    /**
     * Reloads the first page through initData.
     */
    private val onClickView: OnClickView = OnClickView {
        //重新加载数据
        initData()
    }
}
