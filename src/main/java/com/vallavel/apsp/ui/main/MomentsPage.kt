/*
 * Shows community moments in a one- or two-column grid, loaded from the CommunityList endpoint and
 * paged with pull-to-refresh and load-more. getData fetches a fresh first page and replaces the
 * adapter's list. onCall fetches newer items to prepend or older items to append, using the
 * firstId and lastId cursors that both methods keep updated. onVisibleToUser, onLazyLoadOnce and
 * onActivityResult decide when getData runs, based on login state and changes to the access token.
 * Header buttons and list items open other screens, and users who are not logged in are sent to
 * the login screen instead.
 */
package com.vallavel.apsp.ui.main

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.vallavel.apsp.R
import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.Okgo
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.control.Home_MomentsListAdapter
import com.vallavel.apsp.entity.MomentsListModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.BuildTools
import com.vallavel.apsp.tools.StatusBarUtil
import com.vallavel.apsp.ui.base.BaseFragment
import com.vallavel.apsp.ui.contacts.AddContactsActivity
import com.vallavel.apsp.ui.login.LoginMainActivity
import com.vallavel.apsp.ui.moments.AnswerActivity
import com.vallavel.apsp.ui.moments.ReleaseActivity
import com.vallavel.apsp.ui.user.PersonalActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

/**
 * Community moments list with pull-to-refresh and load-more.
 */
class MomentsPage : BaseFragment() {

    private lateinit var title: TextView

    private lateinit var tv_add: TextView
    private lateinit var tv_find:TextView

    private lateinit var titleContent: RelativeLayout

    /**
     * Created in initView; setListener and every network callback dereference it with !!, so they
     * depend on initView having run first.
     */
    private var adapter: Home_MomentsListAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var recyclerView: RecyclerView? = null

    /**
     * Id of the first item in the latest first-page or refresh response; a refresh sends it, and 0
     * asks for the first page.
     */
    private var firstId = 0L
    /**
     * Paging cursor taken from the server's getLastId; load-more sends it to fetch the next page.
     */
    private var lastId = 0L
    /**
     * True while a logged-in visible pass still needs to fetch; it is set again on logout and on a
     * token change.
     */
    private var isFirst = true


    override fun initView(savedInstanceState: Bundle?) {
        title = findViewById(R.id.title)
        title.setText(R.string.title_chat2)
        tv_add = findViewById(R.id.tv_add)
        tv_find=findViewById(R.id.tv_find)


        titleContent = findViewById(R.id.title_content)
        refreshLayout = findViewById(R.id.refreshLayout)
        recyclerView = findViewById(R.id.recyclerView)
        // The title bar's parent is cast to RelativeLayout, so the layout must keep that parent
        // type.
        StatusBarUtil.setPaddingSmart(mActivity, titleContent.parent as RelativeLayout)

        // The layout manager is set here, before the adapter is created and attached.
        setRecyclerViewAdapter()
        recyclerView!!.setItemAnimator(DefaultItemAnimator())
        adapter = Home_MomentsListAdapter()
        recyclerView!!.setAdapter(adapter)
    }

    private fun setRecyclerViewAdapter() {
        // On API 24 and above in multi-window mode the list always gets one column, whatever the
        // orientation; the SDK check guards the isInMultiWindowMode call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mActivity.isInMultiWindowMode) {
            recyclerView!!.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
            return
        }

        // Outside multi-window, portrait gives one column and landscape two.
        if (BuildTools.isPortrait(mActivity)) {
            recyclerView!!.layoutManager = StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL)
        } else {
            recyclerView!!.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Rebuilds the layout manager so the column count follows rotation or multi-window changes
        // without reloading data.
        setRecyclerViewAdapter()
    }

    /**
     * Both cursors are sent as 0, so this always asks for the first page; selfId is the user id
     * when logged in, else 0.
     */
    override fun getData() {
        Okgo.post<MomentsListModel>(ApiUrl.CommunityList)
            .tag(this)
            .params("userId", 0)
            .params("selfId", if (UserCenter.getInstance().isLogin) UserCenter.getInstance().userId else 0L)
            .params("firstId", 0)
            .params("lastId", 0)
            .execute(object : JsonCallback<MomentsListModel>() {
                override fun onResponse(t: MomentsListModel?) {
                    removeAllPotView()
                    refreshLayout!!.finishRefresh()
                    // Only a non-empty list replaces the adapter's data and updates both cursors;
                    // an empty list leaves the current items as they are.
                    if (t!!.getResultData().getLists().size > 0) {
                        firstId = t!!.getResultData().getLists()[0].id
                        lastId = t!!.getResultData().getLastId()
                        adapter!!.setNewData(t!!.getResultData().getLists())
                    }
                    // The empty view appears only when nothing is shown after the response, for
                    // example when a first load returns zero items.
                    if (adapter!!.getItemCount() == 0) {
                        showEmptyView()
                    }
                }

                override fun onError(e: ResponseModel?) {
                    // Marks the refresh as failed; items already shown stay.
                    refreshLayout!!.finishRefresh(false)
                    if (adapter!!.getItemCount() == 0) {
                        showEmptyView()
                    }
                }
            })
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_home_chatpage
    }

    override fun processLogic(savedInstanceState: Bundle?) {

    }

    override fun setListener() {
        // Login is checked at click time: logged-in users get the target screen with request code
        // 1, others go to LoginMainActivity.
        tv_add.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val intent=Intent()
                if(UserCenter.getInstance().isLogin){
                    intent.setClass(mActivity,ReleaseActivity::class.java)
                    openActivity(intent,1,view!!)
                }else{
                    intent.setClass(mActivity,LoginMainActivity::class.java)
                    openActivityAlpha(intent)
                }
            }

        })
        tv_find.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                 val intent=Intent()
                if(UserCenter.getInstance().isLogin){
                    intent.setClass(mActivity,AddContactsActivity::class.java)
                    openActivity(intent,1,view!!)
                }else{
                    intent.setClass(mActivity,LoginMainActivity::class.java)
                    openActivityAlpha(intent)
                }
            }

        })


        // Pulling down runs onCall(false) for newer items, and pulling up runs onCall(true) for
        // the next page.
        refreshLayout!!.setOnRefreshListener {
            onCall(false)
        }

        refreshLayout!!.setOnLoadMoreListener {
            onCall(true)
        }

        // A child-view click opens the poster's profile by userId with request code 1. A
        // whole-item click opens AnswerActivity with the moment id under request code 11, which
        // onActivityResult does not act on.
        adapter!!.setOnItemChildClickListener{ _, view, position ->
            val intent = Intent(mActivity, PersonalActivity::class.java)
            intent.putExtra("userId", adapter!!.getData().get(position).userId)
            openActivity(intent, 1, view)
        }

        adapter!!.setOnItemClickListener { _, view, position ->
            val intent = Intent(mActivity, AnswerActivity::class.java)
            intent.putExtra("id", adapter!!.getData().get(position).id)
            openActivity(intent, 11, view)
        }
    }


    /**
     * A refresh sends firstId with lastId 0, and a load-more sends lastId with firstId 0. For
     * example, with firstId 57, a refresh returning items 60, 59 and 58 sets firstId to 60 and
     * inserts the three at the top. With lastId 20, a load-more appends its page and takes the
     * server's new lastId.
     */
    private fun onCall(isLoadMore: Boolean) {
        Okgo.post<MomentsListModel>(ApiUrl.CommunityList)
            .tag(this)
            .params("userId", 0)
            .params(
                "selfId",
                if (UserCenter.getInstance().isLogin) UserCenter.getInstance().userId else 0L
            )
            .params("firstId", if (isLoadMore) 0L else firstId)
            .params("lastId", if (isLoadMore) lastId else 0L)
            .execute(object : JsonCallback<MomentsListModel>() {
                override fun onResponse(t: MomentsListModel?) {
                    removeAllPotView()
                    if (!isLoadMore) {
                        refreshLayout!!.finishRefresh()
                        if (t!!.getResultData().getLists().size > 0) {
                            firstId = t!!.getResultData().getLists().get(0).id
                            // A refresh sets lastId only while it is 0 or less, so a cursor
                            // already moved by load-more is kept.
                            if (lastId <= 0) {
                                lastId = t!!.getResultData().getLastId()
                            }

                            adapter!!.addData(0, t!!.getResultData().getLists())
                        }
                    } else {
                        // An empty load-more page ends paging through
                        // finishLoadMoreWithNoMoreData; a non-empty page advances lastId and
                        // appends its items.
                        if (t!!.getResultData().getLists().size == 0) {
                            refreshLayout?.finishLoadMoreWithNoMoreData()
                        } else {
                            refreshLayout!!.finishLoadMore()
                            lastId = t!!.getResultData().getLastId()
                            adapter!!.addData(t!!.getResultData().getLists())
                        }
                    }

                    if (adapter!!.getItemCount() == 0) {
                        showEmptyView()
                    }
                }

                override fun onError(e: ResponseModel?) {
                    // Failure is reported to whichever gesture started the request.
                    if (!isLoadMore) {
                        refreshLayout!!.finishRefresh(false)
                    } else {
                        refreshLayout!!.finishLoadMore(false)
                    }
                    if (adapter!!.getItemCount() == 0) {
                        showEmptyView()
                    }
                }
            })
    }


    override fun onVisibleToUser() {
        StatusBarUtil.darkMode(mActivity, true)

        // A changed access token resets isFirst and firstId, stores the new token for the next
        // comparison and reloads the first page.
        if (UserCenter.getInstance().accessToken != token) {
            isFirst=true
            token = UserCenter.getInstance().accessToken
            firstId = 0
            getData()
        }

        // While logged in, only a pass with isFirst still true fetches. While logged out, isFirst
        // is set to true so the next logged-in pass fetches again. After a token change while
        // logged in, getData runs in this block as well as in the one above.
        if (UserCenter.getInstance().isLogin) {
            if (isFirst) {
                isFirst = false
                getData()
            }

        } else {
            isFirst = true
        }

    }

    /**
     * Loads the first page on the base class's lazy-load hook.
     */
    override fun onLazyLoadOnce() {
        getData()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1 with result code 100 reloads the first page; the header buttons and
        // the profile click launch with request code 1.
        if (requestCode == 1 && resultCode == 100) {
            firstId = 0
            getData()
        }
    }

}
