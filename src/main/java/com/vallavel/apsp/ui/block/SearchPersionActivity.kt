/*
 * Lets the user search for people by keyword and open a chosen result in UserBlockauthActivity,
 * passing along the blockId from this activity's own intent. initView binds the views and adapter,
 * and setListener wires the search button, the keyboard search action, load-more and item taps.
 * All three search triggers lead to searchUser, which posts the keyword with a lastId cursor and
 * then replaces or appends the results. listBean is kept in step with the adapter so that item
 * taps can read it by position. A result code of 100 from the opened screen is passed back to this
 * activity's caller.
 */
package com.vallavel.apsp.ui.block

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo

import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Contacts_SearchListAdapter
import com.vallavel.apsp.entity.SearchContacts
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.luck.picture.lib.R
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * 查找人员
 */
class SearchPersionActivity : BaseActivity() {

    /**
     * Paging cursor taken from the last response. It is sent only on load-more; a fresh search
     * sends 0.
     */
    private var lastId: Long = 0
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: Contacts_SearchListAdapter? = null
    /**
     * Mirror of the adapter rows. Item clicks read userId from it by position, so it must keep the
     * same order as the adapter.
     */
    private var listBean: MutableList<SearchContacts.ResultDataBean.ListsBean> = mutableListOf()
    private var btn_search: AppCompatButton? = null
    private var ed_search: AppCompatEditText? = null

    /**
     * Read from the launching intent and defaults to 0 when absent. It is forwarded unchanged to
     * the detail screen.
     */
    private var blockId: Long = 0

    override fun initData() {

    }
    override fun initView(savedInstanceState: Bundle?) {
        title("查找")
        blockId = intent.getLongExtra("blockId", 0)
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        ed_search = findViewById(com.vallavel.apsp.R.id.ed_search)
        btn_search = findViewById(com.vallavel.apsp.R.id.btn_search)
        // setListener dereferences these views and the adapter with !!, so initView must run
        // first.
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        adapter = Contacts_SearchListAdapter()
        recyclerView!!.adapter = adapter
    }

    override fun setListener() {
        // Pull-to-refresh is turned off and only load-more paging is used; a new search starts
        // from the button or the keyboard.
        refreshLayout!!.setEnableRefresh(false)
        refreshLayout!!.setOnLoadMoreListener { searchUser(true) }
        adapter!!.setOnItemClickListener { adapter, view, i -> //跳到用户详情，做一些限制性权限操作
            val intent = Intent(mActivity, UserBlockauthActivity::class.java)
            intent.putExtra("userId", listBean[i].userId)
            intent.putExtra("blockId", blockId)
            // Request code 1 is the one matched in onActivityResult.
            openActivity(intent, 1, view)
        }
        //软件盘搜索
        ed_search!!.setOnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                val keyStr = ed_search!!.text.toString()
                // Whitespace-only input such as "  " starts no search. When a search does run, the
                // untrimmed text is sent.
                if (keyStr.trim().length > 0) {
                    searchUser(false)
                }
            }
            // Returns true for every editor action, not only search, so the action is always
            // consumed.
            true
        }

        //搜索
        btn_search!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val keyStr = ed_search!!.text.toString()
                if (keyStr.trim().length > 0) {
                    searchUser(false)
                }
            }
        })


    }
    /**
     * 更新返回数据
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result 100 for request 1 is propagated; this activity then reports 100 to its own
        // caller.
        if (requestCode == 1 && resultCode == 100) {
            setResult(100)
        }
    }

    /**
     * 搜索用户
     */
    private fun searchUser(isLoadMore: Boolean) {
        // Example: a first search sends lastId 0. If the response carries lastId 57, the next
        // load-more sends 57.
        OkGo.post<SearchContacts>(ApiUrl.BASE_URL + ApiUrl.SearchUser).tag(this).headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("content", ed_search!!.text.toString())
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<SearchContacts>() {
                    override fun onResponse(t: SearchContacts?) {
                        removeAllPotView()
                        // The cursor is updated on both fresh and load-more responses, and the
                        // response is assumed non-null.
                        lastId = t!!.resultData.lastId
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore()
                            listBean.addAll(t.resultData.lists)
                            adapter!!.addData(t.resultData.lists)
                        } else {
                            // A fresh search discards earlier results instead of appending to
                            // them.
                            listBean.clear()
                            listBean.addAll(t.resultData.lists)
                            adapter!!.setNewData(listBean)
                        }
                        // The empty view is shown when no rows remain, for example when a fresh
                        // search finds zero matches.
                        if (adapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // On failure the matching spinner is closed in its failed state, and the
                        // rows already shown are left unchanged.
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore(false)
                        } else {
                            refreshLayout!!.finishRefresh(false)
                        }
                        if (adapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_contacts_add
    }

    override fun needFindView(): Boolean = true
}
