/*
 * Shows the list of pending contact requests and lets the user accept or refuse each one, then
 * reloads the list from the server. initData fetches the list and clears the shared
 * Apsp.rfConHistory flag. onResume fetches again whenever something has set that flag back to
 * true. After an answer succeeds, Apsp.refreshContacts is set so the contacts list elsewhere can
 * refresh. The add button opens AddContactsActivity, and a result code of 100 from it also
 * triggers a reload.
 */
package com.vallavel.apsp.ui.contacts

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout

import com.vallavel.apsp.Apsp
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.NoDoubleClickListener
import com.vallavel.apsp.control.Contacts_AddHistoryAdapter
import com.vallavel.apsp.entity.ContactsHistoryModel
import com.vallavel.apsp.entity.DefaultRequest
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.widget.Dialog_Loading
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class AddHistoryActivity : BaseActivity() {
    private var refreshLayout: SmartRefreshLayout? = null
    private var adapter: Contacts_AddHistoryAdapter? = null
    private var recyclerView: RecyclerView? = null
    private var btnAdd: LinearLayout? = null
    /**
     * A new dialog is made for each button tap and reused by that request's callbacks.
     */
    var loading: Dialog_Loading? = null
    /**
     * Replaced as a whole on each load; row buttons index it by adapter position, so it must be
     * the list last given to the adapter.
     */
    var listBean: List<ContactsHistoryModel.ResultDataBean>? = null
    override fun getLayoutId(): Int {
        return R.layout.activity_contacts_addhistory
    }

    override fun needFindView(): Boolean {
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {
        title("添加联系人")
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(com.luck.picture.lib.R.id.recyclerView)
        btnAdd = findViewById(R.id.btnAdd)
        adapter = Contacts_AddHistoryAdapter()
        recyclerView!!.layoutManager = LinearLayoutManager(mActivity)
        recyclerView!!.adapter = adapter
    }

    override fun initData() {
        // Cleared before the request so onResume does not fetch again until some other code sets
        // the flag back to true.
        Apsp.rfConHistory = false
        OkGo.post<ContactsHistoryModel>(ApiUrl.BASE_URL + ApiUrl.ApplyHistoryList)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .execute(object : JsonCallback<ContactsHistoryModel>() {
                    override fun onResponse(t: ContactsHistoryModel?) {
                        removeAllPotView()
                        refreshLayout!!.finishRefresh()
                        // Assumes a non-null response; the adapter then shows this same list
                        // object.
                        listBean = t!!.resultData
                        adapter!!.setNewData(listBean)
                        if (adapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }

                    override fun onError(e: ResponseModel?) {
                        refreshLayout!!.finishRefresh(false)
                        if (adapter!!.itemCount == 0) {
                            showEmptyView()
                        }
                    }
                })
    }

    override fun setListener() {
        // Load-more is disabled, so the whole history comes back in one response.
        refreshLayout!!.setEnableLoadMore(false)
        // Pulling down re-runs the full load.
        refreshLayout!!.setOnRefreshListener { initData() }
        btnAdd!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onOnceClick(v: View?) {
                val intent = Intent(mActivity, AddContactsActivity::class.java)
                openActivity(intent, 1, v!!)
            }
        })
        // Fires for both row buttons; the clicked view's id decides whether the answer is accept
        // or refuse.
        adapter!!.setOnItemChildClickListener { _, view, position ->
            loading = Dialog_Loading(mActivity)
            loading!!.show()
            // The request is built before the branch, so the same id and headers are used for
            // either answer.
            val request = OkGo.post<DefaultRequest>(ApiUrl.BASE_URL + ApiUrl.AnswerUser)
                    .tag(this)
                    .headers("Authorization", UserCenter.getInstance().BearerToken())
                    .params("id", listBean!![position].id)
            // Only the "yes" button accepts the request; anything else counts as a refusal
            val isAgree: Boolean
            when (view.id) {
                R.id.tvNo -> {
                    loading!!.onLoading("正在拒绝")
                    isAgree = false
                }
                R.id.tvYes -> {
                    loading!!.onLoading("正在同意")
                    isAgree = true
                }
                else -> isAgree = false
            }
            // Sends the choice, so one endpoint handles both accepting and refusing.
            request.params("isAgree", isAgree)
                    .execute(object : JsonCallback<DefaultRequest>() {
                        override fun onResponse(t: DefaultRequest?) {
                            // Passes 1200 with the server's message; the callback reloads the list
                            // and marks contacts as needing a refresh.
                            loading!!.onComplete(t!!.message, 1200) {
                                initData()
                                Apsp.refreshContacts = true
                            }
                        }

                        override fun onError(e: ResponseModel?) {
                            // The list is reloaded on failure too, so the rows match the server
                            // state again.
                            loading!!.onFail(e!!.message, 1200) { initData() }
                        }
                    })
        }
    }


    override fun onResume() {
        super.onResume()
        // Lets other screens ask for a reload by setting the flag before this one resumes.
        if (Apsp.rfConHistory) {
            initData()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Matches AddContactsActivity forwarding result 100 for request code 1.
        if (resultCode == 100 && requestCode == 1) {
            initData()
        }
    }
}
