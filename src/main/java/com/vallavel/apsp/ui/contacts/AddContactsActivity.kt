/*
 * Lets the user search for other users by the typed text and shows the matches in a list that
 * pages further on load-more, using the lastId cursor that the server returns. A search starts
 * from the keyboard's search action or the button, and only when the text is not blank. A new
 * search replaces listBean's contents, while load-more appends to it. Tapping a result opens
 * PersonalActivity, and a result code of 100 from it is passed back to whoever opened this screen.
 */
package com.vallavel.apsp.ui.contacts

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.AppCompatButton
import android.support.v7.widget.AppCompatEditText
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Contacts_SearchListAdapter
import com.vallavel.apsp.entity.SearchContacts
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.user.PersonalActivity
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class AddContactsActivity : BaseActivity() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: Contacts_SearchListAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var ed_search: AppCompatEditText? = null
    private var btn_search: AppCompatButton? = null
    /**
     * Cursor taken from the last response; load-more sends it, while a new search sends 0 so
     * paging restarts from the first page.
     */
    private var lastId: Long = 0
    /**
     * Handed to the adapter as its data, so the item click can index it by adapter position; it
     * must stay the same list object.
     */
    private var listBean = mutableListOf<SearchContacts.ResultDataBean.ListsBean>()
    override fun getLayoutId(): Int {
        return R.layout.activity_contacts_add
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("查找")
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(com.luck.picture.lib.R.id.recyclerView)
        ed_search = findViewById(R.id.ed_search)
        btn_search = findViewById(R.id.btn_search)

        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        adapter = Contacts_SearchListAdapter()
        // Binds the adapter to listBean itself, so later clear/addAll calls change the list that
        // is shown.
        adapter!!.setNewData(listBean)
        recyclerView!!.adapter = adapter
    }

    override fun initData() {}
    override fun setListener() {
        // Pull-to-refresh is off, so a new search only happens through the search action or the
        // button.
        refreshLayout!!.setEnableRefresh(false)
        refreshLayout!!.setOnLoadMoreListener { searchUser(true) }
        adapter!!.setOnItemClickListener { _, view, position ->
            val intent = Intent(mActivity, PersonalActivity::class.java)
            // Position is valid for listBean because the adapter shows that same list.
            intent.putExtra("userId", listBean[position].userId)
            // Request code 1 is the one onActivityResult checks.
            openActivity(intent, 1, view)
        }
        ed_search!!.setOnEditorActionListener(TextView.OnEditorActionListener { _, i, _ ->
            if (i == EditorInfo.IME_ACTION_SEARCH) {
                val string = ed_search!!.text.toString();
                if (string.trim().length > 0) {
                    searchUser(false)
                }
            }
            // Returning true consumes every editor action, not only search, even when the text is
            // blank.
            true
        })
        btn_search!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val string = ed_search!!.text.toString();
                if (string.trim().length > 0) {
                    searchUser(false)
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passing 100 on lets the caller reload; AddHistoryActivity opens this screen with request
        // code 1 and reloads on 100.
        if (requestCode == 1 && resultCode == 100) {
            setResult(100)
        }
    }

    private fun searchUser(isLoadMore: Boolean) {
        OkGo.post<SearchContacts>(ApiUrl.BASE_URL + ApiUrl.SearchUser)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("content", ed_search!!.text.toString())
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<SearchContacts>() {
                    override fun onResponse(t: SearchContacts?) {
                        removeAllPotView()
                        // Stored after every successful page, so the next load-more continues
                        // after it.
                        lastId = t!!.resultData.lastId
                        if (isLoadMore) {
                            refreshLayout!!.finishLoadMore()
                            // listBean is the adapter's own list: addData alone appends the page.
                            adapter!!.addData(t.resultData.lists)
                        } else {
                            // Clears and refills the existing list instead of assigning a new one,
                            // so listBean stays the adapter's list and item clicks keep matching
                            // rows.
                            listBean.clear()
                            listBean.addAll(t.resultData.lists)
                            adapter!!.setNewData(listBean)
                        }
                        // Shows the empty view when the search finds nothing and no earlier rows
                        // remain.
                        if (adapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        // On failure the list is left unchanged; only the loading indicator is
                        // stopped as unsuccessful.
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

}
