/*
 * Shows one block's animal records for the current user or, in sub-account mode, for a main
 * account. initView reads the block, category and account extras, builds a fixed two-column grid
 * of four shortcuts and an empty journal list. setListener wires the grid, the list rows, the four
 * buttons and pull-to-refresh to screens that receive the same block and account extras.
 * setListener dereferences the views and adapters that initView assigns, so initView has to run
 * first. initData posts one request for the block's journals and fills the list, and a result code
 * of 100 for request 1 reloads it.
 */
package com.vallavel.apsp.ui.apps.breed.animal

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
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
import com.vallavel.apsp.ui.apps.breed.journal.AddAnimalJouranalActivity
import com.vallavel.apsp.ui.apps.breed.journal.WatchAnimalJournalActivity
import com.vallavel.apsp.ui.base.BaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class AnimalMainActivity : BaseActivity() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var recyclerApps: RecyclerView? = null
    private var appsAdapter: Default_GridItemAdapter? = null
    private var logsListAdapter: Apps_LogsListAdapter? = null
    private var addJournal: LinearLayout? = null
    private var addQibu: LinearLayout? = null
    private var addYumiao: LinearLayout? = null
    private var toJournal: TextView? = null
    private var isChilds: Boolean = false    //当前是否是子账号模式
    private var mainUserId: Long = 0     //主账号的ID
    /**
     * The starting 4 never reaches a request, because initView always overwrites it with 1 or 0.
     */
    private var mainType = 4        //用来区分是什么类型
    private var blockId: Long = 0
    private var categoryId: Int = 0
    private var blockName: String = ""


    override fun initView(savedInstanceState: Bundle?) {
        blockName = intent.getStringExtra("blockName")
        categoryId = intent.getIntExtra("categoryId", 0)
        // A null or empty name falls back to the R.string.apps_animal title.
        if (blockName?.isNotEmpty() == true)
            title(blockName)
        else title(R.string.apps_animal)
        blockId = intent.getLongExtra("blockId", 0)
        isChilds = intent.getBooleanExtra("isChilds", false)
        // Sub-accounts post the main account's id from the extras (0 if absent) with type 1.
        // Otherwise the logged-in user's own id is posted with type 0.
        if (isChilds) {
            mainUserId = intent.getLongExtra("mainUserId", 0L)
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
        val appBeanList = ArrayList<DefaultGridItems>()
        appBeanList.add(DefaultGridItems("幼种投入记录", R.drawable.ic_production_animal))
        appBeanList.add(DefaultGridItems("收获历史记录", R.drawable.ic_production_harvest))
        appBeanList.add(DefaultGridItems("育苗药物目录", R.drawable.ic_archives_drug))
        appBeanList.add(DefaultGridItems("喂食饲料目录", R.drawable.ic_archives_raise))
        // Two columns, so the four fixed entries below lay out as two rows of two.
        recyclerApps!!.layoutManager = GridLayoutManager(getMActivity(), 2)
        appsAdapter = Default_GridItemAdapter(R.layout.item_default_hozrgrid, appBeanList)
        recyclerApps!!.adapter = appsAdapter
        recyclerApps!!.isNestedScrollingEnabled = false
        recyclerView!!.layoutManager = LinearLayoutManager(getMActivity())
        logsListAdapter = Apps_LogsListAdapter()
        recyclerView!!.adapter = logsListAdapter
        recyclerView!!.isNestedScrollingEnabled = false
    }

    override fun setListener() {
        // Pull-to-refresh reruns the whole fetch. Load-more is off, so only the first page (lastId
        // 0) is ever requested.
        refreshLayout!!.setOnRefreshListener { initData() }
        refreshLayout!!.setEnableLoadMore(false)
        // Grid positions follow the order of appBeanList above. Reordering that list changes which
        // screen each tile opens.
        appsAdapter!!.onItemClickListener = BaseQuickAdapter.OnItemClickListener { adapter, v, position ->
            when (position) {
                0 -> {
                    val intent = Intent(getMActivity(), AnimalsListActivity::class.java)
                    intent.putExtra("isChilds", isChilds)
                    intent.putExtra("mainUserId", mainUserId)
                    // position - 1 here always yields -1, because this branch only runs for
                    // position 0.
                    intent.putExtra("inputType", position - 1)
                    intent.putExtra("blockId", blockId)
                    openActivity(intent, v)
                }
                1 -> {
                    val intent = Intent(getMActivity(), AnimalHearvestListActivity::class.java)
                    intent.putExtra("isChilds", isChilds)
                    intent.putExtra("mainUserId", mainUserId)
                    // Likewise this yields 0, since the branch only runs for position 1.
                    intent.putExtra("inputType", position - 1)
                    intent.putExtra("blockId", blockId)
                    openActivity(intent, v)
                }
                2, 3 -> {
                    val intent = Intent(getMActivity(), AnimalInputListActivity::class.java)
                    intent.putExtra("isChilds", isChilds)
                    intent.putExtra("mainUserId", mainUserId)
                    intent.putExtra("categoryId", categoryId)
                    // Position 2 sends inputType 1 and position 3 sends 3. The trailing 0 cannot
                    // occur inside this branch.
                    intent.putExtra("inputType", if (position == 2) 1 else if (position == 3) 3 else 0)
                    intent.putExtra("blockId", blockId)
                    openActivity(intent, v)
                }
                else -> ""
            }
        }
        logsListAdapter!!.setOnItemClickListener { adapter, v, position ->
            val intent = Intent(getMActivity(), WatchAnimalJournalActivity::class.java)
            // The row's data item is cast to ListsBean, and its id is passed to the journal
            // viewer.
            intent.putExtra("id", (logsListAdapter!!.data[position] as LogsModel.ResultDataBean.ListsBean).id)
            intent.putExtra("blockId", blockId)
            intent.putExtra("isChilds", isChilds)
            intent.putExtra("mainUserId", mainUserId)
            // Request code 1 lets onActivityResult reload the list when that screen returns result
            // 100.
            openActivity(intent, 1, v)
        }
        addJournal!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent(getMActivity(), AddAnimalJouranalActivity::class.java)
                intent.putExtra("blockId", blockId)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                // Request code 1, so a returned result of 100 refreshes the journal list.
                openActivity(intent, 1, v!!)
            }
        })
        addYumiao!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent()
                intent.setClass(getMActivity(), AnimalAddAnimalsActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("blockId", blockId)
                // Opened without a request code, so coming back from this screen does not reload
                // the list.
                openActivity(intent, v!!)
            }
        })
        addQibu!!.setOnClickListener(object: NoDoubleClickListener(){
            override fun onOnceClick(v: View?) {
                val intent = Intent()
                intent.setClass(getMActivity(), AnimalAddHarvestActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("blockId", blockId)
                openActivity(intent, v!!)
            }
        })
        toJournal!!.setOnClickListener(object : NoDoubleClickListener(){
            override fun onOnceClick(v: View?) {
                val intent = Intent()
                intent.setClass(getMActivity(), AnimalJournalListActivity::class.java)
                intent.putExtra("isChilds", isChilds)
                intent.putExtra("mainUserId", mainUserId)
                intent.putExtra("blockId", blockId)
                // Also request code 1, so a result of 100 from the journal list refreshes this
                // screen.
                openActivity(intent, 1, v!!)
            }
        })
    }

    override fun initData() {
        onCall()
    }

    //region 拉取数据

    private fun onCall() {
        // The account id, the account type and the block id go into the request together. lastId 0
        // asks for the list from its start.
        Okgo.post<LogsModel>(ApiUrl.GetJournalByBlockId, mainUserId, mainType, blockId)
            .tag(this)
            .params("lastId", 0)
            .execute(object : JsonCallback<LogsModel>() {
                override fun onResponse(t: LogsModel?) {
                    // Any placeholder views are cleared, and the refresh spinner stops, before the
                    // rows are replaced.
                    removeAllPotView()
                    refreshLayout!!.finishRefresh()
                    // setNewData replaces the rows rather than appending, so each refresh shows
                    // only the latest response.
                    logsListAdapter!!.setNewData(t!!.resultData.lists)
                    if (logsListAdapter!!.itemCount == 0) showEmptyView()
                }

                // A failed request marks the refresh as unsuccessful but keeps any rows already
                // shown. The empty view appears only when nothing is listed.
                override fun onError(e: ResponseModel?) {
                    refreshLayout!!.finishRefresh(false)
                    if (logsListAdapter!!.itemCount == 0) showEmptyView()
                }
            })
    }

    //endregion


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 combined with result 100 triggers a reload. Other codes, including a
        // cancelled return, leave the list unchanged.
        if (1 == requestCode && 100 == resultCode) {
            initData()
        }
    }

    //region 视图相关

    override fun getLayoutId(): Int = R.layout.activity_apps_production_animal

    override fun needFindView(): Boolean = true

    //endregion
}
