/*
 * Shows one block's breeding screen. It reads the block and account details from the launching
 * intent, builds a five-entry shortcut grid and a journal log list, and loads the block's logs
 * with a POST request. Every shortcut and button opens another screen and passes along the same
 * isChilds, mainUserId and blockId extras. Screens opened with request code 1 that finish with
 * result 100 make the log list reload. setListener depends on initView having already assigned the
 * lateinit views and adapters.
 */
package com.vallavel.apsp.ui.apps.breed.fish

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Apps_LogsListAdapter
import com.vallavel.apsp.control.Default_GridItemAdapter
import com.vallavel.apsp.entity.LogsModel
import com.vallavel.apsp.entity.other.DefaultGridItems
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.apps.breed.journal.AddSeaJouranalActivity
import com.vallavel.apsp.ui.apps.breed.journal.WatchSeaJournalActivity
import com.vallavel.apsp.ui.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class FishMainActivity : BaseActivity() {
    override fun needFindView(): Boolean = true

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerApps: RecyclerView
    private lateinit var addJournal: LinearLayout
    private lateinit var addQibu: LinearLayout
    private lateinit var addYumiao: LinearLayout
    private lateinit var toJournal: TextView
    private lateinit var logsListAdapter: Apps_LogsListAdapter

    private var isChilds = false
    private var mainUserId: Long = 0 //是，则为子账号ID，否，为当前自己ID
    /**
     * The starting value 4 is always replaced in initView with 1 for a child account or 0 for the
     * user's own account, so it is only ever sent if onCall runs before initView.
     */
    private var mainType = 4

    private var blockId: Long = 0
    override fun initView(savedInstanceState: Bundle?) {
        blockName = intent.getStringExtra("blockName")
        categoryId = intent.getIntExtra("categoryId", 0)
        // An empty block name falls back to the string resource title.
        if (blockName.length>0)
            title(blockName)
        else
            title(R.string.apps_sea)
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // For a child account, the id comes from the extras and defaults to 0 if absent. Otherwise
        // the signed-in user's id is used.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0)
            mainType = 1
        } else {
            mainUserId = UserCenter.getInstance().userId
            mainType = 0
        }
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        recyclerApps = findViewById(R.id.recyclerTr)

        addJournal = findViewById(R.id.addJournal)
        addQibu = findViewById(R.id.addQibu)
        addYumiao = findViewById(R.id.addYumiao)
        toJournal = findViewById(R.id.toJournal)
        // The order of these entries is the position that the when block in setListener switches
        // on. Reordering them means remapping positions 0 to 4 there too.
        var items: MutableList<DefaultGridItems> = arrayListOf()
        items.add(DefaultGridItems("鱼苗投入记录", R.drawable.ic_production_fish))
        items.add(DefaultGridItems("起捕历史记录", R.drawable.ic_production_harvest))
        items.add(DefaultGridItems("清塘药物目录", R.drawable.ic_archives_drug))
        items.add(DefaultGridItems("生物制剂目录", R.drawable.ic_archives_feiliao))
        items.add(DefaultGridItems("渔用饲料目录", R.drawable.ic_archives_raise))
        // With two columns, the five entries fill two full rows and put a single item in the
        // third.
        recyclerApps.layoutManager = GridLayoutManager(getMActivity(), 2)
        appsAdapter = Default_GridItemAdapter(R.layout.item_default_hozrgrid, items)
        recyclerApps.adapter = appsAdapter
        // Turning off nested scrolling stops this list from dispatching nested scroll events to
        // its parents. The log list below is set up the same way.
        recyclerApps.isNestedScrollingEnabled=false
        //填充日志=====================================================================================================================================================

        recyclerView.layoutManager = LinearLayoutManager(getMActivity())
        logsListAdapter = Apps_LogsListAdapter()
        recyclerView.adapter = logsListAdapter
        recyclerView.isNestedScrollingEnabled=false
    }

    override fun setListener() {
        refreshLayout.setOnRefreshListener { initData() }
        // Only pull-to-refresh is enabled. onCall always sends lastId 0, so only the first batch
        // of logs is ever fetched.
        refreshLayout.setEnableLoadMore(false)
        appsAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> { //鱼苗投入记录
                    val intent = Intent(getMActivity(), FishsListActivity::class.java)
                    intent.putExtra("isChilds", isChilds)
                    intent.putExtra("mainUserId", mainUserId)
                    // position - 1 gives -1 here, because position is 0 in this branch.
                    intent.putExtra("inputType", position - 1)
                    intent.putExtra("blockId", blockId)
                    openActivity(intent, view)
                }
                1 -> {  //    历史起捕清单
                    val intent = Intent(getMActivity(), FishHarvestListActivity::class.java)
                    intent.putExtra("isChilds", isChilds)
                    intent.putExtra("mainUserId", mainUserId)
                    // position - 1 gives 0 here, because position is 1 in this branch.
                    intent.putExtra("inputType", position - 1)
                    intent.putExtra("blockId", blockId)
                    openActivity(intent, view)
                }
                2, 3, 4 -> { //药物、制剂、饲料目录
                    val intent = Intent(getMActivity(), FishInputListActivity::class.java)
                    intent.putExtra("isChilds", isChilds)
                    intent.putExtra("mainUserId", mainUserId)
                    intent.putExtra("categoryId", categoryId)
                    // Maps grid positions 2, 3 and 4 to input types 1, 2 and 3. The else value 0
                    // cannot be reached because the outer branch only matches those three
                    // positions.
                    val inType = when (position) {
                        2 -> 1
                        3 -> 2
                        4 -> 3
                        else -> 0
                    }
                    intent.putExtra("inputType", inType)
                    intent.putExtra("blockId", blockId)
                    openActivity(intent, view)
                }
            }
        }
        logsListAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(getMActivity(), WatchSeaJournalActivity::class.java)
            // The id is read from the adapter's current data, so it always matches the list that
            // was last passed to setNewData.
            val item = logsListAdapter.data[position]
            intent.putExtra("id", item.id)
            intent.putExtra("blockId", blockId)
            intent.putExtra("isChilds", isChilds)
            intent.putExtra("mainUserId", mainUserId)
            // Request code 1 lets a result of 100 from the detail screen reload the logs in
            // onActivityResult.
            openActivity(intent, 1, view)
        }
        //新增日志
        addJournal.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent(getMActivity(), AddSeaJouranalActivity::class.java)
                intent.putExtra("blockId", blockId)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                // Opened with request code 1, the same as the detail screen, so saving a new
                // journal can refresh this list. v!! expects the clicked view to be passed in.
                openActivity(intent,1,v!!)
            }
        })
        //新增鱼苗
        addYumiao.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                // The seedling and harvest screens are opened without a request code, so returning
                // from them never triggers the reload in onActivityResult.
                var intent = Intent()
                intent.setClass(getMActivity(), FishAddFishsActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("blockId", blockId)
                openActivity(intent, v!!)
            }
        })
        //添加起捕
        addQibu.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                var intent = Intent()
                intent.setClass(getMActivity(), FishAddHarvestActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("blockId", blockId)
                openActivity(intent, v!!)
            }
        })
        //    跳转日志<<<<<<<<<<<<<<<<<<<<<<<<<<<<<
        toJournal.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                var intent = Intent()
                intent.setClass(getMActivity(), FishJournalListActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("blockId", blockId)
                // Opened with request code 1, so the journal list screen can also make this screen
                // reload by returning 100.
                openActivity(intent, 1, v!!)
            }
        })
    }

    private var blockName: String = ""
    private var categoryId = 0

    private lateinit var appsAdapter: Default_GridItemAdapter
    /**
     * This is the single reload entry point, used by pull-to-refresh and by onActivityResult.
     */
    override fun initData() {
        onCall()
    }

    private fun onCall() {
        // Posts the account id, account type and block id to the journal endpoint. Tagging the
        // request with this activity lets it be cancelled by tag. lastId 0 asks for logs from the
        // start.
        Okgo.post<LogsModel>(ApiUrl.GetJournalByBlockId, mainUserId, mainType, blockId)
                .tag(this)
                .params("lastId", 0)
                .execute(object : JsonCallback<LogsModel>() {
                    override fun onResponse(t: LogsModel?) {
                        removeAllPotView()
                        refreshLayout.finishRefresh()
                        // setNewData replaces the whole list rather than appending to it.
                        logsListAdapter.setNewData(t!!.resultData.lists)
                        // The empty view is shown only when the response holds no log entries.
                        if (logsListAdapter.itemCount == 0) showEmptyView()
                    }

                    override fun onError(e: ResponseModel?) {
                        // Passing false marks the refresh as failed. Entries already shown are
                        // kept, and the empty view appears only if the list was already empty.
                        refreshLayout.finishRefresh(false)
                        if (logsListAdapter.itemCount == 0) showEmptyView()
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a screen launched with request code 1 that returns result 100 triggers a reload.
        // Any other result leaves the list as it is.
        if (requestCode == 1) {
            if (resultCode == 100) {
                initData()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_apps_production_fish
}
