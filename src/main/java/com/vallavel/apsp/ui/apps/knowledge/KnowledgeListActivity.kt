/*
 * Shows a pull-to-refresh, load-more list of knowledge articles for one class, whose id and title
 * arrive in the launching intent. Refresh and load-more both call onCall. A refresh sends lastId 0
 * and replaces the list, while load-more sends the cursor saved from the previous reply and
 * appends. Replies are only applied when their state is 0. Tapping an article opens it in
 * NewsWebActivity.
 */
package com.vallavel.apsp.ui.apps.knowledge

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.vallavel.apsp.UserCenter
import com.vallavel.apsp.api.ApiUrl
import com.vallavel.apsp.api.util.JsonCallback
import com.vallavel.apsp.callback.OnClickView
import com.vallavel.apsp.control.Apps_KnowledgeListAdapter
import com.vallavel.apsp.entity.KnowledgeModel
import com.vallavel.apsp.entity.other.ResponseModel
import com.vallavel.apsp.tools.Animation_Tools
import com.vallavel.apsp.ui.base.BaseActivity
import com.vallavel.apsp.ui.news.NewsWebActivity
import com.luck.picture.lib.R
import com.lzy.okgo.OkGo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class KnowledgeListActivity : BaseActivity() {

    /**
     * Falls back to 0 when the intent has no "id" extra.
     */
    internal var classId: Int = 0

    internal var recyclerView: RecyclerView? = null
    internal var refreshLayout: SmartRefreshLayout? = null

    internal var knowledgeAdapter: Apps_KnowledgeListAdapter? = null

    /**
     * Paging cursor taken from each successful reply and sent back on the next load-more.
     */
    internal var lastId: Long = 0L

    override fun initView(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra("title")
        title(title)
        classId = intent.getIntExtra("id", 0)
        // R here is the imported com.luck.picture.lib.R. The other resources name com.vallavel.apsp.R
        // explicitly.
        recyclerView = findViewById(R.id.recyclerView)
        refreshLayout = findViewById(com.vallavel.apsp.R.id.refreshLayout)
        knowledgeAdapter = Apps_KnowledgeListAdapter()
        recyclerView!!.layoutManager = LinearLayoutManager(this)
        recyclerView!!.adapter = knowledgeAdapter
    }

    override fun setListener() {
        // A pull-to-refresh restarts paging from the beginning through initData.
        refreshLayout!!.setOnRefreshListener { initData() }

        refreshLayout!!.setOnLoadMoreListener { onCall(true) }

        knowledgeAdapter!!.setOnItemClickListener { _, view, position ->
            val intent = Intent(mActivity, NewsWebActivity::class.java)
            // The adapter's items are cast to ListsBean to read the article url and id.
            intent.putExtra("url", (knowledgeAdapter!!.data[position] as KnowledgeModel.ResultDataBean.ListsBean).url)
            intent.putExtra("id", (knowledgeAdapter!!.data[position] as KnowledgeModel.ResultDataBean.ListsBean).id)
            intent.putExtra("type", 1)
            ActivityCompat.startActivity(mActivity, intent, Animation_Tools.scaleUpAnimation(view).toBundle())
        }
    }

    override fun initData() {
        onCall(false)
    }

    private fun onCall(isLoadMore: Boolean) {
        OkGo.post<KnowledgeModel>(ApiUrl.BASE_URL + ApiUrl.KnowledgeList)
                .tag(this)
                .headers("Authorization", UserCenter.getInstance().BearerToken())
                .params("id", classId)
                .params("lastId", if (isLoadMore) lastId else 0L)
                .execute(object : JsonCallback<KnowledgeModel>() {
                    override fun onResponse(data: KnowledgeModel?) {
                        removeAllPotView()
                        // Replies with any other state change nothing here, including the cursor
                        // and the list.
                        if (data!!.state == 0) {
                            lastId = data.resultData.lastId
                            if (!isLoadMore) {
                                refreshLayout!!.finishRefresh()
                                // Clears any earlier "no more data" mark so that load-more works
                                // again after a refresh.
                                refreshLayout!!.setNoMoreData(false)
                                knowledgeAdapter!!.setNewData(data.resultData.lists)
                            } else {
                                refreshLayout!!.finishLoadMore()
                                knowledgeAdapter!!.addData(data.resultData.lists)
                                // An empty page ends paging. For example, if page 3 returns 0
                                // items, further load-more is disabled until the next refresh.
                                if (data.resultData.lists.size == 0)
                                    refreshLayout?.finishLoadMoreWithNoMoreData()
                            }
                            // Checked after both replace and append, so an empty first page shows
                            // the empty view.
                            if (knowledgeAdapter!!.itemCount == 0)
                                showEptView()
                        }
                    }

                    override fun onError(error: ResponseModel?) {
                        // Passes false to end the spinner as a failed refresh or load-more. Items
                        // already shown are kept.
                        if (!isLoadMore) refreshLayout!!.finishRefresh(false)
                        else refreshLayout!!.finishLoadMore(false)
                        if (knowledgeAdapter!!.itemCount == 0) showEptView()
                    }
                })
    }

    /**
     * 没数据
     */
    private fun showEptView() {
        // Only inflates and shows the empty view when no view tagged "pot" is found in the
        // window's decor view, so repeated calls do not stack views.
        if ((window.decorView as ViewGroup).findViewWithTag<View>("pot") == null) {
            val emptyView = LayoutInflater.from(mActivity).inflate(com.vallavel.apsp.R.layout.view_empty_knowledge, null)
            showCustomView(emptyView)
        }

    }

    override fun getLayoutId(): Int {
        return com.vallavel.apsp.R.layout.activity_default_recyclerview
    }

    override fun needFindView(): Boolean {
        return true
    }

    private val onClickView = object : OnClickView {
        override fun onClick() {
            // autoRefresh triggers the refresh listener, which reloads from the first page.
            refreshLayout!!.autoRefresh()
        }
    }

}
