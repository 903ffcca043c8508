/*
 * Builds the crop home screen for one block: it reads the block name, block ID, category ID and
 * ownership flags from the launching intent, shows a two-column grid of four entry points, and
 * lists the block's journal logs fetched from the server. initView must run before setListener,
 * because the listeners attach to the adapters and views it creates. Every screen started from
 * here gets the same isChilds, mainUserId and blockId, so it works on the same block and owner.
 * Journal screens are opened with request code 1, and a result code of 100 coming back reloads the
 * log list through initData, which pull-to-refresh also calls.
 */
package com.vallavel.apsp.ui.apps.breed.crop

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
import com.vallavel.apsp.ui.apps.breed.journal.AddCropJouranalActivity
import com.vallavel.apsp.ui.apps.breed.journal.WatchCropJournalActivity
import com.vallavel.apsp.ui.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 作物主页：功能入口与日志列表
 */
class CropMainActivity : BaseActivity() {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var recyclerApps: RecyclerView
    /**
     * Owner ID and owner type are passed to Okgo.post with blockId. The starting type of 4 is
     * always replaced in initView, by 1 or 0.
     */
    private var mainUserId: Long = 0
    private var mainType = 4
    private var blockName = ""
    private var blockId: Long = 0
    private var categoryId: Int = 0
    private var isChilds: Boolean = false
    private lateinit var appsAdapter: Default_GridItemAdapter
    private lateinit var logsListAdapter: Apps_LogsListAdapter
    private lateinit var addJournal: LinearLayout
    private lateinit var addQibu: LinearLayout
    private lateinit var addYumiao: LinearLayout
    private lateinit var toJournal: TextView

    override fun getLayoutId(): Int = R.layout.activity_apps_production_crop

    override fun needFindView(): Boolean = true

    override fun initView(savedInstanceState: Bundle?) {
        // A non-empty block name becomes the screen title; an empty one falls back to the fixed
        // crop title resource.
        blockName = intent.getStringExtra("blockName")
        categoryId = intent.getIntExtra("categoryId", 0)
        if (blockName.isNotEmpty()) {
            title(blockName)
        } else {
            title(R.string.apps_crop)
        }
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // For a child record, the owner ID comes from the intent (0 if absent) with type 1;
        // otherwise the logged-in user's ID is used with type 0.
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


        // The order of these four items is relied on by the grid click handler, which switches on
        // position 0 to 3.
        val list = mutableListOf<DefaultGridItems>()
        list.add(DefaultGridItems("苗种投入记录", R.drawable.ic_production_crop))
        list.add(DefaultGridItems("收获历史记录", R.drawable.ic_production_harvest))
        list.add(DefaultGridItems("清虫药剂目录", R.drawable.ic_archives_drug))
        list.add(DefaultGridItems("作物肥料目录", R.drawable.ic_archives_feiliao))

        recyclerApps.layoutManager = GridLayoutManager(mActivity, 2)
        appsAdapter = Default_GridItemAdapter(R.layout.item_default_hozrgrid, list)
        recyclerApps.adapter = appsAdapter
        recyclerApps.isNestedScrollingEnabled = false

        recyclerView.layoutManager = LinearLayoutManager(mActivity)
        logsListAdapter = Apps_LogsListAdapter()
        recyclerView.adapter = logsListAdapter
        recyclerView.isNestedScrollingEnabled = false

    }


    override fun setListener() {
        refreshLayout.setOnRefreshListener { initData() }
        // Loading more is disabled because onCall only ever requests the first page, with lastId
        // 0.
        refreshLayout.setEnableLoadMore(false)
        appsAdapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                // Position 0 opens the seedling input list for this block.
                0 -> {
                    val intent = Intent(mActivity,
                            CropsListActivity::class.java)
                    intent.putExtra("isChilds", isChilds)
                    intent.putExtra("mainUserId", mainUserId)
                    intent.putExtra("blockId", blockId)
                    openActivity(intent, view)
                }
                1 -> {
                    val intent = Intent(mActivity,
                            CropHarvestListActivity::class.java)
                    intent.putExtra("isChilds", isChilds)
                    intent.putExtra("mainUserId", mainUserId)
                    // position is always 1 in this branch, so inputType is always 0 here.
                    intent.putExtra("inputType", position - 1)
                    intent.putExtra("blockId", blockId)
                    openActivity(intent, view)
                }
                // Positions 2 and 3 share one list screen, told apart by inputType: 2 gives type 1
                // and 3 gives type 2. This is the only target that receives categoryId.
                2, 3 -> {
                    val intent = Intent(mActivity,
                            CropInputListActivity::class.java)
                    intent.putExtra("isChilds", isChilds)
                    intent.putExtra("mainUserId", mainUserId)
                    intent.putExtra("categoryId", categoryId)
                    when (position) {
                        2 -> intent.putExtra("inputType", 1)
                        3 -> intent.putExtra("inputType", 2)
                    }

                    intent.putExtra("blockId", blockId)
                    openActivity(intent, view)
                }
            }
        }


        logsListAdapter.setOnItemClickListener { adapter, view, position ->
            val intent = Intent(mActivity, WatchCropJournalActivity::class.java)

            // The clicked adapter item is cast to the log list entry type to read the journal ID.
            // Opening with request code 1 lets a result of 100 refresh this list.
            intent.putExtra("id", (logsListAdapter.data[position] as LogsModel.ResultDataBean.ListsBean).id)
            intent.putExtra("blockId", blockId)
            intent.putExtra("isChilds", isChilds)
            intent.putExtra("mainUserId", mainUserId)
            openActivity(intent, 1, view)
        }

        // The click work sits in onOnceClick of NoDoubleClickListener, not in onClick. Adding a
        // journal uses request code 1 so the list can reload on return.
        addJournal.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent(mActivity, AddCropJouranalActivity::class.java)
                intent.putExtra("blockId", blockId)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                openActivity(intent, 1, v!!)
            }
        })

        // This screen and the harvest screen below are opened without a request code, so returning
        // from them never reloads the log list.
        addYumiao.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent()
                intent.setClass(mActivity, CropAddCropsActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("blockId", blockId)
                openActivity(intent, v!!)
            }
        })

        addQibu.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent()
                intent.setClass(mActivity, CropAddHarvestActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("blockId", blockId)
                openActivity(intent, v!!)
            }
        })

        toJournal.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent()
                intent.setClass(mActivity, CropJournalListActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("blockId", blockId)
                // The full journal list is opened with request code 1, so a result of 100 from it
                // also refreshes the logs shown here.
                openActivity(intent, 1, v!!)
            }
        })



    }

    override fun initData() {
        onCall()
    }

    /**
     * 请求网络
     */
    private fun onCall() {
        // Posts the owner ID, owner type and block ID with lastId 0, asking for the first page
        // only. The activity is the request tag.
        Okgo.post<LogsModel>(ApiUrl.GetJournalByBlockId, mainUserId, mainType, blockId)
                .tag(this)
                .params("lastId", 0)
                .execute(object : JsonCallback<LogsModel>() {
                    override fun onResponse(t: LogsModel?) {
                        // On success the refresh indicator is stopped. The adapter's data is
                        // replaced wholesale by the returned lists, and the empty view is shown if
                        // nothing results.
                        removeAllPotView()
                        refreshLayout.finishRefresh()
                        logsListAdapter.setNewData(t!!.resultData.lists)
                        if (logsListAdapter.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // finishRefresh(false) ends the refresh as failed. Rows already shown stay
                        // in place; the empty view appears only when the list holds no items.
                        refreshLayout.finishRefresh(false)
                        if (logsListAdapter.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 paired with result code 100 triggers a reload; any other result,
        // including a cancel, leaves the list as it is.
        if (requestCode == 1 && resultCode == 100) {
            initData()
        }
    }

}
